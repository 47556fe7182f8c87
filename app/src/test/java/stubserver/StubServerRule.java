package stubserver;

import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Runs the stand-in server in-process for a test, on a free port and the project's data folder
 * (tests run in the app module's folder), and points the program's server_url setting at it.
 */
public class StubServerRule extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws IOException {
        File received = Files.createTempDirectory(new File("target").toPath(), "stub-server").toFile();
        server = new StubServer(0, new File("../stubs/server-data"), received);
        PrefsUtil.getPrefs().edit().putString(RequestFactory.PREF_SERVER_URL, server.getUrl()).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StubServer server() {
        return server;
    }
}

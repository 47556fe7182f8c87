package com.tencent.ttpic.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.ttpic.module.browser.TestMediaStore;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Starts the program under Robolectric as a phone does (README, "Start"), with the stand-in server
 * running in-process: the launcher's intent, or the intent that the start.* properties describe
 * (for ProxyActivity); then prints the screen, writes a picture of it, and taps the views of the
 * ids in start.clicks in turn, showing the screen after each. Not part of the usual test run.
 * <p>
 * Properties: start.action, start.data (a URI), start.type, start.stream (picture files, comma
 * separated: EXTRA_STREAM), start.modules (module URIs: the open API's invoked_modules),
 * start.extra.NAME (a text extra), start.caller (the package of an app waiting for the result),
 * start.photos (picture files that the device's MediaStore lists, each in the album of its folder),
 * start.clicks (view id names, "name:n" for the n-th). Without start.action the intent names
 * ProxyActivity. The error log goes to target/start/log.txt, the pictures to
 * target/start/screen-N.png.
 */
@RunWith(StartProgram.Runner.class)
public class StartProgram {

    /** Robolectric's native graphics, which draw real pixels, where its library exists. */
    static final boolean NATIVE_GRAPHICS = !(System.getProperty("os.name").startsWith("Linux")
            && System.getProperty("os.arch").matches("aarch64|arm.*"));

    static final File OUT = new File("target/start");

    /** Chooses the graphics mode before Robolectric reads it; sends the error log to a file. */
    public static class Runner extends RobolectricTestRunner {
        static {
            System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
            OUT.mkdirs();
            try {
                PrintStream log = new PrintStream(new FileOutputStream(new File(OUT, "log.txt")), true);
                System.setErr(log);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        PrintStream console = System.out;
        decodeOnePicture();
        StubServer server = new StubServer(0, new File("../stubs/server-data"), new File(OUT, "received"));
        try {
            PrefsUtil.getPrefs().edit().putString(RequestFactory.PREF_SERVER_URL, server.getUrl()).commit();
            Phone.setDevice();
            TestMediaStore store = TestMediaStore.install();
            for (Uri photo : uris(System.getProperty("start.photos"), true)) {
                File file = new File(photo.getPath());
                store.addPhoto(file.getParentFile(), file.getName(), file.lastModified(), false);
            }
            Intent intent = intent();
            console.println("Stand-in server at " + server.getUrl() + "; starting " + intent);
            Phone phone = new Phone();
            phone.start(intent, System.getProperty("start.caller"));
            show(phone, 0, console);
            String clicks = System.getProperty("start.clicks", "");
            int n = 0;
            for (String id : clicks.split(",")) {
                if (id.trim().isEmpty() || phone.top() == null) {
                    continue;
                }
                console.println("== click " + id.trim() + (phone.click(id.trim()) ? "" : ": no such view shown"));
                show(phone, ++n, console);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Robolectric's native graphics set up their JNI class references on the first picture decoded
     * from a file; the program's threads, decoding pictures at once, race to it and abort the run.
     * One decoded here first, on the main thread, sets them up.
     */
    private static void decodeOnePicture() throws IOException {
        File file = new File(OUT, "first.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(file.getPath());
    }

    private static Intent intent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String action = System.getProperty("start.action");
        Intent intent = new Intent(action);
        boolean proxy = action != null;
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
            proxy = true;
        }
        if (System.getProperty("start.type") != null) {
            intent.setDataAndType(intent.getData(), System.getProperty("start.type"));
        }
        ArrayList<Uri> streams = uris(System.getProperty("start.stream"), true);
        if (!streams.isEmpty()) {
            if (Intent.ACTION_SEND.equals(action)) {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            }
            proxy = true;
        }
        ArrayList<Uri> modules = uris(System.getProperty("start.modules"), false);
        if (!modules.isEmpty()) {
            intent.putParcelableArrayListExtra("invoked_modules", modules);
            proxy = true;
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("start.extra.")) {
                intent.putExtra(name.substring("start.extra.".length()), System.getProperty(name));
                proxy = true;
            }
        }
        if (!proxy) {
            return Phone.launcherIntent();
        }
        if (action == null) {
            intent.setClassName(pkg, ProxyActivity.class.getName());
        }
        return intent;
    }

    private static ArrayList<Uri> uris(String list, boolean files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    uris.add(files ? Uri.fromFile(new File(item.trim()).getAbsoluteFile()) : Uri.parse(item.trim()));
                }
            }
        }
        return uris;
    }

    private void show(Phone phone, int n, PrintStream console) throws Exception {
        if (phone.top() == null) {
            console.println("== the program has closed, result " + phone.lastResultCode
                    + (phone.lastResultData == null ? "" : " " + phone.lastResultData.getExtras()));
            return;
        }
        console.print("== screen " + n + ": " + phone.screen());
        if (NATIVE_GRAPHICS) {
            File png = new File(OUT, "screen-" + n + ".png").getAbsoluteFile();
            phone.writePng(png);
            console.println("== picture: " + png);
        } else {
            console.println("== no picture: Robolectric has no native graphics library for "
                    + System.getProperty("os.name") + " on " + System.getProperty("os.arch"));
        }
    }
}

// Stand-in for the sign-in SDK's report store (oicq.wlogin_sdk, not served).
package oicq.wlogin_sdk.report;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class report_t {
	static final String FILE = "wlogin_report";

	/** The report saved in the app's files, or null when there is none or it can't be read. */
	public static report_t1 read_fromfile(Context context) {
		File f = new File(context.getFilesDir(), FILE);
		if (!f.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (report_t1) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}

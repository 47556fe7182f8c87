// Stand-in for the sign-in SDK's log cleanup (oicq.wlogin_sdk, not served): a thread that deletes
// log files older than a week from the app's wlogin_log folder.
package oicq.wlogin_sdk.request;

import android.content.Context;

import java.io.File;

public class delete_expire_log extends Thread {
	static final long KEEP_MS = 7L * 24 * 3600 * 1000;
	Context _context;

	public delete_expire_log(Context context) {
		_context = context;
	}

	@Override
	public void run() {
		if (_context == null)
			return;
		File[] logs = _context.getDir("wlogin_log", Context.MODE_PRIVATE).listFiles();
		if (logs == null)
			return;
		long oldest = System.currentTimeMillis() - KEEP_MS;
		for (File f : logs) {
			if (f.lastModified() < oldest)
				f.delete();
		}
	}
}

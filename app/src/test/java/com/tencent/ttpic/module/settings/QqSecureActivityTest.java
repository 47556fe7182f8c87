/*
 * Exercises the cache-cleaning screen, whose button behaves in one of two ways depending on
 * whether the package manager resolves the manage-storage action. When it resolves, a click
 * deletes files from the internal cache, the external cache and the caches output directory,
 * toasts the freed size, starts that action and finishes the screen. When it does not, the button
 * shows the install label, and a click only enables QqSecureManager, leaving the files and the
 * screen in place. The helpers create files of known size and total a directory tree.
 */
package com.tencent.ttpic.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Formatter;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.QqSecureManager;
import com.tencent.ttpic.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class QqSecureActivityTest {

    /**
     * The screen starts this action after cleaning, and registering an activity for it is what
     * puts the screen into cleaning mode.
     */
    private static final String MANAGE_STORAGE = "android.os.storage.action.MANAGE_STORAGE";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates the parent directories first, so nested names such as op_icon_cache/b.png work; the
     * file holds size zero bytes.
     */
    private static File write(File dir, String name, int size) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * Adds up sizes recursively: a file counts its length and a directory counts its children.
     * listFiles returns null for a plain file or a missing path, and the loop guard treats that as
     * no children. For example, material_cache holding only a.0 gives 3000.
     */
    private static long sizeOf(File file) {
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    /** A device whose storage manager answers the manage-storage action. */
    private void installStorageManager() {
        // Adds a stub activity with an intent filter for the action so that the package manager
        // resolves it. The tests call this before setupActivity, before the screen picks its
        // button label.
        ComponentName manager = new ComponentName("com.android.storagemanager", "StorageManagerActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(manager);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(manager, new IntentFilter(MANAGE_STORAGE));
    }

    @Test
    public void cleaningRemovesTheCachesAndReportsTheSpace() throws IOException {
        installStorageManager();
        File thumbs = write(new File(context.getCacheDir(), "material_cache"), "a.0", 3000);
        File page = write(context.getExternalCacheDir(), "op_icon_cache/b.png", 2000);
        File apk = write(DeviceInfo.getOutputDir(context, "caches"), "123.apk", 5000);
        QqSecureActivity screen = Robolectric.setupActivity(QqSecureActivity.class);
        assertEquals(context.getString(R.string.settings_qq_secure_clean), screen.mBtn.getText().toString());
        // The program keeps caches of its own there too (e.g. the collage pictures).
        long cached = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())
                + sizeOf(DeviceInfo.getOutputDir(context, "caches"));

        screen.mBtn.performClick();

        assertFalse(thumbs.exists());
        assertFalse(page.exists());
        assertFalse(apk.exists());
        // Cleaning removes the cached files but keeps the cache directory itself.
        assertTrue(context.getCacheDir().exists());
        assertEquals(context.getString(R.string.settings_clean_done, Formatter.formatFileSize(context, cached)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(MANAGE_STORAGE, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAStorageManagerTheButtonOnlyTurnsCleaningOn() throws IOException {
        // installStorageManager is not called, so the action resolves to nothing.
        File thumbs = write(context.getCacheDir(), "a.0", 3000);
        QqSecureActivity screen = Robolectric.setupActivity(QqSecureActivity.class);
        assertEquals(context.getString(R.string.settings_qq_secure_install), screen.mBtn.getText().toString());

        screen.mBtn.performClick();

        assertTrue(QqSecureManager.isEnabled(screen));
        assertTrue(thumbs.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}

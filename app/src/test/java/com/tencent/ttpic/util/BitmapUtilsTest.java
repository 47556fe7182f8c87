package com.tencent.ttpic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedPictureDecodesWithinTheAskedSize() {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = new File(folder.getRoot(), "out/pic.png").getPath();

        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, path));

        int[] size = new int[2];
        Bitmap decoded = BitmapUtils.decodeFile(path, 100, 100, size);
        assertNotNull(decoded);
        assertEquals(400, size[0]);
        assertEquals(200, size[1]);
        assertEquals(100, decoded.getWidth());
        assertEquals(50, decoded.getHeight());
        assertEquals(Color.RED, decoded.getPixel(10, 10));

        BitmapUtils.recycle(decoded);
        assertFalse(BitmapUtils.isAvailable(decoded));
        assertEquals(BitmapUtils.SAVE_FAILED, BitmapUtils.saveBitmap(decoded, path));
    }

    @Test
    public void deleteRecursiveRemovesATree() throws Exception {
        File root = folder.newFolder("tree");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        assertTrue(new File(root, "d.txt").createNewFile());

        assertTrue(FileUtils.deleteRecursive(root));
        assertFalse(root.exists());
    }

    @Test
    public void pathsAndNames() {
        assertEquals("/a/c/d", FileUtils.normalizePath("/a//b/../c/./d"));
        assertEquals("/x", FileUtils.normalizePath("/../x"));
        String name = FileUtils.toFileName("http://127.0.0.1/icons/a.png?v=2");
        assertTrue(name.endsWith(".png"));
        assertEquals(name, FileUtils.toFileName("http://127.0.0.1/icons/a.png?v=2"));
        assertFalse(name.equals(FileUtils.toFileName("http://127.0.0.1/icons/b.png")));
    }
}

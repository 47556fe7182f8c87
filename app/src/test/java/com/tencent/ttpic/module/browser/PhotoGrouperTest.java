/*
 * Checks how PhotoGrouper splits photos into sections. Photos are empty files in a temporary
 * folder whose modification times are set in minutes from a morning start. Each test sets start,
 * adds photos through add, then calls group. group hands the shared photos list to a grouper built
 * with the same four settings every time.
 */
package com.tencent.ttpic.module.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ttpic.logic.model.PhotoGroup;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.logic.model.PoiData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The sections of the photo list, with the settings the list uses.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGrouperTest {
    private static final long MINUTE = 60000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by add across a test. Its size also numbers the file names (p0.jpg, p1.jpg, ...), so
     * every file created is new.
     */
    private final ArrayList<PicFileStruct> photos = new ArrayList<PicFileStruct>();
    private long start;

    private ArrayList<PhotoGroup> group() {
        PhotoGrouper grouper = new PhotoGrouper(300, 3600, 5000, 2);
        grouper.setPhotos(photos);
        return grouper.getGroups();
    }

    @Test
    public void aNewSectionStartsAfterAnHourOrAfterHalfAnHourSomewhereElse() throws Exception {
        start = morning();
        add(3, 0, new PoiData(116.40, 39.90, 0, 0));
        // Half an hour later, 100 km away.
        add(3, 32, new PoiData(116.40, 40.80, 0, 0));
        // Three hours later, no place known; then a photo 18 minutes on still belongs to them.
        add(3, 180, null);
        add(1, 200, null);

        // add spaces each run's photos a minute apart, at minutes 0-2, 32-34, 180-182 and 200,
        // giving sections of 3, 3 and 4.
        ArrayList<PhotoGroup> groups = group();
        assertEquals(3, groups.size());
        assertEquals(3, groups.get(0).size());
        assertEquals(3, groups.get(1).size());
        assertEquals(4, groups.get(2).size());
        assertTrue(groups.get(0).isSingleDate());
    }

    @Test
    public void aLonePhotoJoinsItsNeighbourAndLargeSectionsAreSplit() throws Exception {
        start = morning();
        add(1, 0, null);
        // Two hours on, a burst of 120 photos.
        for (int i = 0; i < 120; i++) {
            // Burst photo i sits at 120 + i/10 minutes, six seconds apart, so all 120 fall within
            // twelve minutes; with the lone photo, 121 photos split 40, 40 and 41.
            add(1, 120 + i / 10.0, null);
        }

        ArrayList<PhotoGroup> groups = group();
        assertEquals(3, groups.size());
        assertEquals(40, groups.get(0).size());
        assertEquals(40, groups.get(1).size());
        assertEquals(41, groups.get(2).size());
    }

    /**
     * Calendar.set keeps the current milliseconds, so start differs slightly between runs; only
     * the offsets from it matter to the tests.
     */
    private static long morning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2023, Calendar.JUNE, 10, 8, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** count photos at the given minute after the start, a minute apart. */
    private void add(int count, double minute, PoiData place) throws Exception {
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("p" + photos.size() + ".jpg");
            // The offset is (minute + i) times MINUTE, e.g. minute 32 with i 1 gives start plus
            // 1,980,000 ms.
            file.setLastModified(start + (long) ((minute + i) * MINUTE));
            PicFileStruct photo = PicFileStruct.fromPath(file.getPath());
            photo.setPoi(place);
            photos.add(photo);
        }
    }
}

package com.tencent.ttpic.logic.manager;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {

    private int[] sync() {
        final int[] event = new int[3];
        DataSyncManager.getInstance().init();
        DataSyncManager.getInstance().sync(new DataSyncListener() {
            @Override
            public void onSyncEvent(int action, int stickerVer, int mvVer) {
                event[0] = action;
                event[1] = stickerVer;
                event[2] = mvVer;
            }
        });
        return event;
    }

    @Test
    public void loadsAfterInstallIsReadyAfterwardsAndReloadsWhenTheStorageIsGone() {
        int version = DeviceInfo.getVersionCode(RuntimeEnvironment.getApplication());

        assertArrayEquals(new int[] {0, 0, version}, sync());
        assertArrayEquals(new int[] {2, version, version}, sync());

        new File(PrefsUtil.getPrefs().getString("pref_key_data_marker", null)).delete();
        assertArrayEquals(new int[] {1, version, version}, sync());
        assertArrayEquals(new int[] {2, version, version}, sync());
    }
}

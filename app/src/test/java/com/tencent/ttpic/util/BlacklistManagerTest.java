package com.tencent.ttpic.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class BlacklistManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theServersAnswerReplacesTheCachedFlagsOfThisModel() throws Exception {
        // Cached from before: this model has flag 16. The server does not list it.
        BlacklistManager.updateBlacklist(BlacklistManager.deviceModel, 16);
        assertTrue(BlacklistManager.isLevel16Blocked());

        // Level 1 asks the server; its callback reports the answer once it has applied it.
        BlacklistManager.isLevel1Blocked();
        for (int i = 0; i < 100 && !PrefsUtil.getPrefs().getString("data_report", "").contains("blacklist request success"); i++) {
            Thread.sleep(100);
        }

        assertFalse(BlacklistManager.isLevel16Blocked());
    }
}

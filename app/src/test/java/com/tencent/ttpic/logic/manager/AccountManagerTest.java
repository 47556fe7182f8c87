package com.tencent.ttpic.logic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** Records what the sign-in reports, as the sign-in screen would show it. */
    private static class Screen implements VerifyLoginCallback {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onGetVerifyCode(String uin, String verifyCodeTip, byte[] verifyCodePic) {
            events.add("code " + uin + " " + (verifyCodePic.length > 0));
        }

        @Override
        public void onVerifyCodeFailed(String uin, String title, String msg) {
            events.add("bad code");
        }

        @Override
        public void onVerifyCodeUpdate(String verifyCodeTip, byte[] verifyCodePic) {
        }

        @Override
        public void onLoginSuccess(String userName) {
            events.add("in " + userName);
        }

        @Override
        public void onLoginFailed(int errCode, String title, String msg) {
            events.add("failed " + errCode);
        }
    }

    @Test
    public void aFirstSignInAsksForTheVerifyCodeThenKeepsTheAccount() {
        AccountManager manager = AccountManager.getInstance();
        Screen screen = new Screen();
        manager.registerVerifyCallback(screen);

        assertEquals(-1001, manager.login("10001", "secret"));
        ShadowLooper.idleMainLooper();
        assertEquals("code 10001 true", screen.events.get(0));
        assertFalse(manager.isLoggedIn());

        manager.verifyCode("10001", "");
        ShadowLooper.idleMainLooper();
        assertEquals("bad code", screen.events.get(1));

        manager.verifyCode("10001", "ab12");
        ShadowLooper.idleMainLooper();
        assertEquals("in 10001", screen.events.get(2));
        assertTrue(manager.isLoggedIn());
        assertEquals("10001", manager.getStatusHolder().name);
        assertEquals("uin=10001", LoginManager.getInstance().getCookies()[0]);

        manager.logout("10001");
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(manager.getStatusHolder());

        manager.login("10001", "");
        ShadowLooper.idleMainLooper();
        assertEquals("failed 1", screen.events.get(3));
    }
}

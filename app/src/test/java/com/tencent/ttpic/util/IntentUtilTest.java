package com.tencent.ttpic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {

    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    @Test
    public void launchTypesOfTheIntentsProxyActivityHandles() {
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("push_content", "{\"mode\":1}");
        assertEquals(3, IntentUtil.getLaunchType(push));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(pkg + "://proxy/launch?target=TTPTFACE"));
        assertEquals(1, IntentUtil.getLaunchType(link));
        // A link of another scheme is no app link.
        assertEquals(0, IntentUtil.getLaunchType(new Intent(Intent.ACTION_VIEW, Uri.parse("other://proxy/launch"))));

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///a.jpg"));
        assertEquals(2, IntentUtil.getLaunchType(share));
        assertEquals(2, IntentUtil.getLaunchType(new Intent(Intent.ACTION_SEND_MULTIPLE)));

        assertEquals(4, IntentUtil.getLaunchType(new Intent(IntentUtil.getQzonePlusAction())));

        ArrayList<Uri> modules = new ArrayList<Uri>();
        modules.add(Uri.parse("x://TTPTBEAUTIFY"));
        assertEquals(5, IntentUtil.getLaunchType(new Intent().putParcelableArrayListExtra("invoked_modules", modules)));
        assertEquals(5, IntentUtil.getLaunchType(new Intent().putExtra("invoked_to_module", Uri.parse("x://TTPTFACE"))));

        assertEquals(0, IntentUtil.getLaunchType(new Intent(Intent.ACTION_MAIN)));
        assertEquals(0, IntentUtil.getLaunchType(null));
    }

    @Test
    public void forwardedIntentKeepsWhatTheCallerAskedFor() {
        // As ProxyActivity forwards an open API call that waits for a result and names one module.
        Intent source = new Intent(Intent.ACTION_SEND).putExtra("invoked_to_module", Uri.parse("x://TTPTFACE/FaceWhiten"));
        Intent main = IntentUtil.createForwardIntent(source);
        main.putExtra("target_module", SchemeUtils.toTargetModule("x://TTPTFACE/FaceWhiten"));
        main.putExtra("invoked", true);
        main.putExtra("refer", "openapi_com.example.caller");

        Intent editor = IntentUtil.createForwardIntent(main);
        assertEquals(Intent.ACTION_SEND, editor.getAction());
        assertEquals("TTPTFACE/FaceWhiten", editor.getStringExtra("target_module"));
        assertTrue(IntentUtil.isFromThirdParty(editor));
        assertTrue(IntentUtil.isForResult(editor));
        assertTrue(IntentUtil.isSingleEdit(editor));
        assertTrue(IntentUtil.isShareIntent(editor));

        // A share from an app that does not wait for a result.
        Intent shared = IntentUtil.createForwardIntent(new Intent(Intent.ACTION_SEND)).putExtra("invoked", true)
                .putExtra("refer", "invoked");
        assertTrue(IntentUtil.isFromThirdParty(shared));
        assertFalse(IntentUtil.isForResult(shared));
        assertFalse(IntentUtil.isSingleEdit(shared));
        assertFalse(IntentUtil.isFromThirdParty(IntentUtil.createForwardIntent(null)));
    }
}

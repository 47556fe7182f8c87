package com.tencent.ttpic.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.tencent.ttpic.module.browser.BrowserActivity;
import com.tencent.ttpic.module.browser.TestMediaStore;
import com.tencent.ttpic.module.cosmetics.CosmeticsActivity;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.main.MainPageController;
import com.tencent.ttpic.module.operation.OperationWebActivity;
import com.tencent.ttpic.module.template.TemplateActivity;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Phone phone = new Phone();
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    @Before
    public void device() {
        Phone.setDevice();
        TestMediaStore.install();
    }

    private Uri photo() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(folder.getRoot(), "shared.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, file.getPath()));
        return Uri.fromFile(file);
    }

    /** Leaves the screens above main (the module, then the browser that handed the picture on). */
    private void backTo(Activity main) {
        while (phone.top() != main) {
            phone.top().finish();
            phone.settle();
        }
    }

    @Test
    public void appLinkOpensTheModuleItNamesAndOtherLinksAreCancelled() {
        phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(pkg + "://proxy/launch?target=TTPTFACE")), null);

        Activity browser = phone.top();
        assertTrue(browser instanceof BrowserActivity);
        assertEquals(2, browser.getIntent().getIntExtra("to_module", 0));

        Phone other = new Phone();
        other.start(new Intent(Intent.ACTION_VIEW, Uri.parse(pkg + "://proxy/other")), null);
        assertEquals(null, other.top());
        assertEquals(Activity.RESULT_CANCELED, other.lastResultCode);
    }

    @Test
    public void sharedPictureOpensInEachPhotoModuleAndTheEditedOneGoesBackToTheAppWaitingForIt() {
        Uri shared = photo();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        MainActivity main = (MainActivity) phone.start(send, "com.example.caller");
        assertTrue(IntentUtil.isFromThirdParty(main.getIntent()));
        assertEquals("invoked_com.example.caller", main.getIntent().getStringExtra("refer"));

        // Beauty and makeup open on it too: the browser hands the shared picture on at once.
        assertTrue(phone.click("btn_beauty"));
        assertTrue(phone.top() instanceof PhotoEditor);
        assertTrue(phone.top().getIntent().getBooleanExtra("to_face_beauty", false));
        backTo(main);
        assertTrue(phone.click("btn_cosmetics"));
        assertTrue(phone.top() instanceof CosmeticsActivity);
        assertEquals(shared, phone.top().getIntent().getParcelableExtra("uri"));
        backTo(main);

        // Edit, and save: the saved picture goes back.
        assertTrue(phone.click("btn_editor"));
        assertTrue(phone.top() instanceof PhotoEditor);
        assertTrue(phone.click("action_share"));

        assertEquals(null, phone.top());
        assertEquals(Activity.RESULT_OK, phone.lastResultCode);
        ArrayList<Uri> edited = phone.lastResultData.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(edited.get(0).getPath()).isFile());

        // Several pictures shared come in the same way.
        ArrayList<Uri> pictures = new ArrayList<Uri>();
        pictures.add(shared);
        pictures.add(shared);
        Phone several = new Phone();
        several.start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures), "com.example.caller");
        assertTrue(several.top() instanceof MainActivity);
        assertTrue(IntentUtil.isFromThirdParty(several.top().getIntent()));
        assertEquals(pictures, several.top().getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void qzoneEditIsCancelledWhenQqCannotTakeThePicture() {
        ArrayList<Uri> pictures = new ArrayList<Uri>();
        pictures.add(photo());
        Intent qzone = new Intent(IntentUtil.getQzonePlusAction()).putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        phone.start(qzone, "com.example.qzone");

        // target TTPTBEAUTIFY: the editor, on the picture given.
        assertTrue(phone.top() instanceof PhotoEditor);
        assertTrue(phone.click("action_share"));
        assertEquals(null, phone.top());
        assertEquals(Activity.RESULT_CANCELED, phone.lastResultCode);
    }

    @Test
    public void pushOpensItsPage() {
        Intent push = new Intent().setClassName(pkg, ProxyActivity.class.getName())
                .putExtra("push_content", "{\"mode\":4}");
        phone.start(push, null);

        Activity page = phone.top();
        assertTrue(page instanceof OperationWebActivity);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/operation.html?version=20"));
    }

    @Test
    public void openApiShowsTheModulesItNames() {
        ArrayList<Uri> modules = new ArrayList<Uri>();
        modules.add(Uri.parse("x://TTPTCOLLAGE"));
        modules.add(Uri.parse("x://TTPTFUN"));
        Intent call = new Intent().setClassName(pkg, ProxyActivity.class.getName())
                .putParcelableArrayListExtra("invoked_modules", modules);
        MainActivity main = (MainActivity) phone.start(call, "com.example.caller");

        assertTrue(main.moduleView instanceof MainPageController);
        assertFalse(phone.click("btn_editor"));
        assertTrue(phone.click("btn_batch"));
        assertTrue(phone.top() instanceof TemplateActivity);
        assertEquals(4, phone.top().getIntent().getIntExtra("to_module", 0));

        // A call naming one module opens that module at once.
        Phone one = new Phone();
        one.start(new Intent().setClassName(pkg, ProxyActivity.class.getName())
                .putExtra("invoked_to_module", Uri.parse("x://TTPTFACE")), "com.example.caller");
        assertTrue(one.top() instanceof BrowserActivity);
        assertEquals(2, one.top().getIntent().getIntExtra("to_module", 0));
    }
}

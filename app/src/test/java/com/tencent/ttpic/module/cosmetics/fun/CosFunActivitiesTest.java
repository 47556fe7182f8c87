/*
 * Walks the fun-makeup flow end to end. The select screen picks a look and asks for a photo; the
 * effect screen places the face by hand and applies looks; the compare screen builds a two-picture
 * collage and hands it to sharing. Each screen is built from the Intent the previous one started,
 * so the steps must run in this order. runEngineFor follows each action so that posted and
 * background work can finish.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import static com.tencent.ttpic.module.Phone.drag;
import static com.tencent.ttpic.module.Phone.findText;
import static com.tencent.ttpic.module.Phone.runEngineFor;
import static com.tencent.ttpic.module.Phone.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.module.cosmetics.CosmeticsFaceModule;
import com.tencent.ttpic.util.BitmapUtils;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Fun makeup: the look and the photo chosen, the look put on a face placed by hand (the face
 * engine's stand-in finds none), then the side-by-side comparison, saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class CosFunActivitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The button of the manual bar's action bar with this word. */
    private static TextView button(CosFunEffectActivity effect, String text) {
        // The button is found by its shown word, and the search stays inside the manual action
        // bar.
        return findText((ViewGroup) effect.bottomManualBar.findViewById(R.id.manual_action_bar), text);
    }

    /** The position of that look in a list of looks. */
    private static int position(android.widget.Adapter adapter, String materialId) {
        // Scans every position and skips null items. The test fails if no material has that id.
        for (int i = 0; i < adapter.getCount(); i++) {
            MaterialMetaData material = (MaterialMetaData) adapter.getItem(i);
            if (material != null && materialId.equals(material.materialId)) {
                return i;
            }
        }
        throw new AssertionError(materialId + " not listed");
    }

    @Test
    public void aLookGoesOnAFacePlacedByHandAndItsComparisonIsSavedAndShared() throws Exception {
        MaterialDbSync.syncDatabase(null, 0, 20);
        // A flat-coloured 300 x 400 bitmap is saved to a real file, so the album pick has a path
        // to return.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 140));
        File photo = new File(folder.getRoot(), "face.jpg");
        assertEquals(BitmapUtils.SAVE_OK, BitmapUtils.saveBitmap(bitmap, photo.getPath()));

        // The look, then the photo from the album.
        CosFunSelectActivity select = Robolectric.buildActivity(CosFunSelectActivity.class).setup().get();
        runEngineFor(500);
        AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.grid);
        int panda = position(grid.getAdapter(), "cosfun_panda");
        // performItemClick with a null view drives the grid's item listener as a tap would,
        // passing the adapter's own id for that position.
        grid.performItemClick(null, panda, grid.getAdapter().getItemId(panda));
        runEngineFor(500);
        // The select screen asks for the photo with ACTION_PICK. Feeding the file Uri back as the
        // result makes it go on to start the effect screen.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent effectIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(CosFunEffectActivity.class.getName(), effectIntent.getComponent().getClassName());
        // to_template_id carries the chosen look into the effect screen.
        assertEquals("cosfun_panda", effectIntent.getStringExtra("to_template_id"));

        // No face found: it is placed by hand, and the chosen look goes on it.
        CosFunEffectActivity effect = Robolectric.buildActivity(CosFunEffectActivity.class, effectIntent).setup().get();
        // The photo loads on a task's thread; then the face is looked for.
        for (int i = 0; i < 100 && effect.cosmeticsController == null; i++) {
            runEngineFor(100);
        }
        runEngineFor(1000);
        // A guide dialog may or may not be up at this point, so it is dismissed only when showing;
        // either way the manual bar is reachable.
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }
        assertEquals(View.VISIBLE, effect.bottomManualBar.getVisibility());
        // Confirming the placement applies the chosen look: face parameters are set, the manager
        // leaves its original state, and compare and Next become usable.
        button(effect, "OK").performClick();
        runEngineFor(1500);
        assertNotNull(effect.cosmeticsManager.getFaceParam());
        assertFalse(effect.cosmeticsManager.isOriginal());
        assertEquals(View.VISIBLE, effect.compareButton.getVisibility());
        assertTrue(effect.findViewById(R.id.banner_next_btn).isEnabled());

        // Another look; then the eyes and lips moved by hand, undone and kept.
        HListView looks = (HListView) effect.findViewById(R.id.button_list);
        int xmas = position(looks.getAdapter(), "cosfun_xmas_red");
        // Picking from the effect screen's own list changes templateId to the new look.
        looks.performItemClick(null, xmas, looks.getAdapter().getItemId(xmas));
        runEngineFor(1000);
        assertEquals("cosfun_xmas_red", effect.templateId);
        effect.adjustButton.performClick();
        runEngineFor(800);
        // Adjust swaps the controller for the face module, which takes the hand drag of eyes and
        // lips.
        assertTrue(effect.cosmeticsController instanceof CosmeticsFaceModule);
        TextView undo = button(effect, "Undo");
        // A small drag over the photo counts as one edit and enables undo; undoing that only edit
        // disables undo again.
        drag(effect.mImageView, 150, 250, 160, 260);
        runEngineFor(800);
        assertTrue(undo.isEnabled());
        undo.performClick();
        runEngineFor(800);
        assertFalse(undo.isEnabled());
        button(effect, "OK").performClick();
        runEngineFor(1000);

        // Next saves the look and opens the comparison on the photo before and after.
        effect.findViewById(R.id.banner_next_btn).performClick();
        // startedFrom gives the Intent the effect screen started. The file at image_path must
        // already be non-empty, so the look's image has been written by then.
        Intent compareIntent = startedFrom(effect);
        assertEquals(CosFunCompareActivity.class.getName(), compareIntent.getComponent().getClassName());
        assertEquals(16, compareIntent.getIntExtra("from_module", 0));
        assertEquals("cosfun_xmas_red", compareIntent.getStringExtra("cosfun_id"));
        assertEquals(photo.getPath(), compareIntent.getStringExtra("image_source_path"));
        assertTrue(new File(compareIntent.getStringExtra("image_path")).length() > 0);

        // The comparison lays out the look's picture and the photo, and is saved and shared.
        CosFunCompareActivity compare = Robolectric.buildActivity(CosFunCompareActivity.class, compareIntent).setup().get();
        // The window-focus callback is called directly, and then two seconds are run before the
        // collage is checked. The collage must have a model for the holder and exactly two
        // pictures.
        compare.onWindowFocusChanged(true);
        runEngineFor(2000);
        assertNotNull(CollageManager.getInstance().findModel(compare.collageHolder));
        assertEquals(2, compare.collageHolder.picList.size());
        // Save starts the share screen, named here by its class string, and passes on the same
        // from_module value the comparison received.
        compare.findViewById(R.id.cosfun_save_view).performClick();
        Intent share = startedFrom(compare);
        assertEquals("com.tencent.ttpic.module.share.ShareActivity", share.getComponent().getClassName());
        assertEquals(16, share.getIntExtra("from_module", 0));
        assertTrue(new File(share.getStringExtra("image_path")).length() > 0);
    }
}

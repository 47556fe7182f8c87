/*
 * An activity that crops a photo whose path arrives in the intent. It reads the clip and target
 * sizes from extras, loads the photo in the background through BitmapLoadTask with a LoadCallback,
 * and builds a PortraitImageview with a RegionView on top in showBitmap. Confirm saves the
 * RegionView's bitmap through BitmapSaveTask to a "crop_temp" cache file, with a SaveCallback that
 * holds the destination rect. Cancel and back detach and recycle the displayed bitmap before the
 * activity closes. confirmCrop needs imageWidth, imageHeight and cropOptions to be filled before
 * it runs.
 */
package com.tencent.ttpic.module.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.DeviceInfo;

public class PhotoCropActivity
  extends ActivityBase
  implements View.OnClickListener
{
  private static final String TAG = PhotoCropActivity.class.getSimpleName();
  /**
   * These key values equal the literal strings that parseIntent reads.
   */
  public static final String KEY_SRC_PATH = "src_path";
  public static final String KEY_CLIP_WIDTH = "clip_width";
  public static final String KEY_CLIP_HEIGHT = "clip_height";
  public static final String KEY_TARGET_WIDTH = "target_width";
  public static final String KEY_TARGET_HEIGHT = "target_height";
  private ViewGroup container;
  String srcPath;
  int imageWidth;
  int imageHeight;
  /**
   * EXIF data of the photo; confirmCrop reads its orientation and then clears it before handing it
   * to the save config.
   */
  ExifInfo cropOptions;
  PortraitImageview imageView;
  RegionView regionView;
  private SpinnerProgressDialog progressDialog;
  /**
   * Set by confirmCrop so that a second confirm tap while a save runs does nothing; here it is
   * cleared only when execute throws OutOfMemoryError.
   */
  boolean isCropping = false;
  /**
   * Stays -1 when the "invoked_to_module" extra is absent; the value 5 makes the crop hint
   * visible.
   */
  private int invokedModule = -1;


  public PhotoCropActivity() {}

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_crop);
    container = ((ViewGroup)findViewById(R.id.crop_container));
    findViewById(R.id.crop_confirm).setOnClickListener(this);
    findViewById(R.id.crop_cancel).setOnClickListener(this);

    // On a bad intent the activity finishes with result 0 before any load starts; imageView is
    // still null, which is why cancelCrop checks it.
    if(!parseIntent()) {
      cancelCrop();
    } else {
      if(invokedModule == 5)
        findViewById(R.id.crop_hint).setVisibility(View.VISIBLE);

      loadPhoto(srcPath);
    }
  }

  public void onActivityFinished() { }

  /**
   * Defaults of 400 are used for missing extras; parseIntent replaces the clip size with a
   * screen-derived square when the clip extras are absent.
   */
  int clipWidth = 400;
  int clipHeight = 400;
  int targetWidth = 400;
  int targetHeight = 400;

  private boolean parseIntent()
  {
    Intent intent = getIntent();

    if(intent == null || intent.getExtras() == null)
      return false;

    srcPath = intent.getStringExtra("src_path");

    if(TextUtils.isEmpty(srcPath))
      return false;

    if(intent.getExtras().containsKey("invoked_to_module"))
      invokedModule = intent.getExtras().getInt("invoked_to_module");

    targetWidth = intent.getIntExtra("target_width", 400);
    targetHeight = intent.getIntExtra("target_height", 400);

    // Both clip keys must be present; either one alone falls back to the screen square.
    if(intent.getExtras().containsKey("clip_width") && intent.getExtras().containsKey("clip_height")) {
      clipWidth = intent.getIntExtra("clip_width", 400);
      clipHeight = intent.getIntExtra("clip_height", 400);
    } else {
      // No clip size given: use a square slightly smaller than the shorter screen side
      int w = DeviceInfo.getScreenWidth(getApplicationContext());
      int h = DeviceInfo.getScreenHeight(getApplicationContext());

      // Example: a 1080x1920 screen gives a 1070x1070 clip, leaving 5 px on each side of the
      // shorter axis.
      if(w < h) {
        clipWidth = w - 10;
        clipHeight = w - 10;
      } else {
        clipWidth = h - 10;
        clipHeight = h - 10;
      }
    }

    return true;
  }

  final void showBitmap(Bitmap bitmap, int orientation, int contentWidth, int contentHeight, int sampleSize)
  {
    imageView = new PortraitImageview(this);
    // The clip rect must be set before setImageBitmap, because fitting and the minimum scale read
    // it.
    imageView.setClipRect(new Rect(0, 0, clipWidth, clipHeight));

    if(bitmap != null) {
      imageView.setImageBitmap(bitmap);
      // -1 is MATCH_PARENT; the 5 px margins sit on the screen's shorter axis and match the 10 px
      // taken off the clip size in parseIntent.
      RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(-1, -1);

      if(DeviceInfo.getScreenWidth(getApplicationContext()) < DeviceInfo.getScreenHeight(getApplicationContext())) {
        imageLP.leftMargin = 5;
        imageLP.rightMargin = 5;
      } else {
        imageLP.topMargin = 5;
        imageLP.bottomMargin = 5;
      }

      regionView = new RegionView(this, imageView, orientation, contentWidth, contentHeight, sampleSize);
      container.addView(imageView, imageLP);
      // RegionView is added after the image, so it draws on top of it.
      container.addView(regionView, new ViewGroup.LayoutParams(-1, -1));
    } else {
      ExToast.makeText(getApplicationContext(), R.string.error_photo_exception, 0).show();
      cancelCrop();
    }
  }

  public void onClick(View v)
  {
    switch(v.getId()) {
    case R.id.crop_cancel:
      cancelCrop();
      break;
    case R.id.crop_confirm:
      confirmCrop();
    }
  }

  public void onBackPressed()
  {
    // The bitmap is detached from the view before it is recycled, so the view never draws a
    // recycled bitmap.
    Bitmap bitmap = imageView.getImageBitmap();
    imageView.setImageBitmap(null);
    BitmapUtils.recycle(bitmap);
    super.onBackPressed();
  }

  private void confirmCrop()
  {
    if(!isCropping) {
      isCropping = true;
      showProgressDialog();

      String dir = DeviceInfo.getOutputDir(AppContext.getContext(), "caches").getAbsolutePath();
      // dstRect has the photo's size; for a 90 or 270 degree EXIF rotation its sides are swapped,
      // so a 3000x2000 photo gives right 2000 and bottom 3000.
      Rect dstRect = new Rect(0, 0, imageWidth, imageHeight);
      int orientation = BitmapUtils.exifOrientationToDegrees(cropOptions.orientation);
      if(orientation == 90 || orientation == 270) {
        dstRect.bottom = imageWidth;
        dstRect.right = imageHeight;
      }

      // Cleared after its degrees are read, so the saved EXIF carries orientation 0.
      cropOptions.orientation = 0;

      BitmapSaveConfig saveConfig = new BitmapSaveConfig();
      saveConfig.listener = new SaveCallback(this, dstRect);
      saveConfig.fileName = "crop_temp";
      saveConfig.saveDirectory = dir;
      saveConfig.addToMediaStore = false;
      saveConfig.exifInfo = cropOptions;
      BitmapSaveTask saveTask = new BitmapSaveTask(getApplicationContext(), saveConfig);

      try {
        // getBitmap is evaluated inside the try, so an OutOfMemoryError while building the cropped
        // bitmap is also caught.
        saveTask.execute(new Bitmap[] {regionView.getBitmap()});
      } catch(OutOfMemoryError e) {
        isCropping = false;
        hideProgressDialog();
        e.printStackTrace();
        ExToast.makeText(this, R.string.save_failed_oom, 0).show();
      }
    }
  }

  final void cancelCrop()
  {
    if(imageView != null) {
      Bitmap bitmap = imageView.getImageBitmap();
      imageView.setImageBitmap(null);
      BitmapUtils.recycle(bitmap);
    }

    // 0 is RESULT_CANCELED.
    setResult(0);
    finish();
  }

  private void loadPhoto(String path)
  {
    showProgressDialog();
    BitmapLoadConfig loadConfig = new BitmapLoadConfig();
    loadConfig.sourceType = 0;
    loadConfig.showErrorToast = true;
    loadConfig.readExif = true;
    loadConfig.callback = new LoadCallback(this);
    new BitmapLoadTask(getApplicationContext(), null, loadConfig).execute(new String[] {path});
  }

  /**
   * The dialog is created once and reused; any exception from show() is printed and ignored, so it
   * does not stop the load or the save.
   */
  private void showProgressDialog() {
    if(progressDialog == null) {
      progressDialog = new SpinnerProgressDialog(this);
      progressDialog.showTips(false).useLightTheme(true).setCancelable(false);
    }

    try {
      progressDialog.show();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dismisses only a dialog that exists and is showing, so calling it twice is harmless.
   */
  final void hideProgressDialog() {
    try {
      if(progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}

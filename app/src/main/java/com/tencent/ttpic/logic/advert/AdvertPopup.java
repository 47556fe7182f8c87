/*
 * Shows a fullscreen advert dialog whose text, image, button and action come from the ad config
 * map returned by MaterialDbHelper. showAd reads that config, then loadAndDisplay either starts an
 * image download or, when the image is cached, loads it and, if the period and mode allow, posts
 * message 0 to a main-looper handler. show builds or reuses a single dialog, fills its views from
 * the config fields and the loaded bitmap, and hands it to the listener. AdvertClickListener reads
 * mode, buttonUrl, downloadingTitle and context straight from this object and calls dismissDialog.
 */
package com.tencent.ttpic.logic.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.util.http.HttpCallback;

import java.util.HashMap;

//广告弹窗
public class AdvertPopup {
    public static final String TAG = AdvertPopup.class.getSimpleName();
    private String adText;
    String picUrl;
    private int miniVersion;
    private int period;
    String downloadingTitle;//下载框标题
    /**
     * Selects the ad's behaviour. With 0 the button goes through UpdateService, and the ad is
     * posted only when OpIconHelper.isInstalled returns false and autoShow is set. With 1 the
     * button opens the URL, and the ad is posted whenever it is in period.
     */
    int mode;
    private String packageName;
    private String buttonText;
    String buttonUrl;
    private String selCoverUrl;
    Context context;

    private ImageView bgImage;
    private Button button;
    private TextView text;
    private ImageView closeButton;

    private FullscreenDialog dialog;

    private Handler handler = new PopupHandler(this, Looper.getMainLooper());
    private DialogListener listener;
    /**
     * Only gates mode 0; mode 1 posts the show message regardless of this flag.
     */
    private boolean autoShow;
    private HttpCallback downloadCallback = new PopupImageCallback(this);

    /**
     * Holds the loaded ad image; it is replaced in loadAndDisplay and freed by recycleBitmap.
     */
    private Bitmap bitmap;

    private View.OnClickListener clickListener = new AdvertClickListener(this);

    public AdvertPopup(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showAd(boolean autoShow) {
        this.autoShow = autoShow;
        readConfig(MaterialDbHelper.queryAdConfig(context));
        loadAndDisplay();
    }


    /**
     * Creates and wires the dialog once and reuses it afterwards; every call also dismisses it, so
     * callers always get a hidden dialog.
     */
    private FullscreenDialog ensureDialog() {
        if (dialog == null) {
            dialog = new FullscreenDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.op_advertise_dialog_layout, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new PopupCancelListener(this));
            bindViews(view);
        }
        dismissDialog();
        return dialog;
    }

    private void bindViews(View view) {
        if (view != null) {
            bgImage = (ImageView) view.findViewById(R.id.op_ad_bg);
            button = (Button) view.findViewById(R.id.op_ad_btn);
            text = (TextView) view.findViewById(R.id.op_ad_text);
            closeButton = (ImageView) view.findViewById(R.id.close_btn);

            button.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);
        }
    }

    final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    final void recycleBitmap() {
        try {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    // The reference is cleared only after a recycle here; a bitmap that was
                    // already recycled stays referenced, but updateContent skips it.
                    bitmap = null;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void updateContent() {
        if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("local://")
                && !picUrl.equalsIgnoreCase("NULL") && !picUrl.equalsIgnoreCase("NONE")) {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bgImage.setImageBitmap(bitmap);
                    }
                }
        } else {
            bgImage.setBackgroundResource(R.drawable.advertise_popup_bg);
        }
        formatText();
        button.setText(buttonText);
        text.setText(adText);
    }

    private void formatText() {
        if (!TextUtils.isEmpty(adText)) {
            adText = adText.trim();
            if (!adText.equalsIgnoreCase("NONE") && !adText.equalsIgnoreCase("NULL")) {
                // The config may store line breaks as escaped text, either a backslash before a
                // real newline or a backslash followed by the letter n. For example, Hi, then a
                // literal backslash and n, then All, becomes two lines. Only the first form is
                // replaced when both occur.
                if (adText.contains("\\\n")) {
                    adText = adText.replace("\\\n", "\n");
                } else if (adText.contains("\\n")) {
                    adText = adText.replace("\\n", "\n");
                }
            }
        }
    }

    /**
     * The dialog is closed again before onDialogReady receives it.
     */
    final void show() {
        dialog = ensureDialog();
        updateContent();
        if (dialog != null) {
            dismissDialog();
            OpIconHelper.markShown();
            listener.onDialogReady(dialog);
        }
    }

    private void readConfig(HashMap<String, String> config) {
        if (config != null) {
            if (config.size() != 0) {
                this.adText = config.get("text");
                this.picUrl = config.get("picUrl");
                this.packageName = config.get("packageName");
                this.buttonUrl = config.get("buttonUrl");
                this.selCoverUrl = config.get("selCoverUrl");
                this.buttonText = config.get("buttonText");
                this.downloadingTitle = config.get("downloadingTitle");
                try {
                    // Parsing stops at the first bad or missing value, because Integer.valueOf
                    // throws on null. So a bad miniVersion leaves period and mode unchanged as
                    // well.
                    this.miniVersion = Integer.valueOf(config.get("miniVersion"));
                    this.period = Integer.valueOf(config.get("period"));
                    this.mode = Integer.valueOf(config.get("mode"));
                } catch(Exception e) {
                    // malformed numbers keep their previous values
                }
            }
        }
    }

    private void loadAndDisplay() {
        if (OpIconHelper.isReady()) {
            // On a cache miss this call only starts the download; nothing is shown here.
            if (!OpIconHelper.isCached(this.picUrl)) {
                OpIconHelper.downloadImage(this.picUrl, this.downloadCallback);
            } else {
                recycleBitmap();
                try {
                    bitmap = OpIconHelper.loadBitmap(this.picUrl);
                } catch(Exception e) {
                    OpIconHelper.deleteCached(this.picUrl);
                    return;
                }
                if (OpIconHelper.isInPeriod(this.period)) {
                    switch (this.mode) {
                        case 0: {
                            //检查是否已安装
                            if (!TextUtils.isEmpty(this.packageName)) {
                                // Mode 0 needs a package name; without one, the show message is
                                // never posted.
                                if (!OpIconHelper.isInstalled(context, this.packageName, this.miniVersion)) {
                                    if (autoShow) {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            handler.sendEmptyMessage(0);
                            break;
                        }
                    }
                }
            }
        }
    }
}

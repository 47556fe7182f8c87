/*
 * Builds one main-screen button in code from RelativeLayout rules: a square image, an optional
 * overlay that carries the item's id and mask image, an optional progress ring, and an image label
 * below. The MainButtonItem given to the constructor drives updateContent, which decides which
 * view receives the item's id, and therefore which view getClickableView returns and the new badge
 * aligns to. The constructors taking only a context or attributes have no item, so only the bare
 * button image is added. showNewBadge and hideNewBadge add and remove an indicator image on
 * demand.
 */
package com.tencent.ttpic.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.RoundProgressImageView;
import com.tencent.ttpic.logic.manager.ImageCacheManager;

public class MainButton extends RelativeLayout {

    private static final String TAG = MainButton.class.getSimpleName();

    private ImageView buttonView;
    private ImageView labelView;
    private ImageView clickableView;
    private ImageView indicatorView;

    private RoundProgressImageView progressView;

    /**
     * Set to true by showNewBadge once the badge is attached and a clickable view exists.
     */
    public boolean hasIndicator = false;
    /**
     * Only the item constructor sets this before initViews; the other constructors leave it false,
     * which places the button at the left.
     */
    private boolean alignRight;

    private int buttonSize;
    private int labelMargin;
    private int labelWidth;
    private int labelHeight;

    private MainButtonItem item;

    public MainButton(Context context) {
        this(context, null);
    }

    public MainButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Fields are assigned before initViews because it reads both alignRight and item.
     */
    public MainButton(MainButtonItem item, Context context, boolean alignRight) {
        super(context);
        this.alignRight = alignRight;
        this.item = item;
        initViews();
    }

    /**
     * Reads the sizes, adds the button image pinned to the left or right edge, and creates the
     * label view, which only updateContent adds to the layout.
     */
    private void initViews() {
        buttonSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_button_size);
        labelMargin = getContext().getResources().getDimensionPixelSize(R.dimen.main_label_button_margin);
        labelWidth = getContext().getResources().getDimensionPixelSize(R.dimen.main_label_width_small);
        labelHeight = getContext().getResources().getDimensionPixelSize(R.dimen.main_label_height_small);

        buttonView = new ImageView(getContext());
        buttonView.setId(R.id.image);
        buttonView.setClickable(true);
        LayoutParams buttonParams = new LayoutParams(buttonSize, buttonSize);
        if (alignRight) {
            // -1 is RelativeLayout.TRUE, which switches the alignment rule on.
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        addView(buttonView, buttonParams);

        labelView = new ImageView(getContext());
        labelView.setId(R.id.label);

        updateContent(item, alignRight);
    }

    /**
     * A null item returns before any view is added, which leaves the label out of the layout.
     */
    public void updateContent(MainButtonItem item, boolean alignRight) {
        this.item = item;
        if (this.item == null) {
            return;
        }
        // The ring is inset by the progress margin at the top and on the aligned side, so it sits
        // inside the button: with a 100 px button and a 10 px margin it is 80 px square. Its ARGB
        // colors are a fully transparent paint over a half-transparent black background, and it
        // starts invisible.
        if (this.item.showProgress) {
            int margin =
                    getContext().getResources().getDimensionPixelSize(R.dimen.main_progress_button_margin);
            progressView = new RoundProgressImageView(getContext());
            progressView.setId(R.id.progress);
            progressView.setPaintColor(0x00FFFFFF);
            progressView.setProgressBgPaintColor(0x80000000);
            RelativeLayout.LayoutParams prgrsButtonParams =
                    new RelativeLayout.LayoutParams(buttonSize - margin * 2,
                            buttonSize - margin * 2);
            prgrsButtonParams.topMargin = margin;
            if (alignRight) {
                prgrsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                prgrsButtonParams.rightMargin = margin;
            } else {
                prgrsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                prgrsButtonParams.leftMargin = margin;
            }
            addView(progressView, prgrsButtonParams);
            progressView.setVisibility(View.INVISIBLE);
        }

        // With a background, a separate overlay stretched to the button's four edges takes the
        // item's id and shows the mask image, while the button keeps R.id.image and shows only the
        // icon; without one the button itself takes the item's id.
        if (this.item.hasBackground) {
            clickableView = new ImageView(getContext());
            LayoutParams clickableParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            clickableParams.addRule(RelativeLayout.ALIGN_LEFT, buttonView.getId());
            clickableParams.addRule(RelativeLayout.ALIGN_TOP, buttonView.getId());
            clickableParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonView.getId());
            clickableParams.addRule(RelativeLayout.ALIGN_BOTTOM, buttonView.getId());
            addView(clickableView, clickableParams);
            clickableView.setId(this.item.id);
            clickableView.setImageResource(this.item.backgroundRes);
            // iconSource must be an Integer resource id or a String handed to the material image
            // cache; any other type fails the cast, and an empty string leaves the image blank.
            if (this.item.iconSource instanceof Integer) {
                buttonView.setImageResource((int) this.item.iconSource);
            } else {
                String iconUrl = (String) this.item.iconSource;
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageCacheManager.getInstance().getMaterialCache().loadImage(iconUrl, buttonView);
                }
            }
        } else {
            buttonView.setId(this.item.id);
            if (this.item.iconSource instanceof Integer) {
                buttonView.setImageResource((int) this.item.iconSource);
            } else {
                String iconUrl = (String) this.item.iconSource;
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageCacheManager.getInstance().getMaterialCache().loadImage(iconUrl, buttonView);
                }
            }
        }

        // labelSource follows the same Integer-or-String rule as the icon.
        if (this.item.labelSource instanceof Integer) {
            labelView.setImageResource((int) this.item.labelSource);
        } else {
            String iconUrl = (String) this.item.labelSource;
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageCacheManager.getInstance().getMaterialCache().loadImage(iconUrl, labelView);
            }
        }
        // The label sits below the button image, matches its left and right edges, and is offset
        // by the label margin.
        LayoutParams labelParams = new LayoutParams(labelWidth, labelHeight);
        labelParams.addRule(RelativeLayout.BELOW, buttonView.getId());
        labelParams.addRule(RelativeLayout.ALIGN_LEFT, buttonView.getId());
        labelParams.addRule(RelativeLayout.ALIGN_RIGHT, buttonView.getId());
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        labelParams.topMargin = labelMargin;
        addView(labelView, labelParams);
    }

    /**
     * Creates a new indicator on each call and aligns it to the right edge of the view carrying
     * the item's id. When getClickableView is non-null, that view gets the indicator as its tag
     * and is made visible, and hasIndicator becomes true.
     */
    public void showNewBadge() {
        indicatorView = new ImageView(getContext());
        indicatorView.setImageResource(R.drawable.ic_new_dot_4);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.topMargin =
                getContext().getResources().getDimensionPixelSize(R.dimen.main_button_new_top_margin);
        indicatorParams.rightMargin =
                getContext().getResources().getDimensionPixelSize(R.dimen.main_button_new_right_margin);
        if (item != null) {
            indicatorParams.addRule(RelativeLayout.ALIGN_RIGHT, item.id);
        }
        addView(indicatorView, indicatorParams);
        if (getClickableView() != null) {
            getClickableView().setTag(indicatorView);
            getClickableView().setVisibility(View.VISIBLE);
            hasIndicator = true;
        }
    }

    /**
     * Does nothing when no badge exists or it is already detached; otherwise it removes the badge
     * and clears the field, so getIndicator then returns null.
     */
    public void hideNewBadge() {
        if (indicatorView == null || indicatorView.getParent() == null) {
            return;
        }
        ((ViewGroup) indicatorView.getParent()).removeView(indicatorView);
        indicatorView = null;
    }

    /**
     * The overlay receives clicks when the item has a background; otherwise the button image does,
     * and with no item the button image is returned.
     */
    public ImageView getClickableView() {
        return (item != null && item.hasBackground) ? clickableView : buttonView;
    }

    public ImageView getButton() {
        return buttonView;
    }

    public ImageView getLabel() {
        return labelView;
    }

    public ImageView getIndicator() {
        return indicatorView;
    }

    public RoundProgressImageView getProgress() {
        return progressView;
    }
}

/*
 * Builds and drives the mosaic editing panel. setupView inflates the bars, sets up a five-dot
 * width seek bar and the pen and eraser buttons, and installs a BlurState filter. It then makes a
 * MosaicAction the current action queue and loads the photo bitmap in the background.
 * MosaicFetchTask reads that bitmap, MosaicPostTask posts it back, and MosaicBitmapCallback binds
 * it. The helper listener classes in this package read and write the package-private fields here.
 * mosaicBitmap is a separate static routine that pixelates a bitmap region by filling square
 * blocks with their average colour.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.SegmentSeekBar;
import com.tencent.ttpic.module.editor.BitmapCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.MosaicAction;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MosaicEffectPanel extends BaseEditor {

    /**
     * Brush sizes in dp, one per seek bar dot. They serve as dot radii and, multiplied by 3, as
     * brush widths; index 2 gives 24.
     */
    static final float[] brushSizes = new float[]{4, 6, 8, 10, 12};

    private Button penButton;
    private Button eraserButton;
    private SegmentSeekBar widthSeekBar;
    private BlurState mosaicFilter;

    /**
     * MosaicTouchCallback clears this the first time it hides the action button with an empty undo
     * stack. Nothing sets it back, so that hide happens at most once per panel.
     */
    boolean actionButtonShown = true;
    /**
     * The width handed to the mosaic action once the bitmap is bound. setupView sets it to
     * brushSizes[2] × 3, while later seek bar taps set the action directly and leave this field
     * unchanged.
     */
    float brushWidth;
    EditorActionBar actionBar6;
    /**
     * Created in setupView only when isProcessing was false. The listener classes dereference it,
     * so it must exist before any of them fire.
     */
    MosaicAction mosaicAction;

    private EditorActionBar.ActionChangeListener actionChangeListener = new MosaicActionListener(this);
    private TouchGestureListener touchCallback = new MosaicTouchCallback(this);

    public MosaicEffectPanel(PhotoEditor editorSession, PhotoView photoView, HorizontalButtonView listener,
                             ViewGroup parentGroup, FrameLayout fullscreenLayer, PanelHost panelHost) {
        super(editorSession, photoView, listener, parentGroup, fullscreenLayer, panelHost);
    }

    @Override
    public void setupView() {
        List<Integer> layoutIds = new ArrayList<Integer>();
        layoutIds.add(R.layout.editor_paint_mosaic);
        actionBar6 = (EditorActionBar) inflateBars(layoutIds, R.layout.editor_bar_action);
        actionBar6.setListener(actionChangeListener);
        actionBar6.setTitle(R.string.toolbar_mosaic);
        actionBar6.setCanDisableFlag(true);
        actionBar6.reSetBtnClickable(true);

        widthSeekBar = (SegmentSeekBar) container.findViewById(R.id.seekbar_width);
        eraserButton = (Button) container.findViewById(R.id.btn_eraser);
        penButton = (Button) container.findViewById(R.id.btn_pen);

        // initSeekBar needs widthSeekBar already looked up. The pen is then preselected and the
        // middle dot (index 2, 8 dp) is chosen, which gives the initial width of 8 × 3 = 24.
        initSeekBar();
        penButton.setSelected(true);
        widthSeekBar.setSelection(2);
        brushWidth = brushSizes[2] * 3;

        eraserButton.setOnClickListener(new MosaicEraserClickListener(this));
        penButton.setOnClickListener(new MosaicPenClickListener(this));

        // The new BlurState becomes the session filter. getFilter returns it so that confirm can
        // apply it.
        mosaicFilter = new BlurState();
        editorSession.setFilter(mosaicFilter);
        listener.onChangeToEffect(R.id.editor_btn_mosaic,
                R.string.toolbar_mosaic);
        parentGroup.addView(container);
        updateScaleGesture(true);
        // isProcessing stops a repeated setup from creating a second MosaicAction until a dismiss,
        // confirm or cancel clears the flag.
        if (isProcessing)
            return;

        isProcessing = true;
        final View fullscreenTool = parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool);
        if (fullscreenTool != null) {
            toolHelper.setFullscreenMode(true);
        }
        listener.onEffectActionClick();
        mosaicAction = new MosaicAction(touchCallback);
        actionQueue = mosaicAction;

        if (actionQueue.isUndoable()) {
            fullscreenLayer.removeAllViews();
            fullscreenLayer.setVisibility(View.VISIBLE);
        }
        // The result callback is set before attach, so it is in place whenever the action reports
        // back.
        actionQueue.setCallback(new MosaicDismissCallback(this));
        actionQueue.attach(editorSession, toolHelper);
        // The bitmap is read in the background, so the action has no bound bitmap until
        // MosaicBitmapCallback runs.
        photoView.runInBackground(new MosaicFetchTask(this));
    }

    /**
     * The target of MosaicPostTask, created with the other fields when the panel is constructed.
     */
    BitmapCallback bitmapCallback = new MosaicBitmapCallback(this);

    public Brush getFilter() {
        return mosaicFilter;
    }

    /**
     * Builds one light-grey dot per brush size, with each radius equal to that size in dp, so the
     * dots grow 4, 6, 8, 10 and 12 dp. The option allows unequal radii, sets a 4 dp thumb and uses
     * line width 0.
     */
    private void initSeekBar() {
        List<SegmentSeekBar.Dot> dots = new ArrayList<SegmentSeekBar.Dot>();
        for (int i = 0; i < brushSizes.length; ++i) {
            SegmentSeekBar.Dot dot = new SegmentSeekBar.Dot();
            dot.mColor = Color.LTGRAY;
            dot.mRadius = AppUtils.dpToPx(parentGroup.getContext(), brushSizes[i]);
            dots.add(dot);
        }
        SegmentSeekBar.SeekBarOption option = new SegmentSeekBar.SeekBarOption();
        option.mSameRadius = false;
        option.mTranslucent = false;
        option.mThumbRadius = AppUtils.dpToPx(parentGroup.getContext(), 4.0F);
        option.mThumbColor = parentGroup.getContext().getResources().getColor(R.color.dot_front);
        option.mDotRadius = AppUtils.dpToPx(parentGroup.getContext(), 10.0F);
        option.mDotColor = parentGroup.getContext().getResources().getColor(R.color.dot_bg);
        option.mLineWidth = 0;
        widthSeekBar.init(dots, option);
        // Taps on dots go to BrushWidthClickListener, which scales the tapped size by 3.
        widthSeekBar.setOnItemClickListener(new BrushWidthClickListener(this));
    }

    /**
     * The pen and eraser listeners call this before selecting the tapped button, so only the
     * tapped one ends up selected.
     */
    final void resetButtons() {
        penButton.setSelected(false);
        eraserButton.setSelected(false);
    }

    @Override
    public void reset2() {
        super.reset2();

        final View fullscreenTool = parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool);
        if (fullscreenTool != null) {
            toolHelper.setFullscreenMode(true);
        }
        // Runs after the base reset and the fullscreen check, so the mosaic action is reset last.
        mosaicAction.reset();
    }

    /**
     * Pixelates a bitmap in place. The top-left viewportWidth × viewportHeight area is split into
     * square cells of side mosaicSize, and each cell is filled with its average RGB at full
     * opacity; averages are truncated. It needs mosaicSize > 0 and a mutable bitmap at least as
     * large as the viewport. Example: a 10 × 7 area with size 4 gives two full blocks, one
     * right-edge cell 2 wide and 4 tall, and a bottom strip 3 tall with cell widths 4, 4 and 2.
     */
    public static void mosaicBitmap(Bitmap bmp, int mosaicSize, int viewportWidth, int viewportHeight) {
        // Scratch buffer for one full block, reused for every block with stride mosaicSize.
        int[] mosaicPixels = new int[mosaicSize * mosaicSize];
        int lineLimit = viewportHeight / mosaicSize;
        int colLimit = viewportWidth / mosaicSize;
        int rest = viewportHeight % mosaicSize;
        int residualCol = viewportWidth % mosaicSize;

        for (int l = 0; l < lineLimit; ++l) {
            for (int w = 0; w < colLimit; ++w) {
                int y = l * mosaicSize;
                int x = w * mosaicSize;
                bmp.getPixels(mosaicPixels, 0, mosaicSize, x, y, mosaicSize, mosaicSize);
                int totalR = 0;
                int totalG = 0;
                int totalB = 0;
                for (int col = 0; col < mosaicSize; ++col) {
                    for (int row = 0; row < mosaicSize; ++row) {
                        // Every entry of the block is summed, so the visiting order does not
                        // change the totals.
                        int color = mosaicPixels[col * mosaicSize + row];
                        totalR += (color >> 16) & 0xff;
                        totalG += (color >> 8) & 0xff;
                        totalB += color & 0xff;
                    }
                }
                // Dividing twice equals dividing by mosaicSize squared, truncated. For example,
                // size 4 with a red total of 1000 gives 1000 / 4 / 4 = 62.
                int avgR = totalR / mosaicSize / mosaicSize;
                int avgG = totalG / mosaicSize / mosaicSize;
                int avgB = totalB / mosaicSize / mosaicSize;
                for (int col = 0; col < mosaicSize; ++col) {
                    for (int row = 0; row < mosaicSize; ++row) {
                        // Every pixel in the block gets the same colour, and alpha is forced to
                        // 0xff.
                        mosaicPixels[col * mosaicSize + row] = 0xff000000 | (avgR << 16) | (avgG << 8) | avgB;
                    }
                }
                bmp.setPixels(mosaicPixels, 0, mosaicSize, x, y, mosaicSize, mosaicSize);
            }
        }

        // Columns on the right narrower than one block
        if (residualCol > 0) {
            // There is one right-edge cell per full row of blocks: residualCol wide and a full
            // block tall. These cells are read and written pixel by pixel instead of through the
            // buffer.
            for (int l = 0; l < lineLimit; ++l) {
                int y = l * mosaicSize;
                int x = colLimit * mosaicSize;
                int totalR = 0;
                int totalG = 0;
                int totalB = 0;
                for (int row = 0; row < mosaicSize; ++row) {
                    for (int col = 0; col < residualCol; ++col) {
                        int color = bmp.getPixel(x + col, y + row);
                        totalR += (color >> 16) & 0xff;
                        totalG += (color >> 8) & 0xff;
                        totalB += color & 0xff;
                    }
                }
                // The average is taken over the cell's true area, mosaicSize × residualCol, not a
                // full block.
                int avgR = totalR / mosaicSize / residualCol;
                int avgG = totalG / mosaicSize / residualCol;
                int avgB = totalB / mosaicSize / residualCol;
                for (int row = 0; row < mosaicSize; ++row) {
                    for (int col = 0; col < residualCol; ++col) {
                        bmp.setPixel(x + col, y + row, 0xff000000 | (avgR << 16) | (avgG << 8) | avgB);
                    }
                }
            }
        }

        // Rows at the bottom shorter than one block
        if (rest > 0) {
            // Each bottom-edge cell is rest tall and mosaicSize wide, or residualCol wide in the
            // bottom-right corner.
            for (int w = 0; w < colLimit + (residualCol > 0 ? 1 : 0); ++w) {
                // With width 10 and size 4, cells w = 0 and w = 1 take 4 columns and w = 2 takes
                // the 2 leftover columns.
                int cellWidth = w < colLimit ? mosaicSize : residualCol;
                int y = lineLimit * mosaicSize;
                int x = w * mosaicSize;
                int totalR = 0;
                int totalG = 0;
                int totalB = 0;
                for (int row = 0; row < rest; ++row) {
                    for (int col = 0; col < cellWidth; ++col) {
                        int color = bmp.getPixel(x + col, y + row);
                        totalR += (color >> 16) & 0xff;
                        totalG += (color >> 8) & 0xff;
                        totalB += color & 0xff;
                    }
                }
                // Dividing by the cell's own area, cellWidth × rest, keeps short cells from being
                // darkened by a full-block divisor.
                int avgR = totalR / cellWidth / rest;
                int avgG = totalG / cellWidth / rest;
                int avgB = totalB / cellWidth / rest;
                for (int row = 0; row < rest; ++row) {
                    for (int col = 0; col < cellWidth; ++col) {
                        bmp.setPixel(x + col, y + row, 0xff000000 | (avgR << 16) | (avgG << 8) | avgB);
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

    }

    @Override
    public void onHide() {
        super.onHide();
    }
}

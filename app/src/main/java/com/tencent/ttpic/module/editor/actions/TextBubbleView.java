/*
 * Shows movable, styled text bubbles over a photo and lets the user add, restyle, select, reorder
 * and delete them. Each bubble is a BubbleItem in the bubbles list, drawn back to front. Its style
 * comes from bubbleInfos, a cache keyed by material id that applyMaterial fills on first use
 * through loadBubble. hitTest picks the topmost bubble under a touch and sets touchMode, and
 * onDraw gives the selected bubble a frame and four corner handles. layoutBubbleText fits the text
 * size to the bubble's padded box, and getPhotoDlgs4Save repeats that fit through fillSaveData to
 * produce SavedBubble records for export.
 */
package com.tencent.ttpic.module.editor.actions;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.LeftRightDialog;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.FontManager;
import com.tencent.ttpic.logic.manager.FontType;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.resconfig.ResourceConfigParser;
import com.tencent.ttpic.util.resconfig.TextInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TextBubbleView extends FullscreenToolView {
	private final static String TAG = TextBubbleView.class.getSimpleName();

	/**
	 * Set in onSizeChanged and used by applyMaterial to center a new bubble, so both stay 0 until
	 * the first size pass.
	 */
	public int viewWidth;
	public int viewHeight;
    /**
     * Half the display density, for example 3.0 / 2 = 1.5; it scales the handle icons,
     * handleRadius and the frame stroke.
     */
    private float density;

	/**
	 * Told about selection changes by setSelectedIndex.
	 */
	BubblesChangedListener bubblesChangedListener;

	/**
	 * Last touch position, starting at -1; the handle checks in hitTest read these fields rather
	 * than its arguments, so they must be set before hitTest runs.
	 */
	float touchX = -1;
	float touchY = -1;
	int pendingIndex = -1;
	/**
	 * Index into bubbles of the highlighted bubble, or -1; because list order is draw order,
	 * setAsTop changes this index when it moves a bubble.
	 */
	int selectedIndex = -1;

    /**
     * Back-to-front order: the last item is drawn on top and is tested first by hitTest.
     */
    ArrayList<BubbleItem> bubbles;
    Dialog dialog;

	/**
	 * Parsed bubble styles by material id; cleared in onDetachedFromWindow, after which
	 * applyMaterial loads a style again when it is next needed.
	 */
	ConcurrentHashMap<String, BubbleInfo> bubbleInfos = new ConcurrentHashMap<String, BubbleInfo>();

	// 操作的bitmap范围
	int handleRadius;

	/**
	 * 这个成员变量描述手指按下时第一个操作的是哪个区域。
	 * 0 表示点中空白区域，无操作
	 * 1 拖拽操作
	 * 2 编辑文字
	 * 3 缩放，旋转
	 * 4 删除操作
	 * 5 切换横竖
	 */
	int touchMode = 0;

	private BitmapDrawable editNormal = null;
	private BitmapDrawable editPressed = null;
	private BitmapDrawable scaleNormal = null;
	private BitmapDrawable scalePressed = null;
	private BitmapDrawable deleteNormal = null;
	private BitmapDrawable verticalNormal = null;
	private BitmapDrawable verticalPressed = null;
	private BitmapDrawable horizontalNormal = null;
	private BitmapDrawable horizontalPressed = null;

	/**
	 * Pick the pressed or normal icon variant for each handle in onDraw; hitTest sets editActive
	 * when the edit handle is hit.
	 */
	boolean editActive = false;
	boolean scaleActive = false;
	boolean horizontalActive = false;
	boolean verticalActive = false;

	/**
	 * Scaled by density once in initView; the compound assignment truncates to an int.
	 */
	private int strokeWidth = 4;
	private Paint strokePaint = new Paint();

	/**
	 * Shared by drawBubble, fillSaveData and layoutBubbleText; each sets typeface, size and shadow
	 * before use, so every call leaves its own settings on the paint.
	 */
	private TextPaint textPaint = new TextPaint();

	public TextBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Called from the constructor; calling it again replaces the bubble list, reloads the icons
	 * and multiplies strokeWidth by density a second time.
	 */
	public void initView() {
		bubbles = new ArrayList<>();

        density = getResources().getDisplayMetrics().density / 2;

		editNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_edit_normal);
		editPressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_edit_pressed);
		scaleNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_scale_normal);
		scalePressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_scale_pressed);
		deleteNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_del_normal);
		verticalNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_vertical_normal);
		verticalPressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_vertical_pressed);
		horizontalNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_horizontal_normal);
		horizontalPressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_horizontal_pressed);

		if (scaleNormal != null) {
			// Integer half of the icon width times density; for example, a 60 px icon at density
			// 1.5 gives 30 * 1.5 = 45.
			handleRadius = (int) ((scaleNormal.getIntrinsicWidth() / 2) * density);
		}

		strokePaint.setAntiAlias(true);
		strokePaint.setColor(0xffeeeeee);
		strokePaint.setStyle(Paint.Style.STROKE);
		// For example, 4 * 1.5 = 6, while 4 * 0.75 truncates to 3.
		strokeWidth *= density;
		strokePaint.setStrokeWidth(strokeWidth);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);

		bubbleInfos.clear();
		setOnTouchListener(new TouchListener(this));
	}

	/**
	 * Parses the text config in dir and caches it under the parsed id; the bubble image path is
	 * dir + "/" + imageName, and a null parse caches nothing.
	 */
	private void loadBubble(String dir, String name) {
        TextInfo info = ResourceConfigParser.loadText(this.getContext(), dir, name);
        if (info != null) {
            String imagePath = dir + "/" + info.imageName;
            bubbleInfos.put(info.id, new BubbleInfo(imagePath, FontType.fromId(info.fontType).getFamilyName(), info));
        }
	}

	/**
	 * Moves a bubble to the end of the list so it draws on top and selects it; for example, [A, B,
	 * C] with index 0 becomes [B, C, A] with selection 2. A negative index does nothing.
	 */
	public void setAsTop(int index) {
		if (index >= 0) {
			BubbleItem tempBubble = bubbles.get(index);
			bubbles.remove(index);
			bubbles.add(tempBubble);
			setSelectedIndex(bubbles.size() - 1);
		}
	}

	/**
	 * Scans from the topmost bubble down and returns the first hit index, or -1 with touchMode 0.
	 * For each bubble, the corner handles are checked before the body, in this order: scale at
	 * corner 4/5, delete at 0/1, flip at 2/3, edit at 6/7. Where circles overlap, the earlier
	 * handle wins.
	 */
	int hitTest(int touchX1, int touchY1) {
        RectF boundRect = new RectF(0, 0, getWidth(), getHeight());

        for (int i = bubbles.size() - 1; i >= 0; i--) {

            // Turns the bubble outline into a Region clipped to the path's own bounds, so that
            // contains can test integer touch points.
            bubbles.get(i).path.computeBounds(boundRect, true);
            Region region = new Region();
            region.setPath(bubbles.get(i).path, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right,
                    (int) boundRect.bottom));
            // 缩放，旋转
            if (Math.pow(this.touchX - bubbles.get(i).cornerPoints[4], 2) + Math.pow(this.touchY - bubbles.get(i).cornerPoints[5], 2) < handleRadius
                    * handleRadius) {
                touchMode = 3;
                return i;
            }

            // 删除
            if (Math.pow(this.touchX - bubbles.get(i).cornerPoints[0], 2) + Math.pow(this.touchY - bubbles.get(i).cornerPoints[1], 2) < handleRadius
                    * handleRadius) {
                touchMode = 4;
                return i;
            }

            // 切换横竖
            if (Math.pow(this.touchX - bubbles.get(i).cornerPoints[2], 2) + Math.pow(this.touchY - bubbles.get(i).cornerPoints[3], 2) < handleRadius
                    * handleRadius) {
                touchMode = 5;
                return i;
            }

            // 编辑文字
            if (Math.pow(this.touchX - bubbles.get(i).cornerPoints[6], 2) + Math.pow(this.touchY - bubbles.get(i).cornerPoints[7], 2) < handleRadius
                    * handleRadius) {
                touchMode = 2;
                editActive = true;
                return i;
            }

            // A body hit on the already selected bubble cycles the mode: 0 becomes 1, 1 or 5
            // becomes 2, and 2 becomes 1, so tapping the same body twice gives drag then edit. A
            // hit on any other bubble starts in drag mode.
            if (region.contains(touchX1, touchY1)) {
                // 如果点中同一个气泡的背景，则根据上一个模式切换
                if (i == selectedIndex) {
                    if (touchMode == 0) {
                        touchMode = 1;
                    } else if (touchMode == 1 || touchMode == 5)
                    {
                        touchMode = 2;
                    }
                    else if (touchMode == 2)
                    {
                        touchMode = 1;
                    }
                } else {
                    touchMode = 1;
                }
                return i; //点中拖拽并切换bubble
            }
        }
        touchMode = 0;
		return -1;
	}

	@Override
	protected void onDetachedFromWindow() {
		bubbleInfos.clear();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
		
        // Everything is limited to the photo area, and the clear makes the layer transparent so
        // earlier frames do not show through.
        canvas.clipRect(photoBounds);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		int i;
		// Each bubble draws its image with its own matrix and then its text, so later bubbles
		// cover earlier ones.
		for (i = 0; i < bubbles.size(); i++) {
			canvas.drawBitmap(bubbles.get(i).bitmap, bubbles.get(i).matrix, null);
			drawBubble(canvas, bubbles.get(i));
			if (i == selectedIndex) {
				// The four lines join the corners 0→6, 0→2, 2→4 and 4→6 into the frame; the
				// half-stroke offsets stretch the ends so the corners meet without gaps.
				canvas.drawLine(bubbles.get(i).cornerPoints[0], bubbles.get(i).cornerPoints[1], bubbles.get(i).cornerPoints[6], bubbles.get(i).cornerPoints[7]
						+ strokeWidth / 2, strokePaint);
				canvas.drawLine(bubbles.get(i).cornerPoints[0], bubbles.get(i).cornerPoints[1], bubbles.get(i).cornerPoints[2] + strokeWidth / 2, bubbles.get(i).cornerPoints[3], strokePaint);
				canvas.drawLine(bubbles.get(i).cornerPoints[2], bubbles.get(i).cornerPoints[3] - strokeWidth / 2, bubbles.get(i).cornerPoints[4], bubbles.get(i).cornerPoints[5], strokePaint);
				canvas.drawLine(bubbles.get(i).cornerPoints[4] - strokeWidth / 2, bubbles.get(i).cornerPoints[5], bubbles.get(i).cornerPoints[6], bubbles.get(i).cornerPoints[7], strokePaint);
				// Each handle is rotated with the bubble around its own corner and scaled by
				// density around the icon's top-left. It is then placed at corner minus
				// handleRadius, which centers the scaled icon on the corner. save and restore keep
				// these transforms from reaching the next handle.
				canvas.save();
				canvas.rotate(bubbles.get(i).rotation, bubbles.get(i).cornerPoints[4], bubbles.get(i).cornerPoints[5]);
				canvas.scale(density, density, bubbles.get(i).cornerPoints[4] - handleRadius, bubbles.get(i).cornerPoints[5] - handleRadius);
				Matrix rotateHandleMatrix = new Matrix();
				rotateHandleMatrix.setTranslate(bubbles.get(i).cornerPoints[4] - handleRadius, bubbles.get(i).cornerPoints[5] - handleRadius);
				if (scaleActive) {
					// A recycled icon bitmap is fetched again from resources before drawing, and
					// the same check guards every handle below.
					if (scalePressed.getBitmap().isRecycled()) {
						scalePressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_scale_pressed);
					}
					canvas.drawBitmap(scalePressed.getBitmap(), rotateHandleMatrix, null);
				} else {
					if (scaleNormal.getBitmap().isRecycled()) {
						scaleNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_scale_normal);
					}
					canvas.drawBitmap(scaleNormal.getBitmap(), rotateHandleMatrix, null);
				}
				canvas.restore();

				canvas.save();
				canvas.rotate(bubbles.get(i).rotation, bubbles.get(i).cornerPoints[0], bubbles.get(i).cornerPoints[1]);
				canvas.scale(density, density, bubbles.get(i).cornerPoints[0] - handleRadius, bubbles.get(i).cornerPoints[1] - handleRadius);
				Matrix deleteHandleMatrix = new Matrix();
				deleteHandleMatrix.setTranslate(bubbles.get(i).cornerPoints[0] - handleRadius, bubbles.get(i).cornerPoints[1] - handleRadius);
				if (deleteNormal.getBitmap().isRecycled()) {
					deleteNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_del_normal);
				}
				canvas.drawBitmap(deleteNormal.getBitmap(), deleteHandleMatrix, null);
				canvas.restore();

				canvas.save();
				canvas.rotate(bubbles.get(i).rotation, bubbles.get(i).cornerPoints[6], bubbles.get(i).cornerPoints[7]);
				canvas.scale(density, density, bubbles.get(i).cornerPoints[6] - handleRadius, bubbles.get(i).cornerPoints[7] - handleRadius);
				Matrix editTextHandleMatrix = new Matrix();
				editTextHandleMatrix.setTranslate(bubbles.get(i).cornerPoints[6] - handleRadius, bubbles.get(i).cornerPoints[7]
						- handleRadius);
				if (editActive) {
					if (editPressed.getBitmap().isRecycled()) {
						editPressed = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_edit_pressed);
					}

					canvas.drawBitmap(editPressed.getBitmap(), editTextHandleMatrix, null);
				} else {
					if (editNormal.getBitmap().isRecycled()) {
						editNormal = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_dialog_edit_normal);
					}
					canvas.drawBitmap(editNormal.getBitmap(), editTextHandleMatrix, null);
				}
				canvas.restore();

				canvas.save();
				canvas.rotate(bubbles.get(i).rotation, bubbles.get(i).cornerPoints[2], bubbles.get(i).cornerPoints[3]);
				canvas.scale(density, density, bubbles.get(i).cornerPoints[2] - handleRadius, bubbles.get(i).cornerPoints[3] - handleRadius);
				Matrix switchHandleMatrix = new Matrix();
				switchHandleMatrix.setTranslate(bubbles.get(i).cornerPoints[2] - handleRadius, bubbles.get(i).cornerPoints[3] - handleRadius);
				// Flip modes 0 and 2 show the horizontal icon, 1 and 3 the vertical icon; any
				// other value draws no switch handle.
				switch (bubbles.get(i).flipMode) {
				case 0:
				case 2:
					if (horizontalActive) {
						if (horizontalPressed.getBitmap().isRecycled()) {
							horizontalPressed = (BitmapDrawable) getResources().getDrawable(
									R.drawable.btn_dialog_horizontal_pressed);
						}
						canvas.drawBitmap(horizontalPressed.getBitmap(), switchHandleMatrix, null);
					} else {
						if (horizontalNormal.getBitmap().isRecycled()) {
							horizontalNormal = (BitmapDrawable) getResources().getDrawable(
									R.drawable.btn_dialog_horizontal_normal);
						}
						canvas.drawBitmap(horizontalNormal.getBitmap(), switchHandleMatrix, null);
					}
					break;
				case 1:
				case 3:
					if (verticalActive) {
						if (verticalPressed.getBitmap().isRecycled()) {
							verticalPressed = (BitmapDrawable) getResources().getDrawable(
									R.drawable.btn_dialog_vertical_pressed);
						}
						canvas.drawBitmap(verticalPressed.getBitmap(), switchHandleMatrix, null);
					} else {
						if (verticalNormal.getBitmap().isRecycled()) {
							verticalNormal = (BitmapDrawable) getResources().getDrawable(
									R.drawable.btn_dialog_vertical_normal);
						}
						canvas.drawBitmap(verticalNormal.getBitmap(), switchHandleMatrix, null);
					}
					break;
				default:
					break;
				}

				canvas.restore();
			}
		}
	}


    /**
     * Adds a bubble for the material when nothing valid is selected, or swaps the material of the
     * selected bubble. In either case the bubble is scaled, centered and given text, and then its
     * text is fitted.
     */
    public void applyMaterial(MaterialMetaData material) {
        BubbleInfo info = bubbleInfos.get(material.materialId);
        if (info == null) {
            loadBubble(AppUtils.stripAssetsPrefix(material.path), material.materialId);
        }

        // The style is read again by materialId, while loadBubble stores it under the parsed id,
        // so nothing happens unless the two ids match.
        info = bubbleInfos.get(material.materialId);
        if (info != null) {
            // An out-of-range selection is treated as no selection, which leads to a new bubble
            // rather than a replacement.
            if (selectedIndex < 0 || selectedIndex > bubbles.size() - 1) {
                selectedIndex = -1;
            }
            if (selectedIndex == -1) {
                bubbles.add(new BubbleItem(material.materialId));
                bubbles.get(bubbles.size() - 1).loadImage(material.materialId, info.imagePath);
                setSelectedIndex(bubbles.size() - 1);
                touchMode = 1;
                if (bubbles.get(selectedIndex).bitmap != null) {
                    bubbles.get(selectedIndex).scaleBy(info.getDefaultScale(), bubbles.get(selectedIndex).bitmap.getWidth() / 2, bubbles.get(selectedIndex).bitmap.getHeight() / 2);
                    bubbles.get(selectedIndex).scale = info.getDefaultScale();
                    // Centers the image; for example, a 1080 px view and a 400 px bitmap give an x
                    // offset of (1080 - 400) / 2 = 340.
                    bubbles.get(selectedIndex).translate((viewWidth - bubbles.get(selectedIndex).bitmap.getWidth()) / 2, (viewHeight - bubbles.get(selectedIndex).bitmap.getHeight()) / 2);
                    bubbles.get(selectedIndex).text = info.defaultText;
                }
            } else {
                // The selected slot gets a fresh BubbleItem at the same list position, so it keeps
                // its stacking order, but its transform starts from the default scale and center.
                BubbleItem origin = bubbles.get(selectedIndex);
                String oldId = origin.id;
                String s = origin.text;
                BubbleItem b = new BubbleItem(material.materialId);
                bubbles.set(selectedIndex, b);
                bubbles.get(selectedIndex).loadImage(material.materialId, info.imagePath);
                if (bubbles.get(selectedIndex).bitmap != null) {
                    bubbles.get(selectedIndex).scaleBy(info.getDefaultScale(), bubbles.get(selectedIndex).bitmap.getWidth() / 2, bubbles.get(selectedIndex).bitmap.getHeight() / 2);
                    bubbles.get(selectedIndex).scale = info.getDefaultScale();
                    bubbles.get(selectedIndex).translate((viewWidth - bubbles.get(selectedIndex).bitmap.getWidth()) / 2, (viewHeight - bubbles.get(selectedIndex).bitmap.getHeight()) / 2);
                    // Text still equal to the old material's default text takes the new default;
                    // text the user changed is kept.
                    if (bubbleInfos.get(oldId).defaultText.equals(s)) {
                        bubbles.get(selectedIndex).text = info.defaultText;
                    } else {
                        bubbles.get(selectedIndex).text = s;
                    }
                }
            }
            // A bubble whose image failed to load is removed again and the selection cleared, so
            // later code can rely on a non-null bitmap.
            BubbleItem item = bubbles.get(selectedIndex);
            if (item.bitmap == null) {
                bubbles.remove(selectedIndex);
                setSelectedIndex(-1);
                invalidate();
                return;
            }
            layoutBubbleText(info, item);
            invalidate();
        }
    }

    /**
     * The listener gets the id of the bubble now at the index, so a non-negative index must be
     * valid in bubbles.
     */
    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (bubblesChangedListener != null) {
            if (selectedIndex == -1) {
                bubblesChangedListener.onBubbleDeselected();
            } else {
                bubblesChangedListener.onBubbleSelected(bubbles.get(this.selectedIndex).id);
            }
        }
    }

    /**
     * Recycles the selected bubble's bitmap before removing it and resets selection and touch
     * mode; nothing happens without a valid selection or with a null bitmap.
     */
    public void deleteSelected() {
		if (bubbles.size() >= 1 && selectedIndex >= 0 && selectedIndex < bubbles.size()) {
			if (bubbles.get(selectedIndex).bitmap != null) {
				BitmapUtils.recycle(bubbles.get(selectedIndex).bitmap);
				bubbles.remove(selectedIndex);
                setSelectedIndex(-1);
				touchMode = 0;
				invalidate();
			}
		}
	}

	/**
	 * Draws one bubble's text inside its padded box under the bubble's scale and rotation. An
	 * outline pass, if the style has a stroke, runs before the fill pass. The style must be in
	 * bubbleInfos and the bitmap must be non-null.
	 */
	private void drawBubble(Canvas canvas, BubbleItem item) {
		BubbleInfo info = bubbleInfos.get(item.id);
		int left = info.getPaddingLeft();
		int right = info.getPaddingRight();
		int top = info.getPaddingTop();
		int bottom = info.getPaddingBottom();

		// Flip mode mirrors the padding: 1 swaps left and right, 2 swaps both pairs, 3 swaps top
		// and bottom. fillSaveData and layoutBubbleText use the same table.
		switch (item.flipMode) {
		case 0:
			break;
		case 1:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingTop();
			bottom = info.getPaddingBottom();
			break;
		case 2:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;
		case 3:
			left = info.getPaddingLeft();
			right = info.getPaddingRight();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;

		}

		textPaint.setTypeface(FontManager.getInstance().loadTypeface(info.getFontName()));
		textPaint.setTextAlign(Align.LEFT);
		int textSize = (int) item.textSize;

		textPaint.setColor(info.getTextColor());
		textPaint.setTextSize(textSize);

		textPaint.clearShadowLayer();

		// The text box is the bitmap size less the padding; for example, a 400 px bitmap with 40
		// and 60 px side padding leaves a 300 px wide box.
		int width = item.bitmap.getWidth() - left - right;
		int height = item.bitmap.getHeight() - top - bottom;

		StaticLayout layout = null;

		layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);

		canvas.save();

		// For a plain layout, the measured layout size replaces the box size, so the centering
		// below uses the real text block.
		if (!info.isCustomLayout() && info.textPath == null) {
			width = layout.getWidth();
			height = layout.getHeight();
		}

		// Half the padding difference, in integer division, moves the text center off the bubble
		// center. For example, left 10 and right 30 give x = 10, and flip mode 1 gives -10.
		// mapVectors turns this offset to match the bubble's current scale and rotation.
		float[] centerOffset = new float[] { (right - left) / 2, (bottom - top) / 2 };
		item.vectorMatrix.mapVectors(centerOffset);

		// Scale and rotation pivot on the text center, and the translate then puts the layout's
		// top-left at half its size before that center.
		canvas.scale(item.scale, item.scale, item.center.x - centerOffset[0], item.center.y - centerOffset[1]);
		canvas.rotate(item.rotation + info.getRotation(), item.center.x - centerOffset[0], item.center.y - centerOffset[1]);
		canvas.translate(item.center.x - centerOffset[0] - width / 2, item.center.y - centerOffset[1] - height / 2);

		// The shadow is set before the outline pass and cleared after it, so when a stroke exists
		// only the outline casts a shadow.
		if (info.shadow.radius > 0) {
			textPaint.setShadowLayer(info.shadow.radius, info.shadow.dx, info.shadow.dy, info.shadow.color);
		}

		// The outline is text drawn in the stroke color with FILL_AND_STROKE, so the fill pass
		// below covers its inner part and leaves a rim.
		if (info.strokeWidth > 0) {
			float strikeWidth = textPaint.getStrokeWidth();
			Style style = textPaint.getStyle();
			int color = textPaint.getColor();

			textPaint.setColor(info.strokeColor);
			textPaint.setStyle(Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(info.strokeWidth);
			if (info.textPath != null) {
				textPaint.setTextSize(info.getDefaultTextSize());
				canvas.drawTextOnPath(item.text, info.textPath, 0, 0, textPaint);
			}
			else if (!info.isCustomLayout()) {
				// 绘制轮廓

				layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
				layout.draw(canvas);
			}
			else{
				item.textDrawer.setPaint(textPaint);
				item.textDrawer.draw(canvas);
			}

			// Puts back the fill color, style and stroke width saved before the outline pass.
			textPaint.setColor(color);
			textPaint.setStyle(style);
			textPaint.setStrokeWidth(strikeWidth);
			textPaint.clearShadowLayer();

			// The plain layout is rebuilt with the restored paint settings before the fill pass
			// draws it.
			if (!info.isCustomLayout() && info.textPath == null) {
				layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
			}
		}
		// Path-based text always uses the material's default size and is centered on the path,
		// ignoring the fitted item.textSize.
		if(info.textPath!=null){
			textPaint.setTextSize(info.getDefaultTextSize());
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			canvas.drawTextOnPath(item.text, info.textPath, 0, 0, textPaint);
		}
		else if (!info.isCustomLayout()) {
			// 绘制内容
			layout.draw(canvas);
		} else {
			item.textDrawer.setPaint(textPaint);
			item.textDrawer.draw(canvas);
		}

		canvas.restore();
	}

	/**
	 * Builds one SavedBubble per bubble in draw order, with its image path and fitted text
	 * settings; every bubble's style must still be in bubbleInfos.
	 */
	public ArrayList<SavedBubble> getPhotoDlgs4Save() {
        ArrayList<SavedBubble> list = new ArrayList<>();
		int i;
		for (i = 0; i < bubbles.size(); i++) {
			BubbleItem item = bubbles.get(i);
			SavedBubble dialogPhoto = new SavedBubble(bubbles.get(i));
			dialogPhoto.imagePath = bubbleInfos.get(item.id).imagePath;
			fillSaveData(bubbleInfos.get(item.id), dialogPhoto, item);
			list.add(dialogPhoto);
		}
		return list;
	}

	/**
	 * Returns the live list itself, so changes by the caller affect what this view draws and
	 * tests.
	 */
	public ArrayList<BubbleItem> getDialog() {
		return bubbles;
	}

	/**
	 * Recycles every bubble bitmap before emptying the list.
	 */
	public void clearBubbles() {
		for (int i = 0; i < bubbles.size(); i++) {
			BitmapUtils.recycle(bubbles.get(i).bitmap);
		}
		bubbles.clear();
	}

	/**
	 * Ratio of photoRect width to photoBounds width; for example, 2000 / 1000 gives 2.
	 */
	public float getPhotoScale() {
		return photoRect.width() / photoBounds.width();
	}

	/**
	 * Fits the text to the bubble box the same way as layoutBubbleText and copies the paint
	 * settings, stroke, shadow and text position into savedBubble. The fit starts from
	 * savedBubble.textSize.
	 */
	public void fillSaveData(BubbleInfo info, SavedBubble savedBubble, BubbleItem item) {
		textPaint.setTypeface(FontManager.getInstance().loadTypeface(info.getFontName()));
		int textSize = (int) savedBubble.textSize;
		textPaint.setColor(info.getTextColor());
		textPaint.setTextSize(textSize);
		textPaint.clearShadowLayer();
		int left = info.getPaddingLeft();
		int right = info.getPaddingRight();
		int top = info.getPaddingTop();
		int bottom = info.getPaddingBottom();

		switch (item.flipMode) {
		case 0:
			break;
		case 1:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingTop();
			bottom = info.getPaddingBottom();
			break;
		case 2:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;
		case 3:
			left = info.getPaddingLeft();
			right = info.getPaddingRight();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;

		}

		int width = item.bitmap.getWidth() - left - right;
		int height = item.bitmap.getHeight() - top - bottom;

		StaticLayout layout = null;
		layout = new StaticLayout(savedBubble.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
		// The box width, not the layout width, is stored as the wrapping width for the saved text.
		savedBubble.textWidth = width;
		// This is the same fit as in layoutBubbleText, with the material's line spacing. After
		// growing, only the paint size is stepped back. That is enough, because the result is read
		// from the paint below, not from the layout.
		if (layout.getHeight() < height) {
			while (layout.getHeight() < height) {
				textSize += 1;
				textPaint.setTextSize(textSize);
				layout = new StaticLayout(savedBubble.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
			}
			textPaint.setTextSize(textSize - 1);
		} else if (layout.getHeight() > height) {

			while (layout.getHeight() > height && textSize > 1) {
				textSize -= 1;
				textPaint.setTextSize(textSize);
				layout = new StaticLayout(savedBubble.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
			}
		}

		// These values are read back from textPaint, so they reflect the fitted size and the
		// style's typeface and color.
		savedBubble.typeface = textPaint.getTypeface();
		savedBubble.textColor = textPaint.getColor();
		savedBubble.textSize = textPaint.getTextSize();
		savedBubble.lineSpacing = info.getLineSpacing();

		savedBubble.strokeWidth = info.strokeWidth;
		savedBubble.strokeColor = info.strokeColor;
		savedBubble.shadow = info.shadow;

		// The text anchor is the bubble center less the padding offset, mapped like the one
		// drawBubble uses, so saved text lands where it was drawn.
		float[] centerOffset = new float[] { (right - left) / 2, (bottom - top) / 2 };
		savedBubble.vectorMatrix.mapVectors(centerOffset);

		savedBubble.textPosition = new float[2];
		savedBubble.textPosition[0] = savedBubble.center.x - centerOffset[0];
		savedBubble.textPosition[1] = savedBubble.center.y - centerOffset[1];
	}

	/**
	 * Opens a dialog for editing bubble text, prefilled with orgText unless orgText equals the
	 * hint string, ignoring case. The editor, clear, cancel and confirm actions go to listener
	 * objects that get this view, and the dialog is returned whether or not show succeeds.
	 */
	public Dialog showTextEditor(final Context context, final String orgText) {
		final LeftRightDialog dialog = new LeftRightDialog(context, 530);
		dialog.setCanceledOnTouchOutside(true);

		final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_text_editor, null);

		final EditText editText = (EditText) contentView.findViewById(R.id.edit_text);
		final TextView tips = (TextView) contentView.findViewById(R.id.tooltip);
		final ImageView clearBtn = (ImageView) contentView.findViewById(R.id.btn_clear);
		final ImageButton cancel = (ImageButton) contentView.findViewById(R.id.cancel);
		final ImageButton confirm = (ImageButton) contentView.findViewById(R.id.confirm);

		clearBtn.setOnClickListener(new ClearClickListener(this, editText));
		tips.setVisibility(View.INVISIBLE);
		if (getResources().getString(R.string.text_hint).equalsIgnoreCase(orgText)) {
			editText.setText("");
		} else {
			editText.setText(orgText);
		}

		int length = 0;
		if (orgText != null) {
			length = editText.getText().length();
			if (length < 0) {
				length = 0;
			}
		}
		// The clear button shows only when the prefilled text is non-empty; a null orgText always
		// hides it.
		clearBtn.setVisibility((length >= 0) ? (length > 0 ? View.VISIBLE : View.GONE) : View.GONE);

		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setCursorVisible(true);
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setOnEditorActionListener(new EditorActionListener(this, editText, dialog));
		editText.addTextChangedListener(new EditTextWatcher(this, editText, clearBtn));
		cancel.setOnClickListener(new CancelClickListener(this, editText, dialog));
		confirm.setOnClickListener(new ConfirmClickListener(this, editText, dialog));

		dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.AnimBottomInAndOut);
		if (dialog != null) {
			// Any exception from show is swallowed, and the caller still gets the dialog.
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * Sets item.textSize so the text fills the padded box. Path text is only cut to maxLength, and
	 * custom layouts go to the item's own layoutText.
	 */
	void layoutBubbleText(BubbleInfo info, BubbleItem item) {
		int left = info.getPaddingLeft();
		int right = info.getPaddingRight();
		int top = info.getPaddingTop();
		int bottom = info.getPaddingBottom();

		switch (item.flipMode) {
		case 0:
			break;
		case 1:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingTop();
			bottom = info.getPaddingBottom();
			break;
		case 2:
			left = info.getPaddingRight();
			right = info.getPaddingLeft();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;
		case 3:
			left = info.getPaddingLeft();
			right = info.getPaddingRight();
			top = info.getPaddingBottom();
			bottom = info.getPaddingTop();
			break;

		}
		int width = item.bitmap.getWidth() - left - right;
		int height = item.bitmap.getHeight() - top - bottom;
		if (info.textPath != null) {
			if (info.maxLength > 0 && item.text.length() > info.maxLength) {
				item.text = item.text.substring(0, info.maxLength);
			}
		} else if (info.isCustomLayout()) {
			item.layoutText(textPaint, width, height, info.getLineSpacing(), info.getCharSpacing());
		} else {
			int textSize;
			// In scale mode, or with no size yet, the search starts from the style's default size
			// rather than the current size.
			if (touchMode == 3 || (int) item.textSize == 0) {
				textSize = info.getDefaultTextSize();
			} else {
				textSize = (int) item.textSize;
			}
			StaticLayout layout = null;

			textPaint.setTypeface(FontManager.getInstance().loadTypeface(info.getFontName()));
			textPaint.setTextSize(textSize);
			textPaint.clearShadowLayer();
			layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
			// Grows one step at a time until the layout reaches the box height, then backs off one
			// step. For example, in a 100 px box, 24 gives 96 and 25 gives 100, so 24 is kept.
			// Shrinking stops once the layout fits or the size reaches 1.
			if (layout.getHeight() < height) {
				while (layout.getHeight() < height) {
					textSize += 1;
					textPaint.setTextSize(textSize);
					layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
				}
				textSize -= 1;
				textPaint.setTextSize(textSize);
				layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
			} else if (layout.getHeight() > height) {

				while (layout.getHeight() > height && textSize > 1) {
					textSize -= 1;
					textPaint.setTextSize(textSize);
					layout = new StaticLayout(item.text, textPaint, width, Alignment.ALIGN_CENTER, 1, info.getLineSpacing(), false);
				}
			}
			item.textSize = textSize;
		}
	}

	/**
	 * The new size is kept for centering later bubbles; it has no effect on bubbles that are
	 * already placed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}

	/**
	 * Replaces any earlier listener, and null stops notifications.
	 */
	public void setBubblesChangedListener(BubblesChangedListener listener) {
		this.bubblesChangedListener = listener;
	}
}

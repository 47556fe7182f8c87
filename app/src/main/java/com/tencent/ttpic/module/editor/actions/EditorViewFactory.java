/*
 * Builds the tool views that editor actions draw over the photo and adds each one to one of two
 * panels from the editor layout: the picture-size panel or the fullscreen panel. Most tools go
 * through inflateTool, which fits them to the photo's on-screen bounds and its original pixel
 * size. The spring, field-select and rotation views are instead inflated and added with
 * match-parent sizing. The get methods reuse a tool already in the picture panel before making a
 * new one, and dismissFullscreenTool, setFullscreenMode and clearViews act on whatever views are
 * there at the time.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.beauty.FullScreenSpringView;
import com.tencent.ttpic.module.editor.fb.FbSelectFieldView2;

public class EditorViewFactory
{

	/**
	 * Holds most tool views; it is also the starting point for lookups across the root view.
	 */
	private final ViewGroup picPanel;
	private final ViewGroup fullscreenPanel;
	private final LayoutInflater inflater;
	private final PhotoView photoView;
	private final PhotoEditor editor;

	public EditorViewFactory(PhotoEditor editor, PhotoView photoView,
			LayoutInflater inflater)
	{
		this.picPanel = (ViewGroup) editor
				.findViewById(R.id.effect_tool_panel_pic_size);
		this.fullscreenPanel = (ViewGroup) editor
				.findViewById(R.id.effect_tool_panel_fullscreen);
		this.inflater = inflater;
		this.photoView = photoView;
		this.editor = editor;
	}

	/**
	 * The view is inflated with no parent so that the panel add below sets one; the layout root
	 * must be a FullscreenToolView, or the cast throws.
	 */
	private View inflateTool(int resId, boolean isFullscreenView)
	{
		// Bounds come from the photo view found under the panel's root, not from the photoView
		// field.
		PhotoView view = (PhotoView) picPanel.getRootView().findViewById(
				R.id.photo_view);
		FullscreenToolView toolView = (FullscreenToolView) this.inflater
				.inflate(resId, null);
		toolView.setPhotoBounds(view.getPhotoBounds());
		toolView.setOriginalSize(this.editor.getOriginalWidth(),
				this.editor.getOriginalHeight());
		if (isFullscreenView)
		{
			fullscreenPanel.addView(toolView);
		} else
		{
			this.picPanel.addView(toolView);
		}
		return toolView;

	}

	/**
	 * Looks up the fullscreen tool by id across the whole view tree; a CropView runs its own
	 * dismiss, with or without animation, and any other view is just detached.
	 */
	public void dismissFullscreenTool(boolean isAnimation)
	{
		if (this.picPanel != null)
		{
			View v = this.picPanel.getRootView().findViewById(
					R.id.fullscreen_effect_tool);
			if (v instanceof CropView)
			{
				((CropView) v).dismiss(isAnimation);
			} else if (v != null && v.getParent() != null)
			{
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}

	/**
	 * Removes the view from the panel that isFullscreen names, so the flag should match the one
	 * used when the view was added.
	 */
	public void removeView2(View v, boolean isFullscreen)
	{
		if (isFullscreen)
		{
			fullscreenPanel.removeView(v);
		} else
		{
			picPanel.removeView(v);
		}
	}

	public CropView createCropView()
	{
		return (CropView) inflateTool(R.layout.editor_crop_view, false);
	}

	public TiltTouchView createTiltView()
	{
		return (TiltTouchView) inflateTool(R.layout.editor_tilt_view, false);
	}

	public PaintTouchView createPaintView()
	{
		return (PaintTouchView) inflateTool(R.layout.editor_paint_view, false);
	}

	public FullScreenSpringView createSpringView()
	{
		RectF bounds;
		FullScreenSpringView view = (FullScreenSpringView) this.inflater.inflate(R.layout.beauty_spring_fullscreen_view, null);
		// -1 is MATCH_PARENT for both sides, so the view covers the panel.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		// Unlike inflateTool, this takes the bounds from the photoView field and sets no original
		// size.
		bounds = this.photoView.getPhotoBounds();
		view.setPhotoBounds(bounds);
		this.picPanel.addView(view, params);
		return view;
	}

	public PaintScaleTouchView createPaintScaleView()
	{
		return (PaintScaleTouchView) inflateTool(
				R.layout.editor_paint_scableable_view, false);
	}

	public ScaleableImageView createScalableView()
	{
		return (ScaleableImageView) inflateTool(
				R.layout.editor_scableable_view, false);
	}

	public TextBubbleView createTextView()
	{
		return (TextBubbleView) inflateTool(R.layout.editor_text_view, false);
	}

	public FbSelectFieldView2 createSelectFieldView()
	{
		FbSelectFieldView2 view = (FbSelectFieldView2) inflater.inflate(R.layout.editor_select_field_view, null);
		// Painted with the dark main background colour from resources.
		view.setBackgroundColor(editor.getResources().getColor(R.color.main_bg_color_dark));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.MATCH_PARENT);
		picPanel.addView(view, params);
		return view;
	}

	/**
	 * The same bitmap backs both the rotating foreground and the background image; setBgImage
	 * tells the foreground about the background view.
	 */
	public View createRotationView(Bitmap originalBmp)
	{
		ViewGroup root = (ViewGroup)this.inflater.inflate(R.layout.editor_manual_rotation_view, null);
		RotateBgImageView bgview = (RotateBgImageView)root.findViewById(R.id.image_bg);
		RotateImageView view = (RotateImageView)root.findViewById(R.id.image_fg);
		view.setBgImage(bgview);
		view.setImageBitmap(originalBmp);
		bgview.setImageBitmap(originalBmp);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		picPanel.addView(root, params);
		return root;
	}

	/**
	 * Lets the fullscreen tool over the photo take touches, or not; does nothing without one.
	 */
	public void setFullscreenMode(boolean enabled)
	{
		if (this.picPanel != null)
		{
			View v = this.picPanel.getRootView().findViewById(
					R.id.fullscreen_effect_tool);
			if (v != null)
			{
				v.setEnabled(enabled);
			}
		}
	}

	/**
	 * The paint view over the photo, made when there is none yet, and brought over the other tool
	 * views so that it takes the touches.
	 */
	public PaintTouchView getPaintView()
	{
		PaintTouchView view = (PaintTouchView) findToolView(PaintTouchView.class);
		return view != null ? view : createPaintView();
	}

	/**
	 * The spring view over the photo, made when there is none yet (see getPaintView).
	 */
	public FullScreenSpringView getSpringView()
	{
		FullScreenSpringView view = (FullScreenSpringView) findToolView(FullScreenSpringView.class);
		return view != null ? view : createSpringView();
	}

	/**
	 * The scalable image view over the photo, made when there is none yet (see getPaintView).
	 */
	public ScaleableImageView getScaleableImageView()
	{
		ScaleableImageView view = (ScaleableImageView) findToolView(ScaleableImageView.class);
		return view != null ? view : createScalableView();
	}

	/**
	 * The picture panel's view of the given class, brought to the front; null when there is none.
	 */
	private View findToolView(Class<? extends View> type)
	{
		// Scans the children in order and returns the first instance, subclasses included;
		// bringToFront moves that child to the last index, so it draws on top.
		for (int i = 0; i < picPanel.getChildCount(); i++)
		{
			View child = picPanel.getChildAt(i);
			if (type.isInstance(child))
			{
				child.bringToFront();
				return child;
			}
		}
		return null;
	}

	/**
	 * Shows the paint view, or takes it off the photo.
	 */
	public void showPaintView(PaintTouchView view, boolean show)
	{
		// Hiding detaches the view instead of setting it GONE, so a later getPaintView builds a
		// new one.
		if (show)
		{
			view.setVisibility(View.VISIBLE);
		} else if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Drops every view in the picture panel, including tools made by any create method; the
	 * fullscreen panel is left alone.
	 */
	public void clearViews() {
		picPanel.removeAllViews();
	}
}

/*
 * Builds the festival page on the UI thread once the config has loaded: it restyles the action
 * bar, sizes the banner and dangle views, starts the dangle's swing and adds one category view per
 * page item. The swing is two RotateAnimations chained by RepeatingAnimationListener. The first is
 * a half-length swing from 0 to one side, whose start also collapses the panel unless the fragment
 * is expanded. The second is an endless back-and-forth swing.
 */
package com.tencent.ttpic.module.material.festival;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.material.festival.model.FestivalCategory;
import com.tencent.ttpic.module.material.festival.model.FestivalImage;
import com.tencent.ttpic.module.material.festival.model.FestivalLayer;
import com.tencent.ttpic.module.material.festival.model.FestivalPage;
import com.tencent.ttpic.module.material.festival.view.FestivalCategoryView;

import java.lang.ref.SoftReference;
import java.util.Collections;

class FestivalUiRunnable implements Runnable {

	final FestivalFragment outer;
	final FestivalPage data;

	FestivalUiRunnable(FestivalFragment festivalFragment, FestivalPage data2) {
		outer = festivalFragment;
		data = data2;
	}

	@Override
	public void run() {
		// apply navbar title color
		outer.titleColor = data.thumbnailPath;
		outer.applyActionBarStyle();

		FestivalImage dividerImage = data.dividerImage;
		// setup banner view
		outer.bannerView = (ImageView) outer.contentRoot.findViewById(R.id.festival_banner);

		FestivalResourceManager.getInstance().setBannerImage(dividerImage, outer.bannerView);

		// setup dangle props
		FestivalLayer backgroundLayer = data.backgroundLayer;
		RelativeLayout.LayoutParams danglePrams = (RelativeLayout.LayoutParams) outer.dangleView.getLayoutParams();
		// The view is sized to the layer's x and y. Padding centres the image horizontally and
		// keeps it at the top. Example: x 200 with image width 160 gives 20 px on each side; y 300
		// with image height 250 gives 50 px below.
		danglePrams.width = backgroundLayer.x;
		danglePrams.height = backgroundLayer.y;
		outer.dangleView.setLayoutParams(danglePrams);
		int paddingLeftRight = (backgroundLayer.x - backgroundLayer.image.width) / 2;
		int paddingBottom = backgroundLayer.y - backgroundLayer.image.height;
		outer.dangleView.setPadding(paddingLeftRight, 0, paddingLeftRight, paddingBottom);

		// setup dangle image
		Bitmap dangleBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir(backgroundLayer.image.path, FestivalConfig.ASSET_DIR, danglePrams.width, danglePrams.height);
		outer.dangleView.setImageBitmap(dangleBitmap);

		// setup dangle animator
		double dangleScaleFactor = 60.0;
		// Swing angle is startTime times 60 degrees, and endTime is converted from seconds to
		// milliseconds. Example: startTime 0.25 and endTime 1.2 give a first swing from 0 to -15
		// degrees over 600 ms, then -15 to 15 degrees over 1200 ms each way, forever. The pivot is
		// the layer's scaleX and scaleY, as fractions of the view's size.
		float startTime = (float) (backgroundLayer.startTime * dangleScaleFactor);
		int endTime = (int) (backgroundLayer.endTime * 1000.0);
		// first reset animation
		outer.dangleView.clearAnimation();
		RotateAnimation dangleAnimator = new RotateAnimation(0.0f, -startTime, Animation.RELATIVE_TO_SELF,
				backgroundLayer.scaleX, Animation.RELATIVE_TO_SELF, backgroundLayer.scaleY);
		dangleAnimator.setDuration(endTime / 2);
		outer.dangleView.startAnimation(dangleAnimator);
		// commit repeating animation, here just repeat regardless of whether expand festival
		final RotateAnimation repeatingDangleAnimator = new RotateAnimation(-startTime, startTime,
				Animation.RELATIVE_TO_SELF, backgroundLayer.scaleX, Animation.RELATIVE_TO_SELF, backgroundLayer.scaleY);
		repeatingDangleAnimator.setDuration(endTime);
		repeatingDangleAnimator.setRepeatMode(Animation.REVERSE);
		repeatingDangleAnimator.setRepeatCount(Animation.INFINITE);
		dangleAnimator.setAnimationListener(new RepeatingAnimationListener(this, repeatingDangleAnimator));

		// sort child view
		Collections.sort(data.items, FestivalCategoryComparator.INSTANCE);

		for (int i = 0; i < data.items.size(); i++) {
			// setup CategoryView
			FestivalCategoryView categoryView = new FestivalCategoryView(outer.getActivity(),
					(FestivalCategory) data.items.get(i), outer.activityListener, outer.festivalListener);
			outer.contentRoot.addView(categoryView);
			// A later category with the same id replaces the earlier map entry.
			outer.categoryViews.put(((FestivalCategory) data.items.get(i)).id, new SoftReference<>(categoryView));
		}
		outer.contentRoot.invalidate();
	}
}

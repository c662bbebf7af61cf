/*
 * Builds the popup frame in its constructor from two asset images and an ImageView for the ad. The
 * caller sets the ad picture through getAdImage and wires closing through getCloseImage. A missing
 * or unreadable asset is logged and yields a null drawable, so the frame is still built, just
 * without that image.
 */
package com.solravo.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solravo.sdk.util.DensityUtils;
import com.solravo.sdk.util.Logger;

import java.io.InputStream;

/**
 * The popup frame, built in code: the background image from the SDK's assets, the ad image inside
 * it and the close image at its top right corner.
 */
public class PopupView extends FrameLayout {
	private ImageView adImage;
	private ImageView closeImage;

	public PopupView(Context context, String bgImageName, String closeImageName) {
		super(context);
		int padding = DensityUtils.dpToPx(context, 10);
		setPadding(padding, padding, padding, padding);
		// A null drawable from readAsset leaves the frame with no background.
		setBackgroundDrawable(readAsset(context, bgImageName));

		adImage = new ImageView(context);
		adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The ad area is a fixed 280 by 240 dp, centred. FIT_CENTER scales the picture to fit
		// inside it while keeping its aspect ratio.
		addView(adImage, new LayoutParams(DensityUtils.dpToPx(context, 280),
				DensityUtils.dpToPx(context, 240), Gravity.CENTER));

		// Added after the ad image, so FrameLayout draws it on top at the top-right corner.
		closeImage = new ImageView(context);
		closeImage.setImageDrawable(readAsset(context, closeImageName));
		addView(closeImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	private static Drawable readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			// The asset name doubles as the drawable's source name.
			Drawable drawable = Drawable.createFromStream(in, name);
			in.close();
			return drawable;
		} catch (Exception e) {
			Logger.info(e.toString());
			return null;
		}
	}

	public ImageView getAdImage() {
		return adImage;
	}

	public ImageView getCloseImage() {
		return closeImage;
	}
}

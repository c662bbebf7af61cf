/*
 * Displays one popup ad from the intent over a dimmed backdrop, using frame and close images
 * chosen by PopupModes. Tapping the close image finishes the activity and reports a close code to
 * the listener held by PopupManager. Tapping the ad image reports a click, starts a download of
 * the item and finishes. A view is reported once the content is set. The window's fullscreen flag
 * follows the "fullscreen" extra, which PopupManager fills from the host activity's state.
 */
package com.solravo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.resource.ResourceAsync.ImageLoadListener;
import com.solravo.sdk.view.PopupView;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;
import com.solravo.sdk.popup.PopupManager;
import com.solravo.sdk.popup.PopupMode;
import com.solravo.sdk.popup.PopupModes;

public class PopupActivity extends Activity {
	private CallbackListener callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PopupMode popupMode = PopupModes.getPopupMode();
		Intent intent = getIntent();
		// Defaults to false, which clears the fullscreen flag.
		boolean fullscreenFlag = intent.getBooleanExtra("fullscreen", false);
		callback = PopupManager.getCallbackListener();
		if (fullscreenFlag) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		if (intent != null) {
			final AdvertiseItem item = (AdvertiseItem) intent.getSerializableExtra("item");
			// Without an item the method returns before setContentView, so nothing is reported and
			// no callback is sent.
			if (item == null) {
				return;
			}
			
			final PopupView fullView = new PopupView(this, popupMode.getBgImage(), popupMode.getCloseImage());
			LinearLayout mainLayout = new LinearLayout(this);//主布局  
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(  
		            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));  
			mainLayout.setGravity(Gravity.CENTER);
			mainLayout.addView(fullView);

			// The ad image is filled in asynchronously and is keyed by the item id as a string.
			ImageLoader.loadBitmap(this, item.getId() + "", item.getImageUrl(), new ImageLoadListener() {
				@Override
				public void onLoad(String uid, String url, Bitmap bitmap) {
					fullView.getAdImage().setImageBitmap(bitmap);
				}
			});
			
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					PopupActivity.this.finish();
					if (PopupActivity.this.callback != null) {
						PopupActivity.this.callback.callback(AdvertiseCode.ADVERTISE_CLOSE, "PopupActivity click close btn!");
					}
				}
			};
			
			fullView.getCloseImage().setOnClickListener(onClickListener);
			
			fullView.getAdImage().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click is reported before the download starts; this path passes a null
					// target file and true, unlike the detail screen's call.
					AdManager.reportClick(PopupActivity.this, item);
					DownloadManager.getInstance(PopupActivity.this).downloadItem(
							item, null, true, PopupActivity.this.callback);
					PopupActivity.this.finish();
				}
			});
			
			// ARGB 0x99000000 is black at alpha 0x99 (about 60% opacity), which dims the screen
			// beneath the popup.
			mainLayout.setBackgroundColor(0x99000000);
			setContentView(mainLayout);
			// The view is reported only after an item exists and the layout has been set.
			AdManager.reportView(this, item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the popup closes only through its close or ad image.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}

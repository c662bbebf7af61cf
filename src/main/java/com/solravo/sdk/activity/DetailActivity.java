/*
 * Shows an app-detail screen for one ad item passed in the launching intent, with its name,
 * asynchronously loaded logo, size, version and description, plus cancel and download buttons. The
 * callback listener is read from AdDetailLauncher's static state at creation. Download hands that
 * listener to DownloadManager, while cancel calls it with a cancel code. The Back key is
 * swallowed, so the screen closes only through the two buttons.
 */
package com.solravo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solravo.sdk.ads2.AdDetailLauncher;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.resource.ResourceAsync.ImageLoadListener;
import com.solravo.sdk.view.DetailView;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;
import com.solravo.sdk.util.CacheUtils;
import com.solravo.sdk.util.Logger;

public class DetailActivity extends Activity {
	private AdvertiseItem item;
	private String targetFile;
	private CallbackListener callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = AdDetailLauncher.getCallbackListener();
		Intent intent = getIntent();
		item = (AdvertiseItem) intent.getSerializableExtra("item");
		// targetFile is kept only when paramsCount is exactly 2; any other value, including the
		// default 1 when the extra is absent, leaves it null.
		int count = intent.getIntExtra("paramsCount", 1);
		if (count == 2) {
			targetFile = intent.getStringExtra("targetFile");
		} else {
			targetFile = null;
		}
		Logger.info("=========>ads： " + item);
		final DetailView detailView = new DetailView(this);
		detailView.setTitle("应用详情");
		// Expects the launching intent to carry a serializable "item" extra; every field shown
		// below is read from it.
		detailView.setName(item.getAppName());
		// The logo arrives later through the listener, keyed by the item id converted to a string,
		// so the image view stays empty until the load finishes.
		ImageLoader.loadBitmap(this, item.getId() + "", item.getAppLogoUrl(),  new ImageLoadListener() {
			@Override
			public void onLoad(String uid, String url, Bitmap bitmap) {
				detailView.getImageView().setImageBitmap(bitmap);
			}
		});
		
		detailView.setSize(CacheUtils.formatSize(item.getAppPacketSize()));
		detailView.setVer(item.getAppPacketVersion());
		// A null or empty description falls back to a fixed placeholder text.
		if (item.getAppDescribe() != null && !"".equals(item.getAppDescribe())) {
			detailView.setBrief(item.getAppDescribe());
		} else {
			detailView.setBrief("亲，该应用暂无描述哦^.^...");
		}
		detailView.setLeftButtonText("取消");
		detailView.setRightButtonText("确认下载");
		LinearLayout mainLayout = new LinearLayout(this);//主布局  
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(  
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));  
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(detailView);
		setContentView(mainLayout);
		
		detailView.setLeftButtonOnClick(new View.OnClickListener() {
			// 取消
			@Override
			public void onClick(View v) {
				// The activity is finished before the listener is told about the cancel, so the
				// callback runs while the screen is already closing.
				DetailActivity.this.finish();
				if (callback != null) {
					callback.callback(AdvertiseCode.ADVERTISE_CANCLE, "DetailActivity click left btn for cancel!");
				}
			}
		});
		
		detailView.setRightButtonOnClick(new View.OnClickListener() {
			// 下载
			@Override
			public void onClick(View v) {
				// The same listener is passed on so the download reports its outcome to the
				// caller; the screen finishes as soon as this call returns.
				DownloadManager.getInstance(DetailActivity.this).downloadItem(item, 
						targetFile, false, callback);
				DetailActivity.this.finish();
			}
		});
	}
	
	/**
	 * Keeps the last bitmap handed to onLoad; getBitmap returns null until a load has completed.
	 */
	public class DownloadIconLoader implements ImageLoadListener {
		private Bitmap bitmap = null;
		
		public Bitmap getBitmap() {
			return bitmap;
		}
		
		@Override
		public void onLoad(String uid, String url, Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the screen cannot be dismissed without one of the
        // button callbacks firing; other keys get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else
        	return super.onKeyDown(keyCode, event);
    }
}

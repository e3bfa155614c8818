/*
 * Ad event listener that logs each callback and shows the given frame only while an ad is loaded:
 * a failed load hides it, and a successful load makes it visible again.
 */
package com.renbevio.duplicatephotofixer;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
	final BaseActivity activity;
	final FrameLayout adLayout;

	AdLoadListener(BaseActivity activity, FrameLayout view) {
		this.activity = activity;
		this.adLayout = view;

	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Log.e("ad", "ad onAdClosed ");

	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e("ad", "ad onAdFailedToLoad " + errorCode);
		// GONE, not INVISIBLE, so an empty ad slot takes no layout space.
		adLayout.setVisibility(View.GONE);

	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.e("ad", "ad onAdLoaded ");
		adLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Log.e("ad", "ad onAdOpened ");

	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();
		Log.e("ad", "ad onAdClicked ");

	}

}

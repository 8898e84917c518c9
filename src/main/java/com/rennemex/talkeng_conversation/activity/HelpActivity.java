/*
 * Shows the bundled help page in a WebView with a back button, surrounded by ads. The banner is
 * requested only after the first native ad loads or fails, and the banner and that native ad
 * become visible only while REMOVE_ADS is false and numOpen is at least 5.
 */
package com.rennemex.talkeng_conversation.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;

public class HelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
		// Makes the banner visible on load only under the same REMOVE_ADS and numOpen condition;
		// otherwise it keeps its layout visibility.
		final AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				if (REMOVE_ADS == false && numOpen >= 5)
					bannerAds.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		};
		final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
		AdRequest request1 = new AdRequest.Builder().build();
		nativeAds.loadAd(request1);
		nativeAds.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// The banner loads after the first native ad finishes, whether it loaded or
				// failed, and gets its visibility listener either way.
				bannerAds.setAdListener(listener);
				bannerAds.loadAd(new AdRequest.Builder().build());
				if (REMOVE_ADS == false && numOpen >= 5)
					nativeAds.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				bannerAds.loadAd(new AdRequest.Builder().build());
				bannerAds.setAdListener(listener);
			}
		});
		// The second and third native ads load straight away with no listener, so their visibility
		// is left to the layout.
		NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
		AdRequest r2 = new AdRequest.Builder().build();
		n2.loadAd(r2);

		NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
		AdRequest r3 = new AdRequest.Builder().build();
		n3.loadAd(r3);
		ImageButton btnBack = (ImageButton) findViewById(R.id.help_btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl("file:///android_asset/help.html");
		wv.getSettings().setJavaScriptEnabled(true);
	}
}

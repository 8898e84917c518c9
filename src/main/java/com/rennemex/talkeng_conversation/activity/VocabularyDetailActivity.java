/*
 * Shows one of six bundled vocabulary pages, chosen by the vkey extra, in a main WebView. Tapping
 * a link in it loads that link into a second WebView laid over it instead of navigating, and the
 * second view ignores its own links. The back button first hides the second view and finishes the
 * activity only when it is already hidden. Ads load in the same chain as the index screen: the
 * banner loads after the first native ad settles, and both are shown only when REMOVE_ADS is false
 * and numOpen is at least 5.
 */
package com.rennemex.talkeng_conversation.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;

public class VocabularyDetailActivity extends BaseActivity {
	private WebView wv,wv1;
	ProgressBar loading=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary_detail);
		
		final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
		AdListener listener = new AdListener() {
			public void onAdLoaded() {
				if(!REMOVE_ADS&&numOpen>=5){
					bannerAds.setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			};
		};
		
		final NativeExpressAdView nativeAds = (NativeExpressAdView)findViewById(R.id.native_ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		nativeAds.loadAd(adRequest);
		nativeAds.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// As on the index screen, the banner waits for this native ad to load or fail.
				bannerAds.loadAd(new AdRequest.Builder().build());
				bannerAds.setAdListener(listener);
				if(!REMOVE_ADS&&numOpen>=5){
					nativeAds.setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				bannerAds.loadAd(new AdRequest.Builder().build());
				bannerAds.setAdListener(listener);
			}
		});
		
		final NativeExpressAdView nativeAds2 = (NativeExpressAdView)findViewById(R.id.native_ads2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		nativeAds2.loadAd(adRequest2);
		
		final NativeExpressAdView nativeAds3 = (NativeExpressAdView)findViewById(R.id.native_ads3);
		AdRequest adRequest3 = new AdRequest.Builder().build();
		nativeAds3.loadAd(adRequest3);			

		// A missing extra yields 0, which selects the nouns page.
		int key = getIntent().getIntExtra("vkey", 0);
		// Preset to the nouns page so the default branch keeps it, e.g. a vkey of 9 shows the
		// nouns page.
		String vkey="file:///android_asset/Top_1500_Nouns.html";
		switch (key) {
		case 0:
			vkey="file:///android_asset/Top_1500_Nouns.html";
			break;
		case 1:
			vkey="file:///android_asset/Top_1000_Verbs.html";
			break;
		case 2:
			vkey="file:///android_asset/Top_500_Adjectives.html";
			break;
		case 3:
			vkey="file:///android_asset/Top_250_Adverbs.html";
			break;
		case 4:
			vkey="file:///android_asset/Top_60_Pronouns.html";
			break;
		case 5:
			vkey="file:///android_asset/Top_50_Prepositions.html";
			break;
		default:
			break;
		}
		
		TextView title = (TextView)findViewById(R.id.vob_detail_title);
		title.setText("VOCABULARY");
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.vob_detail_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back works on two levels: an open overlay closes with a slide animation,
				// otherwise the screen closes.
				if(wv1.getVisibility()==View.GONE){
					finish();
					overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				}
				else{
					wv1.setVisibility(View.GONE);
					animationManager.runAnimations(VocabularyDetailActivity.this, wv1, R.anim.slide_hide_right);
				}
			}
		});
		
		loading=(ProgressBar)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		wv = (WebView)findViewById(R.id.vob_detail_webview);
		wv.loadUrl(vkey);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			};
			
			// wv1 is read only when a link is tapped, by which time onCreate has assigned it
			// below.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv1.loadUrl(url);
				wv1.setVisibility(View.VISIBLE);
				return true;
			};
		});
		
		wv1 = (WebView)findViewById(R.id.vob_detail1_webview);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading bar is only hidden here; it is not shown again while the overlay
				// loads.
				loading.setVisibility(View.GONE);
			};
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every link keeps the overlay on the page it was given.
				return true;
			};
		});
		// Starts hidden, so back presses close the screen until a link has been opened.
		wv1.setVisibility(View.GONE);
	}
}

/*
 * Shows the bundled vocabulary index page in a WebView and opens VocabularyDetailActivity for any
 * tapped link, passing a vkey from 0 to 5 when the link matches one of six asset addresses. Ads
 * load in a chain: the first native ad loads, then the banner loads whether that ad succeeded or
 * failed. The banner and the first native ad are made visible only when REMOVE_ADS is false and
 * numOpen is at least 5, while the other two native ads just load.
 */
package com.rennemex.talkeng_conversation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;

public class VocabularyActivity extends BaseActivity {

	ProgressBar loading=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary);
		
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
				// The banner load is chained behind the native ad, here and in the failure handler
				// below, so it starts only after the native request settles.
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
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.vob_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		loading=(ProgressBar)findViewById(R.id.loading);
		// The spinner stays visible until the page finishes loading.
		loading.setVisibility(View.VISIBLE);
		WebView wv = (WebView)findViewById(R.id.vob_webview);
		wv.loadUrl("file:///android_asset/English_Vocabulary.html");
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			};
			
			// Every link is intercepted and true is returned, so the WebView never navigates by
			// itself. A URL that matches none of the six strings still opens the detail screen
			// with no vkey, which that screen reads as 0.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// intent is a shared field, assigned again on each tap.
				intent = new Intent(VocabularyActivity.this, VocabularyDetailActivity.class);
				
				if(url.equalsIgnoreCase("file:///android_asset/Top%20%1500%20%Nouns")){
					intent.putExtra("vkey", 0);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%201000%20Verbs")){
					intent.putExtra("vkey", 1);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%20500%20Adjectives")){
					intent.putExtra("vkey", 2);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%20250%20Adverbs")){
					intent.putExtra("vkey", 3);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%2060%20Pronouns")){
					intent.putExtra("vkey", 4);
				}
				else if(url.equalsIgnoreCase("file:///android_asset/Top%2050%20Prepositions")){
					intent.putExtra("vkey", 5);
				}
				
				// The detail screen is started with request code 1.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
				
				return true;
			};
		});
	}
	
}

/*
 * Shows a bundled HTML page of speaking rules in a WebView, with a spinner until the page
 * finishes, surrounded by ad views. The banner is requested only after the first native ad
 * finishes loading, whether it succeeds or fails. Both become visible only when REMOVE_ADS is
 * false and numOpen is at least 5.
 */
package com.rennemex.talkeng_conversation.activity;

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

public class RulesActivity extends BaseActivity {

    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        // One listener is shared by both native-ad outcomes so the banner's visibility rule is the
        // same either way.
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!REMOVE_ADS && numOpen >= 5) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request = new AdRequest.Builder().build();
        nativeAds.loadAd(request);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest request = new AdRequest.Builder().build();
                bannerAds.loadAd(request);
                bannerAds.setAdListener(listener);

                if (!REMOVE_ADS && numOpen >= 5) {
                    nativeAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A failed native ad still triggers the banner request, but the native view itself
                // is left with its layout visibility.
                AdRequest request = new AdRequest.Builder().build();
                bannerAds.loadAd(request);
                bannerAds.setAdListener(listener);
            }
        });

        NativeExpressAdView nativeAds2 = (NativeExpressAdView)findViewById(R.id.native_ads2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        nativeAds2.loadAd(adRequest2);

        NativeExpressAdView nativeAds3 = (NativeExpressAdView)findViewById(R.id.native_ads3);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        nativeAds3.loadAd(adRequest3);

        ImageButton btnBack = (ImageButton)findViewById(R.id.rules_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up,
                        R.anim.slide_down);
            }
        });

        WebView wv;
        loading = (ProgressBar)findViewById(R.id.loading);
        // The spinner stays visible until onPageFinished hides it.
        loading.setVisibility(View.VISIBLE);

        wv = (WebView)findViewById(R.id.rules_webview);
        wv.loadUrl("file:///android_asset/5 Speaking Rules you need to know.html");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });
    }
}

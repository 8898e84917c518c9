/*
 * Shows a fixed dictionary web page in a WebView below native and banner ads, with a spinner while
 * pages load. The banner load is chained to the first native ad's result, and each of those two
 * views becomes visible only when REMOVE_ADS is false and numOpen is at least 5. The close button
 * and onDestroy both reset the base activity's isTranslated flag.
 */
package com.rennemex.talkeng_conversation.activity;

import android.graphics.Bitmap;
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

public class TranslateActivity extends BaseActivity {
    ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        final AdView bannerAds = (AdView)findViewById(R.id.banner_ads);
        final AdListener listener =new AdListener() {
            @Override
            public void onAdLoaded() {
                if(!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        bannerAds.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView)findViewById(R.id.n_adView1);
        AdRequest request1=new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        // Success or failure of this native ad both trigger the banner request, so the banner
        // always loads after this ad's result.
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest request1=new AdRequest.Builder().build();
                bannerAds.loadAd(request1);
                bannerAds.setAdListener(listener);
                if(!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        nativeAds.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest request=new AdRequest.Builder().build();
                bannerAds.loadAd(request);
                bannerAds.setAdListener(listener);
            }
        });
        NativeExpressAdView n2 = (NativeExpressAdView)findViewById(R.id.n_adView2);
        AdRequest r2=new AdRequest.Builder().build();
        n2.loadAd(r2);
        NativeExpressAdView n3 = (NativeExpressAdView)findViewById(R.id.n_adView3);
        AdRequest r3=new AdRequest.Builder().build();
        n3.loadAd(r3);
        ImageButton btnClose = (ImageButton) findViewById(R.id.btnCloseTranslate);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared here and again in onDestroy, so the flag is reset however the screen
                // closes, including the system back button.
                isTranslated=false;
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        loading = (ProgressBar) findViewById(R.id.translate_loading);
        // Shown before the first load starts; the WebViewClient callbacks then toggle it for every
        // page load.
        loading.setVisibility(View.VISIBLE);

        WebView wv = ( WebView) findViewById(R.id.translate_webview);
        wv.loadUrl("http://www.dictionary.com/browse/welcome");
        wv.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps tapped links loading inside this WebView rather than
        // in an external browser.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTranslated=false;
    }
}

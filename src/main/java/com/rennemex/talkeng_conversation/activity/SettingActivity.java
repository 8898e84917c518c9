package com.rennemex.talkeng_conversation.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.iap.IabBroadcastReceiver;
import com.rennemex.talkeng_conversation.iap.IabHelper;
import com.rennemex.talkeng_conversation.iap.IabResult;
import com.rennemex.talkeng_conversation.iap.Inventory;
import com.rennemex.talkeng_conversation.iap.Purchase;
import com.rennemex.talkeng_conversation.models.FloatingTranslateService;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Settings screen: rating prompt, remove-ads purchase, translation toggle and links to help,
 * rules, vocabulary, more apps and about. Fields such as REMOVE_ADS, numOpen, IS_SHOW_RATING,
 * isShowTranslate, font and intent come from BaseActivity.
 */
public class SettingActivity extends BaseActivity {
    // <editor-fold defaultstate="collapsed" desc="variable">

    private RelativeLayout ratingLayout = null;
    private TextView ratingCaption = null;
    private Button ratingBtnYes = null;
    private Button ratingBtnNo = null;

    private RelativeLayout btnRemoveAds = null;
    private RelativeLayout btnTranslate = null;
    private TextView translateCaption = null;
    private ToggleButton toggleTranslate = null;

    private RelativeLayout btnHelp = null;
    private RelativeLayout btnRules = null;
    private RelativeLayout btnVob = null;
    private RelativeLayout btnMore = null;
    private RelativeLayout btnAboutUs = null;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="event">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Billing setup starts before any view is bound, so the helper exists by the time the
        // remove-ads row can be tapped.
        initIAP();

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ads show only when the purchase flag is off and the app has been opened at least
                // five times; a loaded ad otherwise stays hidden.
                if (!REMOVE_ADS && numOpen >= 5)
                    bannerAds.setVisibility(View.VISIBLE);// hien thi banner ads
                super.onAdLoaded();
            }
        };

        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        // The native ad loads first and the banner is requested only from its callbacks, so the
        // two requests are chained rather than parallel.
        nativeAds.loadAd(request1);
        nativeAds.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
                if(!REMOVE_ADS && numOpen >= 5)
                    nativeAds.setVisibility(View.VISIBLE);// hien thi native ads
                super.onAdLoaded();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAds.loadAd(new AdRequest.Builder().build());
                // The listener is attached after loadAd is called; it is what makes the banner
                // visible once it loads.
                bannerAds.setAdListener(listener);
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();// Đóng Activity hiện tại và gọi Activity quay về
                SettingActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyển màn hình
            }
        });

        ratingLayout = (RelativeLayout) findViewById(R.id.rating_layout);
        ratingCaption = (TextView) findViewById(R.id.alert_content);
        ratingCaption.setTypeface(font);
        ratingCaption.setText("Are you enjoying Beginner English Conversations?");

        ratingBtnYes = (Button) findViewById(R.id.alert_btnOK);
        ratingBtnYes.setTypeface(font);
        ratingBtnYes.setText("Yes!");
        ratingBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the prompt state: "Yes!" means the first question is
                // showing, anything else means the follow-up is showing.
                if (ratingBtnYes.getText().toString().compareToIgnoreCase("Yes!") == 0)
                    updateContentRating(true);// cập nhật lại nội dung chức năng rating
                else {
                    // Clearing the flag keeps the prompt hidden on later visits for as long as the
                    // shared value lives.
                    IS_SHOW_RATING = false;
                    ratingLayout.setVisibility(View.GONE);// ẩn layout view
                    animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_up);// hiệu ứng chuyễn màn hình slide in xuống dưới

                    // On the follow-up step, the positive answer opens the store listing for the
                    // rating, whether the earlier answer was yes or no.
                    openApp("", "https://play.google.com/store/apps/details?id=com.rennemex.talkeng_conversation");// mở link
                }
            }
        });
        ratingBtnNo = (Button) findViewById(R.id.alert_btnCancel);
        ratingBtnNo.setTypeface(font);
        ratingBtnNo.setText("Not really");
        ratingBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Not really" marks the first question; after updateContentRating the text is
                // "No, thanks", which takes the dismiss branch.
                if (ratingBtnNo.getText().toString().compareToIgnoreCase("Not really") == 0)
                    updateContentRating(false);// cập nhật lại nội dung chức năng rating
                else {
                    IS_SHOW_RATING = false;
                    ratingLayout.setVisibility(View.GONE);// ẩn layout view
                    animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_up);// hiệu ứng chuyễn màn hình slide in xuống dưới
                }
            }
        });

        // The layout is visible by default and is hidden here only when the rating prompt was
        // already dismissed.
        if(!IS_SHOW_RATING) ratingLayout.setVisibility(View.GONE);

        btnRemoveAds = (RelativeLayout) findViewById(R.id.btnRemoveAds);
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 999, which must match IAP_RQ_CODE, or onActivityResult ignores the
                // billing result.
                show_payment_iap(999);

            }
        });

        toggleTranslate = (ToggleButton) findViewById(R.id.toggleOnOff);
        toggleTranslate.setChecked(isShowTranslate);

        translateCaption = (TextView) findViewById(R.id.translate_caption);
        translateCaption.setText(isShowTranslate ? "Show translate": "Hide translate");

        btnTranslate = (RelativeLayout) findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowTranslate = !isShowTranslate;
                toggleTranslate.setChecked(isShowTranslate);
                translateCaption.setText(isShowTranslate ? "Show translate": "Hide translate");
                // Same preference file and mode as the REMOVE_ADS write below; the "isTranslate"
                // key is the one this toggle persists.
                SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);// lấy giá trị đã lưu trong shared preferences
                SharedPreferences.Editor editor = settings.edit();// chọn bộ chỉnh sửa shared preferences
                editor.putBoolean("isTranslate", isShowTranslate);// thêm giá trị mới vào editor chờ đợi shared preferences lưu thay đổi
                // commit writes synchronously on the UI thread, so the value is stored before the
                // floating view is updated.
                editor.commit();// lưu thay đổi vào trong shared preferences
                if(isShowTranslate)
                    showFloatingView(FloatingTranslateService.OPERATION_SHOW);
                else
                    showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
            }
        });

        btnHelp = (RelativeLayout) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SettingActivity.this, HelpActivity.class);// Goi Intent Activity moi
                startActivity(intent);// Mở Activity mới
                SettingActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyển màn hình
            }
        });

        btnRules = (RelativeLayout) findViewById(R.id.btnRules);
        btnRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SettingActivity.this, RulesActivity.class);// Goi Intent Activity moi
                startActivity(intent);// Mở Activity mới
                SettingActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyển màn hình
            }
        });

        btnVob = (RelativeLayout) findViewById(R.id.btnVob);
        btnVob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SettingActivity.this, VocabularyActivity.class);// Goi Intent Activity moi
                startActivity(intent);// Mở Activity mới
                SettingActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyển màn hình
            }
        });

        btnMore = (RelativeLayout) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SettingActivity.this, MoreAppActivity.class);// Goi Intent Activity moi
                startActivity(intent);// Mở Activity mới
                SettingActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyển màn hình
            }
        });

        btnAboutUs = (RelativeLayout) findViewById(R.id.btnAboutUs);
        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp("", "https://www.facebook.com/exampleenglishpage");// mở facebook
            }
        });
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="method">
    private void updateContentRating(boolean isYes) {
        // Hides and reshows the same layout around the text swap so the new question animates in.
        ratingLayout.setVisibility(View.GONE);// ẩn layout view
        animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_hide_right);// chạy hiệu ứng

        if (isYes) {
            // Both answers end with the same button labels, which moves both buttons into their
            // second-step branches.
            ratingCaption.setText("How about a rating on the CHPlay Store, then?");
            ratingBtnYes.setText("Ok, sure");
            ratingBtnNo.setText("No, thanks");
        } else {
            ratingCaption.setText("Would you mind giving us some feedback?");
            ratingBtnYes.setText("Ok, sure");
            ratingBtnNo.setText("No, thanks");
        }

        ratingLayout.setVisibility(View.VISIBLE);// hiển thị layout với nội dung mới
        animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_show_left);// chạy hiệu ứng
    }

    // gọi chức năng vob top
    private void callVobTop(int index) {
        // gọi intent kèm giá trị
        intent = new Intent(this, VocabularyDetailActivity.class);
        // The detail screen reads the index under the "vkey" extra.
        intent.putExtra("vkey", index);
        startActivityForResult(intent, 0);

        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);// hiệu ứng chuyễn màn hình
    }

    // <editor-fold defaultstate="collapsed" desc="iap">
    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Public key handed to IabHelper for purchase signature checks.
     */
    private static final String iap_base64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhVTL3BJX3NrvK66jjm1cHvuDTSUi5VMZXjsKc1W25yvmb57ZO57QkGzkv1NYCY0dxV1rUOU0jHv+/eKk1OyC1DM0/EnOlYRYuwn2ePMjDzWIZ8nvWjv8Q3sDpn5Ct55Ihkc93WAoRRnQWK17paeAdYwDUcahle5MULk418nj/TeXKBd5Yezr70/1rdcWW3S/tNqqmWIqOoDELDx45E0uHvGWPnjY/CDn3eTFKUqXFL+AZYGIKSFvaO3e3Vw/RlzLJj2xJ1n79L1wOjPp2A7PTln6fPjSvPyk0lo7rEATN3SOLF+p8M6A9S9aXiaXpFTMN+/KJBwnTK7HQ3MtfM2p3wIDAQAB";
    private final String SKU = "com.latapp.convereng.remove_ads"; // ma purchase trong console
    /**
     * Must equal the request code passed to show_payment_iap.
     */
    private final int IAP_RQ_CODE = 999;

    /**
     * Random per activity instance; a purchase started in one instance fails the payload check in
     * a later one.
     */
    private String PAYLOAD = "";    // xac dinh yeu cau mua hang
    /*
     * ket qua truy van inventory:
     * neu co purchase cua SKU thi tieu thu purchase
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                // tra ve ket qua
                if(mHelper == null) return;
                if(!result.isFailure()){
                    Purchase purchase = inventory.getPurchase(SKU);
                    if(purchase != null)
                        // tieu thu purchase
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // => yeu cau tieu thu
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(mHelper == null) return;
            // The consume result is ignored; the ad flag is set before consumption completes.
            if(result.isSuccess()){
            } else{
            }
        }
    };

    /*
     * ket qua mua hang:
     * # kiem tra developer payload #
     * neu that bai: hien thong bao
     * # kiem tra item remove_ads #
     * neu thanh cong: tieu thu purchase, tat ads, luu vao shared preferences
     * neu that bai: hien thong bao
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try{
                if(mHelper == null) {
                    msgUtil.showDialogMessage(SettingActivity.this, "Error3!","Can not remove ads at the moment, please try again later.",false,true);
                    return;
                }
                if(result.isFailure()){
                    msgUtil.showDialogMessage(SettingActivity.this, "Error4!","Can not remove ads at the moment, please try again later.",false,true);
                    return;
                }
                // => kiem tra developer payload
                if(!verifyDeveloperPayload(purchase)){
                    msgUtil.showDialogMessage(SettingActivity.this, "Error5!","Can not remove ads at the moment, please try again later.",false,true);
                    return;
                }
                // Unexpected SKU is reported as failure and nothing is stored.
                if(purchase.getSku().equals(SKU)){
                    // SKU dung -> tieu thu purchase va tat ads
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    // The flag changes right away, but the dialog tells the user that ads
                    // disappear only after the app is reopened.
                    REMOVE_ADS = true;// thiet lap ko hien thi ads

                    msgUtil.showDialogMessage(SettingActivity.this, "Remove ads successful","The ads will disable in the app when you open again.",false,true);
                    SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);// lấy giá trị đã lưu trong shared preferences
                    SharedPreferences.Editor editor = settings.edit();// chọn bộ chỉnh sửa shared preferences
                    editor.putBoolean("REMOVE_ADS", REMOVE_ADS);// thêm giá trị mới vào editor chờ đợi shared preferences lưu thay đổi
                    // Persisted under "REMOVE_ADS" in the same file as the translate setting.
                    editor.commit();// lưu thay đổi vào trong shared preferences
                    return;
                }else{
                    msgUtil.showDialogMessage(SettingActivity.this, "Error6!","Can not remove ads at the moment, please try again later.",false,true);
                    return;
                }
            } catch(IabHelper.IabAsyncInProgressException e){
                msgUtil.showDialogMessage(SettingActivity.this, "Error7!","Can not remove ads at the moment, please try again later.",false,true);
                return;
            }
        }
    };

    // khoi tao IAP (set cac thiet lap can thiet de hoat dong)
    private void initIAP(){
        // dat ban key
        String base64EncodedPublicKey = iap_base64;

        // tao instance IabHelper(doi tuong xu ly IAP)
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // tat debug logging
        mHelper.enableDebugLogging(false);

        // tao yeu cau mua hang
        Random rand = new SecureRandom();
        // Payload is a decimal string from 0 to 9999998, for example "4821637", and is compared
        // case-insensitively on return.
        PAYLOAD = String.valueOf(rand.nextInt(9999999));

        // khoi tao setup tren IabHelper
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                try {
                    // The receiver is registered only after successful setup, and onDestroy
                    // unregisters it only if it was created.
                    if(result.isSuccess() && mHelper != null){
                        // truong hop setup IAP thanh cong
                        // - dang ky BroadcastReceiver de nhan thong tin khi item duoc mua
                        // - truy van thong tin mua hang truoc do o store neu co
                        mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                            @Override
                            public void receivedBroadcast() {
                                // thong bao co cap nhat, query lay thong tin
                                try{
                                    // Busy helper throws IabAsyncInProgressException; that update
                                    // is skipped and only logged.
                                    mHelper.queryInventoryAsync(mGotInventoryListener);
                                } catch (IabHelper.IabAsyncInProgressException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Action broadcast by the Play Store when purchases change.
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        // dang ky receiver
                        registerReceiver(mBroadcastReceiver, broadcastFilter);

                        // truy van lay thong tin de bat dau lay cac purchase bo sot
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e){}
            }
        });
    }

    // kiem tra yeu cau cua developer -> truyen vao ham doi tuong purchase
    boolean verifyDeveloperPayload(Purchase purchase){
        // Fails with an exception if the store returns no payload; the caller catches only
        // IabAsyncInProgressException.
        String payloadReceived = purchase.getDeveloperPayload();
        // so sanh voi PAYLOAD tao trong initIAP
        return payloadReceived.equalsIgnoreCase(PAYLOAD);
    }

    public void show_payment_iap(int request_code){
        try{
            // Clears any pending async flag so a stuck earlier operation does not block the new
            // purchase flow.
            if(mHelper != null) mHelper.flagEndAsync();
            // If mHelper is null, the resulting exception is caught below and shown as Error2.
            mHelper.launchPurchaseFlow(this, SKU, request_code, mPurchaseFinishedListener, PAYLOAD);
        } catch (IabHelper.IabAsyncInProgressException e){
            msgUtil.showDialogMessage(this, "Error1!","Can not remove ads at the moment, please try again later.",false,true);
        } catch (Exception e){
            msgUtil.showDialogMessage(this, "Error2!","Can not remove ads at the moment, please try again later.",false,true);
        }
    }

    // PHẢI OVERRIDE LẠI onActivityResult và giám sát đúng activity request code

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other codes, such as the overlay permission's 1000, go to the superclass.
        if (requestCode == IAP_RQ_CODE) {
            if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
            else super.onActivityResult(requestCode, resultCode, data);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        try{
            // huy dang ky receiver va giai phong IabHelper
            if(mBroadcastReceiver != null)
                unregisterReceiver(mBroadcastReceiver);
            if(mHelper != null) {
                // The receiver is unregistered before the helper is disposed, so no broadcast
                // reaches a disposed helper.
                mHelper.disposeWhenFinished();
                mHelper = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Cleanup errors are logged and never stop super.onDestroy.
        super.onDestroy();
    }

// </editor-fold>



    // </editor-fold>

}

/*
 * A base activity whose onCreate fills static fields with display metrics, fonts, ad objects and
 * saved user choices, so every subclass and static helper shares the same state across screens.
 * onStart binds and starts an audio service only while the static playIntent is still null, and
 * the connection callback stores the service instance. Liked and completed video IDs are kept in
 * static lists that are loaded once from shared preferences as comma-separated text; each add
 * method updates its list and then writes the whole list back. Other helpers hide the keyboard
 * after taps outside a focused text field, open apps or store pages, ask for overlay permission
 * before starting the floating translation service, and build recording paths.
 */
package com.rennemex.talkeng_conversation.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rennemex.talkeng_conversation.models.AudioService;
import com.rennemex.talkeng_conversation.models.FloatingTranslateService;
import com.rennemex.talkeng_conversation.models.VideoObj;
import com.rennemex.talkeng_conversation.server.ServerConfigs;
import com.rennemex.talkeng_conversation.utils.MessageUtil;
import com.rennemex.talkeng_conversation.utils.StringUtil;
import com.rennemex.talkeng_conversation.utils.animation.AnimationControl;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class BaseActivity extends AppCompatActivity {
	public static boolean REMOVE_ADS = false;
	public static boolean IS_NEW = false;
	public static boolean IS_SHOW_RATING = true;

	public static boolean IS_REPEAT = false;
	public static boolean isShowTranslate = false;
	public static boolean isTranslated = false;
	public static boolean isMute = false;

	/**
	 * -1 is the saved default when no radio choice has been stored.
	 */
	public static int radio_id_selected = -1;
	public static int countryID_selected = 0;
	public static String countryName_selected;

	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;
	public static Typeface font = null;
	public static Typeface fontThink = null;
	public static Typeface fontBold = null;
	/**
	 * Set on the first onCreate and never replaced; isNetworkAvailable dereferences it, so it
	 * needs some BaseActivity to have been created first.
	 */
	static ConnectivityManager cm;
	public static float DENSITY = 0;

	public static InterstitialAd mInterstitialAds;
	public static int numOpen = 1;
	public static int numOpenDetail = 1;
	/**
	 * Both lists stay null until the first onCreate loads them, and the check and add methods
	 * iterate them directly.
	 */
	public static ArrayList<Integer> arrVideoIDCompleted = null;
	public static ArrayList<Integer> arrVideoIDLiked = null;

	public static Intent playIntent = null;
	public static AudioService auService = null;

	public static StartAppAd mStartAppAds = null;
	public static StartAppNativeAd startAppNativeAd = null;

	protected ServerConfigs urlUtil;
	protected DisplayMetrics dm;
	protected String version;
	protected AnimationControl animationManager;
	protected Intent intent;
	protected MessageUtil msgUtil = null;
	/**
	 * Only the first connected binder is kept; later connections leave the stored auService
	 * unchanged.
	 */
	private ServiceConnection musicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (BaseActivity.auService == null) {
				AudioService.MusicBinder binder = (AudioService.MusicBinder) service;
				// get service
				BaseActivity.auService = binder.getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Called when an interstitial is closed, so the next one starts loading at once and is ready
	 * for the next show.
	 */
	protected void closeAds() {
		requestNewInterstitial();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Because playIntent is static, only the first activity to start binds and starts the
		// service; startService keeps it running even after that activity unbinds.
		if (playIntent == null) {
			playIntent = new Intent(this, AudioService.class);
			bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			startService(playIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Metrics are read before super.onCreate and copied into the static size and density
		// fields further down.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);



		StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
		// The StartApp ad objects are static and created once, but native ads are reloaded on any
		// onCreate that finds the native list empty.
		if(mStartAppAds == null){
			mStartAppAds = new StartAppAd(this);

			mStartAppAds.loadAd(StartAppAd.AdMode.AUTOMATIC);
		}
		if(startAppNativeAd == null){
			startAppNativeAd = new StartAppNativeAd(this);
		}
		if(startAppNativeAd.getNativeAds().size() == 0){
			loadStartAppNative();
		}

		// Unlike the StartApp objects, the interstitial is rebuilt on every onCreate, so the
		// static field always points at the one made by the most recently created activity.
		mInterstitialAds = new InterstitialAd(this);
		mInterstitialAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		mInterstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closeAds();
			}
		});
		requestNewInterstitial();


		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;

		DENSITY = dm.density;

		super.onCreate(savedInstanceState);

		urlUtil = new ServerConfigs();
		msgUtil = new MessageUtil();
		animationManager = new AnimationControl();

		if (cm == null) {
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		version = "1.02";

		// Fonts are reloaded from assets on every onCreate and replace the shared static
		// typefaces.
		font = Typeface.createFromAsset(getAssets(),"fonts/helvetica-neue-regular.ttf");
		fontThink = Typeface.createFromAsset(getAssets(),"fonts/helvetica-neue-light.ttf");
		fontBold = Typeface.createFromAsset(getAssets(),"fonts/helvetica-neue-bold.ttf");

		// Missing keys fall back to "United Kingdom" with ID 12, radio -1 and translation off.
		SharedPreferences settings = getSharedPreferences("TALK_CONVER1", 0);
		countryName_selected = settings.getString("country_name", "United Kingdom");
		countryID_selected = settings.getInt("country_id", 12);
		radio_id_selected = settings.getInt("radio_id", -1);
		isShowTranslate = settings.getBoolean("isTranslate", false);

		String s;
		// The null check keeps a list from being reloaded over in-memory changes; for example
		// "3,17,42" becomes [3, 17, 42], and a piece that is not a number makes parseInt throw.
		if (arrVideoIDLiked == null) {
			arrVideoIDLiked = new ArrayList<>();
			s = settings.getString("video_liked", "");
			if (s != null && s.length() > 0) {
				Vector<String> arr = StringUtil.split(s, ",");
				for (String Id : arr) {
					arrVideoIDLiked.add(Integer.parseInt(Id));
				}
			}
		}

		if (arrVideoIDCompleted == null) {
			arrVideoIDCompleted = new ArrayList<>();
			s = settings.getString("video_completed", "");
			if (s != null && s.length() > 0) {
				Vector<String> arr = StringUtil.split(s, ",");
				for (String Id : arr) {
					arrVideoIDCompleted.add(Integer.parseInt(Id));
				}
			}
		}
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAds.loadAd(adRequest);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is captured before dispatch because handling the touch can move or clear it.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			// The tap may have cleared focus; the field focused when it began stands in then.
			View w = getCurrentFocus() != null ? getCurrentFocus() : v;
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the field's parent coordinates; with the field
			// at screen x 100 and left 20, a tap at raw x 90 gives x = 10, which is below left, so
			// it counts as outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Only the finger lift is tested, so a drag that ends inside the field keeps the
			// keyboard open.
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft()
					|| x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(w.getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * A non-empty package name opens the installed app, or its store page when it has no launch
	 * intent; if nothing can handle that store URI, applink is opened instead.
	 */
	public void openApp(String packageName, String applink) {
		if (packageName.length() > 0) {
			Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
			}
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				// an Intent couldn't be found to handle the URL
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
				startActivity(myIntent);
			}
		}
		else {
			// This branch writes the activity's own intent field rather than a local variable.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
			startActivity(intent);
		}
	}

	/**
	 * Returns null when the asset is missing or cannot be decoded, because every exception is
	 * swallowed; try-with-resources closes the stream either way.
	 */
	public static Bitmap getBitmapFromAssets(AssetManager assetManager, String fileName) {
		Bitmap bitmap = null;
		try (InputStream istr = assetManager.open(fileName)) {
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (Exception e) {}
		return bitmap;
	}

	/**
	 * Only networks whose type name is WIFI or MOBILE, in any letter case, count; any other
	 * connected type gives false.
	 */
	public static boolean isNetworkAvailable() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Requests ten native ads with thumbnail and image bitmaps downloaded; a successful load calls
	 * loadStartAdsNativeDone, and a failure does nothing.
	 */
	protected void loadStartAppNative() {

		AdEventListener adListener = new AdEventListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				loadStartAdsNativeDone();
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0) {
			}
		};

		NativeAdPreferences nativePrefs = new NativeAdPreferences()
				.setAdsNumber(10)                // Load 10 Native Ads
				.setAutoBitmapDownload(true)    // Retrieve THUMBNAIL and IMAGE bitmaps automatically
				.setPrimaryImageSize(1);

		// Load an ad
		startAppNativeAd.loadAd(nativePrefs, adListener);
	}

	/**
	 * Empty hook run after native ads arrive; a subclass overrides it to show them.
	 */
	protected void loadStartAdsNativeDone(){

	}

	/**
	 * A linear scan; comparing Integer with int unboxes, so values are compared, not references.
	 */
	public static boolean checkVideoLiked(int Id) {
		for (Integer _id : arrVideoIDLiked) {
			if (_id == Id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * isLiked equal to 1 adds the ID if it is absent; any other value removes it. The whole list
	 * is then rewritten, for example [3, 17] becomes "3,17", and an empty list stores "".
	 */
	public static void addVideoLiked(Context context, VideoObj obj) {
		SharedPreferences settings = context.getSharedPreferences("TALK_CONVER1", 0);
		SharedPreferences.Editor editor = settings.edit();
		StringBuffer buffer = new StringBuffer();
		if (obj.isLiked == 1) {
			if (!checkVideoLiked(obj.Id)) {
				arrVideoIDLiked.add(obj.Id);
			}
		}
		else {
			if (checkVideoLiked(obj.Id)) {
				// remove by value, not by index
				arrVideoIDLiked.remove(Integer.valueOf(obj.Id));
			}
		}
		for (Integer vID : arrVideoIDLiked) {
			buffer.append(vID).append(",");
		}
		String s = buffer.toString();
		// Removes the comma left after the last ID; an empty buffer is stored as it is.
		if (s.length() > 0 && s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		editor.putString("video_liked", s);
		// commit writes synchronously before returning.
		editor.commit();
	}
	public static boolean checkVideoCompleted(int Id) {
		for (Integer _id : arrVideoIDCompleted) {
			if (_id == Id) {
				return true;
			}
		}
		return false;
	}

	public static void addVideoCompleted(Context context, VideoObj obj) {
		// Only isCompleted equal to 1 for an ID not yet stored adds anything; this method never
		// removes an ID, so nothing is rewritten when there is no change.
		if (obj.isCompleted != 1 || checkVideoCompleted(obj.Id)) {
			return;

		}
		arrVideoIDCompleted.add(obj.Id);

		SharedPreferences settings = context.getSharedPreferences("TALK_CONVER1", 0);
		SharedPreferences.Editor editor = settings.edit();
		StringBuffer buffer = new StringBuffer();

		for (Integer vID : arrVideoIDCompleted) {
			buffer.append(vID).append(",");
		}
		String s = buffer.toString();
		if (s.length() > 0 && s.endsWith(",")) {
			s = s.substring(0, s.length() - 1);
		}
		editor.putString("video_completed", s);
		editor.commit();
	}

	/**
	 * Must be assigned before showFloatingView or onActivityResult use it; showFloatingView's
	 * catch prints any exception instead of rethrowing it.
	 */
	public static Intent floatingIntent = null;
	public void showFloatingView(int status) {
		try {
			// API 22 and below grant overlays at install time, so the service starts directly;
			// later versions check the runtime overlay setting first.
			if (Build.VERSION.SDK_INT <= 22) {
				floatingIntent.putExtra(FloatingTranslateService.OPERATION, status);
				startService(floatingIntent);
			} else {
				if (Settings.canDrawOverlays(this)) {
					floatingIntent.putExtra(FloatingTranslateService.OPERATION, status);
					startService(floatingIntent);
				} else {
					// The status is kept while the user is sent to the overlay settings screen,
					// and request code 1000 matches the check in onActivityResult.
					_status = status;
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, 1000);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private static int _status = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from the settings screen with permission granted, the service is started
		// with OPERATION_NONE, not the kept status.
		if (requestCode == 1000) {
			if (Build.VERSION.SDK_INT > 22) {
				if (Settings.canDrawOverlays(this)) {
					floatingIntent.putExtra(FloatingTranslateService.OPERATION, FloatingTranslateService.OPERATION_NONE);
					startService(floatingIntent);
				}
			}
		}
	}

	/**
	 * The name uses only the millisecond field, 0 to 999, so a call at 12.347 seconds gives
	 * "you_347.mp3".
	 */
	public static String getRecordFile(Context context) {
		Calendar now = Calendar.getInstance();
		int millisecond = now.get(Calendar.MILLISECOND);
		String fileName = "you_" + millisecond + ".mp3";

		File f;
		File directory = Environment.getExternalStorageDirectory();
		// When the external storage root exists the folder is made there, otherwise under the
		// app's private files directory; mkdir creates only the last path level.
		if (directory.exists()) {
			directory = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1");
			if (!directory.exists()) {
				directory.mkdir();
			}
			f = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileName);
		}
		else {
			directory = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1");
			if (!directory.exists()) {
				directory.mkdir();
			}
			f = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileName);
		}
		return f.getPath();
	}

	/**
	 * Uses the same folder choice as getRecordFile and moves from to toName plus "_" plus the
	 * current millisecond plus ".mp3", for example "hello_52.mp3".
	 */
	public static void replaceFileName(Context context, File from, String toName) {
		Calendar now = Calendar.getInstance();
		int millisecond = now.get(Calendar.MILLISECOND);
		String fileName = toName + "_" + millisecond + ".mp3";

		File f;
		File directory = Environment.getExternalStorageDirectory();
		if (directory.exists()) {
			directory = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1");
			if (!directory.exists()) {
				directory.mkdir();
			}
			f = new File(Environment.getExternalStorageDirectory() + "/TALK_CONVER1/" + fileName);
		}
		else {
			directory = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1");
			if (!directory.exists()) {
				directory.mkdir();
			}
			f = new File(context.getFilesDir().getAbsolutePath() + "/TALK_CONVER1/" + fileName);
		}
		from.renameTo(f);
	}
}

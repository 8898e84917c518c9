/*
 * Shows either the liked lessons or the completed lessons, chosen by the "isFav" extra, and lets
 * the user toggle a like, open a lesson, or move elsewhere through a sliding menu. onCreate sets
 * up ads and buttons and calls loadData, which fills arrLesson and hands it to setListview; the
 * adapter is built once and reused on every later reload. The menu is built on the first tap of
 * the menu button. Its items start other activities, return a "subID" result to the caller and
 * finish, or switch between the two lists in place by flipping isFav and calling loadData again.
 */
package com.rennemex.talkeng_conversation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.LessonAdapter;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.MenuAdapter;
import com.rennemex.talkeng_conversation.models.MenuObj;
import com.rennemex.talkeng_conversation.utils.CircleImage;
import com.rennemex.talkeng_conversation.views.MyListView;
import com.startapp.android.publish.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Random;

public class FavouriteActivity extends BaseActivity {
	private SlidingMenu menu = null;
	private ListView mListview = null;
	private LessonAdapter adapter = null;
	private TextView title = null;
	/**
	 * Static, so every instance of this activity shares the value; onCreate overwrites it from the
	 * intent, and menu items 7 and 8 flip it.
	 */
	private static boolean isFav = true;

	private RelativeLayout menu_header = null;
	private ImageView menu_icon = null;
	private TextView menu_name = null, menu_desc = null;
	/**
	 * StartApp native ad currently shown in the menu header; header clicks go to it and are
	 * ignored while it is null.
	 */
	private NativeAdDetails nItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
		// Shows the banner only once it has loaded, and only while REMOVE_ADS is false and numOpen
		// is at least 5; otherwise the banner keeps the visibility the layout gives it.
		final AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				if (REMOVE_ADS == false && numOpen >= 5)
					bannerAds.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		};
		final NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.n_adView3);
		AdRequest r3 = new AdRequest.Builder().build();
		n3.loadAd(r3);
		// The banner is requested only after this native ad settles, so the two load one after the
		// other; on success the listener is set before the load, on failure after it.
		n3.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				bannerAds.setAdListener(listener);
				bannerAds.loadAd(new AdRequest.Builder().build());
				if (REMOVE_ADS == false && numOpen >= 5)
					n3.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				bannerAds.loadAd(new AdRequest.Builder().build());
				bannerAds.setAdListener(listener);
			}
		});
		// The starting intent must carry extras with the "isFav" boolean; getExtras() returns null
		// for an intent with no extras, and this line then throws.
		isFav = getIntent().getExtras().getBoolean("isFav");
		title = (TextView) findViewById(R.id.title);
		title.setTypeface(fontBold);
		ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(FavouriteActivity.this, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu and its header views are created on the first tap only; menu_name,
				// menu_desc and menu_icon stay null until initMenu runs.
				if (menu == null)
					initMenu();
				// Picks a random native ad on each tap: nextInt(n) returns 0 to n-1, so with 3 ads
				// the index is 0, 1 or 2; with no ads the header keeps whatever it showed before.
				if (startAppNativeAd != null && startAppNativeAd.getNativeAds().size() > 0) {
					Random r = new Random();
					int nAds = r.nextInt(startAppNativeAd.getNativeAds().size());
					if (nAds < startAppNativeAd.getNativeAds().size()) {
						nItem = startAppNativeAd.getNativeAds().get(nAds);
						if (nItem != null) {
							menu_name.setText(nItem.getTitle());
							menu_desc.setText("Install");
							if (nItem.getImageBitmap() != null) {
								CircleImage circle = new CircleImage(getApplicationContext());
								menu_icon.setImageBitmap(circle.transform(nItem.getImageBitmap()));
							}
						}
					}
				}
				// The mode is set back to LEFT before toggle, so a tap opens a closed menu and
				// closes an open one.
				menu.setMode(SlidingMenu.LEFT);
				menu.toggle();
			}
		});
		mListview = (MyListView) findViewById(R.id.listview);
		loadData();
	}

	private ArrayList<LessonObj> arrLesson;

	/**
	 * Rebuilds arrLesson in place instead of replacing it, because the adapter and
	 * ConverTabActivity hold this same list object. The source list is copied first, and each
	 * lesson gets decodeContent and loadThumb before it is added; an empty source leaves an empty
	 * list.
	 */
	private void loadData() {
		title.setText(isFav ? "Favourite" : "History");
		ArrayList<LessonObj> arr = new ArrayList<LessonObj>(isFav ? LessonObj.getLiked() : LessonObj.getCompleted());
		if (arrLesson == null) {
			arrLesson = new ArrayList<LessonObj>();
		} else
			arrLesson.clear();
		for (int index = 0; index < arr.size(); index++) {
			LessonObj obj = arr.get(index);
			obj.decodeContent(this);
			obj.loadThumb(this);
			arrLesson.add(obj);
		}
		setListview();
	}

	private void setListview() {
		// The adapter is created once and bound to arrLesson; later calls only notify it, which
		// works because loadData refills the same list.
		if (adapter == null)
			adapter = new LessonAdapter(this, R.layout.item_lesson, arrLesson, new LessonAdapter.ESLListener() {
				@Override
				public void click_like(LessonObj obj, int index) {
					// Any value other than 1 becomes 1, and 1 becomes 0. The change is saved with
					// update and only that row is redrawn, so in Favourite mode an unliked lesson
					// stays listed until loadData runs again.
					obj.isLiked = obj.isLiked == 1 ? 0 : 1;
					obj.update(FavouriteActivity.this);
					updateOnlyCell(index);
				}

				@Override
				public void click_Item(LessonObj item, int index) {
					if (item != null) {
						// Passes the very same list to ConverTabActivity through a static field,
						// with the tapped row's index; request code 19 is the one onActivityResult
						// checks.
						ConverTabActivity.arrLesson = arrLesson;
						intent = new Intent(FavouriteActivity.this, ConverTabActivity.class);
						intent.putExtra("index", index);
						startActivityForResult(intent, 19);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
					}
				}
			});
		if (mListview.getAdapter() == null)
			mListview.setAdapter(adapter);
		else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Child views are numbered from the first visible row: for index 7 with first visible position
	 * 4, child 3 is reused. For a row off screen getChildAt returns null, getView builds a
	 * detached view, and nothing on screen changes.
	 */
	private void updateOnlyCell(int index) {
		int visiblePosition = mListview.getFirstVisiblePosition();
		View view = mListview.getChildAt(index - visiblePosition);
		mListview.getAdapter().getView(index, view, mListview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only redraws existing rows; the list is not rebuilt, so which lessons appear does not
		// change here.
		if (requestCode == 19 && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// getDimension returns pixels as a float; the cast drops the fraction.
		menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
		menu.setFadeDegree(0.5F);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_slide);
		menu.setOnOpenListener(new OnOpenListener() {
			@Override
			public void onOpen() {

			}
		});
		menu.setOnCloseListener(new OnCloseListener() {
			@Override
			public void onClose() {

			}
		});

		// These header views are stored in fields because the btnMenu handler fills them with ad
		// content on each tap.
		View v = menu.getRootView();
		menu_header = (RelativeLayout) v.findViewById(R.id.menu_header);
		menu_icon = (ImageView) v.findViewById(R.id.menu_icon);
		menu_name = (TextView) v.findViewById(R.id.menu_name);
		menu_desc = (TextView) v.findViewById(R.id.menu_desc);

		// The header and its three child views all forward a click to the same ad.
		menu_header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nItem != null)
					nItem.sendClick(FavouriteActivity.this);
			}
		});

		menu_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nItem != null)
					nItem.sendClick(FavouriteActivity.this);
			}
		});

		menu_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nItem != null)
					nItem.sendClick(FavouriteActivity.this);
			}
		});

		menu_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nItem != null)
					nItem.sendClick(FavouriteActivity.this);
			}
		});

		AdView menuAds = (AdView) v.findViewById(R.id.menu_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		menuAds.loadAd(adRequest);
		// Rows with ID -1 are separators; every other ID selects a branch in click_item.
		ArrayList<MenuObj> arr = new ArrayList<MenuObj>();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic);
		arr.add(new MenuObj(4, "Beginner Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_home)));
		arr.add(new MenuObj(5, "Business Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_home)));
		arr.add(new MenuObj(6, "Courses Conversation", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_home)));
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(7, "Favourite", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_fav)));
		arr.add(new MenuObj(8, "History", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_history)));
		arr.add(new MenuObj(9, "Setting", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_history)));
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(1, "Quiz Game", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_quiz)));
		arr.add(new MenuObj(2, "Video", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_video)));
		arr.add(new MenuObj(3, "Radio", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_radio)));
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(100, "Top 1500 Nouns", bm));
		arr.add(new MenuObj(101, "Top 1000 Verbs", bm));
		arr.add(new MenuObj(102, "Top 500 Adjectives", bm));
		arr.add(new MenuObj(103, "Top 250 Adverbs", bm));
		arr.add(new MenuObj(104, "Top 60 Pronouns", bm));
		arr.add(new MenuObj(105, "Top 50 Prepositions", bm));

		ListView listMenu = (ListView) v.findViewById(R.id.menu_list);
		MenuAdapter menudapter = new MenuAdapter(this, R.layout.item_menu, arr, new MenuAdapter.MenuListener() {
			@Override
			public void click_item(MenuObj obj, int index) {
				// Separator taps do nothing and leave the menu open.
				if (obj.ID != -1) {
					switch (obj.ID) {
					case 1:
						intent = new Intent(FavouriteActivity.this, QuizListActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 2:
						intent = new Intent(FavouriteActivity.this, VideoTabActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 3:
						intent = new Intent(FavouriteActivity.this, RadioActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					// Cases 4, 5 and 6 return RESULT_OK to the caller with "subID" 7, 8 and 9
					// respectively and close this screen.
					case 4:
						Intent resultIntent = new Intent();
						resultIntent.putExtra("subID", 7);
						setResult(RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 5:
						resultIntent = new Intent();
						resultIntent.putExtra("subID", 8);
						setResult(RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 6:
						resultIntent = new Intent();
						resultIntent.putExtra("subID", 9);
						setResult(RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					// Cases 7 and 8 switch lists in place; picking the list already shown only
					// closes the menu.
					case 7:
						if (!isFav) {
							isFav = true;
							loadData();
						}
						break;
					case 8:
						if (isFav) {
							isFav = false;
							loadData();
						}
						break;
					case 9:
						intent = new Intent(FavouriteActivity.this, SettingActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					// IDs 100 to 105 map to "vkey" 0 to 5, the ID minus 100; request code 1 is not
					// matched in onActivityResult, so any result is passed only to super.
					case 100:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 0);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 101:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 1);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 102:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 2);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 103:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 3);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 104:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 4);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 105:
						intent = new Intent(FavouriteActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 5);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					}
					// Runs after every non-separator item, including those that just called
					// finish.
					menu.toggle();
				}
			}
		});
		listMenu.setAdapter(menudapter);
		menudapter.notifyDataSetChanged();
	}
}

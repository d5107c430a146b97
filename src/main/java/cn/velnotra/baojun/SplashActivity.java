/*
 * Shows a four-page swipeable guide, then opens MainActivity from the "use now" button. When the
 * "tosplash" extra equals HttpConstant.WELCOME_SUCCESS the pages are bitmaps read from
 * bj/icon0..icon3.png in external storage; otherwise bundled guide drawables. Each onCreate also
 * writes the default quick-start slots and the current version code to default SharedPreferences.
 * A page listener shows the button only on the last page, and not when the "form_which" extra is
 * 1.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnotra.baojun.http.HttpConstant;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends Activity {
	private ViewPager mViewPager;
	private ArrayList<ImageView> mImageList;
	private ImageView mUseNowIv;
	/**
	 * Stays 0 when the package lookup throws.
	 */
	private int mVersionCode; // APP的版本号
	private int mFromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		try {
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent it = getIntent();
		// 0 when the extra is absent, which selects the bundled images.
		int srcFlag = it.getIntExtra("tosplash", 0);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Overwrites any quick-start choice with the defaults 6, 3 and 4 that SettingActivity
		// falls back to.
		pref.edit()
				.putInt("one", 6)
				.putInt("two", 3)
				.putInt("three", 4).commit();

		// Written on every launch of this screen, whatever the version found.
		pref.edit().putInt("versioncode", mVersionCode).commit();

		// Read under the key "form_which"; -1 when missing, so the button shows on the last page.
		mFromWhere = getIntent().getIntExtra("form_which", -1);

		mImageList = new ArrayList<ImageView>();
		ImageView iv01 = new ImageView(this);
		iv01.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView iv02 = new ImageView(this);
		iv02.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView iv03 = new ImageView(this);
		iv03.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView iv04 = new ImageView(this);
		iv04.setScaleType(ImageView.ScaleType.FIT_XY);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, and that page
		// then shows no image.
		if (HttpConstant.WELCOME_SUCCESS == srcFlag) {
			File sdCardPath = Environment.getExternalStorageDirectory();

			Bitmap bm1 = BitmapFactory.decodeFile(sdCardPath + "/bj/icon0.png");
			iv01.setImageBitmap(bm1);
			Bitmap bm2 = BitmapFactory.decodeFile(sdCardPath + "/bj/icon1.png");
			iv02.setImageBitmap(bm2);
			Bitmap bm3 = BitmapFactory.decodeFile(sdCardPath + "/bj/icon2.png");
			iv03.setImageBitmap(bm3);
			Bitmap bm4 = BitmapFactory.decodeFile(sdCardPath + "/bj/icon3.png");
			iv04.setImageBitmap(bm4);
		} else {
			iv01.setImageResource(R.drawable.guide01);
			iv02.setImageResource(R.drawable.guide02);
			iv03.setImageResource(R.drawable.guide03);
			iv04.setImageResource(R.drawable.guide04);
		}
		mImageList.add(iv01);
		mImageList.add(iv02);
		mImageList.add(iv03);
		mImageList.add(iv04);

		mUseNowIv = (ImageView) findViewById(R.id.iv_usenow);

		mViewPager = (ViewPager) findViewById(R.id.vp_splash);
		// The adapter reads mImageList, so the list must be filled before this call.
		mViewPager.setAdapter(new SplashPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With four images only position 3 takes this branch.
				if (position == (mImageList.size() - 1)) { // page最后一个页面显示“立即使用”图标
					if (1 == mFromWhere) { // 来源为1时不显示立即使用
						mUseNowIv.setVisibility(View.INVISIBLE);
					} else { // 其他来源显示立即使用
						mUseNowIv.setVisibility(View.VISIBLE);
					}
				} else {
					// Also hides the button when the user swipes back from the last page.
					mUseNowIv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private class SplashPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same four ImageView objects are reused; destroyItem detaches each one so it can
			// be added again when its page returns.
			ImageView iv = mImageList.get(position);
			((ViewPager) container).addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * “立即使用”进入主页
	 * 
	 * @param view
	 */
	public void onUseNow(View view) {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		// Finishing drops the guide from the back stack, so Back in MainActivity does not come
		// back here.
		finish();

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"引导页立即使用", null, null).build());
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
}

/*
 * Presents the car models as swipeable pages with a dot indicator and three action buttons whose
 * icons change colour with the current page. The pager listener keeps two pieces of state:
 * mSelectedCar, the model name taken from sCarArray, and mSelected, a one-based model number set
 * by changeIcon. The button handlers forward one of these to the next screen. The highlight screen
 * gets the number, the order screen gets a name chosen from the number, and the configuration
 * screen gets the name. The button handlers also log click events to Google Analytics.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnotra.baojun.adapter.ViewPagerAdapter;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.CirclePageIndicator;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

@SuppressWarnings("deprecation")
public class ModelsShowActivity extends BaseActivity
{
	/**
	 * The page position doubles as the index into this array, so its order must match the pages
	 * the adapter provides.
	 */
	private static String[] sCarArray = new String[] { "宝骏730", "宝骏610&610CROSS", "2014款宝骏630", "宝骏乐驰" };
	private ImageView mIntroduceIv, mOrderIv, mParameterIv;
	private TextView mCarNameTv;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ViewPagerAdapter mVpAdapter;
	/**
	 * One-based, unlike the page index: page 0 gives 1 and page 3 gives 4.
	 */
	private int mSelected = 1;
	private String mSelectedCar = sCarArray[0];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modelsshow);
		setTitle(R.string.modlesshow_title);
		initView();
		initData();
	}

	private void initView()
	{
		mCarNameTv = (TextView) findViewById(R.id.tv_carname);
		mIntroduceIv = (ImageView) findViewById(R.id.iv_introduce);
		mOrderIv = (ImageView) findViewById(R.id.iv_order);
		mParameterIv = (ImageView) findViewById(R.id.iv_parameter);
		mViewPager = (ViewPager) findViewById(R.id.vp_test);
		mIndicator = (CirclePageIndicator) findViewById(R.id.cpi_common_indcator);
	}

	private void initData()
	{
		// Applies the first page's name and green icons before the adapter is attached, so the
		// screen is consistent before any swipe.
		changeIcon(0);
		mCarNameTv.setText(sCarArray[0]);
		mVpAdapter = new ViewPagerAdapter(this);
		mViewPager.setAdapter(mVpAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Updates only the name used by onConfigParam; icons and mSelected are left to
				// onPageScrollStateChanged.
				mSelectedCar = sCarArray[position];
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Refreshes the icons and mSelected from the pager's current item on every scroll
				// state change, including when a swipe settles.
				changeIcon(mViewPager.getCurrentItem());
			}
		});
	}

	/**
	 * Maps a zero-based page index to the name, the one-based mSelected and an icon set. For
	 * example, index 2 sets mSelected to 3 with the brown icons. Any index outside 0 to 3 changes
	 * nothing.
	 */
	private void changeIcon(int index) {
		if (index == 0) {
			mCarNameTv.setText(sCarArray[0]);
			mSelected = 1;
			mIntroduceIv.setImageResource(R.drawable.car_green_intro);
			mOrderIv.setImageResource(R.drawable.car_green_reserve);
			mParameterIv.setImageResource(R.drawable.car_green_config);
		} else if (index == 1) {
			mCarNameTv.setText(sCarArray[1]);
			mSelected = 2;
			mIntroduceIv.setImageResource(R.drawable.car_red_intro);
			mOrderIv.setImageResource(R.drawable.car_red_reserve);
			mParameterIv.setImageResource(R.drawable.car_red_config);
		} else if (index == 2) {
			mCarNameTv.setText(sCarArray[2]);
			mSelected = 3;
			mIntroduceIv.setImageResource(R.drawable.car_brown_intro);
			mOrderIv.setImageResource(R.drawable.car_brown_reserve);
			mParameterIv.setImageResource(R.drawable.car_brown_config);
		} else if (index == 3) {
			mCarNameTv.setText(sCarArray[3]);
			mSelected = 4;
			mIntroduceIv.setImageResource(R.drawable.btn_lightspot_red);
			mOrderIv.setImageResource(R.drawable.btn_orderdriver_red);
			mParameterIv.setImageResource(R.drawable.btn_configuration_red);
		}
	}

	public void doLightspotIntroduce(View view)
	{
		Intent intent = new Intent(this, LightspotIntroduceActivity.class);
		// Passes the one-based number, not the page index.
		intent.putExtra("select", mSelected);
		startActivity(intent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "亮点介绍", null, null).build());
	}

	public void doOrder(View view)
	{
		Intent intent = new Intent(this, OrderActivity.class);
		// The type count is fixed at 2, and only the first two models get their own name:
		// mSelected 1 or 2 sends the matching entry.
		intent.putExtra("car_type_num", 2);
		if (mSelected == 1)
		{
			intent.putExtra("car_type", sCarArray[0]);
		}
		else if (mSelected == 2)
		{
			intent.putExtra("car_type", sCarArray[1]);
		}
		else
		{
			// 其他车型默认预约第一款车型
			intent.putExtra("car_type", sCarArray[0]);
		}
		startActivity(intent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "预约试驾", null, null).build());
	}
	
	public void onConfigParam(View view)
	{
		Intent configParamIntent = new Intent(this, ConfigParamActivity.class);
		// Uses mSelectedCar, which is updated on page selection rather than on scroll state
		// changes like mSelected.
		configParamIntent.putExtra("intent_carname", mSelectedCar);
		startActivity(configParamIntent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "配置参数", null, null).build());
	}

	public void onDealerSearch(View view)
	{
		Intent dealerSearchIntent = new Intent(this, DealerLocateSearchActivity.class);
		startActivity(dealerSearchIntent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "经销商查询", null, null).build());
	}

	public void introduceTreasuredHorse(View view)
	{

		Intent baojunIntroduceIntent = new Intent(this, BaoJunIntroduceActivity.class);
		startActivity(baojunIntroduceIntent);
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "宝骏介绍", null, null).build());
	}

	public void goOfficialWebsite(View view)
	{
		Utils.startWebView(this, "宝骏官网", "http://m.brand-site.example");
		// ---------------Google Analytics---------------------------
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "宝骏官网", null, null).build());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// ---------------Google Analytics---------------------------
		// Report the activity start to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// ---------------Google Analytics---------------------------
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}

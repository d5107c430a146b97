/*
 * Shows a car model's introduction as a list of images, chosen by the integer "select" extra on
 * the launching intent. For model 3 it also puts a header with a drag-to-rotate 3D view on top of
 * the list. Eight colour buttons swap the frame sequence in that view while keeping the current
 * angle. For models 3 and 4 a footer of feature titles opens a detail screen for the tapped title.
 * mProgressList and mImageCounter are shared between the colour selectors and the drag handler,
 * and together they decide which frame is shown.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnotra.baojun.adapter.IntroduceAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class LightspotIntroduceActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
	
	private ListView mIntroduceLv;
	private IntroduceAdapter mIntroduceAdapter;
	private LayoutInflater mLayoutInflater;
	/**
	 * Model chosen by the caller; -1 when the intent has no "select" extra, and any value other
	 * than 1 to 4 leaves the list without an adapter.
	 */
	private int mSelected;
	private ImageView m3DIv;
	/**
	 * Drawable ids of the current colour's rotation frames, refilled by the select methods and
	 * read by onScroll.
	 */
	private ArrayList<Integer> mProgressList;
	/**
	 * Index into mProgressList of the frame on screen; it is kept across colour changes so the new
	 * colour appears at the same angle.
	 */
	private int mImageCounter;
	/**
	 * X position where the drag last produced a frame step; each MOVE measures against it rather
	 * than against the previous event.
	 */
	private float mLastStepX;
	private float mX;
	private Button next_bt;
	/**
	 * When set, every touch event goes straight to this view until it reports an event as
	 * unhandled.
	 */
	private View mTouchTarget;
	
	/**
	 * The title, content and picture arrays for each model are parallel, so one footer index picks
	 * matching entries from all three.
	 */
	private int[] mBaojun630TitleMiddle = {R.string.baojun631_title_one, R.string.baojun631_title_two, R.string.baojun631_title_three, R.string.baojun631_title_four, R.string.baojun631_title_five};
	private int[] mBaojun630ContentMiddle = {R.string.baojun631_content_one, R.string.baojun631_content_two, R.string.baojun631_content_three, R.string.baojun631_content_four, R.string.baojun631_content_five};
	private int[] mBaojun630PicMiddle = {R.drawable.expbaojun_img_08, R.drawable.expbaojun_img_07, R.drawable.expbaojun_img_06, R.drawable.expbaojun_img_05, R.drawable.expbaojun_img_04};
	private int[] mLechiTitle = {R.string.lechi_title_one, R.string.lechi_title_two, R.string.lechi_title_three};
	private int[] mLechiContent = {R.string.lechi_content_one, R.string.lechi_content_two, R.string.lechi_content_three};
	private int[] mLechiPic = {R.drawable.expbaojun_img_03, R.drawable.expbaojun_img_02, R.drawable.expbaojun_img_01};
	
	/**
	 * Every colour has eight frames, and onScroll's backward wrap relies on that length.
	 */
	private int[] mCarArrOne = {R.drawable.car_white_01, R.drawable.car_white_02, R.drawable.car_white_03, R.drawable.car_white_04, R.drawable.car_white_05,
			R.drawable.car_white_06, R.drawable.car_white_07, R.drawable.car_white_08};
	private int[] mCarArrTwo = {R.drawable.car_silver_01, R.drawable.car_silver_02, R.drawable.car_silver_03, R.drawable.car_silver_04, R.drawable.car_silver_05,
			R.drawable.car_silver_06, R.drawable.car_silver_07, R.drawable.car_silver_08};
	private int[] mCarArrThree = {R.drawable.car_gray_01, R.drawable.car_gray_02, R.drawable.car_gray_03, R.drawable.car_gray_04, R.drawable.car_gray_05,
			R.drawable.car_gray_06, R.drawable.car_gray_07, R.drawable.car_gray_08};
	private int[] mCarArrFour = {R.drawable.car_gold_01, R.drawable.car_gold_02, R.drawable.car_gold_03, R.drawable.car_gold_04, R.drawable.car_gold_05,
			R.drawable.car_gold_06, R.drawable.car_gold_07, R.drawable.car_gold_08};
	private int[] mCarArrFive = {R.drawable.car_red_01, R.drawable.car_red_02, R.drawable.car_red_03, R.drawable.car_red_04, R.drawable.car_red_05,
			R.drawable.car_red_06, R.drawable.car_red_07, R.drawable.car_red_08};
	private int[] mCarArrSix = {R.drawable.car_blue_01, R.drawable.car_blue_02, R.drawable.car_blue_03, R.drawable.car_blue_04, R.drawable.car_blue_05,
			R.drawable.car_blue_06, R.drawable.car_blue_07, R.drawable.car_blue_08};
	private int[] mCarArrSeven = {R.drawable.car_black_01, R.drawable.car_black_02, R.drawable.car_black_03, R.drawable.car_black_04, R.drawable.car_black_05,
			R.drawable.car_black_06, R.drawable.car_black_07, R.drawable.car_black_08};
	private int[] mCarArrEight = {R.drawable.car_brown_1, R.drawable.car_brown_2, R.drawable.car_brown_3, R.drawable.car_brown_4, R.drawable.car_brown_5,
			R.drawable.car_brown_6, R.drawable.car_brown_7, R.drawable.car_brown_8};
	
	private int[] mCar610 = {R.drawable.baojun_610_0, R.drawable.baojun_610_1, R.drawable.baojun_610_2, R.drawable.baojun_610_3, R.drawable.baojun_610_4,
			R.drawable.baojun_610_5, R.drawable.baojun_610_6, R.drawable.baojun_610_7, R.drawable.baojun_610_8, R.drawable.baojun_610_9, R.drawable.baojun_610_10,
			R.drawable.baojun_610_11, R.drawable.baojun_610_12, R.drawable.baojun_610_13, R.drawable.baojun_610_14, R.drawable.baojun_610_15, R.drawable.baojun_610_16,
			R.drawable.baojun_610_17, R.drawable.baojun_610_18, R.drawable.baojun_610_19};
	private int[] mCar610CrossTwo = {R.drawable.cross_1, R.drawable.cross_2, R.drawable.cross_3, R.drawable.cross_4, R.drawable.cross_5};
	private int[] mCar630 = {R.drawable.baojun_630_0, R.drawable.baojun_630_1, R.drawable.baojun_630_2, R.drawable.baojun_630_3, R.drawable.baojun_630_4,
			R.drawable.baojun_630_5, R.drawable.baojun_630_6, R.drawable.baojun_630_7, R.drawable.baojun_630_8, R.drawable.baojun_630_9, R.drawable.baojun_630_10,
			R.drawable.baojun_630_11, R.drawable.baojun_630_12, R.drawable.baojun_630_13, R.drawable.baojun_630_14, R.drawable.baojun_630_15, R.drawable.baojun_630_16,
			R.drawable.baojun_630_17, R.drawable.baojun_630_18, R.drawable.baojun_630_19};
	private int[] mCar730 = {R.drawable.baojun_730_0, R.drawable.baojun_730_1, R.drawable.baojun_730_2, R.drawable.baojun_730_3, R.drawable.baojun_730_4,
			R.drawable.baojun_730_5, R.drawable.baojun_730_6, R.drawable.baojun_730_7, R.drawable.baojun_730_8, R.drawable.baojun_730_9, R.drawable.baojun_730_10,
			R.drawable.baojun_730_11, R.drawable.baojun_730_12, R.drawable.baojun_730_13, R.drawable.baojun_730_14, R.drawable.baojun_730_15, R.drawable.baojun_730_16,
			R.drawable.baojun_730_17, R.drawable.baojun_730_18, R.drawable.baojun_730_19};
	private int[] mCarLeChi = {R.drawable.lechi_0, R.drawable.lechi_1, R.drawable.lechi_2, R.drawable.lechi_3, R.drawable.lechi_4,
			R.drawable.lechi_5, R.drawable.lechi_6, R.drawable.lechi_7, R.drawable.lechi_8, R.drawable.lechi_9};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lightspotintroduce_list);
		setTitle(R.string.lightspotintroduce_title);
		
		// Created before initData because selectEight fills it while building the model 3 header.
		mProgressList = new ArrayList<Integer>();
		
		// initView must run first, since initData uses the ListView and the inflater that it sets.
		initView();
		initData();
	}
	
	private void initData() {
		mSelected = getIntent().getIntExtra("select", -1);
		if(mSelected == 3) {
			mLayoutInflater = LayoutInflater.from(this);
			// Inflated with a null parent because it is handed to the ListView as a header view.
			View view = mLayoutInflater.inflate(R.layout.activity_lightspotintroduce, null);
			m3DIv = (ImageView) view.findViewById(R.id.iv_3d);
			mIntroduceAdapter = new IntroduceAdapter(this, mCar630);
			mIntroduceLv.addHeaderView(view);
			mIntroduceLv.setAdapter(mIntroduceAdapter);
			// Model 3 starts on the eighth colour set at frame 0.
			selectEight();
			m3DIv.setOnTouchListener(this);
		}  else if (mSelected == 4){
			mIntroduceAdapter = new IntroduceAdapter(this, mCarLeChi);
			mIntroduceLv.setAdapter(mIntroduceAdapter);
		} else if (mSelected == 1){
			mIntroduceAdapter = new IntroduceAdapter(this, mCar730);
			mIntroduceLv.setAdapter(mIntroduceAdapter);
		} else if (mSelected == 2){
			mIntroduceAdapter = new IntroduceAdapter(this, mCar610CrossTwo);
			mIntroduceLv.setAdapter(mIntroduceAdapter);
		}
		// Models 3 and 4 list their feature titles in a footer; a title's id is the index onClick reads.
		if(mSelected == 3 || mSelected == 4) {
			int[] titles = mSelected == 3 ? mBaojun630TitleMiddle : mLechiTitle;
			LinearLayout footer = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_lightfooter, mIntroduceLv, false);
			for (int i = 0; i < titles.length; i++) {
				TextView title = (TextView) mLayoutInflater.inflate(R.layout.item_lightspotintroduce, footer, false);
				title.setText(titles[i]);
				// Ids run 0 to titles.length - 1, so onClick can use getId() directly as the array
				// index.
				title.setId(i);
				title.setOnClickListener(this);
				footer.addView(title);
			}
			mIntroduceLv.addFooterView(footer);
		}
	}
	
	private void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		mIntroduceLv = (ListView) findViewById(R.id.lightspotintroduce_lv);
	}

	/**
	 * Steps the 3D view one frame each time the finger has moved more than 3 pixels since the last
	 * step, however far it moved. For example, from x=100 a move to 104 (distance 4) steps and
	 * sets the anchor to 104; 106 (distance 2) does nothing; 108 steps again. Returning true
	 * claims the gesture so MOVE events keep arriving after DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mX = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastStepX = mX;
				break;
			case MotionEvent.ACTION_MOVE:
				float distance = mX - mLastStepX;
				if(distance > 3) {
					onScroll(distance);
					mLastStepX = mX;
				} else if(distance < -3) {
					onScroll(distance);
					mLastStepX = mX;
				}
				break;
		}
		return true;
	}
	
	/**
	 * A positive distance moves forward and wraps from the last frame to 0; a negative one moves
	 * back and wraps from 0 to index 7 (mCarArrOne.length - 1). A zero distance only redraws the
	 * current frame.
	 */
	public void onScroll(float distanceX) {
		if(distanceX > 0) {
			if(mImageCounter < mProgressList.size() - 1) {
				mImageCounter++;
			} else {
				mImageCounter = 0;
			}
			m3DIv.setImageResource(mProgressList.get(mImageCounter));
		} else if(distanceX < 0) {
			if(mImageCounter > 0) {
				mImageCounter--;
			} else {
				mImageCounter = mCarArrOne.length - 1;
			}
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	/**
	 * Model 4 has no colour rotation, so its colour buttons do nothing; for other models the
	 * colour frames replace the current ones and an analytics event is sent with a fixed label for
	 * this button.
	 */
	public void clickOne(View view) {
		if(mSelected == 4) {
			return;
		}
		selectOne();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "皓月白", null, null).build());
	}
	
	public void clickTwo(View view) {
		if(mSelected == 4) {
			return;
		}
		selectTwo();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "晴空银", null, null).build());
	}
	
	public void clickThree(View view) {
		if(mSelected == 4) {
			return;
		}
		selectThree();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "暴风灰", null, null).build());
	}
	
	public void clickFour(View view) {
		if(mSelected == 4) {
			return;
		}
		selectFour();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "大漠金", null, null).build());
	}
	
	public void clickFive(View view) {
		if(mSelected == 4) {
			return;
		}
		selectFive();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "珊瑚红", null, null).build());
	}
	
	public void clickSix(View view) {
		if(mSelected == 4) {
			return;
		}
		selectSix();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "碧海蓝", null, null).build());
	}
	
	public void clickSeven(View view) {
		if(mSelected == 4) {
			return;
		}
		selectSeven();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "星夜黑", null, null).build());
	}
	
	public void clickEight(View view) {
		if(mSelected == 4) {
			return;
		}
		selectEight();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "棕色", null, null).build());
	}
	
	@Override
	public void onClick(View v) {
		// Any model other than 3 or 4 starts the detail screen with no extras.
		Intent intent = new Intent(this, LightspotDetailActivity.class);
		if(mSelected == 3) {
			// The extras carry resource ids, not resolved text or images; only the analytics label
			// is resolved to a string here.
			intent.putExtra("title", mBaojun630TitleMiddle[v.getId()]);
			intent.putExtra("content", mBaojun630ContentMiddle[v.getId()]);
			intent.putExtra("pic", mBaojun630PicMiddle[v.getId()]);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("android_按钮点击", getResources().getString(mBaojun630TitleMiddle[v.getId()]), null, null).build());
		} else if(mSelected == 4) {
			intent.putExtra("title", mLechiTitle[v.getId()]);
			intent.putExtra("content", mLechiContent[v.getId()]);
			intent.putExtra("pic", mLechiPic[v.getId()]);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("android_按钮点击", getResources().getString(mLechiTitle[v.getId()]), null, null).build());
		}
		startActivity(intent);
	}
	
	/**
	 * Clears the frame list and refills it with this colour's eight frames, then redraws at the
	 * kept mImageCounter. All eight select methods follow this pattern with their own array.
	 */
	private void selectOne() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrOne.length; i++){
			mProgressList.add(mCarArrOne[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectTwo() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrTwo.length; i++){
			mProgressList.add(mCarArrTwo[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectThree() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrThree.length; i++){
			mProgressList.add(mCarArrThree[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectFour() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrFour.length; i++){
			mProgressList.add(mCarArrFour[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectFive() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrFive.length; i++){
			mProgressList.add(mCarArrFive[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectSix() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrSix.length; i++){
			mProgressList.add(mCarArrSix[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	private void selectSeven() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrSeven.length; i++){
			mProgressList.add(mCarArrSeven[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	private void selectEight() {
		mProgressList.clear();
		for (int i = 0; i < mCarArrEight.length; i++){
			mProgressList.add(mCarArrEight[i]);
		}
		m3DIv.setImageResource(mProgressList.get(mImageCounter));
	}
	
	/**
	 * activityStart here and activityStop in onStop are paired so that analytics sees when the
	 * screen is visible.
	 */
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
	
	/**
	 * While mTouchTarget is set, the normal dispatch is bypassed. The first event the target does
	 * not handle clears it and returns false; normal dispatch resumes from the next event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if(mTouchTarget != null) {
			handled = mTouchTarget.onTouchEvent(ev);
			if(!handled) {
				mTouchTarget = null;
			}
		} else {
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}
}

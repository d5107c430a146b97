/*
 * Shows one detail page whose title, text and picture are given as resource ids in the launching
 * Intent. Views are looked up first and then filled from the extras.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

//按键灯说详情
public class LightspotDetailActivity extends BaseActivity{
	//内容
	private TextView mContentTv;
	//图片
	private ImageView mDetailIv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lightspotdetail);
		// initData writes into the views, so initView has to run before it.
		initView();
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// Each extra is a resource id, and -1 means it was not supplied. Each part is set only
		// when its id is present, so missing ones keep the layout's defaults.
		int title = intent.getIntExtra("title", -1);
		int content = intent.getIntExtra("content", -1);
		int pic = intent.getIntExtra("pic", -1);
		if (title != -1) {
			setTitle(getResources().getString(title));
		}
		if (content != -1) {
			mContentTv.setText(getResources().getString(content));
		}
		if (pic != -1) {
			mDetailIv.setImageResource(pic);
		}
	}

	private void initView() {
		mContentTv = (TextView)findViewById(R.id.tv_content);
		mDetailIv = (ImageView)findViewById(R.id.iv_lightspotdetail_pic);
	}
	
	//Easy Tracker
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

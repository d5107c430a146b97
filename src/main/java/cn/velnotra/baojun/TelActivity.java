/*
 * Shows two service hotline buttons; each handler passes a display title and a digits-only number
 * to Utils.callHotLine, then sends an analytics click event.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.view.View;

import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * ClassName: 客服大厅界面
 * 
 */
public class TelActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel);
		setTitle(R.string.tel_title);
	}

	public void onHotLineOne(View view) {
		String title = "甲品牌服务热线 ( 400-000-0001 )";
		// Only digits here, while the title carries the formatted form shown to the user.
		String tel = "4000000001";
		Utils.callHotLine(this, title, tel);

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"热线1", null, null).build());
	}

	public void onHotLineTwo(View view) {
		String title = "乙品牌服务热线 ( 400-000-0002 )";
		String tel = "4000000002";
		Utils.callHotLine(this, title, tel);

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",
				"热线2", null, null).build());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Analytics session starts here and ends in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

}

/*
 * Shows a title-bar screen whose three handlers each start another activity and log the button
 * name as an EasyTracker event, while onStart and onStop report the activity's visible lifetime to
 * EasyTracker.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ButlerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through BaseActivity's setContentView(int) so the layout sits under the shared
		// title bar, which must exist before setTitle on the next line.
		setContentView(R.layout.activity_butler);
		setTitle(R.string.butler_title);
	}
	
	/**
	 * Takes the clicked View as its argument, as click handlers declared in a layout do; the two
	 * entries below follow the same start-then-log pattern.
	 */
	public void onMaintenanceSkill (View view) {
		Intent maintenancesIntent = new Intent(this, MaintenancesActivity.class);
		startActivity(maintenancesIntent);
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"保养技巧",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	public void onTravellingCrane (View view) {
		Intent driveIntent = new Intent(this, DriveActivity.class);
		startActivity(driveIntent);
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"行车手册",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	public void onTopTen (View view) {
		Intent appSuggestIntent = new Intent(this, AppSuggestActivity.class);
		startActivity(appSuggestIntent);
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"应用推荐",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	
	@Override
	protected void onStart() {
		// Paired with activityStop in onStop so the tracker sees when this screen becomes visible
		// and when it stops being visible.
		super.onStart();
		// send analytics activity start
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// send analytics activity stop
		EasyTracker.getInstance(this).activityStop(this);
	}
}

/*
 * Lists insurance companies from InsuranceCompanyAdapter and places a call to the chosen one. Each
 * call also sends an analytics event, and activity tracking starts and stops with the screen.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.velnotra.baojun.adapter.InsuranceCompanyAdapter;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * 保险公司电话
 *
 */
public class InsuranceCompanyActivity extends BaseActivity {

    private InsuranceCompanyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurancecompany);
        setTitle(R.string.insurancecompany_title);
        ListView lv = (ListView) findViewById(R.id.lv_insurancecompany);
        mAdapter = new InsuranceCompanyAdapter(this);
        lv.setAdapter(mAdapter);
    }
    
    /**
     * 拨打电话
     * @param view
     */
    public void onInsuranceCall(View view) {
        // The clicked view's tag must hold the row position as an Integer. Unboxing a missing tag
        // would throw, and the position picks both the name and the number from the adapter.
        int position = (Integer) view.getTag();
        Utils.callHotLine(this, mAdapter.getInsuranceCompanyName(position), mAdapter.getInsuranceCompanyTel(position));
        EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
			      .createEvent("android_按钮点击",     // Event category (required)
			                   "保险电话",  // Event action (required)
			                   null,   // Event label
			                   null)            // Event value
			      .build());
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

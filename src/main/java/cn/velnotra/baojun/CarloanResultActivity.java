/*
 * Shows the loan figures that CarloanCalculateActivity put into the starting Intent as double
 * extras. Each value is formatted to at most two decimals and given a unit suffix, and a missing
 * extra reads as 0. The per-month decrease line appears only when that extra is nonzero.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.DecimalFormat;

public class CarloanResultActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carloanresult);
		setTitle(R.string.carloan_title);

		TextView totalloanTv = (TextView)findViewById(R.id.tv_carloanresult_totalloan);
		TextView repayTv = (TextView)findViewById(R.id.tv_carloanresult_replay);
		TextView monthrepayTv = (TextView)findViewById(R.id.tv_carloanresult_monthrepay);
		TextView monthdecreaseTv = (TextView)findViewById(R.id.tv_carloanresult_monthdecrease);
		TextView totalinterestTv = (TextView)findViewById(R.id.tv_carloanresult_totalinterest);
		TextView totalpayTv = (TextView)findViewById(R.id.tv_carloanresult_totalpay);

		// "#.##" keeps up to two decimals and drops trailing zeros, so 8606.6432 shows as
		// "8606.64" and 10600.0 shows as "10600".
		DecimalFormat df = new DecimalFormat("#.##");

		Intent intent = getIntent();

		totalloanTv.setText(new StringBuilder(String.valueOf(df.format(intent.getDoubleExtra("carloan_totalloan", 0)))).append("元").toString());
		// The term arrives as a double month count, so 12.0 is formatted as "12" followed by the
		// month suffix.
		repayTv.setText(new StringBuilder(String.valueOf(df.format(intent.getDoubleExtra("carloan_repay", 0)))).append("月").toString());
    	monthrepayTv.setText(new StringBuilder(String.valueOf(df.format(intent.getDoubleExtra("carloan_monthrepay", 0)))).append("元").toString());
    	totalinterestTv.setText(new StringBuilder(String.valueOf(df.format(intent.getDoubleExtra("carloan_totalinterest", 0)))).append("元").toString());
    	totalpayTv.setText(new StringBuilder(String.valueOf(df.format(intent.getDoubleExtra("carloan_totalpay", 0)))).append("元").toString());
    	double monthDecrease =  intent.getDoubleExtra("carloan_monthdecrease", 0);
    	// The calculator sets this extra only in its equal-principal branch, so for other loan
    	// types it defaults to 0 and the TextView keeps whatever visibility the layout gives it.
    	if (monthDecrease != 0) {
    		monthdecreaseTv.setText("每月递减 " + df.format(monthDecrease) + " 元");
    		monthdecreaseTv.setVisibility(View.VISIBLE);
    	}

    	Toast.makeText(this, R.string.toast_carloan_result, Toast.LENGTH_LONG).show();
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

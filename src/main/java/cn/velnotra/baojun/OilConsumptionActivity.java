package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnotra.baojun.adapter.OilConsumptionAdapter;
import cn.velnotra.baojun.database.OilConsumptionHelper;
import cn.velnotra.baojun.model.OilConsumption;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists fuel records and shows summary figures for one of three date ranges; each range is a
 * condition string passed unchanged to OilConsumptionHelper.
 */
public class OilConsumptionActivity extends BaseActivity {
	private OilConsumptionHelper mOilConsumptionHelper;

	private ListView mOilPriceLv;
	private OilConsumptionAdapter mOilConsumptionAdapter;
	private ArrayList<OilConsumption> mOilConsumptionLis;

	private TextView mKilometerTv;
	private TextView mTotalTv;
	private TextView mMonthTv;
	private TextView mDayTv;
	private TextView mTimesTv;
	private TextView mDateTv;

	private AlertDialog mDataDialog;
	private LayoutInflater mLayoutInflater;

	/**
	 * The three range conditions are rebuilt by updateTime; mWhereWhcih holds whichever one was
	 * shown last.
	 */
	private String mWhereAll;
	private String mWhereOneMonth;
	private String mWhereSixMonth;
	private String mWhereWhcih;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilconsumption);
		setTitle(R.string.oilconsumption_title);
		// Must run before updateView below, which reads mWhereAll.
		updateTime();
		initView();

		updateView(mWhereAll);
	}

	private void initView() {
		mOilConsumptionHelper = new OilConsumptionHelper(this);
		mLayoutInflater = LayoutInflater.from(this);
		mKilometerTv = (TextView) findViewById(R.id.tv_kilometer);
		mTotalTv = (TextView) findViewById(R.id.tv_total);
		mMonthTv = (TextView) findViewById(R.id.tv_month);
		mDayTv = (TextView) findViewById(R.id.tv_day);
		mTimesTv = (TextView) findViewById(R.id.tv_times);
		mDateTv = (TextView) findViewById(R.id.tv_date);
		mOilPriceLv = (ListView) findViewById(R.id.lv_oilprice);
		mDateTv.setText(getResources().getString(R.string.oilconsumption_total));
		View view = mLayoutInflater.inflate(R.layout.button_add, null);
		mOilPriceLv.addFooterView(view);
		mOilConsumptionLis = mOilConsumptionHelper.queryOilConsumption(null);
		mOilConsumptionAdapter = new OilConsumptionAdapter(this,
				mOilConsumptionLis);
		mOilPriceLv.setAdapter(mOilConsumptionAdapter);
		mOilPriceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer added above sits at position size(), so this check keeps a tap on it
				// from indexing past the list.
				if (mOilConsumptionLis.size() > arg2) {
					Intent intent = new Intent(OilConsumptionActivity.this,
							AddOilConsumptionActivity.class);
					// Despite the key name, a single record is passed for editing.
					intent.putExtra("oilconsumption_list",
							(Serializable) mOilConsumptionLis.get(arg2));
					OilConsumptionActivity.this.startActivity(intent);
					EasyTracker easyTracker = EasyTracker
							.getInstance(OilConsumptionActivity.this);
					easyTracker.send(MapBuilder.createEvent("android_按钮点击",
							"查询油耗", null, null).build());
				}
			}

		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the date bounds and reloads the range last shown, so records added or edited in
		// AddOilConsumptionActivity appear on return. The range shown is found among the old
		// bounds, which a later day changes; mWhereWhcih is never null here because onCreate
		// always calls updateView.
		boolean oneMonth = mWhereWhcih.equals(mWhereOneMonth);
		boolean sixMonth = mWhereWhcih.equals(mWhereSixMonth);
		updateTime();
		if (mWhereWhcih.equals(mWhereAll)) {
			updateView(mWhereAll);
			mOilConsumptionLis = mOilConsumptionHelper.queryOilConsumption(mWhereAll);
			mOilConsumptionAdapter.setData(mOilConsumptionLis);
		} else if (oneMonth) {
			updateView(mWhereOneMonth);
			mOilConsumptionLis = mOilConsumptionHelper.queryOilConsumption(mWhereOneMonth);
			mOilConsumptionAdapter.setData(mOilConsumptionLis);
		} else if (sixMonth) {
			updateView(mWhereSixMonth);
			mOilConsumptionLis = mOilConsumptionHelper.queryOilConsumption(mWhereSixMonth);
			mOilConsumptionAdapter.setData(mOilConsumptionLis);
		}
	}

	/**
	 * Public with a single View argument, the signature an android:onClick handler needs; renaming
	 * it breaks any layout that names it.
	 */
	public void addButton(View view) {
		Intent intent = new Intent(OilConsumptionActivity.this,
				AddOilConsumptionActivity.class);
		startActivity(intent);
		EasyTracker easyTracker = EasyTracker
				.getInstance(OilConsumptionActivity.this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "添加油耗", null,
				null).build());
	}

	/**
	 * Also an onClick-style handler; the item order in the array defines the index values tested
	 * in onClick.
	 */
	public void selectData(View view) {
		mDataDialog = new AlertDialog.Builder(OilConsumptionActivity.this)
				.setTitle(
						getResources().getString(
								R.string.oilconsumption_select_date))
				.setItems(
						new String[] {
								getResources().getString(
										R.string.oilconsumption_total),
								getResources().getString(
										R.string.oilconsumption_one_month),
								getResources().getString(
										R.string.oilconsumption_six_months) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 0 is the whole table, 1 one month and 2 six months, matching the
								// order of the items array.
								if (which == 0) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_total));
									updateView(mWhereAll);
									mOilConsumptionLis = mOilConsumptionHelper
											.queryOilConsumption(mWhereAll);
									mOilConsumptionAdapter
											.setData(mOilConsumptionLis);
									EasyTracker easyTracker = EasyTracker
											.getInstance(OilConsumptionActivity.this);
									easyTracker.send(MapBuilder.createEvent(
											"android_按钮点击", "查询全部", null, null)
											.build());
								} else if (which == 1) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_one_month));
									updateView(mWhereOneMonth);
									mOilConsumptionLis = mOilConsumptionHelper
											.queryOilConsumption(mWhereOneMonth);
									mOilConsumptionAdapter
											.setData(mOilConsumptionLis);
									EasyTracker easyTracker = EasyTracker
											.getInstance(OilConsumptionActivity.this);
									easyTracker.send(MapBuilder.createEvent(
											"android_按钮点击", "查询一个月", null, null)
											.build());
								} else if (which == 2) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_six_months));
									updateView(mWhereSixMonth);
									mOilConsumptionLis = mOilConsumptionHelper
											.queryOilConsumption(mWhereSixMonth);
									mOilConsumptionAdapter
											.setData(mOilConsumptionLis);
									EasyTracker easyTracker = EasyTracker
											.getInstance(OilConsumptionActivity.this);
									easyTracker.send(MapBuilder.createEvent(
											"android_按钮点击", "查询六个月", null, null)
											.build());
								}
							}
						}).create();
		mDataDialog.show();
		EasyTracker easyTracker = EasyTracker
				.getInstance(OilConsumptionActivity.this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击", "选择查询油耗时间范围",
				null, null).build());
	}

	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		String time1 = Utils.getBeforeMonth(calendar.getTime(), 1);
		String time2 = Utils.getBeforeMonth(calendar.getTime(), 6);
		String time3 = Utils.convertDate(System.currentTimeMillis());
		// "1 " is a condition true for every row, so the figures cover all records.
		mWhereAll = "1 ";
		// Both bounds are inclusive: from time1 up to and including today's time3, compared as
		// quoted values.
		mWhereOneMonth = "time >=\"" + time1 + "\" and time<=\"" + time3 + "\" ";
		mWhereSixMonth = "time >=\"" + time2 + "\" and time<=\"" + time3 + "\" ";
	}

	private void updateView(String where) {
		// Recorded so onRestart can reapply the same range.
		mWhereWhcih = where;
		// Every figure uses the same condition; only the unit text is added here.
		mKilometerTv.setText(mOilConsumptionHelper.getKilometer(where) + "升/百公里");
		mTotalTv.setText("共" + mOilConsumptionHelper.getTotalPrice(where) + "元");
		mMonthTv.setText(mOilConsumptionHelper.getMonth(where) + "元/月");
		mDayTv.setText(mOilConsumptionHelper.getDay(where) + "元/天");
		mTimesTv.setText(mOilConsumptionHelper.getTimes(where) + "次");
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

/*
 * Shows the fuel-consumption records kept by OilConsumptionHelper, along with summary figures
 * (litres per 100 km, total cost, cost per month and per day, and refuel count) for one of three
 * date ranges: all records, the last month or the last six months. Each range is a where-condition
 * string built by updateTime. updateView fills the summary from a condition and stores it in
 * mWhereWhich, and the list is then queried again with the same condition and handed to the
 * adapter. Tapping a record, or the footer button, opens AddOilConsumptionActivity, and onRestart
 * rebuilds the conditions and reloads the stored range on return.
 */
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

import java.util.ArrayList;
import java.util.Calendar;

public class OilConsumptionActivity extends BaseActivity {
	/**
	 * Supplies both the list rows and every summary figure, each query taking one of the condition
	 * strings below.
	 */
	private OilConsumptionHelper mOilConsumptionHelper;

	private ListView mOilPriceLv;
	private OilConsumptionAdapter mOilConsumptionAdapter;
	private ArrayList<OilConsumption> mOilConsumptionList;

	private TextView mKilometerTv;
	private TextView mTotalTv;
	private TextView mMonthTv;
	private TextView mDayTv;
	private TextView mTimesTv;
	private TextView mDateTv;

	private AlertDialog mDataDialog;
	private LayoutInflater mLayoutInflater;

	/**
	 * The three range conditions are rebuilt by updateTime; mWhereWhich holds whichever one was
	 * shown last.
	 */
	private String mWhereAll;
	private String mWhereOneMonth;
	private String mWhereSixMonth;
	private String mWhereWhich;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilconsumption);
		setTitle(R.string.oilconsumption_title);
		// Must run before updateView, which reads mWhereAll; initView must also run first, because
		// updateView writes to its text views and queries its helper.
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
		// The footer adds a row after the records, at a position equal to the list size; the click
		// listener below ignores that row.
		View view = mLayoutInflater.inflate(R.layout.button_add, null);
		mOilPriceLv.addFooterView(view);
		// The first load passes null, while the summary in onCreate uses mWhereAll.
		mOilConsumptionList = mOilConsumptionHelper.queryOilConsumption(null);
		mOilConsumptionAdapter = new OilConsumptionAdapter(this,
				mOilConsumptionList);
		mOilPriceLv.setAdapter(mOilConsumptionAdapter);
		mOilPriceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Skips the footer: with 3 records, positions 0 to 2 are records and position 3 is
				// the footer, which fails this test.
				if (mOilConsumptionList.size() > position) {
					Intent intent = new Intent(OilConsumptionActivity.this,
							AddOilConsumptionActivity.class);
					intent.putExtra("oilconsumption_list",
							mOilConsumptionList.get(position));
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
		// bounds, which a later day changes; mWhereWhich is never null here because onCreate
		// always calls updateView.
		boolean oneMonth = mWhereWhich.equals(mWhereOneMonth);
		boolean sixMonth = mWhereWhich.equals(mWhereSixMonth);
		updateTime();
		// mWhereAll is "1 " on every day, so this match holds whatever the date; it is tested
		// first.
		if (mWhereWhich.equals(mWhereAll)) {
			updateView(mWhereAll);
			// The activity's reference is swapped along with the adapter's data, so click
			// positions index the same list that the adapter shows.
			mOilConsumptionList = mOilConsumptionHelper.queryOilConsumption(mWhereAll);
			mOilConsumptionAdapter.setData(mOilConsumptionList);
		} else if (oneMonth) {
			updateView(mWhereOneMonth);
			mOilConsumptionList = mOilConsumptionHelper.queryOilConsumption(mWhereOneMonth);
			mOilConsumptionAdapter.setData(mOilConsumptionList);
		} else if (sixMonth) {
			updateView(mWhereSixMonth);
			mOilConsumptionList = mOilConsumptionHelper.queryOilConsumption(mWhereSixMonth);
			mOilConsumptionAdapter.setData(mOilConsumptionList);
		}
	}

	/**
	 * Opens the editor with no record extra, unlike a row tap; the new record appears when
	 * onRestart reloads the list.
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
	 * The dialog items are listed as all, one month and six months, so which is 0, 1 or 2 in that
	 * order, matching the branches below.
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
								// Each branch sets the range label, fills the summary through
								// updateView (which also stores mWhereWhich), then queries the
								// list with the same condition.
								if (which == 0) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_total));
									updateView(mWhereAll);
									mOilConsumptionList = mOilConsumptionHelper
											.queryOilConsumption(mWhereAll);
									mOilConsumptionAdapter
											.setData(mOilConsumptionList);
									EasyTracker easyTracker = EasyTracker
											.getInstance(OilConsumptionActivity.this);
									easyTracker.send(MapBuilder.createEvent(
											"android_按钮点击", "查询全部", null, null)
											.build());
								} else if (which == 1) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_one_month));
									updateView(mWhereOneMonth);
									mOilConsumptionList = mOilConsumptionHelper
											.queryOilConsumption(mWhereOneMonth);
									mOilConsumptionAdapter
											.setData(mOilConsumptionList);
									EasyTracker easyTracker = EasyTracker
											.getInstance(OilConsumptionActivity.this);
									easyTracker.send(MapBuilder.createEvent(
											"android_按钮点击", "查询一个月", null, null)
											.build());
								} else if (which == 2) {
									mDateTv.setText(getResources().getString(
											R.string.oilconsumption_six_months));
									updateView(mWhereSixMonth);
									mOilConsumptionList = mOilConsumptionHelper
											.queryOilConsumption(mWhereSixMonth);
									mOilConsumptionAdapter
											.setData(mOilConsumptionList);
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

	/**
	 * Rebuilds all three conditions from the current time; it runs on create and on every restart,
	 * so the upper bound "now" moves forward.
	 */
	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		// Both earlier bounds come from the same Calendar instant, while now comes from a separate
		// currentTimeMillis call.
		String oneMonthAgo = Utils.getBeforeMonth(calendar.getTime(), 1);
		String sixMonthsAgo = Utils.getBeforeMonth(calendar.getTime(), 6);
		String now = Utils.convertDate(System.currentTimeMillis());
		// As an SQL condition, 1 holds for every row, so this selects all records.
		mWhereAll = "1 ";
		// Both bounds are inclusive: from oneMonthAgo up to and including now, compared as
		// quoted values.
		mWhereOneMonth = "time >=\"" + oneMonthAgo + "\" and time<=\"" + now + "\" ";
		mWhereSixMonth = "time >=\"" + sixMonthsAgo + "\" and time<=\"" + now + "\" ";
	}

	private void updateView(String where) {
		// Stored before the queries so that onRestart can reload this range.
		mWhereWhich = where;
		// Each figure is a separate helper query with the same condition, shown with its unit
		// label.
		mKilometerTv.setText(mOilConsumptionHelper.getKilometer(where) + "升/百公里");
		mTotalTv.setText("共" + mOilConsumptionHelper.getTotalPrice(where) + "元");
		mMonthTv.setText(mOilConsumptionHelper.getMonth(where) + "元/月");
		mDayTv.setText(mOilConsumptionHelper.getDay(where) + "元/天");
		mTimesTv.setText(mOilConsumptionHelper.getTimes(where) + "次");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts and stops screen tracking with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

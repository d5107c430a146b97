/*
 * Entry screen for nearby-service searches. Each tap handler starts a search screen with extras
 * and records a Google Analytics button event. PeripheralServicesSearchActivity gets a keyword in
 * "peripheralservices_search". ServiceProviderSearchActivity gets either a Constant array in
 * "serviceprovider_array" or a provider key in "serviceprovider". Repair, parts and 4S store first
 * ask a yes/no question: "是" opens the provider list, "否" opens the keyword search.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnotra.baojun.utils.Constant;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class PeripheralServicesHomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peripheralserviceshome);
		setTitle(R.string.peripheralservices_title);
	}

	/**
	 * The view id chooses the keyword and event. An id matching none of the three cases still
	 * starts the search, with no keyword extra.
	 */
	public void onPeripheralServiceSearch(View view) {
		Intent peripheralservicesIntent = new Intent(this,
				PeripheralServicesSearchActivity.class);
		switch (view.getId()) {
		case R.id.iv_peripheralservices_parkinglot:
			peripheralservicesIntent.putExtra("peripheralservices_search",
					"停车场");
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("android_按钮点击", "查询停车场", null,
					null).build());
			break;
		case R.id.iv_peripheralservices_carwash:
			peripheralservicesIntent.putExtra("peripheralservices_search",
					"洗车店");
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("android_按钮点击", "查询洗车店", null,
					null).build());
			break;
		case R.id.iv_peripheralservices_automotivebeauty:
			peripheralservicesIntent.putExtra("peripheralservices_search",
					"汽车美容");
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("android_按钮点击", "查询汽车美容", null,
					null).build());
			break;
		default:
			break;
		}
		startActivity(peripheralservicesIntent);
	}

	/**
	 * Stations and the traffic authority use ServiceProviderSearchActivity with a fixed array from
	 * Constant, with no dialog first.
	 */
	public void onStationSearch(View view) {
		Intent stationIntent = new Intent(this,
				ServiceProviderSearchActivity.class);
		stationIntent.putExtra("serviceprovider_array",
				Constant.PERIPHERALSERVICES_STATIONS);
		startActivity(stationIntent);
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder
				.createEvent("android_按钮点击", "查询加油站", null, null).build());

	}

	public void onAutopairSearch(View view) {
		// Repair and parts share one dialog; only the keyword for the "否" path differs.
		showAutorepairDialog("汽车维修");
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "查询汽车维修", null,
				null).build());
	}

	public void onAutoPartsSearch(View view) {
		showAutorepairDialog("汽车配件");
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "查询汽车配件", null,
				null).build());

	}

	public void on4sStoreSearch(View view) {
		show4SStoreDialog();
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "查询4s店", null, null)
				.build());
	}

	public void onAuthoritytopay(View view) {
		Intent topayIntent = new Intent(this,
				ServiceProviderSearchActivity.class);
		topayIntent.putExtra("serviceprovider_array",
				Constant.PERIPHERALSERVICES_AUTHORITYTOPAY);
		startActivity(topayIntent);
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent("android_按钮点击", "查询交管局", null, null)
				.build());

	}

	/**
	 * "是" always opens the provider list under the fixed key "serviceprovider_autorepair",
	 * whatever searchKey is; only "否" uses searchKey.
	 */
	private void showAutorepairDialog(final String searchKey) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.peripheralservices_title)
				.setMessage(R.string.peripheralservice_autorepair)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								Intent storeIntent = new Intent(
										PeripheralServicesHomeActivity.this,
										ServiceProviderSearchActivity.class);
								storeIntent.putExtra("serviceprovider",
										"serviceprovider_autorepair");
								startActivity(storeIntent);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent storeIntent = new Intent(
								PeripheralServicesHomeActivity.this,
								PeripheralServicesSearchActivity.class);
						storeIntent.putExtra("peripheralservices_search",
								searchKey);
						startActivity(storeIntent);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Like showAutorepairDialog, but with the 4S-store message, the provider key
	 * "serviceprovider_4sstore" and a fixed search keyword.
	 */
	private void show4SStoreDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.peripheralservices_title)
				.setMessage(R.string.peripheralservice_4sstore)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								Intent storeIntent = new Intent(
										PeripheralServicesHomeActivity.this,
										ServiceProviderSearchActivity.class);
								storeIntent.putExtra("serviceprovider",
										"serviceprovider_4sstore");
								startActivity(storeIntent);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent storeIntent = new Intent(
								PeripheralServicesHomeActivity.this,
								PeripheralServicesSearchActivity.class);
						storeIntent.putExtra("peripheralservices_search", "4s店");
						startActivity(storeIntent);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * activityStart here and activityStop in onStop are paired, so Analytics can time how long the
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
}

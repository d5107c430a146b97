/*
 * Lists suggested apps through AppSuggestAdapter. A tap opens the download link at the same
 * position in mApkUrls with an ACTION_VIEW intent, and the click is sent to analytics.
 */
package cn.velnotra.baojun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnotra.baojun.adapter.AppSuggestAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AppSuggestActivity extends BaseActivity {
	//安装包地址
	private String[] mApkUrls = new String[]{
			"http://android.dianping.com/download/DianPing_dianping-web_VER_6_1_1.apk",
			"http://static1.mtime.cn/feature/mobile/images/showtime.apk?201309131832",
			"http://file.mafengwo.net/m_file/mfovoiceguide-3.1.6-mfw-11-19.apk",
			"http://cp.iciba.com/PowerWord.apk",
			"http://wap.133.cn/download/FlightManager-BMoaweb.apk",
			"http://download.ctrip.com/client/app/ctrip_510_9148.apk",
			"http://m.veryzhun.com/download/veryzhun.apk?v=2.2.2",
			"http://mapdownload.autonavi.com/mobileapk/amap_android.apk",
			"http://xiuxiu.android.dl.meitu.com/xiuxiu.apk",
			"http://d2.dn.ptbus.com/soft/apk/www.ptbus.com_sszndyx2.apk"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsuggest);
		setTitle(R.string.appsuggest_title);
		
		ListView lv = (ListView)findViewById(R.id.lv_appsuggest);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is used directly as an index into mApkUrls. The adapter's rows
				// must follow the same order, and a position past the ten entries would throw
				// ArrayIndexOutOfBoundsException.
				Intent downloadApkIntent = new Intent(Intent.ACTION_VIEW);
				downloadApkIntent.setData(Uri.parse(mApkUrls[position]));
				// The system chooses which app handles the link. startActivity throws
				// ActivityNotFoundException if no app can view it.
				startActivity(downloadApkIntent);
				EasyTracker easyTracker = EasyTracker.getInstance(AppSuggestActivity.this);
				easyTracker.send(MapBuilder
						.createEvent("android_按钮点击",     // Event category (required)
			                   "点击推荐应用",  // Event action (required)
			                   null,   // Event label
			                   null)            // Event value
			      .build()
			     );
			}
		});
		// The adapter is built from this activity alone; the URL array is not passed to it.
		lv.setAdapter(new AppSuggestAdapter(this));
	}

	@Override
	protected void onStart() {
		// Analytics tracking covers the activity from onStart to onStop.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

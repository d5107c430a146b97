/*
 * Shows one maintenance tip passed in by MaintenancesActivity: its title and date in text views,
 * and its HTML content in a WebView configured in initView.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velnotra.baojun.model.Maintenances;

import com.google.analytics.tracking.android.EasyTracker;

public class MaintenancesDetailActivity extends BaseActivity {

    private WebView mContentWv;

    private TextView mTitleTv;
    private TextView mDateTv;

    private Maintenances mMaintenances;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenances_detail);
        setTitle(R.string.maintenances_title);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_maintenances_detail_title);
        mDateTv = (TextView) findViewById(R.id.tv_maintenances_detail_date);
        mContentWv = (WebView) findViewById(R.id.tv_maintenances_detail_content);
        // JavaScript is enabled and the layout is forced into a single column the width of the
        // view, so the content fits without horizontal scrolling.
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条的风格
        mContentWv.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        mContentWv.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void initData() {
        // The tip must arrive under maintenances_item, the key MaintenancesActivity writes;
        // without it, the calls below throw.
        mMaintenances = (Maintenances) getIntent().getSerializableExtra(
                "maintenances_item");
        mTitleTv.setText(mMaintenances.getTitle());
        // The date is shown after a fixed label prefix, without reformatting.
        mDateTv.setText("日期 : " + mMaintenances.getDate());
        // The content is HTML as the server sends it; it is loaded as is, entities still escaped.
        mContentWv.loadDataWithBaseURL("", mMaintenances.getContent(), "text/html", "UTF-8", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop for analytics screen tracking.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

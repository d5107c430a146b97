/*
 * Loads a list of maintenance tips from the server, shows it in a pull-to-refresh list and opens
 * MaintenancesDetailActivity for a tapped item. The first load in onCreate and every pull in
 * onRefresh take the same path. Each shows the wait dialog and calls
 * BaoJunAppHttpService.maintenances with mHandler. The handler then dismisses the dialog, ends any
 * pull and, on success, installs the new list.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.velnotra.baojun.adapter.MaintenancesAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Maintenances;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PullToRefreshBase;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaintenancesActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {

    /**
     * The handler is created with the activity on the main thread, so results are handled there.
     * It is a static class holding only a weak reference, so a late response does not keep a
     * finished activity alive.
     */
    private Handler mHandler = new MaintenancesHandler(this);

    private PullToRefreshListView mMaintenancesLv;

    private MaintenancesAdapter mMaintenancesAdapter;

    private ProgressDialog mWaitProgressDialog;

    /**
     * Null until the first successful response, and replaced wholesale by each later one.
     */
    private ArrayList<Maintenances> maintenancesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenances);
        setTitle(R.string.maintenances_title);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mMaintenancesLv = (PullToRefreshListView) findViewById(R.id.lv_maintenances);

        mMaintenancesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(MaintenancesActivity.this,
                        MaintenancesDetailActivity.class);
                // The item travels as a Serializable. MaintenancesDetailActivity
                // reads the item back with getSerializableExtra under this key. The position
                // indexes maintenancesList directly.
                intent.putExtra("maintenances_item",
                        maintenancesList.get(position));
                startActivity(intent);
                EasyTracker easyTracker = EasyTracker
                        .getInstance(MaintenancesActivity.this);
                easyTracker.send(MapBuilder.createEvent("android_按钮点击",
                        "查看保养技巧详情", null, null).build());
            }
        });
    }

    private void initData() {
        // One dialog is built here and reused for every refresh.
        mWaitProgressDialog = Utils.getWaitProgressDialog(this, getResources()
                .getString(R.string.waitdialog_common));

        mMaintenancesLv.setOnRefreshListener(this);
        // The listener is set before pulling is enabled, so the first pull already reaches
        // onRefresh.
        mMaintenancesLv.setPullToRefreshEnabled(true);
        mWaitProgressDialog.show();
        // The result arrives on mHandler. what 13 carries the list under "maintenanceslist". Any
        // other what dismisses the dialog, ends a pull and keeps the previous list.
        BaoJunAppHttpService.maintenances(mHandler);
    }

    @Override
    public void onRefresh() {
        // A pull shows the wait dialog as well as the list's own refresh indicator.
        mWaitProgressDialog.show();
        BaoJunAppHttpService.maintenances(mHandler);
    }

    private static class MaintenancesHandler extends Handler {

        private final WeakReference<MaintenancesActivity> mRef;

        public MaintenancesHandler(MaintenancesActivity activity) {
            mRef = new WeakReference<MaintenancesActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MaintenancesActivity act = mRef.get();
            // the activity may already be gone when the response arrives
            if (act == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case HttpConstant.SERVICE_MAINTENANCES:
                    act.mWaitProgressDialog.dismiss();
                    act.resetView();
                    // The cast is unchecked: whatever the service stored under this key is taken
                    // as a list of Maintenances.
                    act.maintenancesList = (ArrayList<Maintenances>) bundle
                            .get("maintenanceslist");
                    // Each success builds a new adapter over the new list rather than updating the
                    // old one.
                    act.mMaintenancesAdapter = new MaintenancesAdapter(act,
                            act.maintenancesList);
                    act.mMaintenancesLv.setAdapter(act.mMaintenancesAdapter);
                    break;

                default:
                    act.mWaitProgressDialog.dismiss();
                    act.resetView();
                    break;
            }
        }

    }

    private void resetView() {
        // onRefreshComplete is called only while a pull is in progress, so a load started from
        // onCreate leaves the refresh state untouched.
        if (mMaintenancesLv.isRefreshing())
            mMaintenancesLv.onRefreshComplete();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen to analytics while it is visible, paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

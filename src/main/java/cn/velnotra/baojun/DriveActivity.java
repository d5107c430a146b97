/*
 * Shows the drive manual list in a pull-to-refresh list and opens DriveDetailActivity for a tapped
 * item. onCreate builds the list view, creates the wait dialog and requests data, and a pull
 * triggers the same request. DriveHandler receives each reply, ends any refresh animation,
 * dismisses the dialog, and either creates the adapter on first load or hands new data to the
 * existing one.
 */
package cn.velnotra.baojun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.velnotra.baojun.adapter.DriveAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Drive;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PullToRefreshBase;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DriveActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView mDriveList;
    private DriveAdapter mDriveAdapter;
    private ProgressDialog mWaitProgressDialog;
    /**
     * Created at field initialization, so getData can post to it from onCreate.
     */
    private Handler mHandler = new DriveHandler(this);
    /**
     * Last loaded items; the click listener indexes into it, so a click needs a completed load.
     */
    private ArrayList<Drive> driveList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);
        setTitle(R.string.drive_title);
        
        initView();
        initData();
    }

    private void initData() {
        // Has to exist before getData, which shows it.
        mWaitProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
        getData();
    }

    private void initView() {
        mDriveList = (PullToRefreshListView) findViewById(R.id.lv_drive);
        mDriveList.setOnRefreshListener(this);
        mDriveList.setPullToRefreshEnabled(true);
        mDriveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// 通过intent携带参数、切换到下一个界面
				Intent intent = new Intent(DriveActivity.this, DriveDetailActivity.class);
				// Sends the chosen item to the detail screen as an extra; position is used
				// directly as the index into driveList.
				intent.putExtra("drivelist", driveList.get(position));
				startActivity(intent);
				
				// event tracker
				EasyTracker easyTracker = EasyTracker.getInstance(DriveActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击",
						"查看行车手册详情",     // Event action (required)
		                   null, // Event label
		                   null)            // Event value
		        .build());
			}
		});
    }

    private void getData() {
        // Shown for pulls too; every reply, success or not, dismisses it in DriveHandler.
        mWaitProgressDialog.show();
        BaoJunAppHttpService.drive(mHandler);
    }

	@Override
	public void onRefresh() {
		getData();
	}
    
    private void resetView() {
        // Only stops the pull animation if one is running, so the initial load passes through
        // unchanged.
        if (mDriveList.isRefreshing()) {
            mDriveList.onRefreshComplete();
        }
    }
    
    private static class DriveHandler extends Handler {

        // WeakReference to the outer class's instance
        private final WeakReference<DriveActivity> mRef;

        public DriveHandler(DriveActivity activity) {
            mRef = new WeakReference<DriveActivity>(activity);
        }

        @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

            DriveActivity act = mRef.get();
            // the activity may already be gone when the response arrives
            if (act == null) {
                return;
            }
            // Runs for every message, so a failed request also ends the pull animation.
            act.resetView();
            Bundle bundle = msg.getData();

            switch (msg.what) {
            // 取得行车手册成功时
            case HttpConstant.SERVICE_DRIVE:
                act.mWaitProgressDialog.dismiss();
                act.driveList = (ArrayList<Drive>) bundle.getSerializable("drivelist");
                // The adapter is built on the first successful load and reused afterwards.
                if (act.mDriveAdapter == null) {
                    act.mDriveAdapter = new DriveAdapter(act, act.driveList);
                    act.mDriveList.setAdapter(act.mDriveAdapter);
                } else {
                    act.mDriveAdapter.setData(act.driveList);
                }
                break;

            default:
                // Any other message only closes the dialog; the list keeps its previous data.
                act.mWaitProgressDialog.dismiss();
                break;
            }
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Pairs with activityStop in onStop for screen tracking.
    	EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}

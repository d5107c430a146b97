/*
 * Lists multimedia entries fetched from the server in a pull-to-refresh list and offers to play
 * the chosen entry's video. Loading starts in initData and again on every pull; each time it shows
 * a wait dialog and calls BaoJunAppHttpService.media with mHandler. MultiMediaHandler receives the
 * reply on the main thread and ends the refresh state. On SERVICE_MEDIA it dismisses the dialog
 * and replaces mMediasList and the adapter. Tapping a row asks for confirmation before playing.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.velnotra.baojun.adapter.MultiMediaAdapter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Medias;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PullToRefreshBase;
import cn.velnotra.baojun.widget.PullToRefreshListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MultiMediaActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener
{

	private Handler mHandler = new MultiMediaHandler(this);
	private ProgressDialog mWaitProgressDialog;
	private MultiMediaAdapter mMultiMediaAdapter;
	private ArrayList<Medias> mMediasList;
	private PullToRefreshListView mMediaList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimedia);
		setTitle(R.string.multimedia_title);
		initView();
		initData();
	}

	private void initView()
	{
		mMediaList = (PullToRefreshListView) findViewById(R.id.lv_multimedia);
		mMediaList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// The confirmation dialog is built on each tap; the final position is captured so
				// the positive button can look up the same entry later.
				AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaActivity.this);
				builder.setTitle(getResources().getString(R.string.multimedia_alert_title));
				builder.setPositiveButton(getResources().getString(R.string.multimedia_alert_positive), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Reads from mMediasList, which is set only by a SERVICE_MEDIA response,
						// using the click position directly as the index.
						String path = mMediasList.get(position).getVideo();
						try
						{
							Utils.playVideo(MultiMediaActivity.this, path);
						}
						catch (ActivityNotFoundException e)
						{
							// no player installed: the list stays
						}
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.multimedia_alert_negative), null);
				builder.create().show();
				// ---------------Google Analytics---------------------------
				EasyTracker easyTracker = EasyTracker.getInstance(MultiMediaActivity.this);
				easyTracker.send(MapBuilder.createEvent("android_按钮点击", "观看多媒体", null, null).build());
			}
		});
	}

	private void initData()
	{
		mWaitProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
		// The initial load issues the same request and wait dialog as a pull refresh.
		mMediaList.setOnRefreshListener(MultiMediaActivity.this);
		mMediaList.setPullToRefreshEnabled(true);
		mWaitProgressDialog.show();
		BaoJunAppHttpService.media(mHandler);
	}

	@Override
	public void onRefresh()
	{
		mWaitProgressDialog.show();
		BaoJunAppHttpService.media(mHandler);
	}

	private void resetView()
	{
		// onRefreshComplete is called only while a pull refresh is active, so replies to the
		// initial load leave the list's refresh state alone.
		if (mMediaList.isRefreshing())
		{
			mMediaList.onRefreshComplete();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// ---------------Google Analytics---------------------------
		// Report the activity start to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// ---------------Google Analytics---------------------------
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Static with a WeakReference, so a pending reply does not keep a finished activity in memory.
	 */
	private static class MultiMediaHandler extends Handler
	{

		private final WeakReference<MultiMediaActivity> mRef;

		public MultiMediaHandler(MultiMediaActivity activity)
		{
			mRef = new WeakReference<MultiMediaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MultiMediaActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null)
			{
				return;
			}
			// Runs before the switch, so the pull indicator is cleared whatever the reply is.
			act.resetView();
			Bundle bundle = msg.getData();

			switch (msg.what)
			{
			case HttpConstant.SERVICE_MEDIA:
				act.mWaitProgressDialog.dismiss();
				// The list arrives serialised in the bundle under "mediaslist". A new adapter is
				// built over it each time, replacing the previous one.
				act.mMediasList = (ArrayList<Medias>) bundle.getSerializable("mediaslist");
				act.mMultiMediaAdapter = new MultiMediaAdapter(act, act.mMediasList);
				act.mMediaList.setAdapter(act.mMultiMediaAdapter);
				break;
			// Any other message only closes the wait dialog; the list keeps its previous contents.
			default:
				act.mWaitProgressDialog.dismiss();
				break;
			}
		}
	}
}

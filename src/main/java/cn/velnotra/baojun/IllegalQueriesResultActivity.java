/*
 * Shows the violation result list that the query screen passes in. The list is read from the
 * Intent extra in initView and handed to the result adapter. Analytics tracking starts and stops
 * with the activity.
 */
package cn.velnotra.baojun;

import android.os.Bundle;
import android.widget.ListView;

import cn.velnotra.baojun.adapter.IllegalQueriesResultAdapter;
import cn.velnotra.baojun.model.IllegalQueriesResult;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

//违章查询结果
public class IllegalQueriesResultActivity extends BaseActivity{
	//违章查询结果Adapter
	private IllegalQueriesResultAdapter mAdapter;
	//违章查询结果List
	private ArrayList<IllegalQueriesResult> mIllegalQueriesResultList;
	//ListView
	private ListView mResultLv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lllegalqueriesresult);
		setTitle(R.string.lllegalqueries_title);
		
		initView();
	}
	
	private void initView() {
		// This key must match the one the query screen uses in putExtra. If the extra is absent,
		// null is passed to the adapter.
		mIllegalQueriesResultList = (ArrayList<IllegalQueriesResult>) getIntent().getSerializableExtra("lllegalqueriesresultlist");
		//listview
		mResultLv = (ListView)findViewById(R.id.lv_lllegal_result);
		//adapter
		mAdapter = new IllegalQueriesResultAdapter(this, mIllegalQueriesResultList);
		mResultLv.setAdapter(mAdapter);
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

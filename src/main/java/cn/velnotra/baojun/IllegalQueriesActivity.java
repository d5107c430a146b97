/*
 * Shows the saved vehicles in a list and, when one is tapped, shows its traffic violation results
 * or looks them up. The vehicle list is parsed from a JSON array in default preferences. Each tap
 * first checks cached data read from preferences under keys suffixed with the row position. If
 * that data is missing or at least 24 hours old, inquiry() either queries at once or first fetches
 * a verification image. The click sets mSelect and mIllegalQueries, which inquiry() and the
 * verification dialog then read. Network replies come back through IllegalQueriesHandler, which
 * shows an error, opens the verification dialog, or passes the result list to intentToResult().
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.velnotra.baojun.adapter.IllegalQueriesAdapter;
import cn.velnotra.baojun.convert.IllegalQueriesJsonConverter;
import cn.velnotra.baojun.convert.IllegalQueriesResultJsonConverter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.IllegalQueries;
import cn.velnotra.baojun.model.IllegalQueriesResult;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

//违章查询
public class IllegalQueriesActivity extends BaseActivity {
	//Progress
	private ProgressDialog mProgressDialog;
	//Dialog
	private AlertDialog mDialog;
	//ListView
	private ListView mIllegalQueriesLv;
	//Adapter
	private IllegalQueriesAdapter mIllegalQueriesAdapter;
	//数据JsonArray
	private JSONArray mJsonArray;
	//Model
	private ArrayList<IllegalQueries> mIllegalQueriesList;
	//车辆信息
	private IllegalQueries mIllegalQueries;
	//布局
	private LayoutInflater mLayoutInflater;
	//验证码
	private EditText mVerificationEt;
	//输入验证码图片
	private ImageView mVerificationIv;
	//查询结果
	private ArrayList<IllegalQueriesResult> mIllegalQueriesResultList;
	//点击查询标志
	private int mSelect;
	//存取查询结果
	private SharedPreferences mSharedPreferences;
	//数据交互Handler
	private Handler mHandler = new IllegalQueriesHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lllegalqueries);
		setTitle(R.string.lllegalqueries_title);
		// initView looks up views, so it must run after setContentView.
		initView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// This re-reads the stored vehicle list, so changes made while this screen was stopped
		// show up, and then gives the new list to the adapter.
		showList();
		mIllegalQueriesAdapter.setData(mIllegalQueriesList);
	}
	
	//初始化
	private void initView() {
		//初始化Preferences
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
		// Preferences must be ready before showList(), which reads them on the next line.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		//列表显示车辆
		showList();
		//ListView
		mIllegalQueriesLv = (ListView)findViewById(R.id.lv_lllegal_cars);
		//初始化LayoutInflater
		mLayoutInflater = LayoutInflater.from(this);
		//添加FooterView
		View view = mLayoutInflater.inflate(R.layout.footer_llegalqueries, null);
		// The footer is added before setAdapter, as older ListView versions require. It is not
		// selectable, so no item click reaches the list with the footer's position.
		mIllegalQueriesLv.addFooterView(view, null, false);
		//Adapter
		mIllegalQueriesAdapter = new IllegalQueriesAdapter(this, mIllegalQueriesList);
		mIllegalQueriesLv.setAdapter(mIllegalQueriesAdapter);
		//ListView点击事件
		mIllegalQueriesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//赋值
				mSelect = position;
				// The position indexes the vehicle list directly, and the footer cannot be
				// selected, so a click never passes the footer's position here.
				mIllegalQueries = mIllegalQueriesList.get(position);
				// A default of -1 means nothing is cached for this row. The cache keys use the row
				// position, so cached data belongs to a place in the list, not to a vehicle.
				long time = mSharedPreferences.getLong("positiontime"+mSelect, -1); 
				if ((int)time != -1) {
					//与当前时间比较
					boolean isBeyondOneDay = difference(System.currentTimeMillis(), time);
					if (isBeyondOneDay) {//超过24小时没有结果显示重新查询
						inquiry();
					} else {//未超过24小时返回结果：有错误的显示错误
						// A cached error message is shown in place of any cached content.
						String error = mSharedPreferences.getString("positioncerror"+mSelect, null);
						if (error != null) {
							Toast.makeText(IllegalQueriesActivity.this, error, Toast.LENGTH_LONG).show();
						} else {//正常的显示内容
							String jsonarray = mSharedPreferences.getString("positioncontent"+mSelect, null);
							JSONArray resultJsonArray;
							try {
								// If the cached JSON fails to parse, the exception is only printed
								// and nothing is shown.
								resultJsonArray = new JSONArray(jsonarray);
								mIllegalQueriesResultList = IllegalQueriesResultJsonConverter.convertJsonArrayToItemList(resultJsonArray);
								//跳转到结果页面
								intentToResult();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					inquiry();
				}
				//Easy Tracker
				EasyTracker easyTracker = EasyTracker.getInstance(IllegalQueriesActivity.this);
				// The analytics event is sent on every tap, whichever branch ran above.
				easyTracker.send(MapBuilder
					      .createEvent("android_按钮点击",     // Event category (required)
					                   "查询违章信息",  // Event action (required)
					                   null,   // Event label
					                   null)            // Event value
					      .build());
			}
		});
	}

	//跳转到添加违章车辆页面
	public void addllegalqueriesButton(View view){
		// When the user comes back from the add screen, onRestart reloads the list.
		Intent intent = new Intent(this, AddIllegalQueriesActivity.class);
		startActivity(intent);
		//Easy Tracker
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
			      .createEvent("android_按钮点击",     // Event category (required)
			                   "添加违章车辆",  // Event action (required)
			                   null,   // Event label
			                   null)            // Event value
			      .build());
	}
	
	//列表显示车辆
	private void showList() {
		// If the key is absent or the JSON fails to parse, mIllegalQueriesList keeps its previous
		// value, which is null on the first call.
		String jsonarray = mSharedPreferences.getString("jsonarray", null);
		if (jsonarray != null) {
			try {
				mJsonArray = new JSONArray(jsonarray);
				mIllegalQueriesList = IllegalQueriesJsonConverter.convertJsonArrayToItemList(mJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//String转Bitmap
	private Bitmap stringtoBitmap(String string){  
		//将字符串转换成Bitmap类型  
		Bitmap bitmap = null;  
		try {  
			byte[] bitmapArray; 
		    // Any exception from decoding, including null input, is caught and null is returned.
		    // BitmapFactory also returns null for bytes it cannot decode.
		    bitmapArray = Base64.decode(string, Base64.DEFAULT);  
		    bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length); 
		} catch (Exception e) { 
		    e.printStackTrace(); 
		} 
		return bitmap;  
	} 
	
	/**
	 * This builds the verification dialog and assigns mDialog, mVerificationEt and
	 * mVerificationIv. Callers set the image only after it returns.
	 */
	private void enterVerificationCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入验证码");
        View view = LayoutInflater.from(this).inflate(R.layout.verification_code,  null);
        mVerificationEt = (EditText) view.findViewById(R.id.et_verificationcode);
        mVerificationIv = (ImageView) view.findViewById(R.id.iv_verificationcode);
        builder.setView(view);
        builder.setPositiveButton("确认",  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				//验证码
				String verificationcode = mVerificationEt.getText().toString().trim();
				int verificationcodeLen = verificationcode.length();
				// After trimming, an empty entry only shows a toast. The dialog still closes on
				// the positive button, so the user has to tap the vehicle again to get a new
				// image.
				if (verificationcodeLen > 0) {
					//查询违章
					mDialog.dismiss();
					mProgressDialog.show();
					// The query sends the entered code together with the selected vehicle's fields
					// and its row position.
					BaoJunAppHttpService.getIllegalQueriesResult(IllegalQueriesActivity.this, 
							mHandler, 
							mIllegalQueries.getPinyin(), 
							mIllegalQueries.getAbbreviation(), 
							mIllegalQueries.getLicenseplate(), 
							mIllegalQueries.getType(), 
							mIllegalQueries.getEngine(), 
							mIllegalQueries.getLstype(),
							verificationcode, 
							mSelect);
				} else {
					Toast.makeText(IllegalQueriesActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}
			}
        }); 
        mDialog = builder.create();
        mDialog.show();
	}
	
	//跳转显示查询结果页面
	private void intentToResult() {
		// An empty result list shows a "no records" toast instead of opening the result screen.
		int resultListSize = mIllegalQueriesResultList.size();
		if (resultListSize > 0) {//正常跳转
			Intent intent = new Intent(IllegalQueriesActivity.this, IllegalQueriesResultActivity.class);
			intent.putExtra("lllegalqueriesresultlist", mIllegalQueriesResultList);
			startActivity(intent);
		} else {
			Toast.makeText(IllegalQueriesActivity.this, "没有违章记录", Toast.LENGTH_LONG).show();
		}
	}
	
	// 判断两个时间相差是否超过24小时，超过返回true，没有超过返回false
    private boolean difference(long currenttime, long storagetime) {
    	// 相差毫秒
		long difference = currenttime - storagetime;
		// 相差秒数
		long sectotal = difference / 1000;
		// 相差分钟数
		long mintotal = sectotal / 60;
		// 相差小时数
		int hourtotal = (int) (mintotal / 60);
		// Each step uses integer division, so partial units are dropped. For example, 23h59m is
		// 86,340,000 ms, which gives 86,340 s, 1,439 min and 23 h, so the result is false.
		// 86,400,000 ms gives 24 h, so the result is true. A negative difference gives negative
		// hours and also returns false.
		if (hourtotal >= 24) {
			return true;
		} else {
			return false;
		}
    }
    
    //查询违章
    private void inquiry() {
    	mProgressDialog.show();
		// An imgcode of "0" means no verification is needed, so the query goes out at once with a
		// null code. Otherwise only the image is requested here, and the query is sent from the
		// dialog's confirm button.
		if (mIllegalQueries.getImgcode().equals("0")) {//无验证码
			BaoJunAppHttpService.getIllegalQueriesResult(IllegalQueriesActivity.this, 
					mHandler, 
					mIllegalQueries.getPinyin(), 
					mIllegalQueries.getAbbreviation(), 
					mIllegalQueries.getLicenseplate(), 
					mIllegalQueries.getType(), 
					mIllegalQueries.getEngine(), 
					mIllegalQueries.getLstype(),
					null, 
					mSelect);
		} else {//有验证码
			// The progress dialog stays visible until the handler dismisses it when the reply
			// arrives.
			BaoJunAppHttpService.getVerificationCode(mHandler, mIllegalQueries.getPinyin());//获取验证码
		}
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
    
    /**
     * The handler is static and holds only a weak reference, so pending messages do not keep the
     * activity alive. If the activity is gone, replies are dropped.
     */
    private static class IllegalQueriesHandler extends Handler {
    	
    	private final WeakReference<IllegalQueriesActivity> mRef;
    	
    	public IllegalQueriesHandler(IllegalQueriesActivity activity) {
            mRef = new WeakReference<IllegalQueriesActivity>(activity);
        }
    	
    	@Override
		public void handleMessage(Message msg) {
    		IllegalQueriesActivity act = mRef.get();
    		if (act == null) {
    			return;
    		}
    		// Every message dismisses the progress dialog first, including messages with an
    		// unlisted what value.
    		act.mProgressDialog.dismiss();
    		Bundle bundle = msg.getData();
    		switch (msg.what) {
    		case HttpConstant.RESPONSE_ERROR://请求失败
    			// Error messages carry their text in msg.obj, while the other cases read
    			// msg.getData().
    			final CharSequence error = (CharSequence) msg.obj;
    			Toast.makeText(act, error, Toast.LENGTH_LONG).show();
				break;
    		case HttpConstant.SERVICE_VERIFICATION_CODE://验证码图片
    			String img = bundle.getString("img", null);
    			// This fixed encoded string is treated as a failed image fetch. Any other value is
    			// decoded as image data.
    			if (img.equals("RXJyb3IgNDA0OiBTUlZFMDE5MEU6INXSsru1vc7EvP6jui9qZ2p3dy9qY2FwdGNoYQo=")) {
    				Toast.makeText(act, "获取验证码失败", Toast.LENGTH_LONG).show();
    			} else {
    				// This must run before the image is set, because it creates the dialog and
    				// assigns mVerificationIv.
    				act.enterVerificationCode();
                	Bitmap bitmap = act.stringtoBitmap(img);  
                	act.mVerificationIv.setImageBitmap(bitmap);
    			}
    			break;
    		case HttpConstant.SERVICE_ILLEGALQUERIES_RESULT://违章查询结果
    			// The result list arrives as a Serializable under the same key that
    			// intentToResult() uses for the Intent extra.
    			act.mIllegalQueriesResultList = (ArrayList<IllegalQueriesResult>) bundle.getSerializable("lllegalqueriesresultlist");
				//跳转到结果页面
				act.intentToResult();
				break;
    		}
    	}
    	
    }
}

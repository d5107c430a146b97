/*
 * Runs a car-loan calculator screen where the user picks a province, loan type and term and enters
 * a car price and down payment. Selections come from dialogs that write their choice straight into
 * the TextViews, and onSubmitCarload later reads the values back from those views, using each
 * view's hint for any blank field. The province list is built from a JSON string cached in default
 * SharedPreferences; if nothing is cached, a network request is started and CarloanHandler calls
 * addProvince again when it answers. calculateCarloan computes the repayment figures and passes
 * them to CarloanResultActivity as double extras.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.convert.ProvinceJsonConverter;
import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.model.Province;
import cn.velnotra.baojun.utils.Utils;
import cn.velnotra.baojun.widget.PinyinComparator;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarloanCalculateActivity extends BaseActivity {
	private static final String TAG = CarloanCalculateActivity.class.getSimpleName();

	private TextView mProvinceTv;
	private TextView mTypeTv;
	private TextView mRepayTv;
	private EditText mPriceEt;
	private EditText mFirstPayEt;


	private ProgressDialog mProgressDialog;
    private SharedPreferences mPref;

    /**
     * Created with the field initializer, so it exists before onCreate and can be handed to the
     * HTTP service from addProvince.
     */
    private CarloanHandler mHandler = new CarloanHandler(this);

    /**
     * Both are filled by addProvince; mProvinceName holds the names in the same sorted order as
     * mProvinceList, and the province dialog indexes it by position.
     */
    private ArrayList<Province> mProvinceList;
    private String[] mProvinceName;

	/**
	 * Index 0 and index 1 select the two formulas in calculateCarloan, which compares the chosen
	 * text against these exact strings.
	 */
	private static String[] sLoanTypes = {"等额本息", "等额本金"};
	/**
	 * Each entry is a month count followed by one suffix character that calculateCarloan strips
	 * off before parsing.
	 */
	private static String[] sRepays = {"6期", "12期", "24期", "36期"};
	/**
	 * Fixed monthly rate of 0.5% used by both formulas, equal to 6% a year.
	 */
	private static double sInterestRate = 0.005; // 利率, 月息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carloancalculate);
		setTitle(R.string.carloan_title);

        mPref = PreferenceManager.getDefaultSharedPreferences(this);

		initView();
		addListener();
	}

	private void initView() {
		mProvinceTv = (TextView)findViewById(R.id.tv_carloan_province);
		mTypeTv = (TextView)findViewById(R.id.tv_carloan_type);
		mRepayTv = (TextView)findViewById(R.id.tv_carloan_repay);
		mPriceEt = (EditText)findViewById(R.id.et_carloan_price);
		mFirstPayEt = (EditText)findViewById(R.id.et_carloan_firstpay);

		mProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
	}

	private void addListener() {
		mProvinceTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addProvince();

				// Google Analytics
                EasyTracker easyTracker = EasyTracker.getInstance(CarloanCalculateActivity.this);
                easyTracker.send(MapBuilder.createEvent("android_按钮点击", "选择省份", null, null).build());
			}
		});

		mTypeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoanTypeDialog();

                // Google Analytics
                EasyTracker easyTracker = EasyTracker.getInstance(CarloanCalculateActivity.this);
                easyTracker.send(MapBuilder.createEvent("android_按钮点击", "贷款类型", null, null).build());
			}
		});

		mRepayTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRepayDialog();

                // Google Analytics
                EasyTracker easyTracker = EasyTracker.getInstance(CarloanCalculateActivity.this);
                easyTracker.send(MapBuilder.createEvent("android_按钮点击", "还款期数", null, null).build());
			}
		});
	}

	private void showLoanTypeDialog() {

		AlertDialog chooseLoanTypeDialog = new AlertDialog.Builder(this)
		.setItems(sLoanTypes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTypeTv.setText(sLoanTypes[which]);
			}
		}).create();
		chooseLoanTypeDialog.show();
	}

	private void showRepayDialog() {

		AlertDialog chooseRepayDialog = new AlertDialog.Builder(this)
		.setItems(sRepays, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRepayTv.setText(sRepays[which]);
			}
		}).create();
		chooseRepayDialog.show();
	}

	/**
	 * Inputs are the raw strings shown on screen. price and firstpay must parse as doubles, and
	 * repay must be digits plus one trailing character.
	 */
	private void calculateCarloan(String price, String type, String firstpay, String repay) {
		Intent carloanResultIntent = new Intent(this, CarloanResultActivity.class);


		// Removes the last character, so "12期" becomes "12".
		String repayMonthsText = repay.substring(0, repay.length() - 1);
		//V总额贷款＝V车价－V首付
		double totalPrice = Double.parseDouble(price);
		double totalLoan = totalPrice - Double.parseDouble(firstpay);
		double repayMonths = Double.parseDouble(repayMonthsText); // 还款月数
		//V每月还款金额＝（V总额贷款×V月利率×（1＋V月利率）^V还款月数）÷（（1＋V月利率）^V还款月数－1）
		//V总利息＝V每月还款金额×V还款月数 -V总额贷款
		//V总还款＝V总额贷款+V总利息
		double monthRepay = 0;
		double totalInterest = 0d;
		double priceWithInterest = 0d; //V总还款＝V总额贷款+V总利息
		if (type.equals(sLoanTypes[0])) { // 等额本息
			// Standard annuity payment L·r·(1+r)^n / ((1+r)^n − 1). For example, with L = 100000
			// and n = 12, (1.005)^12 ≈ 1.06168, so monthRepay ≈ 8606.64 and totalInterest ≈
			// 8606.64 × 12 − 100000 ≈ 3279.7.
			monthRepay = totalLoan * 
					(sInterestRate * Math.pow(1 + sInterestRate, repayMonths)
					/ (Math.pow(1 + sInterestRate, repayMonths) - 1));
			totalInterest = monthRepay * repayMonths - totalLoan;
			priceWithInterest = totalLoan + totalInterest;
		} else if (type.equals(sLoanTypes[1])) { //等额本金 
			// 每月还款金额 = 总金额 / 期数 + (总金额 - 已还总金额)*每月利率
			monthRepay = (1 + sInterestRate * repayMonths) * totalLoan / repayMonths;
			
			// 每月递减金额 = 首月利息 / 期数
			double firstMonthInterest = monthRepay - totalLoan / repayMonths;
			// The first month pays the largest amount, principal/n plus interest on the full loan,
			// and each later month drops by the same step. For example, with L = 120000 and n =
			// 12, monthRepay = 1.06 × 120000 / 12 = 10600, firstMonthInterest = 600 and
			// monthDecrease = 50.
			double monthDecrease =  firstMonthInterest / repayMonths;
			
			// 总利息 = 各月利息的和 
			for (int i = 0;i < repayMonths;i++) {
				// Adds up the monthly interest as it falls by a fixed step. For the 120000/12
				// example this gives 12 × 600 − 50 × (0+1+…+11) = 7200 − 3300 = 3900.
				totalInterest += (firstMonthInterest - i * monthDecrease);
			}
			
			// 总还款 = 总贷款 + 总利息
			priceWithInterest = totalLoan + totalInterest;
			
			// 每月递减金额
			carloanResultIntent.putExtra("carloan_monthdecrease", monthDecrease);
		}

		// When type matches neither loan type, monthRepay, totalInterest and totalpay are sent as
		// 0 and no monthdecrease extra is set.
		carloanResultIntent.putExtra("carloan_totalloan", totalLoan);
		carloanResultIntent.putExtra("carloan_repay", repayMonths);
    	carloanResultIntent.putExtra("carloan_monthrepay", monthRepay);
    	carloanResultIntent.putExtra("carloan_totalinterest", totalInterest);
    	carloanResultIntent.putExtra("carloan_totalpay", priceWithInterest);

    	startActivity(carloanResultIntent);
	}

	  private void addProvince() {
	        // 从本地缓存获取
	        String appdealerlist = mPref.getString("dealerlist_baojunpro", null);
	        // Only a cached string skips the network. After a fetch, the handler calls this method
	        // again so the dialog is built from the cache.
	        if (appdealerlist != null) {
	            try {
	                JSONObject json = new JSONObject(appdealerlist);
	                // Expects a top-level object whose "BaoJunPro" key holds the province array. A
	                // missing key or a value of another type throws JSONException, and the catch
	                // block below handles it.
	                JSONArray jsonArray = (JSONArray)json.get("BaoJunPro");
	                mProvinceList = ProvinceJsonConverter.convertJsonArrayToItemList(jsonArray);
	                // Sorts by PinyinComparator before the name array is built, so dialog
	                // positions line up with mProvinceList.
	                Collections.sort(mProvinceList, new PinyinComparator());
	                int size = mProvinceList.size();
	                mProvinceName = new String[size];
	                for (int i = 0; i < size; i++) {
	                    mProvinceName[i] = mProvinceList.get(i).getName();
	                }

	                // The return skips the empty-cache branch. If parsing throws, control reaches
	                // the catch block instead and no dialog appears.
	                selectProvince();
	                return;
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        } else {
	            // The progress dialog stays up until CarloanHandler dismisses it on any reply,
	            // whatever its message code.
	            mProgressDialog.show();
	            BaoJunAppHttpService.getDealerList(this, mHandler);
	        }

	    }

	    private void selectProvince() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getResources().getString(R.string.order_select_province));
	        builder.setItems(mProvinceName, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // The chosen name is written into the TextView, which is where onSubmitCarload
	                // reads the province from later.
	                mProvinceTv.setText(mProvinceName[which]);
	            }
	        });
	        builder.create();
	        builder.show();
	    }
	
	public void onSubmitCarload(View view) {
		String strProvince = mProvinceTv.getText().toString().trim();
		String strPrice = mPriceEt.getText().toString().trim();
		String strType = mTypeTv.getText().toString().trim();
		String strFirstPay  = mFirstPayEt.getText().toString().trim();
		String strRepay = mRepayTv.getText().toString().trim();

		// A blank field falls back to the view's hint text, so the hints act as default inputs and
		// must themselves be parseable for the numeric fields.
		if ("".equals(strProvince)) {
			strProvince = mProvinceTv.getHint().toString();
		}

		if ("".equals(strPrice)) {
			strPrice = mPriceEt.getHint().toString();
		}

		if ("".equals(strType)) {
			strType = mTypeTv.getHint().toString();
		}

		if ("".equals(strFirstPay)) {
			strFirstPay = mFirstPayEt.getHint().toString();
		}

		if ("".equals(strRepay)) {
			strRepay = mRepayTv.getHint().toString();
		}

		// 首付小于车价
    	if (Integer.parseInt(strFirstPay) >= Integer.parseInt(strPrice)) {
			// Shown when the down payment is equal to or more than the price, so that the loan
			// amount passed on is always positive.
			Toast.makeText(this, R.string.toast_carloan_illegal, Toast.LENGTH_LONG).show();
		} else {
			// The analytics event below is sent only when the input passes the check.
			calculateCarloan(strPrice, strType, strFirstPay, strRepay);

			// Google Analytics
	        EasyTracker easyTracker = EasyTracker.getInstance(CarloanCalculateActivity.this);
	        easyTracker.send(MapBuilder.createEvent("android_按钮点击", "提交", null, null).build());
		}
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

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a finished activity in
	 * memory. A message that arrives after the activity is collected is dropped.
	 */
	private static class CarloanHandler extends Handler {
	    private final WeakReference<CarloanCalculateActivity> mRef;

	    public CarloanHandler(CarloanCalculateActivity activity) {
	        mRef = new WeakReference<CarloanCalculateActivity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {

	        CarloanCalculateActivity act = mRef.get();
	        if (act == null) {
	            return;
	        }
	        // Dismissed before the switch, so the dialog closes whatever the message code is.
	        act.mProgressDialog.dismiss();
	        switch (msg.what) {
	        // Success carries no data here. addProvince is simply run again and reads the cached
	        // preference string.
	        case HttpConstant.SERVICE_GETDEALERLIST: // 获取数据成功
	            act.addProvince();
	            break;
	        // On -1 and -10, the list becomes a single 北京 entry and no dialog is shown. On -1
	        // msg.obj must be a CharSequence for the toast; -10 carries none.
	        case HttpConstant.RESPONSE_ERROR:
	            Province p2 = new Province();
	            p2.setName("北京");

	            act.mProvinceList = new ArrayList<Province>();
	            act.mProvinceList.add(p2); // 当获取数据失败时显示北京地区

	            Toast.makeText(act, (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
	            break;
	        // Network failure uses a fixed string resource, unlike RESPONSE_ERROR, which shows the
	        // message text from msg.obj.
	        case HttpConstant.REQUEST_FAILURE:
	            Province p1 = new Province();
	            p1.setName("北京");
	            act.mProvinceList = new ArrayList<Province>();
	            act.mProvinceList.add(p1);

	            Toast.makeText(act, R.string.toast_common_network_failed, Toast.LENGTH_LONG).show();
	            break;
	        }
	    }
	}

}

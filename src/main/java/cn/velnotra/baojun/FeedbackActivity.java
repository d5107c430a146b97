/*
 * Collects a feedback category, a message and a phone number, and posts them through
 * BaoJunAppHttpService. The category comes from a two-item dialog into mCategoryTv. doSubmit
 * validates the three fields, shows the progress dialog and sends them; FeedbackHandler then
 * dismisses the dialog and shows a success toast for SERVICE_COMMENT or a failure toast for any
 * other message type. A hotline button delegates to Utils.callHotLine, and each button method
 * reports an EasyTracker event.
 */
package cn.velnotra.baojun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.http.BaoJunAppHttpService;
import cn.velnotra.baojun.http.HttpConstant;
import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.ref.WeakReference;

public class FeedbackActivity extends BaseActivity {

	private EditText mContentEt;
	private EditText mPhoneEt;
	private TextView mCategoryTv;
	private ProgressDialog mProgressDialog;
	private String[] mType = {"意见反馈", "功能建议"};
	/**
	 * The handler keeps only a weak reference to this activity, so a late reply cannot keep it
	 * reachable.
	 */
	private Handler mHandler = new FeedbackHandler(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle(R.string.feedback_title);
		initView();
	}

	private void initView() {
		mProgressDialog = Utils.getWaitProgressDialog(this, getResources().getString(R.string.waitdialog_common));
		mContentEt = (EditText) findViewById(R.id.et_feedback_content);
		mPhoneEt = (EditText) findViewById(R.id.et_feedback_phone);
		mCategoryTv = (TextView) findViewById(R.id.tv_category);
	}

	public void feedBackCategory(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.feedback_select_category));
		builder.setItems(mType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen label text, not its index, is what doSubmit later sends as the
				// category.
				mCategoryTv.setText(mType[which]);
			}
		});
		builder.create();
		builder.show();
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(FeedbackActivity.this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"选择反馈类别", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	public void hotLine(View view) {
		// Passes a display label and the number as plain digits to Utils.callHotLine.
		Utils.callHotLine(FeedbackActivity.this, "全国免费伙伴热线（400-00-00000）", "4000000000");
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(FeedbackActivity.this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"热线电话", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
	}

	/**
	 * Checks the category, then the content, then the phone, trimming each first, and shows the
	 * toast for the first empty field, so a whitespace-only entry counts as empty. The analytics
	 * event is sent whether or not anything was posted.
	 */
	public void doSubmit(View view) {
		String content = mContentEt.getText().toString().trim();
		int contentLen = content.length();
		String phone = mPhoneEt.getText().toString().trim();
		int phoneLen = phone.length();
		String category = mCategoryTv.getText().toString().trim();
		int categoryLen = category.length();
		if (categoryLen > 0) {
			if (contentLen > 0) {
				if (phoneLen > 0) {
					// The dialog is shown only when a request actually goes out, and the handler
					// dismisses it on the reply.
					mProgressDialog.show();
					BaoJunAppHttpService.postComment(mHandler, category, content, phone);
				} else {
					Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.toast_feedback_phone_empty),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.toast_feedback_content_empty),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.toast_feedback_category_empty),
					Toast.LENGTH_LONG).show();
		}
		
		// 统计代码
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
				.createEvent("android_按钮点击", // Event category (required)
						"提交反馈", // Event action (required)
						null, // Event label
						null) // Event value
				.build());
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
	 * Static, so it holds no hidden reference to the outer activity; the WeakReference is its only
	 * link back.
	 */
	private static class FeedbackHandler extends Handler {
		private final WeakReference<FeedbackActivity> mRef;
		public FeedbackHandler(FeedbackActivity activity) {
			mRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final FeedbackActivity act = mRef.get();
			// the activity may already be gone when the response arrives
			if (act == null) {
				return;
			}
			act.mProgressDialog.dismiss();
			switch (msg.what) {
			case HttpConstant.SERVICE_COMMENT:
				// 反馈提交成功
				Toast.makeText(act, act.getResources().getString(R.string.toast_feedback_succeed), Toast.LENGTH_LONG).show();
				break;
			// Any message type other than SERVICE_COMMENT, error codes included, is reported as a
			// failed submission.
			default:
				Toast.makeText(act, act.getResources().getString(R.string.toast_feedback_false), Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}

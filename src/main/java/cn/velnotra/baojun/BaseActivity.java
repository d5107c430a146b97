/*
 * Wraps every subclass screen in a shared frame holding a title bar with left and right buttons,
 * and adds a share dialog and a bottom popup menu. onCreate reads the screen size and the
 * inflater; setContentView(int) must then be called to build the frame, since the title-bar fields
 * are only assigned there and every title and button setter uses them. onRightClick creates the
 * share dialog that the share and cancel handlers later dismiss. The popup is built by
 * onCreateOptionsMenu, or lazily by clickTitle, before the menu handlers dismiss it. Each user
 * action also sends an EasyTracker event.
 */
package cn.velnotra.baojun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnotra.baojun.utils.Utils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 通用基类：提供通用标题栏、分享对话框和弹出菜单。
 */
public abstract class BaseActivity extends Activity {
	/**
	 * 通用标题栏的TextView
	 */
	private TextView mTitleTv;
	/**
	 * 通用标题栏左边的Button
	 */
	private Button mLeftButton;
	/**
	 * 通用标题栏右边的Button
	 */
	private Button mRightButton;
	/**
	 * 通用标题栏
	 */
	private RelativeLayout mBaseTitleRL;

	protected LayoutInflater mLayoutInflater;
	
	/**
	 * Filled once in onCreate; only its pixel sizes are kept, in the two fields below, which size
	 * the popup menu.
	 */
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	
	private int mScreenWidth;
	
	private int mScreenHeight;
	
	/**
	 * Null until initPopupWindow runs; clickTitle and onMenuOpened check for that before showing
	 * it.
	 */
	private PopupWindow mPopupWindow;	

	/**
	 * Holds the most recently created share dialog; null until onRightClick runs.
	 */
	private AlertDialog mDialog;
	
	private View mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass calls setContentView(int), which depends on mLayoutInflater
		// being set here, so subclasses must call super.onCreate first.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mScreenWidth = mDisplayMetrics.widthPixels;
		mScreenHeight = mDisplayMetrics.heightPixels;
		
		mLayoutInflater = getLayoutInflater();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// mTitleTv is null until setContentView(int) has run, so titles can only be set after it.
		mTitleTv.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		mTitleTv.setText(titleId);
	}
	
	public void setTitleSize (int size) {
		// The size goes straight to setTextSize, which treats it as scaled pixels.
		mTitleTv.setTextSize(size);
	}
	
	/**
	 * 重写setContentView(int layoutId)，将通用标题栏和不通的activity拼接在一块。
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The shared frame layout becomes the window content; the subclass layout is inserted into
		// its container below.
		super.setContentView(R.layout.activity_base);
		mBaseTitleRL = (RelativeLayout)findViewById(R.id.rl_base_title);
		mTitleTv = (TextView)findViewById(R.id.tv_common_activity_title);
		mLeftButton = (Button) findViewById(R.id.btn_common_activity_left);
		mRightButton = (Button) findViewById(R.id.btn_common_activity_right);
		// Subclasses choose the buttons' visibility by overriding leftButtonVisibility and
		// rightButtonVisibility; each is read once, here.
		mLeftButton.setVisibility(leftButtonVisibility());
		mRightButton.setVisibility(rightButtonVisibility());
		ViewGroup vgContentContainer = (ViewGroup)findViewById(R.id.fl_content_container);
		// Inflated without a parent, so the layout params on the layout's root are not applied;
		// the explicit fill-parent params on the next line make the content fill the container
		// instead.
		mContentView = mLayoutInflater.inflate(layoutResID, null);
		vgContentContainer.addView(mContentView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 这个方法不可用，请使用setContentView(int layoutResID)。
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Both view-based overloads throw, which leaves setContentView(int) as the only way to
		// install content together with the title bar.
		throw new UnsupportedClassVersionError("这个版本不支持该方法，请使用setContentView(int layoutResID)");
	}
	
	/**
	 * 这个方法不可用，请使用setContentView(int layoutResID)。
	 */
	@Override
	public void setContentView(View view) {
		throw new UnsupportedClassVersionError("这个版本不支持该方法，请使用setContentView(int layoutResID)");
	}

	/**
	 * 点击左边按钮销毁当前activity，如果你不想这么做，请对这个方法进行重写，并且不调用finish()这个方法。
	 * @param v
	 */
	public void onLeftClick(View v) {
		// finish() only schedules the activity to close, so the analytics event below is still
		// sent.
		finish();
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"退出",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	/**
	 * 点击右边按钮显示分享对话框，如果你有不同的分享功能，请对这个方法重写，并且不调用super（）。
	 * @param view
	 */
	public void onRightClick(View view) {
		//分享对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A new dialog is built on every click and replaces mDialog, which the share and cancel
		// handlers dismiss; those handlers assume this method has run at least once.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.public_share, null);
		builder.setView(dialogView);		
		mDialog = builder.create();
		mDialog.show();
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	/**
	 * 设置左边的button是否可见，如果返回VISIBLE（0），则可见，反之亦然。
	 * @return
	 */
	protected int leftButtonVisibility() {
		return View.VISIBLE;
	}
	
	/**
	 * 右边button的可见性值，默认为INVISIBLE（4）。
	 * @return
	 */
	protected int rightButtonVisibility() {
		return View.INVISIBLE;
	}
	
	public void setLeftButtonText(String commonTitle) {
		mLeftButton.setText(commonTitle);
	}
	
	public void setLeftButtonBackground(int resid) {
		mLeftButton.setBackgroundResource(resid);
	}

	/**
	 * Changes visibility after setup, unlike leftButtonVisibility, which is read only when the
	 * frame is built.
	 */
	public void setLeftButtonVisibility (int visibility) {
		mLeftButton.setVisibility(visibility);
	}
	
	public void setRightButtonBackground(int resid) {
		mRightButton.setBackgroundResource(resid);
	}
	
	public void setRightButtonText (int resid) {
		mRightButton.setText(resid);
	}
	
	public void setRightButtonText (String commonTitle) {
		mRightButton.setText(commonTitle);
	}
	
	public void setRightButtonVisibility (int visibility) {
		mRightButton.setVisibility(visibility);
	}
	
	public void setRightButtonListener(View.OnClickListener l) {
		mRightButton.setOnClickListener(l);
	}
	
	
	
	/**
	 * 显示标题栏
	 */
	public void showTitleBar() {
		mBaseTitleRL.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void hideTitleBar () {
		// GONE rather than INVISIBLE, so the title bar stops taking space and the content area can
		// grow into it.
		mBaseTitleRL.setVisibility(View.GONE);
	}
	
	//分享新浪
	public void shareSina(View view) {
		// Utils.share receives the activity, the current share dialog, a web share address whose
		// title is the weixin_content string, and the label string for this target.
		Utils.share(this, mDialog, "http://v.t.sina.com.cn/share/share.php?title=" + getResources().getString(R.string.weixin_content) + "&url=&pic=http://share.example/public/img/share.jpg",
				getResources().getString(R.string.public_share_sina));
		
		//send analystics event 
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"新浪分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	//分享腾讯微博
	public void shareTencentWeb(View view) {
		// Same pattern as shareSina, with another share address and label.
		Utils.share(this, mDialog, "http://v.t.qq.com/share/share.php?pic=http://share.example/public/img/share.jpg&title=" + getResources().getString(R.string.weixin_content),
				getResources().getString(R.string.public_share_tencentweb));

		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"腾讯微博分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	//分享的QZone
	public void shareQzone(View view) {
		Utils.share(this, mDialog, "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url=http://share.example/qr/&title=" 
				+ getResources().getString(R.string.weixin_title) + "&summary=" 
				+ getResources().getString(R.string.weixin_content) 
				+ "&pics=http://share.example/public/img/share.jpg",
				getResources().getString(R.string.public_share_qzone));
		
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"QQ空间分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	//微信分享  朋友圈
	public void shareWeixinCircle(View view) {
		// Argument 1 selects the timeline scene in shareWeixin; the 2 used below selects a chat
		// session.
		shareWeixin(1);
		
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"微信朋友圈",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	//微信分享  好友
	public void shareWeixin(View view) {
		shareWeixin(2);
		
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"微信分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	//点击取消，取消分享，销毁dialog
	public void cancelShare(View view) {
		// mDialog is only assigned in onRightClick, so this handler is only meaningful while that
		// dialog exists.
		mDialog.dismiss();
		
		//send analytics event
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",  // event category
				"取消分享",  // action
				null,             // label
				null)            // value
				.build());
	}
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Recreated and re-registered on every shareWeixin call rather than kept from an earlier one.
	 */
	private IWXAPI mApi;
	
	//微信分享
	private void shareWeixin(int where) {
		// Checks run in order: registration, then whether the app is installed, then, for the
		// timeline only, the API level against TIMELINE_SUPPORTED_VERSION; each failure shows its
		// own toast and nothing is sent.
		mApi = WXAPIFactory.createWXAPI(this, APP_ID);
		boolean regResult = mApi.registerApp(APP_ID);
		if (regResult) {
			if (mApi.isWXAppInstalled()) {
				if (where == 1 && mApi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
					Toast.makeText(this, getResources().getString(R.string.weixin_low_version), Toast.LENGTH_LONG).show();
				}else{
					WXTextObject textObj = new WXTextObject();
					textObj.text = getResources().getString(R.string.weixin_content);
					
					WXWebpageObject wxWeb = new WXWebpageObject("http://share.example/qr/");
					WXMediaMessage msg = new WXMediaMessage();
					msg.title = getResources().getString(R.string.weixin_title);
					msg.mediaObject = wxWeb;
					msg.description = getResources().getString(R.string.weixin_description);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					// The logo is scaled to a fixed 150 by 150 pixel thumbnail before being turned
					// into bytes for the message.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The send time in milliseconds serves as the request's transaction id, giving
					// each request its own value.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					if (where == 1) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}else{
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}
					boolean sendResult = mApi.sendReq(req);
					if (!sendResult) {
						Toast.makeText(this, getResources().getString(R.string.weixin_send_false), Toast.LENGTH_LONG).show();
					}
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.weixin_uninstalled), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.weixin_register_false), Toast.LENGTH_LONG).show();
		}
		// Reached on every path, so the share dialog closes whether or not the message was sent.
		mDialog.dismiss();
	}
	/**
	 * Minimum value of getWXAppSupportAPI for which timeline sharing is attempted; lower values
	 * get the low-version toast.
	 */
	private final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * 为了所有菜单都有相同的功能，所以将菜单选中重复的方法提出来
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",     // event category
		        "点击菜单",  // action
		        null,             // label
		        null)            // value
		       .build());
		// One placeholder item gives the system a menu to open, which triggers onMenuOpened; the
		// popup is rebuilt here each time the options menu is created.
		menu.add("menu");
		initPopupWindow();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation((View) findViewById(R.id.ll_base), Gravity.BOTTOM, 0, 0);
			}
		}
		// Returning false keeps the system menu hidden, so only the popup appears; a popup that is
		// already open is left as it is.
		return false;
	}
	
	/**
	 * 布局添加到PopupWindow里面，并将PopupWindow传递给mPopupWindow，用于以后控制它的隐藏和显示。
	 */
	private void initPopupWindow() {
		View view = mLayoutInflater.inflate(R.layout.menu, null);
		LinearLayout layout = new LinearLayout(this);
		// The menu layout is wrapped in a LinearLayout so the wrapper can take focus and receive
		// key events while the popup is focused.
		layout.setBackgroundResource(R.color.popupwindow_background);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(view);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					
				}
				// Every key code is reported as handled here, not only the menu key.
				return true;
			}
		});
		// Full screen width and a quarter of the height; for example, a 1080 by 1920 pixel screen
		// gives a 1080 by 480 popup.
		mPopupWindow = new PopupWindow(layout, mScreenWidth, mScreenHeight/4);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// Together with setOutsideTouchable, a non-null background lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Starts the target screen and then dismisses the popup, so mPopupWindow must already exist;
	 * the two handlers below work the same way.
	 */
	public void onPopModelAppreciate(View view) {
		Intent intent = new Intent(this, ModelsShowActivity.class);
		startActivity(intent);
		mPopupWindow.dismiss();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",     // event category
		        "菜单到车型鉴赏",  // action
		        null,             // label
		        null)            // value
		       .build());
	}
	
	public void onPopBaojunApp(View view) {
		Intent intent = new Intent(this, BaoJunAppActivity.class);
		startActivity(intent);
		mPopupWindow.dismiss();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",     // event category
		        "菜单到宝骏应用",  // action
		        null,             // label
		        null)            // value
		       .build());
	}
	
	public void onMain(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		mPopupWindow.dismiss();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",     // event category
		        "菜单到主页",  // action
		        null,             // label
		        null)            // value
		       .build());
	}
	
	/**
	 * 点击Title显示/消失菜单
	 * @param view
	 */
	public void clickTitle(View view) {
		// Toggles the popup: shows it at the bottom of ll_base when hidden, hides it when showing,
		// and builds it first if the options menu never did.
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation((View) findViewById(R.id.ll_base), Gravity.BOTTOM, 0, 0);
			}else{
				mPopupWindow.dismiss();
			}
		}else{
			initPopupWindow();
			mPopupWindow.showAtLocation((View) findViewById(R.id.ll_base), Gravity.BOTTOM, 0, 0);
		}
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_按钮点击",     // event category
		        "点击标题",  // action
		        null,             // label
		        null)            // value
		       .build());
	}
}

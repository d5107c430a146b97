/*
 * Collects stateless helpers shared by the screens. They cover network checks, the version lookup,
 * dialogs that confirm a call or ask for owner verification, intents for the web view, video and
 * phone, and date formatting and arithmetic for fuel prices and reminders. Each method uses only
 * its arguments and the given context.
 */
package cn.velnotra.baojun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.velnotra.baojun.R;
import cn.velnotra.baojun.VerificationActivity;
import cn.velnotra.baojun.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公共工具方法
 */
public class Utils {

	public static boolean hasMobileconnection(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifi(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service or no active network counts as not connected. The type check also means a
		// phone on Wi-Fi gets false from hasMobileconnection.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns empty text instead of throwing when the package lookup fails.
			return "";
		}
	}

	public static ProgressDialog getWaitProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Cancelable, so Back dismisses it. Callers get the dialog unshown and must call show
		// themselves.
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 拨打热线前先确认
	 */
	public static void callHotLine(final Context context, String title, final String tel) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_hotline_title)
				.setMessage(title)
				.setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call at once and needs the CALL_PHONE permission,
						// so this dialog is the only confirmation the user sees.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					}
				})
				.setNegativeButton(R.string.dialog_negative, null)
				.show();
	}

	/**
	 * 非车主使用车主功能时提示验证，验证结果以 requestCode 回到调用的 Activity
	 */
	public static void showMasterRegisterDialog(final Activity activity, final int requestCode) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_masterregister_title)
				.setMessage(R.string.dialog_masterregister_content)
				.setPositiveButton(R.string.dialog_masterregister_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result comes back to the activity's onActivityResult under this
						// request code; MainActivity passes gate values 2 to 5 here.
						activity.startActivityForResult(new Intent(activity, VerificationActivity.class), requestCode);
					}
				})
				.setNegativeButton(R.string.dialog_masterregister_no, null)
				.show();
	}

	public static void startWebView(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.IA_TITLE, title);
		intent.putExtra(WebViewActivity.IA_URL, url);
		context.startActivity(intent);
	}

	/**
	 * 打开分享页面并关闭分享对话框
	 */
	public static void share(Activity activity, AlertDialog dialog, String url, String title) {
		startWebView(activity, title, url);
		// Dismissed after the web page is started, so the dialog does not stay behind it.
		dialog.dismiss();
	}

	public static void playVideo(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		context.startActivity(intent);
	}

	/**
	 * 油价时间 "yyyy-MM-dd HH:mm:ss" 只取日期部分
	 */
	public static String formatCnoilDate(String time) {
		int space = time.indexOf(' ');
		// Keeps the text before the first space, dropping the time of day; text with no space
		// comes back unchanged.
		return space < 0 ? time : time.substring(0, space);
	}

	public static String convertDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * date 之前 months 个月的时间，格式同 convertDate
	 */
	public static String getBeforeMonth(Date date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar clamps the day, so going back a month from the 31st lands on the last day of
		// the shorter month.
		calendar.add(Calendar.MONTH, -months);
		return convertDate(calendar.getTimeInMillis());
	}

	/**
	 * 两个日期相差的自然月数
	 */
	public static int getMonthsDifference(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Counts month boundaries and ignores days. The last day of one month and the first of the
		// next differ by 1, while two days in the same month give 0. The argument order does not
		// matter because of abs.
		return Math.abs((c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12
				+ c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH));
	}
}

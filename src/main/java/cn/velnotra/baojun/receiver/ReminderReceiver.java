/*
 * Turns alarm broadcasts into reminder notifications for car owners. onReceive reads the date and
 * owner extras from the intent and picks a title and four lines of text. The choice depends on the
 * action and, for the annual action, on the carinspection flag. It then passes them to
 * notifyReminder, which shows them in inbox style, and tapping the notification opens
 * MainActivity. Each reminder kind has its own notification id, so a new reminder of the same kind
 * replaces the old one.
 */
package cn.velnotra.baojun.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.velnotra.baojun.MainActivity;
import cn.velnotra.baojun.R;
import cn.velnotra.baojun.utils.Log;

public class ReminderReceiver extends BroadcastReceiver {
	
	private static final String TAG = "ReminderReceiver";
	
	public static final String ACTION_ANNUAL_REMINDER = "cn.velnotra.baojun.annunalreminder";
	
	public static final String ACTION_MAINTENANCE_REMINDER = "cn.velnotra.baojun.maintenancereminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String alarmDate = intent.getStringExtra("reminder_date");
		String cx = intent.getStringExtra("reminder_cx");
		// Defaults to false when the extra is absent, so the annual action then shows the
		// annual-inspection text.
		boolean carInspection = intent.getBooleanExtra("carinspection", false);
		String tips[] = new String[4];
		String tipTitle = "";
		
		Log.debug(TAG, "alarmDate = " + alarmDate);
		
		// An action matching neither constant posts no notification.
		if (action.equals(ACTION_ANNUAL_REMINDER)) {
			Log.debug(TAG,"carInspection = " + carInspection);
			if(carInspection) {
				tipTitle = "车险提醒";
				// If the reminder_cx extra is missing, the text null appears in the message.
				tips[0] = "亲爱的 " + cx + "  车主，";
				tips[1] = "宝骏伙伴提醒您：" + alarmDate + " 到了您的";
				tips[2] = "爱车车检时间，别忘了给您的爱车进行";
				tips[3] = "车险维护哦";
				// Ids 1, 2 and 0 keep insurance, annual and maintenance reminders apart, so each
				// replaces only its own kind.
				notifyReminder(context, 1, tipTitle, tips);
			} else {
				tipTitle = "年检提醒";
				tips[0] = "亲爱的 " + cx + "  车主，";
				tips[1] = "宝骏伙伴提醒您：" + alarmDate + " 到了您的";
				tips[2] = "爱车年检时间，别忘了给您的爱车进行";
				tips[3] = "年检维护哦";
				notifyReminder(context, 2, tipTitle, tips);
			}
		} else if (action.equals(ACTION_MAINTENANCE_REMINDER)) {
			tipTitle = "保养提醒";
			tips[0] = "亲爱的 " + cx + "  车主，";
			tips[1] = "宝骏伙伴提醒您：" + alarmDate + " 到了您的";
			tips[2] = "爱车保养时间，别忘了给您的爱车进行";
			tips[3] = "保养维护哦";
			notifyReminder(context, 0, tipTitle, tips);
		}
		
	}
	
	private void notifyReminder(Context context, int notificationId,
			String tipTitle, String tips[]) {
		// The collapsed text joins all four lines into one string. The inbox style below shows
		// them as separate rows when the notification is expanded.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(tipTitle)
				.setContentText(tips[0] + tips[1] + tips[2] + tips[3])
				.setAutoCancel(true)
				.setContentIntent(getPendingIntent(context));

		// Set inbox style
		NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
		inbox.setBigContentTitle(tipTitle);
		inbox.addLine(tips[0]);
		inbox.addLine(tips[1]);
		inbox.addLine(tips[2]);
		inbox.addLine(tips[3]);
		builder.setStyle(inbox);
		
		NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(notificationId, builder.build());
	}
	
	private PendingIntent getPendingIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		// NEW_TASK is needed when starting from a receiver; with CLEAR_TASK, MainActivity starts
		// in a fresh task and any activities already in it are discarded.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means all three reminder kinds share one
		// PendingIntent, updated in place rather than duplicated.
		return PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}

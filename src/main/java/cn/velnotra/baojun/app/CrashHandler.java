/*
 * Installs a single instance as the process-wide handler for uncaught exceptions. It logs the
 * thread name and stack trace, then passes the exception to whichever handler was installed before
 * it. init must be called once for any of this to take effect.
 */
package cn.velnotra.baojun.app;

import android.content.Context;

import cn.velnotra.baojun.utils.Log;

/**
 * 未捕获异常处理：记录异常后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		// Captured before the replacement so that the crash still reaches the previous handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.debug(TAG, "uncaught exception in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
		// Without a previous handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

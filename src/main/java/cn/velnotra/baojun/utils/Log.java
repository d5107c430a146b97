/*
 * Sends every debug message to logcat at debug level under the caller's tag.
 */
package cn.velnotra.baojun.utils;

/**
 * 日志工具，debug 信息统一从这里输出
 */
public class Log {

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}

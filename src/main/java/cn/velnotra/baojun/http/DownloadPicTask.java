/*
 * Downloads one image URL on a background thread into the bj directory on external storage, under
 * the file name given at construction. It then posts WELCOME_SUCCESS or WELCOME_FALSE to the
 * handler from onPostExecute. execute takes the URL as its first argument. Any failure, including
 * a non-200 reply, produces the false message.
 */
package cn.velnotra.baojun.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载欢迎页图片到 SD 卡的 bj 目录，结果以 WELCOME_SUCCESS / WELCOME_FALSE 通知 handler
 */
public class DownloadPicTask extends AsyncTask<String, Void, Boolean> {

	private Context mContext;
	private String mFileName;
	private Handler mHandler;

	public DownloadPicTask(Context context, String fileName, Handler handler) {
		mContext = context;
		mFileName = fileName;
		mHandler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "bj");
			// mkdirs also returns false when the directory already exists, so its result is
			// ignored; a real failure surfaces when the file is opened.
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Allows 5 s to connect and 10 s for each read; a timeout throws and ends in
			// WELCOME_FALSE.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, mFileName));
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams close even when a read or write throws, and the exception then
				// reaches the outer catch.
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mHandler.sendEmptyMessage(result ? HttpConstant.WELCOME_SUCCESS : HttpConstant.WELCOME_FALSE);
	}
}

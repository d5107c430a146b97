/*
 * Sets up process-wide state when the app starts. It stores the singleton instance, installs the
 * crash handler, starts the Baidu map engine with the configured key, and reads the installed
 * version name into a static field. Other classes, including the map listener below, reach the
 * application context through getInstance(), which returns null until onCreate has run. The
 * listener turns network and permission error codes into toasts, and on a key error it clears
 * mKeyRight.
 */
package cn.velnotra.baojun.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BaojunApplication extends Application {
	
	/**
	 * Stays null if the package lookup fails, because onCreate only overwrites it with a non-null
	 * result.
	 */
	public static String localVersion = null;
	
	public static String serverVersion = "";
	
	public static String downloadDir = "baojun/";
	
    public static final String BAIDUMAP_KEY = "YOUR_BAIDU_MAP_KEY";
    public static final String BAIDULOC_KEY = "YOUR_BAIDU_LOC_KEY";
    
    private static BaojunApplication mInstance = null;
    
    public BMapManager mBMapManager = null;
    
    /**
     * Starts true and is set false only by the permission callback when it receives code 300.
     */
    public boolean mKeyRight = true;
    
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before initEngineManager, because both the init-failure toast and the
		// listener callbacks call getInstance().
		mInstance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		initEngineManager(this);
		String v = getLocalVersion(this, "version");
		if(v != null) {
			localVersion = v;
		}
	}
	
	/**
	 * Reads versionName from this app's own package info and returns null if NameNotFoundException
	 * is thrown; neither parameter affects the lookup.
	 */
	private String getLocalVersion(Context c, String value) {
		PackageInfo packageInfo;
		String version = null;
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return version;
	}
	
	public void initEngineManager(Context context) {
        // A second call reuses the existing manager, but init() still runs again below.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A false result from init() only shows a toast; mKeyRight is left unchanged here.
        if (!mBMapManager.init(BAIDUMAP_KEY,new MyGeneralListener())) {
            Toast.makeText(getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }
    
    // 常用事件监听，用来处理通常的网络错误，授权验证错误等
    private static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 produce a toast; any other code is ignored.
            if (iError == 2) {
                Toast.makeText(BaojunApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(BaojunApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Code 300 is the only permission code handled; besides the toast, it marks the key as
            // wrong for the rest of the process.
            if (iError == 300) {
                // 授权Key错误：
                Toast.makeText(BaojunApplication.getInstance().getApplicationContext(), 
                        "请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
                BaojunApplication.getInstance().mKeyRight = false;
            }
        }
    }
	

    
    public static BaojunApplication getInstance() {
    	return mInstance;
    }
}

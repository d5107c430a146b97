/*
 * Starts three GET requests on the main server, each with a new BaojunResponseHandler built from
 * the Context, the caller's Handler and that request's SERVICE_ code. The methods return without
 * waiting for a reply, and nothing is returned to the caller.
 */
package cn.velnotra.baojun.http;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;

public class MainHttpService {

    public static void weather(Context context, Handler handler, String cityname) {
        RequestParams params = new RequestParams();
        params.put(HttpConstant.WEATHER_CITYNAME, cityname);
        HttpUtils.get_main(HttpConstant.URL_WEATHER, params, new BaojunResponseHandler(
                context, handler, HttpConstant.SERVICE_WEATHER));
    }

    public static void cnoil(Context context, Handler handler) {
        // No parameters are passed, so the request goes to the bare "cnoil" path on the main base.
        HttpUtils.get_main(HttpConstant.URL_CNOIL, null, new BaojunResponseHandler(
                context, handler, HttpConstant.SERVICE_CNOIL));
    }

    public static void userinfo(Context context, Handler handler, String vin) {
        RequestParams params = new RequestParams();
        params.put(HttpConstant.USERINFO_VIN, vin);
        HttpUtils.get_main(HttpConstant.URL_USERINFO, params, new BaojunResponseHandler(
                context, handler, HttpConstant.SERVICE_USERINFO));
    }
}

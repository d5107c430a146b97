/*
 * Builds absolute URLs for three servers and sends GET or POST requests through one shared
 * AsyncHttpClient, passing the caller's RequestParams and response handler straight to it. The
 * main and autobaojun helpers join a relative path onto their base URL, while the illegal helpers
 * always use their fixed base and take only parameters. All base URLs are fixed when the class
 * loads, after passing through serverUrl.
 */
package cn.velnotra.baojun.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtils {
    private static AsyncHttpClient sHttpClient = new AsyncHttpClient();
    private static final int TIMEOUT = 5 * 1000;
    /**
     * These are computed once during class initialisation. The baojun.server property only takes
     * effect if it is set before HttpUtils is first used; setting it later leaves these values
     * unchanged.
     */
    private static final String BASE_URL_MAIN = serverUrl("http://app-main.example/admin/");
    private static final String BASE_URL_AUTOBAOJUN = serverUrl("http://portal.example/wap/");
    private static final String BASE_URL_ILLEGAL = serverUrl("http://violation.example/tool/illegal/?");



    private HttpUtils() {
        sHttpClient = getInstance();
    }

    private static AsyncHttpClient getInstance() {
        if (sHttpClient == null) {
            sHttpClient = new AsyncHttpClient();
            sHttpClient.setTimeout(TIMEOUT);
        }

        return sHttpClient;
    }

    public static void get_main(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().get(getMainAbsoluteUrl(url), params, responseHandler);
    }

    public static void post_main(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().post(getMainAbsoluteUrl(url), params, responseHandler);
    }

    public static void get_autobaojun(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().get(getAutoBaojunAbsoluteUrl(url), params, responseHandler);
    }

    public static void post_autobaojun(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().post(getAutoBaojunAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * There is no path argument: the request always goes to BASE_URL_ILLEGAL, which already ends
     * in '?'.
     */
    public static void get_illegalbaojun(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().get(BASE_URL_ILLEGAL, params, responseHandler);
    }

    public static void post_illegalbaojun(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        HttpUtils.getInstance().post(BASE_URL_ILLEGAL, params, responseHandler);
    }

    /**
     * The Java system property baojun.server (e.g. http://127.0.0.1:8080) replaces the scheme and
     * host of a base URL; without it the URL stays as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("baojun.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    private static String getMainAbsoluteUrl(String relativeUrl) {
        return BASE_URL_MAIN + relativeUrl;
    }

    private static String getAutoBaojunAbsoluteUrl(String relativeUrl) {
        return BASE_URL_AUTOBAOJUN + relativeUrl;
    }
}

/*
 * Covers the owner side: VIN verification and the stored owner record, the My Baojun screen with
 * its version check, cache clearing, follow and introduction dialogs, feedback with field checks,
 * hotline dialling, sharing to WeChat and QZone, and the web view. Tests start screens with
 * Host.start, press dialog buttons through press, and read the next started intent with Host.next
 * or the activity shadow. Steps that need a server reply wait on a toast or on a screen finishing.
 * Verification results reach My Baojun both through receiveResult and through default preferences,
 * which later visits read back.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.next;
import static cn.velnotra.baojun.Host.start;
import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velnotra.baojun.model.MasterInfo;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Owner verification, owner info, My Baojun, feedback, hotlines, share and the web view. */
@RunWith(RobolectricTestRunner.class)
public class OwnerTest {
    /**
     * A VIN known to the server whose record includes a plate and a maintenance date.
     */
    private static final String VIN = "LZWADAGA5DB000101";

    /**
     * Default preferences of the application, where verification stores the owner and the booking
     * stores name and phone.
     */
    private SharedPreferences mPref;

    @Before
    public void setUp() {
        Host.server();
        mPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static AlertDialog dialog() {
        // The latest alert dialog, or null when none has been shown in this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog; the dialog hands the click on through the main looper. */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toastAfter(String expected) {
        Host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static VerificationActivity verify(Intent intent, String vin) {
        // The intent may be null. Nothing here waits, so the caller waits for the toast or for the
        // screen to finish.
        VerificationActivity v = start(VerificationActivity.class, intent);
        ((EditText) v.findViewById(R.id.et_userinfo_vin)).setText(vin);
        v.findViewById(R.id.btn_userinfo_confirm).performClick();
        return v;
    }

    @Test
    public void verifiedOwnerIsStoredAndShown() {
        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        mine.onMasterInfo(null);
        // Without a stored owner, onMasterInfo asks first, and the positive button leads to
        // verification.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent toVerify = next(mine, VerificationActivity.class);

        VerificationActivity v = verify(toVerify, VIN);
        // Verification finishes only after the server reply, so the test waits on isFinishing.
        Host.runUntil(v::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(mPref.getBoolean("car_master_tag", false));
        assertEquals(VIN, mPref.getString("car_master_vin", null));
        // The owner record is also cached as JSON; the plate inside it is what the My Baojun
        // header shows.
        assertTrue(mPref.getString("json_master_info", "").contains("京A12345"));

        // Robolectric needs receiveResult to deliver onActivityResult; the captured request intent
        // identifies which request the result answers.
        shadowOf(mine).receiveResult(toVerify, Activity.RESULT_OK, shadowOf(v).getResultIntent());
        assertEquals("车牌：京A12345", text(mine, R.id.tv_userinfo_name));
        MasterInfoActivity info = start(MasterInfoActivity.class, next(mine, MasterInfoActivity.class));
        assertEquals("张伟", text(info, R.id.tv_master_name));
        assertEquals("京A12345", text(info, R.id.tv_master_cph));
        assertEquals(VIN, text(info, R.id.tv_master_vin));
        info.onMaintenanceReminder(null);
        // The owner record is passed on as a serializable extra, and its maintenance date arrives
        // intact.
        MasterInfo passed = (MasterInfo) next(info, MaintenanceReminderActivity.class)
                .getSerializableExtra("intent_masterinfo");
        assertEquals("20240315", passed.getBYRQ());

        // A later visit reads the owner back from preferences and goes straight to the details.
        MineBaojunActivity again = start(MineBaojunActivity.class, null);
        assertEquals("姓名：张伟", text(again, R.id.tv_userinfo_phone));
        again.onMasterInfo(null);
        next(again, MasterInfoActivity.class);
    }

    @Test
    public void emptyAndUnknownVinsAreRefused() {
        // A blank VIN is refused before any request, so no wait dialog was ever shown.
        verify(null, "  ");
        assertEquals("请输入有效的VIN码", ShadowToast.getTextOfLatestToast());
        assertNull("no request, no wait dialog", dialog());

        verify(null, "LZW00000000000000");
        // An unknown VIN is refused with a message naming it, and the owner flag stays unset.
        toastAfter("未查询到VIN码 LZW00000000000000 的车主信息");
        assertFalse(mPref.getBoolean("car_master_tag", false));

        // An owner without service records: no plate, no maintenance date.
        VerificationActivity second = verify(null, "lzwadaga7eb000202");
        Host.runUntil(second::isFinishing);
        // The owner comes back in the result intent under intent_masterinfo.
        MasterInfo m = (MasterInfo) shadowOf(second).getResultIntent().getSerializableExtra("intent_masterinfo");
        assertEquals("李娜", m.getYHMC());
        assertNull(m.getBYRQ());
    }

    @Test
    public void versionCheckOffersNewerDownloadElseSaysUpToDate() {
        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        // This property sets the version the server reports; 1.1 is offered as newer, so an update
        // dialog appears.
        System.setProperty("baojun.server.version", "1.1");
        try {
            mine.detectVersion(null);
            // The progress dialog gives way to the offer once the reply is in.
            Host.runUntil(() -> !(dialog() instanceof ProgressDialog));
            assertTrue(dialog().isShowing());
            press(DialogInterface.BUTTON_POSITIVE);
            Intent download = shadowOf(mine).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download link ends with an apk file name built from the server version.
            assertTrue(download.getDataString(), download.getDataString().endsWith("/download/baojun_1.1.apk"));
        } finally {
            // Cleared in finally so a failed assertion cannot leave the newer version in place for
            // the check below or for other tests.
            System.clearProperty("baojun.server.version");
        }
        // With the property cleared no newer version is offered, and only a toast appears.
        mine.detectVersion(null);
        toastAfter(mine.getString(R.string.version_updated));
    }

    @Test
    public void bookingHeaderClearCacheAttentionAndIntroduce() throws Exception {
        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        // With no owner and no saved booking the header shows only its label.
        assertEquals("姓名：", text(mine, R.id.tv_userinfo_name));
        // Not an owner: the verification screen offers a test drive instead; a booking closes it too.
        mine.onMasterInfo(null);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent toVerify = next(mine, VerificationActivity.class);
        VerificationActivity v = start(VerificationActivity.class, toVerify);
        v.findViewById(R.id.btn_userinfo_testdrive).performClick();
        // A booking result from the test-drive screen closes verification with RESULT_CANCELED,
        // since no owner was verified.
        shadowOf(v).receiveResult(next(v, EditOrderActivity.class), Activity.RESULT_OK, new Intent());
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(v).getResultCode());
        // The name and phone are written by hand because the booking screen's result was faked;
        // the My Baojun header then reads them from preferences.
        mPref.edit().putString("userinfo_name", "王五").putString("userinfo_phone", "13900000003").commit();
        shadowOf(mine).receiveResult(toVerify, Activity.RESULT_CANCELED, null);
        assertEquals("姓名：王五", text(mine, R.id.tv_userinfo_name));
        assertEquals("手机：13900000003", text(mine, R.id.tv_userinfo_phone));

        // A file in each cache folder must be gone after clearCache.
        File cached = new File(new File(mine.getCacheDir(), "web_image_cache"), "a");
        File lazy = new File(new File(mine.getCacheDir(), "LazyList"), "b");
        cached.getParentFile().mkdirs();
        lazy.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() && lazy.createNewFile());
        mine.clearCache(null);
        assertFalse(cached.exists() || lazy.exists());
        assertEquals(mine.getString(R.string.toast_userinfo_clear_cache), ShadowToast.getTextOfLatestToast());

        mine.doAttention(null);
        AlertDialog attention = dialog();
        firstImage(shadowOf(attention).getView()).performClick(); // the Sina Weibo button
        assertFalse(attention.isShowing());
        // The Weibo button hands the web view a fixed page address in IA_URL.
        assertEquals("http://weibo.com/brandaccount",
                next(mine, WebViewActivity.class).getStringExtra(WebViewActivity.IA_URL));

        mine.doIntroduce(null);
        AppIntroduceActivity intro = start(AppIntroduceActivity.class, next(mine, AppIntroduceActivity.class));
        assertEquals(intro.getString(R.string.appintroduce_title), text(intro, R.id.tv_common_activity_title));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_appintroduce);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Page 3 is the last of 4; idling lets the pager lay out its pages before the child check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.getChildCount() > 0 && pager.getChildAt(0) instanceof ImageView);
    }

    /**
     * Depth-first search for the first ImageView in a view tree, children in order; a leaf that is
     * not an image gives null.
     */
    private static View firstImage(View v) {
        if (v instanceof ImageView || !(v instanceof android.view.ViewGroup)) {
            return v instanceof ImageView ? v : null;
        }
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = firstImage(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void feedbackIsCheckedFieldByFieldAndStoredByTheServer() {
        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        mine.doFeedback(null);
        FeedbackActivity fb = start(FeedbackActivity.class, next(mine, FeedbackActivity.class));
        EditText content = (EditText) fb.findViewById(R.id.et_feedback_content);
        EditText phone = (EditText) fb.findViewById(R.id.et_feedback_phone);
        // Empty fields are refused in order, category, then content, then phone, each with its own
        // toast.
        fb.doSubmit(null);
        assertEquals(fb.getString(R.string.toast_feedback_category_empty), ShadowToast.getTextOfLatestToast());
        fb.findViewById(R.id.tv_category).performClick();
        // Category item 1 is 功能建议.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("功能建议", text(fb, R.id.tv_category));
        fb.doSubmit(null);
        assertEquals(fb.getString(R.string.toast_feedback_content_empty), ShadowToast.getTextOfLatestToast());
        content.setText("希望增加充电桩查询");
        fb.doSubmit(null);
        assertEquals(fb.getString(R.string.toast_feedback_phone_empty), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000009");
        int before = server.StubServer.COMMENTS.size();
        fb.doSubmit(null);
        toastAfter(fb.getString(R.string.toast_feedback_succeed));
        Map<String, Object> stored = server.StubServer.COMMENTS.get(before);
        assertEquals("功能建议", stored.get("type"));
        assertEquals("希望增加充电桩查询", stored.get("content"));
        assertEquals("13800000009", stored.get("mobile"));

        // A phone that is not digits is refused with the failure toast, and COMMENTS grows no
        // further.
        phone.setText("无号码");
        fb.doSubmit(null);
        toastAfter(fb.getString(R.string.toast_feedback_false));
        assertEquals(before + 1, server.StubServer.COMMENTS.size());
    }

    @Test
    public void hotlinesAskBeforeDialling() {
        TelActivity tel = start(TelActivity.class, null);
        tel.findViewById(R.id.tel_bt2).performClick();
        assertEquals("乙品牌服务热线 ( 400-000-0002 )", shadowOf(dialog()).getMessage());
        assertEquals(tel.getString(R.string.dialog_hotline_title), shadowOf(dialog()).getTitle());
        // Cancelling starts nothing, so no call intent is left.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(tel).getNextStartedActivity());
        tel.findViewById(R.id.tel_bt1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(tel).getNextStartedActivity();
        // Confirming dials directly with ACTION_CALL, and the number in the URI has no dashes or
        // spaces.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());

        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        // My Baojun's second hotline has its own number, separate from those on TelActivity.
        mine.hotLine2(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:4005550102", shadowOf(mine).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareReachesWeChatForFriendAndTimeline() {
        MineBaojunActivity mine = start(MineBaojunActivity.class, null);
        // SENT keeps the requests in order, so it is cleared first and index i matches the i-th
        // share.
        WXAPIFactory.SENT.clear();
        int[] views = {R.id.iv_weixin, R.id.iv_circle_of_friends};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            mine.shareApp(null);
            AlertDialog share = dialog();
            share.findViewById(views[i]).performClick();
            assertFalse(share.isShowing());
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals(mine.getString(R.string.weixin_title), req.message.title);
            assertEquals(mine.getString(R.string.weixin_description), req.message.description);
            assertEquals("http://share.example/qr/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The thumbnail is decoded from the sent bytes and must be 150 by 150.
            Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
            assertEquals(150, thumb.getWidth());
            assertEquals(150, thumb.getHeight());
        }
    }

    @Test
    public void sharePageOpensInTheWebView() {
        TelActivity screen = start(TelActivity.class, null);
        // The title bar's right button opens the share dialog on this screen.
        screen.findViewById(R.id.btn_common_activity_right).performClick();
        AlertDialog share = dialog();
        share.findViewById(R.id.iv_qzone).performClick();
        assertFalse(share.isShowing());
        Intent page = next(screen, WebViewActivity.class);

        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals(web.getString(R.string.public_share_qzone), text(web, R.id.tv_common_activity_title));
        String url = shadowOf((WebView) web.findViewById(R.id.wb_webview)).getLastLoadedUrl();
        // The QZone share page is loaded with the share address as its url parameter.
        assertTrue(url, url.startsWith("http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url=http://share.example/qr/"));
        // With no history yet, the back button starts disabled.
        assertFalse(web.findViewById(R.id.ibtn_webview_toolbar_back).isEnabled());
        web.onFinishClick(null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void mediaLinksAndDownloadsNoAppOpensLeaveThePage() {
        // checkActivities makes starting an intent that no activity resolves throw, so handing a
        // link or download to an app that is not there fails the test unless the page handles it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String server = Host.server();
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra(WebViewActivity.IA_URL, server + "/"));
        WebView wv = (WebView) web.findViewById(R.id.wb_webview);
        // Video and audio links are taken over by the page instead of being loaded in the web
        // view.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, server + "/video/610_drive.mp4"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, server + "/audio/guide.mp3"));
        shadowOf(wv).getDownloadListener().onDownloadStart(server + "/app/baojun.apk", "", "", "application/vnd.android.package-archive", 0);
        // Even with no app to open the media or the apk, the screen stays open.
        assertFalse(web.isFinishing());
    }
}

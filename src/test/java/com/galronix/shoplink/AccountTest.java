/*
 * Robolectric tests that drive the app's account and "me" screens through AppHost against the
 * backend server, which is started before each test and stopped after it. Each test sets up an
 * account under its own mobile number, launches the app, clicks by visible text and checks the top
 * activity and the screen text. It then checks server-side state by calling ServiceManager through
 * AppHost.await. The tests use await's return value as the response body and treat an
 * AssertionError from it as an error reply. The helpers profile, me, sms, push and paidByScan
 * build the state the tests share.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.SmsMessage;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.SystemItem;
import com.galronix.view.UserHeadItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.zip.ZipFile;

import stubs.backend.BackendServer;

/** The account and shell jobs: login by SMS, register, reset, settings, profile, messages, chat, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void server() throws Exception {
        // Runs before every test, paired with stop(), so each test talks to a server started for
        // it.
        AppHost.startServer();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    static JsonObject profile() {
        // Asks the server, not the screen, using whatever token is stored at that moment, and
        // returns the "data" object of the reply.
        return json(AppHost.await(cb -> ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), cb))).getAsJsonObject("data");
    }

    /** An account (with a shop when shop is not null) whose stored token opens the main screen; "我的" tab shown. */
    static AppHost me(String mobile, String shop) {
        AppHost.account(mobile, shop);
        // Waits for the main screen, then switches to the "我的" tab so that tapRow can reach its
        // rows.
        return new AppHost().launch().run(1500).click("我的").run(200);
    }

    @Test
    public void smsCodeLoginReachesMain() {
        AppHost.account("13800000011", "短信店");
        // Clearing the stored token makes the launch stop at the login screen instead of opening
        // the main screen.
        UserInfoData.getInstance().CleanToken();
        AppHost host = new AppHost().launch().run(2500).click("验证码登录").run(100);
        host.type(R.id.Log_PhoneNo, "13800000011").click("获取验证码").run(500);
        // The countdown text shows that the code request succeeded and the resend button was
        // locked.
        assertTrue(host.screen(), host.screen().contains("重新获取 60"));
        // The code is read from the server, so the test types exactly what was issued.
        host.type(R.id.Log_CodeEdit, BackendServer.lastCode("13800000011")).click("登录").run(1500);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        assertEquals("13800000011", profile().get("mobile").getAsString());
    }

    @Test
    public void registerFromTermsWithSmsFilledCode() throws Exception {
        UserInfoData.getInstance().CleanToken();
        // Starts from no stored user data, as on a fresh install.
        UserInfoData.getInstance().data = null;
        AppHost host = new AppHost().launch().run(2500).click("注册账号").run(100).click("同意").run(100);
        host.type(R.id.PhoneNo, "13800000012").click("下一步").run(500);
        assertTrue(host.screen(), host.screen().contains("验证码已发送到:138***0012"));
        sms("【单单】您的验证码是" + BackendServer.lastCode("13800000012") + "，5分钟内有效");
        // The field must already hold the code, filled in from the broadcast SMS without any
        // typing.
        assertEquals(BackendServer.lastCode("13800000012"), ((TextView) host.top().findViewById(R.id.CodeEdit)).getText().toString());
        host.type(R.id.pwd, "abc123").click("下一步").run(1500);
        // Checks the second entry of the activity stack rather than the top one.
        assertTrue(host.screen(), host.stack.get(1).get() instanceof New_MainActivity);
        // Logging in with the new password proves the account was created with it; a failed login
        // fails the test.
        AppHost.await(cb -> ServiceManager.LoginPhone("13800000012", "abc123", cb));
    }

    /** An incoming SMS as the phone's radio delivers it. */
    static void sms(String text) {
        // A submit PDU is built because it is easy to make. Its encodedMessage leaves out the
        // service-centre address that a received 3GPP PDU starts with.
        SmsMessage.SubmitPdu pdu = SmsMessage.getSubmitPdu(null, "10690000", text, false);
        byte[] raw = new byte[pdu.encodedMessage.length + 1];
        // The copy starts one byte in, so the first byte stays zero and reads as an empty
        // service-centre address in front of the message.
        System.arraycopy(pdu.encodedMessage, 0, raw, 1, pdu.encodedMessage.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{raw}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receivers of the broadcast before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resetPasswordThroughSecurityCentre() {
        AppHost host = me("13800000013", "重置店").tapRow("安全中心", true, true).run(100).tapRow("修改密码", true, true).run(500);
        // The code is typed into the first text field of the dialog that opens on "修改密码".
        AppHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0)
                .setText(BackendServer.lastCode("13800000013"));
        host.click("下一步").run(100).type(R.id.NewPassword, "654321").click("完成").run(800);
        assertTrue(host.screen(), host.screen().contains("密码重置成功,请使用新密码登录"));
        host.click("返回登录").run(500);
        // After reset, the login screen must be the only activity left.
        assertTrue(host.screen(), host.top() instanceof LoginActivity && host.stack.size() == 1);
        AppHost.await(cb -> ServiceManager.LoginPhone("13800000013", "654321", cb));
        // A new registration started from that login screen must still work, and the new account
        // can then log in.
        host.click("注册账号").run(100).click("同意").run(100).type(R.id.PhoneNo, "13800000033").click("下一步").run(500);
        host.type(R.id.CodeEdit, BackendServer.lastCode("13800000033")).type(R.id.pwd, "abc123").click("下一步").run(1500);
        AppHost.await(cb -> ServiceManager.LoginPhone("13800000033", "abc123", cb));
    }

    @Test
    public void newerAppVersionOffersUpdate() {
        // Publishes a release on the server, so the startup version check offers an update with
        // these notes.
        BackendServer.publish("2.0.1", "修复了收银台的问题");
        AppHost.account("13800000014", "升级店");
        AppHost host = new AppHost().launch().run(1500);
        assertTrue(host.screen(), host.screen().contains("版本更新") && host.screen().contains("修复了收银台的问题"));
    }

    @Test
    public void minorAppVersionOffersUpdateToo() {
        // A rise in only the middle version number must also trigger the prompt.
        BackendServer.publish("1.1.0", "新增了会员折扣");
        AppHost.account("13800000041", "小版本店");
        AppHost host = new AppHost().launch().run(1500);
        assertTrue(host.screen(), host.screen().contains("版本更新") && host.screen().contains("新增了会员折扣"));
    }

    @Test
    public void acceptedUpdateIsSavedToStorage() throws Exception {
        // Without mounted external storage, the accepted update would have nowhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer.publish("2.0.1", "修复了收银台的问题");
        AppHost.account("13800000028", "下载店");
        new AppHost().launch().run(1500).click("更新").run(1500);
        // The downloaded file is opened as a zip archive, and its version.txt must begin with the
        // published version.
        try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), "channelWe"))) {
            assertTrue(new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8").startsWith("2.0.1"));
        }
    }

    @Test
    public void settingsHubByRoleAndLogout() {
        AppHost host = me("13800000015", "设置店").tapRow("安全中心", true, true).run(100).tapRow("账户中心", true, true).run(300);
        String screen = host.screen();
        // For this account the settings hub must list the shop, message and scan-pay rows.
        assertTrue(screen, host.top() instanceof New_SettingActivity && screen.contains("我的店铺") && screen.contains("消息中心") && screen.contains("申请扫码付"));
        host.tapRow("消息中心", true, true).run(300);
        assertTrue(host.screen(), host.top() instanceof MessageActivity);
        host.top().onBackPressed();
        host.run(200).click("退出登录").run(500);
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        assertEquals(1, host.stack.size());
        // Logging out leaves an empty stored token.
        assertEquals("", UserInfoData.getInstance().getToken());
    }

    @Test
    public void logoutFromMeEndsTheSession() {
        AppHost host = me("13800000016", "退出店");
        String token = UserInfoData.getInstance().getToken();
        host.click("退出登录").run(500);
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        assertEquals(1, host.stack.size());
        try {
            // The token saved before logout is sent explicitly. The IllegalStateException is not
            // an AssertionError, so the catch below does not swallow it, and a still-valid token
            // fails the test.
            AppHost.await(cb -> ServiceManager.GetUserInfo(token, cb));
            throw new IllegalStateException("old token still works");
        } catch (AssertionError e) {
            // The server's rejection text must come through as the message of the failed call.
            assertTrue(e.getMessage(), e.getMessage().contains("Unauthenticated"));
        }
    }

    @Test
    public void cameraPhotoBecomesTheAvatar() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity, so the capture intent resolves under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        AppHost host = me("13800000017", "头像店").tapRow("安全中心", true, true).run(100).tapRow("个人资料", true, true).run(200);
        ((UserHeadItem) host.top().findViewById(R.id.UserHead)).callback.onNormalCallBack();
        host.click("拍照").run(200);
        Activity grid = host.top();
        assertTrue(host.screen(), grid instanceof ImageGridActivity);
        // Delivers a camera result carrying a 40 by 40 bitmap in the "data" extra.
        shadowOf(grid).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        host.run(800);
        assertTrue(host.screen(), host.top() instanceof UserInfoActivity);
        // The saved avatar must point at an uploaded picture on the server.
        assertTrue(profile().toString(), profile().get("avatar").getAsString().contains("/api/v1/pictures/"));
    }

    @Test
    public void nicknameChangeIsSavedAndShown() {
        AppHost host = me("13800000018", "昵称店").tapRow("安全中心", true, true).run(100).tapRow("个人资料", true, true).run(200);
        assertTrue(host.screen(), host.screen().contains("[用户名] [用户0018]"));
        ((SystemItem) host.top().findViewById(R.id.UserName)).callback.onNormalCallBack();
        assertTrue(host.run(100).screen(), host.screen().contains("[修改用户名] [用户0018]"));
        // The name is typed with spaces around it, and the server must store the trimmed "小王".
        host.type(R.id.valueText, " 小王 ").click("确定").run(600);
        assertTrue(host.screen(), host.top() instanceof UserInfoActivity && host.screen().contains("[小王]"));
        assertEquals("小王", profile().get("nickname").getAsString());
    }

    @Test
    public void aboutOpensPrivacyFromServerConfig() {
        AppHost host = me("13800000019", "关于店").tapRow("安全中心", true, true).run(100).tapRow("关于我们", true, true).run(500).click("服务条款").run(200);
        assertTrue(host.screen(), host.top() instanceof TermOfServiceActivity && host.screen().contains("隐私政策：数据只保存在本机内存中。"));
        // The terms page opened from "关于我们" must not offer the agree button shown during
        // registration.
        assertTrue(host.screen(), !host.screen().contains("同意"));
    }

    @Test
    public void pullToRefreshShowsNewProfile() throws Exception {
        AppHost host = me("13800000020", "刷新店");
        // Changes the nickname on the server behind the screen's back, so only a refresh can show
        // it.
        AppHost.await(cb -> ServiceManager.UpdateUserInfo(UserInfoData.getInstance().getToken(), "新名字", 1, cb));
        SwipeRefreshLayout srl = (SwipeRefreshLayout) host.top().findViewById(R.id.main_srl);
        // The refresh listener is a private field, so reflection calls onRefresh as a pull gesture
        // would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("[新名字]"));
        // The role label appears once, not doubled after the refresh.
        assertTrue(host.screen(), host.screen().contains(" · 店主]") && !host.screen().contains("店主 · 店主"));
    }

    @Test
    public void messagesGroupedAndOpened() {
        AppHost.account("13800000021", "消息店");
        push("员工:小李入职成功");
        push("员工:小张入职成功");
        AppHost host = new AppHost().launch().run(1500).click("消息").run(300);
        // The message list shows only the newest message of the group.
        assertTrue(host.screen(), host.screen().contains("员工:小张入职成功") && !host.screen().contains("员工:小李入职成功"));
        host.tapRow("员工:小张入职成功", true, true).run(300);
        // The detail screen lists both messages, newest first.
        assertTrue(host.screen(), host.top() instanceof Message_MainActivity
                && host.screen().matches("(?s).*系统消息.*员工:小张入职成功.*员工:小李入职成功.*"));
    }

    static void push(String text) {
        int id = profile().get("id").getAsInt();
        // The text is placed into the JSON without escaping, so it must not contain quotes or
        // backslashes. "to" is the account's numeric id.
        AppHost.await(cb -> ServiceManager.Push("{\"to\":" + id + ",\"type\":\"message\",\"data\":{\"cate\":\"user\",\"content\":\"" + text + "\"}}", cb));
    }

    @Test
    public void customerServiceChatAnswers() {
        AppHost host = me("13800000022", "客服店").tapRow("我的客服", true, true).run(300);
        // The send control is clicked directly, since it is found by id rather than by text.
        host.type(R.id.service_chat_input, "怎么提现").top().findViewById(R.id.service_chat_send).performClick();
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("收到：怎么提现"));
    }

    @Test
    public void levelBarShowsTheShareOfTheLevelReached() throws Exception {
        AppHost.account("13800000029", "等级店");
        paidByScan(388);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200);
        // 388 points sit on level 1, with 612 left to reach the next level at 1000.
        assertTrue(host.screen(), host.screen().contains("[LV.1]") && host.screen().contains("距升级差612点经验"));
        java.lang.reflect.Field progress = ZzHorizontalProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // 388 of 1000 is 38.8 percent, and the bar must hold the whole number 38.
        assertEquals(38, progress.getInt(host.top().findViewById(R.id.pb)));
    }

    @Test
    public void withdrawLowersTheBalance() {
        AppHost.account("13800000023", "提现店");
        paidByScan(88);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200).click("提现").run(200);
        // One sale of 88 makes a withdrawable balance of 88.00.
        assertTrue(host.screen(), host.screen().contains("可提现余额: 88.00"));
        host.type(R.id.s1_amount, "50").top().findViewById(R.id.s1_tixian_ok).performClick();
        host.run(800);
        // Withdrawing 50 of 88.00 must leave 38.00 on screen and on the server.
        assertTrue(host.screen(), host.screen().contains("提现申请已提交") && host.screen().contains("可提现余额: 38.00"));
        assertEquals("38.00", profile().get("balance").getAsString());
    }

    /** A buyer pays one item of the given price by scan in the current account's shop. */
    static void paidByScan(int price) {
        // Uses the first shop in the account's profile.
        String shop = profile().getAsJsonArray("shops").get(0).getAsJsonObject().get("id").getAsString();
        // Creates a product with one group priced at the given amount with stock 5, and takes that
        // group's id from the reply.
        String p = AppHost.await(cb -> ServiceManager.Inbound("{\"shop_id\":\"" + shop + "\",\"baseinfo\":{\"title\":\"T恤\"},"
                + "\"group\":{\"title\":\"白 L\",\"shop\":{\"sale_price\":\"" + price + "\",\"stock\":\"5\"}}}", cb));
        String group = json(p).getAsJsonObject("data").getAsJsonArray("groups").get(0).getAsJsonObject().get("id").getAsString();
        String o = AppHost.await(cb -> ServiceManager.Orders("{\"shop_id\":\"" + shop + "\",\"projects\":[{\"group_id\":\"" + group + "\",\"count\":\"1\"}]}", cb));
        // Marks the order as paid on the server, as a completed scan payment would.
        BackendServer.markPaid(json(o).getAsJsonObject("data").get("id").getAsInt());
    }

    @Test
    public void openShopCellLeadsToTheWizard() {
        AppHost.account("13800000024", null);
        AppHost host = new AppHost().launch().run(1500);
        host.top().finish(); // the wizard that the goods tab opens for a user without a shop
        // After the automatic wizard is closed, the "我要开店" row must open the wizard again.
        host.run(100).click("我的").run(200).tapRow("我要开店", true, true).run(200);
        assertTrue(host.screen(), host.top() instanceof QuestionMain);
    }

    @Test
    public void refreshListsEachShopOnce() {
        AppHost.account("13800000025", "唯一店");
        AppHost host = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), New_MainActivity.class).putExtra("Push", "店长"), -1).run(800);
        ((New_MainActivity) host.top()).ShowDialog(true);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void smsLoginWithWrongCodeShowsTheReason() {
        AppHost.account("13800000026", "错码店");
        UserInfoData.getInstance().CleanToken();
        AppHost host = new AppHost().launch().run(2500).click("验证码登录").run(100);
        host.type(R.id.Log_PhoneNo, "13800000026").type(R.id.Log_CodeEdit, "000000").click("登录").run(800);
        // The server's reason for the wrong code must reach the screen while the login screen
        // stays on top.
        assertTrue(host.screen(), host.top() instanceof LoginActivity && host.screen().contains("验证码错误"));
    }

    @Test
    public void registerRefusesAMalformedNumber() {
        UserInfoData.getInstance().CleanToken();
        AppHost host = new AppHost().launch().run(2500).click("注册账号").run(100).click("同意").run(100);
        host.type(R.id.PhoneNo, "12012345678").click("下一步").run(300);
        assertTrue(host.screen(), host.screen().contains("toast: 请输入正确的手机号"));
        // A number starting with 12 is refused before any code request, so the server issued no
        // code for it.
        assertEquals(null, BackendServer.lastCode("12012345678"));
    }

    @Test
    public void withdrawBeyondTheBalanceIsRefused() {
        AppHost.account("13800000027", "超额店");
        paidByScan(20);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200).click("提现").run(200);
        host.type(R.id.s1_amount, "20.01").top().findViewById(R.id.s1_tixian_ok).performClick();
        host.run(600);
        // 20.01 is more than the 20.00 balance, so the request is refused, and both the screen and
        // the server keep 20.00.
        assertTrue(host.screen(), host.screen().contains("可提现余额不足") && host.screen().contains("可提现余额: 20.00"));
        assertEquals("20.00", profile().get("balance").getAsString());
    }
}

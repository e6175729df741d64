/*
 * Robolectric tests, run at a fixed 360×640 dp screen, that drive shop setup, staffing and
 * payment-account screens against a stub backend started and stopped around each test. Helpers
 * create owners and staff through ServiceManager calls, switch the logged-in user with an SMS
 * login, and walk to a shop's page from 我的. They also stand in for outside screens: map
 * coordinates are typed into the location screen, and images come back as the picker's activity
 * result. Several screens reuse view ids across fragments, so lookups go through shown, which
 * returns only visible views. Tests check screen text, the cached UserInfoData and the server's
 * JSON.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.CommodityEditItem;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.backend.BackendServer;

/** Shops, staff and payment setup: the open-shop wizard, shop pages, staff, signing, payee codes, presets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShopsTest {
    @Before
    public void server() throws Exception {
        // Each test gets a fresh stub backend, stopped again in stop.
        AppHost.startServer();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    // ---- helpers ----

    /** An account with a shop; returns the shop's id. */
    static String owner(String mobile, String shop) {
        // account creates the user with a shop of that title, and the id comes from data.shops[0]
        // of the returned JSON.
        String json = AppHost.account(mobile, shop);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("shops")
                .get(0).getAsJsonObject().get("id").getAsString();
    }

    /** A new account that joins the shop as the app's scan does; stays logged in. Returns its user id. */
    static String staff(String mobile, String shopId) {
        // Creating the account leaves it logged in, so the join request below is sent as this new
        // user.
        String id = new JsonParser().parse(AppHost.account(mobile, null)).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Fetching the shop's join path is what makes the user staff. A null reply returns null
        // instead of the user id.
        return AppHost.await(cb -> ServiceManager.GetShopQRCode("/api/v1/shops/" + shopId + "/qrcode", cb)) == null ? null : id;
    }

    /** Logs in with an SMS code, which stores the tokens. */
    static void login(String mobile) {
        // Requests a code first, then logs in with the latest code the stub backend recorded for
        // that mobile, so these two calls must run in this order.
        AppHost.await(cb -> ServiceManager.GetCode("login", mobile, "1", cb));
        AppHost.await(cb -> ServiceManager.SmsLoginPhone(mobile, BackendServer.lastCode(mobile), cb));
    }

    static String staffList(String shopId) {
        // Returns the raw JSON of the shop's users, which tests search for role names and mobiles.
        return AppHost.await(cb -> ServiceManager.GetShopStaff("/api/v1/shops/" + shopId + "/users", cb));
    }

    /** From the start to the page of the shop at row index of 我的 → 我的店铺. */
    static AppHost shopPage(int index) {
        AppHost host = new AppHost().launch().run(1500);
        host.click("我的").run(200);
        host.tapRow("我的店铺", false, true);
        host.run(300);
        // index counts the list's laid-out child views, so it only reaches rows currently on
        // screen. layoutanim is the view in the row that takes the touch.
        View row = ((ListView) host.top().findViewById(R.id.s1_list)).getChildAt(index);
        AppHost.touch(row.findViewById(R.id.layoutanim));
        return host.run(300);
    }

    /** The shown view with that id on the top screen (the wizard's fragments share ids). */
    static View shown(AppHost host, int id) {
        return shown(host.top().getWindow().getDecorView(), id);
    }

    static View shown(View v, int id) {
        // A view that is not shown hides its whole subtree, so the search stops there. The first
        // shown match in depth-first order wins.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** Fills the map picker stand-in and confirms. */
    static void place(AppHost host, String city, String address, String lat, String lng) {
        // The four fields are filled and then 确定 returns the place to the screen that opened the
        // location step.
        host.type(R.id.select_location_city, city).type(R.id.select_location_address, address)
                .type(R.id.select_location_latitude, lat).type(R.id.select_location_longitude, lng).click("确定").run(300);
    }

    /** Plays the image picker (the top screen): the user picks a small PNG. */
    static void pickImage(AppHost host) throws Exception {
        pickImage(host, ImagePicker.RESULT_CODE_ITEMS, ImagePicker.EXTRA_RESULT_ITEMS);
    }

    /** The picker's answer with one new picture, under that result code and extra. */
    static void pickImage(AppHost host, int resultCode, String extra) throws Exception {
        // Writes a real 8×8 PNG into the app's files so that any upload of the picked path finds a
        // readable image.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ImageItem image = new ImageItem();
        image.path = f.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(image);
        // The top activity is taken to be the picker. Setting its result and finishing it delivers
        // the one-item list to the screen that opened it, and the 800 ms allow time for the upload
        // that follows.
        Activity grid = host.top();
        grid.setResult(resultCode, new Intent().putExtra(extra, items));
        grid.finish();
        host.run(800);
    }

    // ---- jobs ----

    @Test
    public void wizardOpensStaticCodeShopAtPickedPlace() {
        AppHost.account("13800001001", null);
        AppHost host = new AppHost().launch().run(2000);
        // A new account with no shop lands on the QuestionMain wizard after launch.
        assertTrue(host.screen(), host.top() instanceof QuestionMain);
        host.click("服装鞋帽").click("下一步").run(200);
        host.click("服装").click("下一步").run(200);
        host.click("收款码支付").run(100).click("下一步").run(200);
        // The payee-code button sits in a fragment whose ids repeat elsewhere, so shown picks the
        // visible one before the scan supplies the code text.
        shown(host, R.id.WePay).performClick();
        host.run(200).scan("wxp://f2f0abc").run(300);
        host.click("下一步").run(200);
        ((TextView) shown(host, R.id.TitleText)).setText("新店");
        shown(host, R.id.OpenMapBtn).performClick();
        place(host.run(200), "深圳市", "科苑路3号", "22.54", "113.95");
        host.click("完成").run(1500);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        UserInfoData.ShopData shop = UserInfoData.getInstance().data.shops.get(0);
        assertEquals("新店", shop.title);
        assertEquals("科苑路3号", shop.address);
        // The location is stored as longitude then latitude: lat 22.54 and lng 113.95 give
        // 113.95,22.54.
        assertEquals("113.95,22.54", shop.location);
        // The payment mode chosen in the wizard is expected to be stored as paytype 2.
        assertEquals(2, shop.manager.paytype);
    }

    @Test
    public void wizardJoinsShopByScanningItsQr() {
        String shopId = owner("13800001011", "一号店");
        AppHost.account("13800001012", null);
        AppHost host = new AppHost().launch().run(2000);
        host.click("扫码加入店铺").run(200);
        // The scanned text is the shop's join path, the same path staff() fetches directly.
        host.scan("/api/v1/shops/" + shopId + "/qrcode").run(300);
        assertTrue(host.screen(), host.screen().contains("加入店铺成功!"));
        host.click("确定").run(1500);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        assertEquals("一号店", UserInfoData.getInstance().data.belongs[0].title);
        assertEquals("staff", UserInfoData.getInstance().GetUserRole());
        // Logging in as the owner shows the join message, which names the new staff member as 用户
        // plus the mobile's last four digits.
        login("13800001011");
        String messages = AppHost.await(cb -> ServiceManager.GetMessages(cb));
        assertTrue(messages, messages.contains("员工:用户1012入职成功"));
    }

    @Test
    public void staffJoinsAnotherShopByScanningOnMainScreen() {
        String first = owner("13800001121", "一号店");
        String second = owner("13800001122", "二号店");
        // staff leaves this user logged in, so the launch below runs as a staff member of the
        // first shop.
        staff("13800001123", first);
        AppHost host = new AppHost().launch().run(1500);
        // On the main screen the scan entry is the untitled middle tab, found by scanTab(View).
        scanTab(host.top().getWindow().getDecorView()).performClick();
        host.run(200).scan("/api/v1/shops/" + second + "/qrcode").run(300);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("加入店铺成功!"));
        // Joining a second shop gives two entries in belongs.
        assertEquals(2, UserInfoData.getInstance().data.belongs.length);
        login("13800001122");
        String messages = AppHost.await(cb -> ServiceManager.GetMessages(cb));
        assertTrue(messages, messages.contains("员工:用户1123入职成功"));
    }

    /** The main screen's middle tab, the one without a title. */
    static View scanTab(View v) {
        // Returns the first BaseTabItem in depth-first order whose title is empty.
        if (v instanceof BaseTabItem && ((BaseTabItem) v).getTitle().isEmpty()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = scanTab(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void ownerAddsShopWithAddressFromShopList() {
        owner("13800001021", "一号店");
        AppHost host = new AppHost().launch().run(1500);
        host.click("我的").run(200);
        host.tapRow("我的店铺", false, true);
        host.run(300).click("添加店铺").run(300);
        host.type(R.id.TitleText, "二号店");
        host.top().findViewById(R.id.OpenMapBtn).performClick();
        place(host.run(200), "深圳市", "深南大道9号", "22.53", "113.93");
        host.click("完成").run(1000);
        // After 完成 the app returns to the shop list, which must show the new shop.
        assertTrue(host.screen(), host.top() instanceof ShopManagerActivity);
        host.run(100);
        assertTrue(host.screen(), host.screen().contains("二号店"));
        // The added shop is the second entry, after the one created by owner.
        UserInfoData.ShopData shop = UserInfoData.getInstance().data.shops.get(1);
        assertEquals("深南大道9号", shop.address);
        assertEquals("113.93,22.53", shop.location);
    }

    @Test
    public void ownerPromotesStaffFromShopPage() {
        String shopId = owner("13800001031", "一号店");
        // staff leaves the new member logged in, so the owner logs back in before the screens are
        // driven.
        staff("13800001032", shopId);
        login("13800001031");
        AppHost host = shopPage(0);
        assertTrue(host.screen(), host.screen().contains("请员工扫描该二维码入职店铺"));
        host.tapRow("员工管理", false, true);
        host.run(500);
        assertTrue(host.screen(), host.top() instanceof WFMActivity && host.screen().contains("用户1032"));
        // Touching the first shown row opens its action menu.
        AppHost.touch(shown(host, R.id.layoutanim));
        assertTrue(host.run(200).screen(), host.screen().contains("[升职为店长] [解雇]"));
        host.tapRow("升职为店长", false, true);
        host.run(500);
        // The server's staff list now carries the manager role for that member.
        assertTrue(staffList(shopId), staffList(shopId).contains("\"name\":\"manager\""));
        shown(host, R.id.btnDelete).performClick();
        host.click("确定").run(500);
        // The only staff member is deleted, so the list adapter ends up empty.
        assertEquals(0, ((ListView) host.top().findViewById(R.id.ShopManager_List)).getAdapter().getCount());
    }

    @Test
    public void managerReachesStaffListAndItsRowButtonsWork() {
        String shopId = owner("13800001041", "一号店");
        String manager = staff("13800001042", shopId);
        staff("13800001043", shopId);
        login("13800001041");
        // Only the owner's login is used to set the role, and after that the manager logs in to
        // drive the screens.
        AppHost.await(cb -> ServiceManager.SetUserRole("/api/v1/shops/" + shopId + "/users/" + manager, "manager", cb));
        login("13800001042");
        AppHost host = shopPage(0);
        host.tapRow("员工管理", false, true);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("用户1043"));
        ListView list = host.top().findViewById(R.id.ShopManager_List);
        // Child 1 is the second row, the plain staff member. Its btnUnRead button changes the
        // member's role, and 店长 then shows in the list.
        list.getChildAt(1).findViewById(R.id.btnUnRead).performClick();
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("店长"));
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        host.click("确定").run(500);
        // Deleting that row leaves one row, and the server's list no longer holds that mobile.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(staffList(shopId), !staffList(shopId).contains("13800001043"));
    }

    @Test
    public void statisticsOpenForTheShopPicked() {
        String first = owner("13800001051", "一号店");
        String second = owner("13800001052", "二号店");
        String manager = staff("13800001053", first);
        // The future manager also joins the second shop while still logged in, so shopPage(1)
        // opens that shop.
        AppHost.await(cb -> ServiceManager.GetShopQRCode("/api/v1/shops/" + second + "/qrcode", cb));
        login("13800001051");
        AppHost.await(cb -> ServiceManager.SetUserRole("/api/v1/shops/" + first + "/users/" + manager, "manager", cb));
        login("13800001053");
        AppHost host = shopPage(1);
        assertTrue(host.screen(), host.screen().contains("二号店"));
        host.tapRow("数据统计", false, true);
        host.run(300);
        assertTrue(host.screen(), host.top() instanceof New_StatisticsActivity);
        // The statistics screen gets its shop filter as a query string built from the id of the
        // shop whose page was open.
        assertEquals("?shop_id=" + second, host.top().getIntent().getStringExtra("ShopStr"));
    }

    @Test
    public void ownerClosesReopensAndDeletesShop() {
        String shopId = owner("13800001061", "一号店");
        AppHost host = shopPage(0);
        host.tapRow("关闭店铺", false, true);
        host.click("确定").run(500);
        // Closing the shop returns to the shop list, where the shop is still listed.
        assertTrue(host.screen(), host.top() instanceof ShopManagerActivity && host.screen().contains("一号店"));
        host = shopPage(0);
        assertTrue(host.screen(), host.screen().contains("一号店(已关闭)"));
        host.tapRow("重新开店", false, true);
        host.run(500);
        // After 重新开店, the cached shop's status is expected to read "1".
        assertEquals("1", UserInfoData.getInstance().data.shops.get(0).status);
        host = shopPage(0);
        host.tapRow("删除店铺", false, true);
        host.click("确定").run(500);
        String shops = AppHost.await(cb -> ServiceManager.GetShopList(cb));
        // After deletion the server's shop list no longer holds the shop's id.
        assertTrue(shops, !shops.contains("\"id\":\"" + shopId + "\""));
    }

    @Test
    public void ownerEditsShopAndItsPlace() {
        owner("13800001071", "一号店");
        AppHost host = shopPage(0);
        host.click("编辑").run(300);
        host.type(R.id.TitleText, "一号旗舰店");
        host.top().findViewById(R.id.OpenMapBtn).performClick();
        place(host.run(200), "深圳市", "科技园8号", "22.55", "113.94");
        host.click("更新").run(800);
        String shops = AppHost.await(cb -> ServiceManager.GetShopList(cb));
        // The server must hold both the new title and the new place in longitude,latitude order.
        assertTrue(shops, shops.contains("\"title\":\"一号旗舰店\"") && shops.contains("\"location\":\"113.94,22.55\""));
        host = shopPage(0);
        host.click("编辑").run(300).type(R.id.TitleText, "一号店").click("更新").run(800);
        shops = AppHost.await(cb -> ServiceManager.GetShopList(cb));
        // Editing only the title keeps the place set in the earlier edit.
        assertTrue(shops, shops.contains("\"title\":\"一号店\"") && shops.contains("\"location\":\"113.94,22.55\""));
    }

    /** From the start: 我的 → 申请扫码付, the three steps filled in (an Alipay account, contact 张伟 at mobile) and submitted. */
    static AppHost signUp(String mobile) throws Exception {
        AppHost host = new AppHost().launch().run(1500);
        host.click("我的").run(200);
        host.tapRow("申请扫码付", false, true);
        host.run(300);
        // The first step's fields are CommodityEditItem wrappers, filled through edit.
        edit(host, R.id.AliPay, "pay@example.com");
        edit(host, R.id.BossName, "张伟");
        edit(host, R.id.PhoneNo, mobile);
        edit(host, R.id.EMail, "zw@example.com");
        host.click("下一步").run(200);
        // Each of the five document buttons opens a chooser. 相册 opens the picker, and pickImage
        // answers it.
        for (int id : new int[]{R.id.LicenceBtn, R.id.IDCardFrontBtn, R.id.IDCardBackBtn, R.id.ShopBtn, R.id.OtherBtn}) {
            shown(host, id).performClick();
            host.click("相册").run(200);
            pickImage(host);
        }
        shown(host, R.id.OpenSign).performClick();
        // The signature pad's first child takes the touch events. A down, move and up sequence
        // draws one stroke, so there is a signature to upload with 完成.
        View pad = ((ViewGroup) host.run(200).top().findViewById(R.id.s1_sign_pad)).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 90, 30, 0));
        host.click("完成").run(800);
        host.click("下一步").run(200);
        edit(host, R.id.UserName, "张伟");
        edit(host, R.id.BankNo, "6222020200112233");
        // The bank step needs the area first; the 开户支行 branch list is then opened and a branch
        // picked.
        bankArea(host);
        host.tapRow("开户支行", true, false).run(300);
        host.tapRow("中国工商银行深圳南山支行", false, true);
        return host.run(200).click("下一步").run(800);
    }

    @Test
    public void merchantSignsUpThroughTheThreeSteps() throws Exception {
        owner("13800001131", "一号店");
        AppHost host = signUp("13800001131");
        assertTrue(host.screen(), host.screen().contains("我们将会尽快为您处理"));
        String ext = AppHost.await(cb -> ServiceManager.GetExtends("/api/v1/users/" + UserInfoData.getInstance().data.id + "/extends", cb));
        // Each image id must start with a non-zero digit, which shows that the signature and other
        // images were uploaded and given ids.
        assertTrue(ext, ext.contains("\"bank_name\":\"中国工商银行深圳南山支行\"") && ext.contains("\"linker_name\":\"张伟\"")
                && ext.matches("(?s).*\"img_sign_id\":\\{\"id\":[1-9].*") && ext.matches("(?s).*\"img_other_id\":\\{\"id\":[1-9].*"));
    }

    @Test
    public void submittedSignUpIsKeptAfterARestart() throws Exception {
        owner("13800001132", "一号店");
        signUp("13800001132");
        // Clearing the cached sign data makes the next launch read the submitted state back from
        // the server.
        SignData.setInstance(null);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200);
        assertTrue(host.screen(), host.screen().contains("资料已提交") && !host.screen().contains("申请扫码付"));
    }

    @Test
    public void wechatSignShowsTheMerchantsAuthorisationQr() throws Exception {
        owner("13800001133", "一号店");
        signUp("13800001133");
        SignData.setInstance(null);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200);
        host.tapRow("资料已提交", false, true);
        host.run(300).click("微信签约").run(1500);
        assertTrue(host.screen(), host.top() instanceof WeChatSignActivity && !host.screen().contains("图片下载失败"));
        // Pulls the bitmap Glide loaded into SignImage and decodes it with AfterSaleTest.qrText.
        // The text must carry the contact name with the mobile.
        Bitmap shown = ((GlideBitmapDrawable) ((ImageView) host.top().findViewById(R.id.SignImage)).getDrawable().getCurrent()).getBitmap();
        assertTrue(AfterSaleTest.qrText(shown), AfterSaleTest.qrText(shown).contains("张伟（13800001133）"));
    }

    static void edit(AppHost host, int id, String text) {
        ((CommodityEditItem) shown(host, id)).GetEditText().setText(text);
    }

    /** Picks 广东省 深圳市 南山区 in the bank screen's area picker. */
    static void bankArea(AppHost host) {
        host.tapRow("开户城市", true, false).run(300);
        // The area picker is the latest popup window. Its first ListView is searched afresh for
        // each level after the previous level's click, and the loop assumes each name is present.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView areas = AppHost.views(pop, ListView.class).get(0);
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            int i = 0;
            while (!name.equals(areas.getAdapter().getItem(i))) i++;
            areas.performItemClick(null, i, i);
        }
        AppHost.find(pop, "确定").performClick();
        host.run(800);
    }

    /** A keeper's 我的 → 修改收款码, with the WeChat code's album picker open. */
    static AppHost wechatCodeAlbum(String mobile) {
        owner(mobile, "一号店");
        AppHost host = new AppHost().launch().run(1500);
        host.click("我的").run(200);
        host.tapRow("修改收款码", false, true);
        host.run(300);
        // WePay opens the image chooser for the WeChat code, and 相册 then opens the picker, which
        // is left on top for the caller.
        host.top().findViewById(R.id.WePay).performClick();
        host.click("相册").run(200);
        return host;
    }

    @Test
    public void staticCodeUploadSavesWechatCodeToProfile() throws Exception {
        AppHost host = wechatCodeAlbum("13800001101");
        pickImage(host);
        String me = AppHost.await(cb -> ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), cb));
        // The saved profile must carry a wechat_code that begins with http, meaning the uploaded
        // image's URL was stored.
        assertTrue(me, me.matches("(?s).*\"wechat_code\":\"http[^\"]+\".*"));
    }

    @Test
    public void staticCodeFromThePickersBackResultIsSavedToo() throws Exception {
        AppHost host = wechatCodeAlbum("13800001102");
        // The picker's back result, carrying EXTRA_IMAGE_ITEMS, must be handled the same as a
        // normal pick.
        pickImage(host, ImagePicker.RESULT_CODE_BACK, ImagePicker.EXTRA_IMAGE_ITEMS);
        String me = AppHost.await(cb -> ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), cb));
        assertTrue(me, me.matches("(?s).*\"wechat_code\":\"http[^\"]+\".*"));
    }

    @Test
    public void staticCodeUploadFailureIsShownAndNothingSaved() throws Exception {
        AppHost host = wechatCodeAlbum("13800001103");
        String up = ServiceManager.BASE_URL;
        // With the URL unreachable during the pick, the upload fails to connect. The URL is
        // restored before the checks.
        ServiceManager.BASE_URL = "http://127.0.0.1:1/";
        pickImage(host);
        ServiceManager.BASE_URL = up;
        assertTrue(host.screen(), host.screen().contains("toast: failed to connect"));
        // After the failure, the cached profile's wechat_code is still the empty string.
        assertEquals("", UserInfoData.getInstance().data.wechat_code);
    }

    @Test
    public void brandPresetIsAddedFromShopSettings() {
        owner("13800001111", "一号店");
        AppHost host = shopPage(0);
        host.click("编辑").run(300);
        host.tapRow("品牌预设", true, false).run(300);
        host.tapRow("品牌预设", true, false).run(300);
        // AddBrand opens a dialog, and its first EditText takes the new brand name.
        host.top().findViewById(R.id.AddBrand).performClick();
        AppHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("耐克");
        host.click("确定").run(500);
        // After 确定 the new brand shows in the preset list on screen.
        assertTrue(host.screen(), host.screen().contains("耐克"));
    }
}

/*
 * Robolectric tests that drive the app's sell flow end to end against a stub backend, started
 * before each test and stopped after it. Each test seeds an account and a product through
 * ServiceManager calls wrapped in AppHost.await. It then drives the screens with AppHost clicks,
 * scans and timed runs, and checks both the rendered screen text and the server's order record.
 * The static shopId written by seed is read by product, stock and order, so seed must run first in
 * every test. The cart and order singletons are cleared in setup so that no cached order carries
 * from one test into the next.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.galronix.data.GetOrderData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PostOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Selling: scan to sell, the cart with quantity and discount, checkout by own QR, cash or the buyer's code. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    /**
     * Written by seed and read by product, stock and order; because it is static, each test must
     * reseed before using those helpers.
     */
    static String shopId;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // Several tests read GetOrderData.getInstance() for the current order id, so a stale
        // instance here would point their server lookups at another test's order.
        PostOrderData.setInstance(null);
        GetOrderData.setInstance(null);
    }

    @After
    public void stop() {
        // Pairs with startServer in the setup, so each test starts and stops the stub backend
        // exactly once.
        BackendServer.stop();
    }

    /** A keeper with a shop holding 5 of "T恤 红 L" (sale price 20) under barcode sn. */
    static void seed(String mobile, String sn) {
        // account creates the keeper with a shop titled 卖场 and returns the user JSON; the first
        // shop's id becomes shopId, which product needs next.
        String me = AppHost.account(mobile, "卖场");
        shopId = new Gson().fromJson(me, UserInfoData.class).data.shops.get(0).id;
        // The same barcode is used as both the commodity barcode and the group's main barcode, so
        // a later scan of sn finds this group.
        product("T恤", sn, "红 L", sn, 20);
    }

    /** Stocks 5 of the group (title, barcode mainSn, sale price) of the commodity with barcode sn. */
    static void product(String title, String sn, String group, String mainSn, int price) {
        // The request body is built by concatenation: stock is fixed at 5, base price at 10 and
        // discount_value at 100. The sale price is sent as a JSON string.
        final String json = "{\"shop_id\":\"" + shopId + "\",\"baseinfo\":{\"title\":\"" + title + "\",\"sn\":\"" + sn + "\"},"
                + "\"group\":{\"title\":\"" + group + "\",\"main_sn\":\"" + mainSn + "\",\"shop\":{\"sale_price\":\"" + price
                + "\",\"base_price\":\"10\",\"stock\":\"5\",\"discount_value\":\"100\"}}}";
        // await blocks until the callback fires, so the stock exists before the test scans
        // anything.
        AppHost.await(cb -> ServiceManager.Inbound(json, cb));
    }

    /** The shop's commodity groups under barcode sn, as the scan reads them. */
    static New_ModelsData.GetSellData stock(String sn) {
        // order takes data.get(0) from this result, so it relies on at least one group being
        // stocked under sn.
        return new Gson().fromJson(AppHost.await(cb -> ServiceManager.GetCommodityForSN(shopId, sn, cb)), New_ModelsData.GetSellData.class);
    }

    /** An order of count pieces of the first group under sn; paid in cash when paid. Returns the order JSON. */
    static String order(String sn, int count, boolean paid) {
        // Only the first group's id is used. count goes in as a bare JSON number, and each line's
        // discount is fixed at 100.
        final String json = "{\"shop_id\":\"" + shopId + "\",\"projects\":[{\"group_id\":\"" + stock(sn).data.get(0).id
                + "\",\"count\":" + count + ",\"discount\":100}]}";
        String order = AppHost.await(cb -> ServiceManager.Orders(json, cb));
        // The created order's numeric id is read back because CashPay needs it, passed as a
        // string.
        int id = new Gson().fromJson(order, GetOrderData.class).data.id;
        // When paid is false the creation response is returned as is; when it is true, the CashPay
        // response replaces it.
        return paid ? AppHost.await(cb -> ServiceManager.CashPay("" + id, "", cb)) : order;
    }

    /** Taps the centre scan tab of the main screen. */
    static void scanTab(AppHost host) {
        // The tab layout's first child holds the tab buttons, and index 2 is the centre scan tab.
        ViewGroup bar = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.tab)).getChildAt(0);
        bar.getChildAt(2).performClick();
        // Lets 100 ms of main-looper time pass so the scanner opens before the caller scans.
        host.run(100);
    }

    /** Picks the shown row with that text in the open dialog's list. */
    static void choose(String text) {
        // Searches only the most recently shown dialog, so this must be called while the wanted
        // dialog is the latest one.
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Picks the shown item with that text in a list or grid under root. */
    static void choose(View root, String text) {
        // Climbs from the matching text view to the direct child of the nearest AbsListView, which
        // is the row view itself; the loop assumes such a list exists above the text.
        View v = AppHost.find(root, text);
        while (!(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
        AbsListView list = (AbsListView) v.getParent();
        // performItemClick wants the adapter position, so the child's index among the laid-out
        // rows is offset by the first visible position. For example, the third shown row with
        // position 4 at the top is position 6.
        list.performItemClick(v, list.getFirstVisiblePosition() + list.indexOfChild(v), 0);
    }

    /** From the start: scans sn on the centre tab, sets qty on the product screen and adds it to the cart. */
    static AppHost sell(String sn, int qty) {
        // Launches the app and lets 1500 ms pass so the start screens settle on the main screen.
        AppHost host = new AppHost().launch().run(1500);
        scanTab(host);
        host.scan(sn).run(600);
        // The loop starts at 1 because the product screen begins at quantity 1. A qty of 3 means
        // two taps on +, which the first test's count of 3 confirms.
        for (int i = 1; i < qty; i++) host.click("+");
        // On the product screen, 结算 adds the item to the cart and returns to the main screen.
        return host.click("结算").run(300);
    }

    /** The order as the server holds it now. */
    static GetOrderData serverOrder(int id) {
        // Fetches the order by its path, giving the server's live status and payment rather than
        // the app's cached GetOrderData.
        return new Gson().fromJson(AppHost.await(cb -> ServiceManager.GetOrderForSN("/api/v1/orders/" + id, cb)), GetOrderData.class);
    }

    @Test
    public void scanPutsChosenQuantityInCartOfScannedShop() {
        seed("13900000001", "6901000000011");
        AppHost host = sell("6901000000011", 3);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        PostOrderData cart = PostOrderData.getInstance();
        assertEquals(3, cart.projects.get(0).count);
        assertEquals(shopId, cart.shop_id);
        host.click("收银台").run(200);
        // With no whole-order discount, 3 pieces at 20 give 60.0 for both the original and the
        // payable total.
        assertTrue(host.screen(), host.screen().contains("[原价:60.0元] [¥:60.0元]"));
    }

    @Test
    public void cartCheckoutByOwnQrTakesCash() {
        seed("13900000002", "6901000000012");
        AppHost host = sell("6901000000012", 2);
        // 收银台 opens the cart, 结算 the checkout dialog, and 收款码收款 the screen that shows the keeper's
        // own payee code.
        host.click("收银台").run(200).click("结算").run(100).click("收款码收款").run(600);
        assertTrue(host.screen(), host.top() instanceof ALiPayQRActivity);
        host.click("确认收款").run(600);
        // The total is 2 × 20 = 40. Confirming on the own-code screen records the payment as cash,
        // which both the 现金 label and the server's payment field show.
        assertTrue(host.screen(), host.screen().contains("[收款成功] [40.0]"));
        assertTrue(host.screen(), host.screen().contains("[现金]"));
        GetOrderData paid = serverOrder(GetOrderData.getInstance().data.id);
        assertEquals("1", "" + paid.data.status);
        assertEquals("cash", paid.data.payment);
        // A completed checkout leaves the cart singleton with no lines.
        assertTrue(PostOrderData.getInstance().projects.isEmpty());
        host.click("完成").run(300).click("我的").run(200).click("全部订单").run(800);
        // The order list shows the line built from the product title, group title, count and unit
        // price.
        assertTrue(host.screen(), host.screen().contains("T恤 红 L 2件 单价¥20.0元"));
    }

    @Test
    public void cartCheckoutByBuyerCodeWaitsUntilPaid() {
        seed("13900000003", "6901000000013");
        // Without approveSign, the scan-pay path stops with 签约未通过, as
        // scanPayNeedsApprovedMerchantSignUp checks.
        BackendServer.approveSign("13900000003");
        AppHost host = sell("6901000000013", 2);
        host.click("收银台").run(200).click("结算").run(100).click("扫码收款").run(600);
        // The buyer's payment code is scanned on the scan-pay screen, after which the app waits
        // for the buyer to confirm.
        host.scan("134567890123456789").run(600);
        assertTrue(host.screen(), host.screen().contains("等待对方输入支付密码"));
        BackendServer.markPaid(GetOrderData.getInstance().data.id);
        // The 2200 ms let the app poll the order again after markPaid, so it sees the payment.
        host.run(2200);
        // This path shows the amount with two decimals (40.00), unlike the own-code path's 40.0.
        assertTrue(host.screen(), host.screen().contains("[收款成功] [40.00]"));
        assertTrue(host.screen(), host.screen().contains("[微信]"));
    }

    @Test
    public void secondScanOfCartProductAddsToItsAmounts() {
        seed("13900000009", "6901000000019");
        AppHost host = sell("6901000000019", 1);
        scanTab(host);
        // A second scan of the same barcode plus one + adds 2 more, so the cart line reaches 1 + 2
        // = 3 pieces, which is 60.0 at 20 each.
        host.click("取消").run(100).scan("6901000000019").run(600).click("+");
        host.click("结算").run(300).click("收银台").run(200);
        assertTrue(host.screen(), host.screen().contains("[原价:60.0元] [¥:60.0元]"));
        host.click("结算").run(100).click("收款码收款").run(600).click("确认收款").run(600);
        assertTrue(host.screen(), host.screen().contains("[收款成功] [60.0]"));
    }

    @Test
    public void emptyDiscountBoxAtNextCheckoutTakesNoDiscount() {
        seed("13900000010", "6901000000020");
        AppHost host = sell("6901000000020", 1);
        host.click("收银台").run(200).click("结算").run(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.couponEdit)).setText("5");
        host.click("收款码收款").run(600);
        // A 5 discount on a total of 20 leaves 15.0 on the code screen.
        assertTrue(host.screen(), host.screen().contains("[¥15.0]"));
        // Backing out and checking out again opens a dialog with an empty box, and the amount is
        // back to the full 20.0, so the earlier discount is not carried over.
        host.top().onBackPressed();
        host.run(300).click("结算").run(100).click("收款码收款").run(600);
        assertTrue(host.screen(), host.screen().contains("[¥20.0]"));
    }

    @Test
    public void discountAboveCartTotalSendsNoOrder() {
        seed("13900000018", "6901000000038");
        AppHost host = sell("6901000000038", 1);
        host.click("收银台").run(200).click("结算").run(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.couponEdit)).setText("50");
        host.click("收款码收款").run(600);
        // 50 is above the 20 total, so the app shows this toast and stays on the main screen
        // instead of creating an order.
        assertTrue(host.screen(), host.screen().contains("toast: 整单折扣不可大于订单金额"));
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    @Test
    public void checkoutScreenRefusesADiscountThatIsNoNumberOrAboveTheTotal() {
        seed("13900000021", "6901000000039");
        AppHost host = sell("6901000000039", 1);
        // Opens ClearingCenterActivity directly so the same discount checks run on the standalone
        // checkout screen.
        host.start(new Intent(host.top(), ClearingCenterActivity.class), -1);
        host.click("结算").run(100);
        EditText coupon = ShadowDialog.getLatestDialog().findViewById(R.id.couponEdit);
        // A lone dot is not a number and is refused with the range toast.
        coupon.setText(".");
        host.click("收款码收款").run(300);
        assertTrue(host.screen(), host.screen().contains("toast: 整单折扣不可大于100元或小于0元"));
        // 50 is inside the 0 to 100 range but above the 20 total, so the second toast appears and
        // the checkout screen stays on top.
        coupon.setText("50");
        host.click("收款码收款").run(600);
        assertTrue(host.screen(), host.screen().contains("toast: 整单折扣不可大于订单金额"));
        assertTrue(host.screen(), host.top() instanceof ClearingCenterActivity);
    }

    /** The server's record of the order: its JSON. */
    static String orderJson() {
        // Uses the cached order id, so it must run after a checkout has created the order.
        return AppHost.await(cb -> ServiceManager.GetOrderForSN("/api/v1/orders/" + GetOrderData.getInstance().data.id, cb));
    }

    @Test
    public void cashPaymentRetriedAfterAConnectionErrorIsStillCash() {
        seed("13900000022", "6901000000041");
        AppHost host = sell("6901000000041", 1);
        host.click("收银台").run(200).click("结算").run(100).click("收款码收款").run(600);
        String up = ServiceManager.BASE_URL;
        // Pointing BASE_URL at a port nothing listens on makes the confirmation fail to connect.
        // The saved value is restored before the retry.
        ServiceManager.BASE_URL = "http://127.0.0.1:1/";
        host.click("确认收款").run(600);
        ServiceManager.BASE_URL = up;
        // 重试 resends with the restored URL, and the order must still be recorded as cash.
        host.click("重试").run(600);
        assertTrue(host.screen(), host.screen().contains("收款成功"));
        assertTrue(orderJson(), orderJson().contains("\"payment\":\"cash\""));
    }

    @Test
    public void codePaymentAfterAFailedCashTryGoesAsTheShownCode() {
        seed("13900000023", "6901000000042");
        // Before the sale, stores on the profile a code image URL served by the stub backend.
        AppHost.await(cb -> ServiceManager.UpdateUserInfo(UserInfoData.getInstance().getToken(), ServiceManager.BASE_URL + "ali.png", 7, cb));
        AppHost host = sell("6901000000042", 1);
        host.click("收银台").run(200).click("结算").run(100).click("收款码收款").run(600);
        String up = ServiceManager.BASE_URL;
        ServiceManager.BASE_URL = "http://127.0.0.1:1/";
        // The cash attempt runs while the URL is unreachable and fails.
        host.click("确认收款").run(200).click("现金收款").run(600);
        ServiceManager.BASE_URL = up;
        host.click("取消").run(200);
        // After cancelling, the second confirmation chooses 二维码收款, and the server must record
        // alipay rather than the failed cash choice.
        host.click("确认收款").run(200).click("二维码收款").run(600);
        assertTrue(host.screen(), host.screen().contains("收款成功"));
        assertTrue(orderJson(), orderJson().contains("\"payment\":\"alipay\""));
    }

    @Test
    public void paymentPollRetriedAfterAConnectionErrorStillSeesThePayment() {
        seed("13900000024", "6901000000043");
        BackendServer.approveSign("13900000024");
        AppHost host = sell("6901000000043", 1);
        host.click("收银台").run(200).click("结算").run(100);
        host.click("扫码收款").run(600).scan("134567890123456789").run(600);
        String up = ServiceManager.BASE_URL;
        ServiceManager.BASE_URL = "http://127.0.0.1:1/";
        // The poll runs during these 2200 ms against the unreachable URL and fails. markPaid only
        // comes after the restore, so 重试 must find the paid order.
        host.run(2200);
        ServiceManager.BASE_URL = up;
        BackendServer.markPaid(GetOrderData.getInstance().data.id);
        host.click("重试").run(600);
        assertTrue(host.screen(), host.screen().contains("[收款成功]"));
    }

    @Test
    public void buyerCodePaymentShowsAndSettlesTheDiscountedAmount() {
        seed("13900000011", "6901000000021");
        BackendServer.approveSign("13900000011");
        AppHost host = sell("6901000000021", 2);
        host.click("收银台").run(200).click("结算").run(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.couponEdit)).setText("5");
        host.click("扫码收款").run(600).scan("134567890123456789").run(600);
        BackendServer.markPaid(GetOrderData.getInstance().data.id);
        host.run(2200);
        // Two pieces at 20 make 40, less the 5 discount, giving 35.00. The merchant balance read
        // through AccountTest.profile must show the same settled amount.
        assertTrue(host.screen(), host.screen().contains("[收款成功] [35.00]"));
        assertEquals("35.00", AccountTest.profile().get("balance").getAsString());
    }

    @Test
    public void scanPayNeedsApprovedMerchantSignUp() {
        seed("13900000004", "6901000000014");
        AppHost host = sell("6901000000014", 1);
        host.click("收银台").run(200).click("结算").run(100).click("扫码收款").run(300);
        assertTrue(host.screen(), host.screen().contains("签约未通过"));
        // A refused scan-pay leaves the main screen on top rather than opening a payment screen.
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    /** The checkout screen is stopped under the QR screen, and the QR screen while the cashier looks away. */
    @Test
    public void orderBeingPaidStaysOpenWhileItsScreensAreCovered() {
        seed("13900000005", "6901000000015");
        AppHost host = sell("6901000000015", 1);
        // The checkout screen is started on its own so that it sits under the code screen opened
        // next.
        host.start(new Intent(host.top(), ClearingCenterActivity.class), -1);
        host.click("结算").run(100).click("收款码收款").run(600);
        assertTrue(host.screen(), host.top() instanceof ALiPayQRActivity);
        // Drives the top activity, the code screen, through pause, stop, restart and resume before
        // confirming, and the order must still be payable afterwards.
        host.stack.get(host.stack.size() - 1).pause().stop().restart().resume();
        host.run(300).click("确认收款").run(600);
        assertTrue(host.screen(), host.screen().contains("收款成功"));
        assertEquals("1", "" + serverOrder(GetOrderData.getInstance().data.id).data.status);
    }

    @Test
    public void paymentAlreadyConfirmedShowsSuccessAtOnce() {
        seed("13900000006", "6901000000016");
        // Creates an unpaid order of 2 directly through the API and installs it as the current
        // order, bypassing the cart.
        String json = order("6901000000016", 2, false);
        GetOrderData.setInstance(new Gson().fromJson(json, GetOrderData.class));
        AppHost host = new AppHost();
        // Starts the success screen with the amount and order id extras, without going through a
        // payment screen.
        host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
                .putExtra("buyer_pay_amount", "40.00").putExtra("OrderId", "" + GetOrderData.getInstance().data.id), -1);
        assertTrue(host.screen(), host.screen().contains("[收款成功] [40.00]"));
        // Just opening the success screen marks the cached order as paid.
        assertTrue(GetOrderData.getInstance().data.PaySuccess);
        host.click("完成").run(600);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        // After 完成, no receiver registered for Bluetooth state changes may remain.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.getIntentFilter().hasAction(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Test
    public void staffSaleIsAnnouncedToOwner() {
        seed("13900000007", "6901000000017");
        final String join = "/api/v1/shops/" + shopId + "/qrcode";
        // A second account is created and stays logged in. Fetching the shop's join path makes it
        // staff, so the sale below is made by that staff member.
        AppHost.account("13900000008", null);
        AppHost.await(cb -> ServiceManager.GetShopQRCode(join, cb));
        AppHost host = sell("6901000000017", 2);
        host.click("收银台").run(200).click("结算").run(100).click("收款码收款").run(600).click("确认收款").run(600);
        assertTrue(host.screen(), host.screen().contains("收款成功"));
        // Logs back in as the owner with the fixed password and swaps in that token, so
        // GetMessages reads the owner's messages.
        String login = AppHost.await(cb -> ServiceManager.LoginPhone("13900000007", "123456", cb));
        UserInfoData.getInstance().setToken(new Gson().fromJson(login, com.galronix.data.LoginStatus.class).data.token);
        String messages = AppHost.await(cb -> ServiceManager.GetMessages(cb));
        // The staff member is named 用户 plus the last four digits of the mobile, here 0008.
        assertTrue(messages, messages.contains("卖场 员工:用户0008"));
        assertTrue(messages, messages.contains("售出 红 L商品2件 收入40.0元"));
    }
}

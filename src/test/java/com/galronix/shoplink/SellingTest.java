package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galronix.data.GetOrderData;
import com.galronix.data.PostOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Selling: scan to sell, the cart with discount and quantity, checkout and payment. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    String shopId;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        PostOrderData.setInstance(null);
        GetOrderData.setInstance(null);
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /** A keeper with a shop holding one commodity (sale price 20, stock 5) under barcode sn. */
    void seed(String mobile, String sn) {
        String me = AppHost.account(mobile, "卖场");
        shopId = new Gson().fromJson(me, UserInfoData.class).data.shops.get(0).id;
        final String json = "{\"shop_id\":\"" + shopId + "\",\"baseinfo\":{\"title\":\"T恤\",\"sn\":\"" + sn + "\"},"
                + "\"group\":{\"title\":\"红 L\",\"main_sn\":\"" + sn + "\",\"shop\":{\"sale_price\":\"20\",\"base_price\":\"10\",\"stock\":\"5\",\"discount_value\":\"100\"}}}";
        AppHost.await(cb -> ServiceManager.Inbound(json, cb));
    }

    /** Taps the centre scan tab of the main screen. */
    static void scanTab(AppHost host) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.tab)).getChildAt(0);
        bar.getChildAt(2).performClick();
    }

    /** Types code into the scanner stand-in that is on top and confirms it. */
    static void scan(AppHost host, String code) {
        find(host.top().getWindow().getDecorView(), code);
        host.click("确定");
    }

    static boolean find(View v, String code) {
        if (v instanceof EditText) {
            ((EditText) v).setText(code);
            return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), code)) return true;
        return false;
    }

    /** A paid cash order of count pieces of the seeded commodity; returns its order JSON. */
    String paidOrder(String sn, int count) {
        String sell = AppHost.await(cb -> ServiceManager.GetCommodityForSN(shopId, sn, cb));
        String group = new Gson().fromJson(sell, com.galronix.data.New_ModelsData.GetSellData.class).data.get(0).id;
        final String json = "{\"shop_id\":\"" + shopId + "\",\"projects\":[{\"group_id\":\"" + group + "\",\"count\":" + count + ",\"discount\":100}]}";
        String order = AppHost.await(cb -> ServiceManager.Orders(json, cb));
        int id = new Gson().fromJson(order, GetOrderData.class).data.id;
        return AppHost.await(cb -> ServiceManager.CashPay("" + id, "", cb));
    }

    /** From the start: scan sn on the centre tab and put qty of it in the cart; leaves the main screen on top. */
    static AppHost sell(String sn, int qty) {
        AppHost host = new AppHost().launch().run(1500);
        scanTab(host);
        host.run(100);
        scan(host, sn);
        host.run(800);
        for (int i = 1; i < qty; i++) host.click("+");
        return host.click("结算").run(300);
    }

    @Test
    public void scanAddsItemWithQuantityToCart() {
        seed("13900000001", "6901000000011");
        AppHost host = sell("6901000000011", 3);
        System.out.println(host.screen());
        System.out.println(new Gson().toJson(PostOrderData.getInstance()));
        host.click("收银台").run(300);
        System.out.println(host.screen());
        host.click("结算").run(100);
        System.out.println(host.screen());
        host.click("收款码收款").run(800);
        System.out.println(host.screen());
        host.click("确认收款").run(800);
        System.out.println(host.screen());
        host.click("现金收款").run(800);
        System.out.println(host.screen());
    }

    @Test
    public void scanPay() {
        seed("13900000002", "6901000000012");
        BackendServer.approveSign("13900000002");
        AppHost host = sell("6901000000012", 2);
        host.click("收银台").run(300);
        host.click("结算").run(100);
        host.click("扫码收款").run(800);
        System.out.println(host.screen());
        scan(host, "134567890123456789");
        host.run(800);
        System.out.println(host.screen());
        BackendServer.markPaid(GetOrderData.getInstance().data.id);
        host.run(2500);
        System.out.println(host.screen());
    }

    /** Touches (down, up) the order row whose text is text, as the lists' rows take taps. */
    static void touchRow(AppHost host, String text) {
        View v = AppHost.find(host.top().getWindow().getDecorView(), text);
        while (v.getId() != R.id.layoutanim) v = (View) v.getParent();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void orders() throws Exception {
        seed("13900000003", "6901000000013");
        String sn = new Gson().fromJson(paidOrder("6901000000013", 2), com.galronix.data.PayOrderData.class).data.sn;
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        org.robolectric.Shadows.shadowOf(bt).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        org.robolectric.Shadows.shadowOf(printer).setName("票据打印机");
        org.robolectric.Shadows.shadowOf(bt).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(printer)));
        final java.io.InputStream sink = org.robolectric.Shadows.shadowOf(printer.createRfcommSocketToServiceRecord(com.galronix.Bluetooth.BtService.SPP_UUID)).getOutputStreamSink();
        final java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Thread reader = new Thread(() -> { try { for (int b; (b = sink.read()) >= 0; ) got.write(b); } catch (Exception e) { } });
        reader.setDaemon(true);
        reader.start();
        AppHost host = new AppHost().launch().run(1500);
        host.click("我的").run(200);
        host.click("全部订单").run(1000);
        touchRow(host, "订单号:" + sn);
        host.run(300);
        System.out.println(host.screen());
        host.click("打印小票").run(200);
        System.out.println(host.screen());
        android.widget.ListView list = android.app.Dialog.class.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.bluetooth_test_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(1000);
        System.out.println(host.screen());
        System.out.println(got.size() + " " + new String(got.toByteArray(), "GBK").contains(sn));
        java.io.File f = new java.io.File(com.galronix.util.FileUtils.getExternalFilesDir(host.top(), "Temp") + "tmp_qr.jpg");
        byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
        System.out.println(f + " " + b.length + " " + new String(b, 0, Math.min(60, b.length)));
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(f);
        System.out.println(img);
    }
}

/*
 * Drives the app end to end under Robolectric against a local backend to check what happens once
 * an order exists: listing and opening orders, printing a receipt to a shadowed Bluetooth printer,
 * refunding items, and exchanging them for cash or a buyer's payment code. Each test seeds a shop
 * and its orders through SellingTest's helpers, then moves through the screens with AppHost by
 * their visible text. Results are read back from the screen, the printed bytes, a saved picture or
 * the server's stock. A fresh backend starts before each test and stops after it, and the
 * order-data singletons are reset so no test sees another's order.
 */
package com.galronix.shoplink;

import static com.galronix.shoplink.SellingTest.choose;
import static com.galronix.shoplink.SellingTest.order;
import static com.galronix.shoplink.SellingTest.product;
import static com.galronix.shoplink.SellingTest.scanTab;
import static com.galronix.shoplink.SellingTest.seed;
import static com.galronix.shoplink.SellingTest.shopId;
import static com.galronix.shoplink.SellingTest.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.ListView;

import com.galronix.Bluetooth.BtService;
import com.galronix.data.GetOrderData;
import com.galronix.data.PayOrderData;
import com.galronix.data.PostOrderData;
import com.galronix.service.ServiceManager;
import com.galronix.util.FileUtils;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import stubs.backend.BackendServer;

/** After the sale: order lists, the order screen and its receipt, refunds and exchanges. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // Both order singletons are set to null so that an order held by an earlier test does not
        // reach this test's screens.
        PostOrderData.setInstance(null);
        GetOrderData.setInstance(null);
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    /**
     * Places a paid order of count items of the barcode and reads its order number from the reply,
     * parsed as PayOrderData.
     */
    static String paidSn(String sn, int count) {
        return new Gson().fromJson(order(sn, count, true), PayOrderData.class).data.sn;
    }

    /** From the start: 我的, then the order list with that title. */
    static AppHost orders(String list) {
        // The run pauses give the launch, the tab switch and the list load time to finish; each
        // click needs its text already shown, or shown() fails the test.
        return new AppHost().launch().run(1500).click("我的").run(200).click(list).run(800);
    }

    /** Bluetooth on, with one bonded printer. */
    static BluetoothDevice printer() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // The shadows make the default adapter report itself enabled and list exactly this one
        // bonded device, which then appears as the only row wherever the app lists bonded
        // printers.
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        return printer;
    }

    /** From the start: scans the order's number on the centre tab, which opens the order. */
    static AppHost lookUp(String orderSn) {
        // Waiting 1.5 s lets the main screen finish loading before the tab is chosen.
        AppHost host = new AppHost().launch().run(1500);
        scanTab(host);
        return host.scan(orderSn).run(600);
    }

    @Test
    public void paidOrderFromListPrintsReceiptWithItsNumber() throws Exception {
        seed("13900000011", "6901000000021");
        String sn = paidSn("6901000000021", 2);
        // The shadow socket's sink yields whatever the app writes to an RFCOMM socket opened on
        // this device with BtService.SPP_UUID.
        final InputStream sink = shadowOf(printer().createRfcommSocketToServiceRecord(BtService.SPP_UUID)).getOutputStreamSink();
        final ByteArrayOutputStream paper = new ByteArrayOutputStream();
        // Reads on a separate thread because sink.read() blocks, and the main looper must keep
        // running while the app prints; it copies every byte into paper until the stream ends or
        // throws.
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) >= 0; ) paper.write(b);
            } catch (Exception e) {
                // the socket was closed
            }
        });
        // As a daemon the reader cannot keep the JVM alive if the stream never ends.
        reader.setDaemon(true);
        reader.start();

        AppHost host = orders("全部订单");
        // Order rows react to touch, so the row is pressed and released rather than item-clicked.
        host.tapRow("订单号:" + sn, true, false).run(300);
        assertTrue(host.screen(), host.screen().contains("[T恤] [¥20.0] [红 L] [X 2]"));
        host.click("打印小票").run(200);
        // The print button opens a dialog of bonded printers; clicking its first row, the one
        // printer set up above, starts the print.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.bluetooth_test_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(800);
        assertTrue(host.screen(), host.screen().contains("打印完成"));
        // The receipt bytes are decoded as GBK, so the Chinese text checked here must match what
        // the app encoded.
        assertTrue(new String(paper.toByteArray(), "GBK").contains("订单编号：" + sn));
        assertTrue(new String(paper.toByteArray(), "GBK").contains("T恤红 L"));
        // The app also writes the QR picture it prints as tmp_qr.jpg under its Temp files folder;
        // decoding it must give back the order number.
        assertEquals(sn, qrText(BitmapFactory.decodeFile(FileUtils.getExternalFilesDir(host.top(), "Temp") + "tmp_qr.jpg")));
    }

    /** The text of the QR code in the picture (a drawn code alone, so read as a pure barcode). */
    static String qrText(Bitmap qr) throws Exception {
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills px row by row with packed ARGB values and a stride equal to the width,
        // the layout RGBLuminanceSource reads.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        // PURE_BARCODE lets the reader assume the image holds nothing but the code; decode throws
        // if no code is found, which fails the test.
        return new QRCodeReader().decode(image, java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void unpaidOrderIsListedAndOpens() {
        seed("13900000012", "6901000000022");
        // An unpaid order's reply is parsed with GetOrderData rather than PayOrderData to read its
        // number.
        String sn = new Gson().fromJson(order("6901000000022", 1, false), GetOrderData.class).data.sn;
        AppHost host = orders("待付款");
        assertTrue(host.screen(), host.screen().contains("订单号:" + sn));
        host.tapRow("订单号:" + sn, true, false).run(300);
        assertTrue(host.screen(), host.top() instanceof com.galronix.shoplink.Order.OrderInfoActivity);
    }

    @Test
    public void refundOfScannedOrderItemReturnsStock() {
        seed("13900000013", "6901000000023");
        String sn = paidSn("6901000000023", 2);
        AppHost host = lookUp(sn);
        // Opens the refund form from the looked-up order, raises the quantity with + and confirms.
        host.click("退货").run(200).click("+").click("确认退货").run(500);
        assertTrue(host.screen(), host.screen().contains("退款成功,请退还顾客现金!"));
        host.click("确定").run(300);
        assertTrue(host.screen(), host.screen().contains("[X 0]"));
        // stock() asks the server, so this checks the stock that the refund wrote, not what the
        // screen shows.
        assertEquals("5", stock("6901000000023").data.get(0).shopinfo.get(0).stock);
        host = orders("退货单");
        // The refund list totals the money returned: two items at ¥20 each give ¥40.00.
        assertTrue(host.screen(), host.screen().contains("共退款:¥40.00元"));
    }

    @Test
    public void exchangeSendsChosenDiscountAndSettlesInCash() {
        seed("13900000014", "6901000000024");
        // A shirt priced 30 is the exchange target; against the 20 paid for the ordered item it
        // gives the full-price difference of 10 seen in the later exchange tests.
        product("衬衫", "6901000000034", "白 M", "6901000000034", 30);
        String sn = paidSn("6901000000024", 1);
        AppHost host = lookUp(sn);
        host.click("换货").run(100);
        host.scan("6901000000034").run(600);
        assertTrue(host.screen(), host.top() instanceof SwitchCommodityActivity);
        host.click("折扣").run(100);
        // At 8折 the shirt costs 30 × 0.8 = 24, so the buyer owes 24 − 20 = 4, which is the amount
        // on the next button.
        choose("8折");
        // Settling in cash completes at once, with no wait on a buyer's payment.
        host.click("需要买家补款4.0元").run(100).click("二维码/现金补款").run(600);
        assertTrue(host.screen(), host.screen().contains("换货成功,请收取顾客4.0元现金!"));
        host.click("明白").run(300);
        // The server's stock for the new barcode is checked, since the exchange must take the
        // shirt out of the shop's stock.
        assertEquals("4", stock("6901000000034").data.get(0).shopinfo.get(0).stock);
        host = orders("换货单");
        // The exchange list must show the amount paid in and both the original and the new item.
        assertTrue(host.screen(), host.screen().contains("补款:¥4.00元") && host.screen().contains("原:T恤 红 L 总价") && host.screen().contains("换:衬衫 白 M 总价"));
    }

    @Test
    public void staffExchangeAsksTheBuyerForTheDifference() {
        seed("13900000019", "6901000000029");
        product("衬衫", "6901000000039", "白 M", "6901000000039", 30);
        String sn = paidSn("6901000000029", 1);
        // account() stores the new registration's tokens, so from here the app runs as this
        // second, shopless user; the shop QR code is then fetched under that login.
        AppHost.account("13900000020", null);
        AppHost.await(cb -> ServiceManager.GetShopQRCode("/api/v1/shops/" + shopId + "/qrcode", cb));
        AppHost host = lookUp(sn);
        host.click("换货").run(100);
        host.scan("6901000000039").run(600);
        // Without a discount the difference is the full 30 − 20 = 10.
        assertTrue(host.screen(), host.screen().contains("需要买家补款10.0元"));
    }

    @Test
    public void exchangeDifferencePaidByBuyerCodeCompletes() {
        seed("13900000017", "6901000000027");
        product("衬衫", "6901000000037", "白 M", "6901000000037", 30);
        String sn = paidSn("6901000000027", 1);
        AppHost host = lookUp(sn);
        host.click("换货").run(100);
        host.scan("6901000000037").run(600);
        // The code option leads to a scan of the buyer's payment code, typed into the scanner's
        // edit box on the next line.
        host.click("需要买家补款10.0元").run(100).click("扫码补款").run(600);
        host.scan("134567890123456789").run(600);
        assertTrue(host.screen(), host.screen().contains("等待对方输入支付密码"));
        // Marks the change order paid on the server by the OrderId extra of the waiting screen, as
        // no real buyer confirms it.
        BackendServer.markChangePaid(Integer.parseInt(host.top().getIntent().getStringExtra("OrderId")));
        // 2.2 s of looper and real time lets the app see the paid state and move to its result
        // screen.
        host.run(2200);
        assertTrue(host.screen(), host.screen().contains("[收款成功] [10.00]") && host.screen().contains("[微信]") && host.screen().contains("[打印小票]"));
        assertEquals("4", stock("6901000000037").data.get(0).shopinfo.get(0).stock);
        host.click("完成").run(300);
        // 完成 must lead back to the main screen.
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    @Test
    public void productScreenRefundOfChosenGroup() {
        seed("13900000015", "6901000000025");
        product("T恤", "6901000000025", "蓝 M", "6901000000035", 35);
        AppHost host = new AppHost().launch().run(1500);
        scanTab(host);
        // A barcode shared by two variants opens a dialog to pick the group; row 1 is the second
        // variant, 蓝 M, as the toolbar title then confirms.
        host.scan("6901000000025").run(600);
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        groups.performItemClick(null, 1, 1);
        host.run(300).click("退货").run(300);
        assertEquals("蓝 M", "" + ((CollapsingToolbarLayout) host.top().findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        // The refund form shows the chosen variant's own price, 35.00.
        assertTrue(host.screen(), host.screen().contains("[35.00]"));
        // Two taps of + set the quantity; this refund is by product rather than by order, so the
        // app reports the stock change instead of cash owed.
        host.click("+").click("+").click("确认退货").run(500);
        assertTrue(host.screen(), host.screen().contains("退款成功,库存已修改!"));
        assertEquals("2", stock("6901000000035").data.get(0).shopinfo.get(0).stock);
    }

    @Test
    public void printerManagementPicksBondedPrinter() {
        AppHost.account("13900000016", "卖场");
        printer();
        AppHost host = new AppHost().launch().run(1500).click("我的").run(200);
        choose(host.top().getWindow().getDecorView(), "打印机管理");
        host.run(300);
        ListView list = host.top().findViewById(R.id.search_bluetooth_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking the printer's row must show both its name and its address as the current
        // printer.
        assertTrue(host.screen(), host.screen().contains("已选择打印机 票据打印机"));
        assertTrue(host.screen(), host.screen().contains("当前打印机: 00:11:22:33:44:55"));
    }
}

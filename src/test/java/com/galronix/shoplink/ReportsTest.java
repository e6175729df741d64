/*
 * Tests for sales statistics and the account book. The sell helper stocks a commodity and pays an
 * order in cash through ServiceManager calls, so each test's figures come from the backend's own
 * sales records. Each test then opens the statistics or account book screen and checks the
 * figures. The small helpers read text views, the list and row titles from the activity currently
 * on top of host.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.service.ServiceManager;
import com.galronix.view.ColumnsView;
import com.galronix.widget.DoubleLineChartView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** Sales statistics and the account book, computed by the server from cash sales. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    @Test
    public void statisticsFromProfileShowTheDaysCashSales() throws Exception {
        AppHost.account("13800000101", "统计店");
        // Totals come to 2×100 + 3×10 = 230, and gains to (100−60)×2 + (10−4)×3 = 80 + 18 = 98,
        // across 5 pieces.
        sell("2", "运动鞋", "100", "60", 2);
        sell("2", "袜子", "10", "4", 3);
        // The hour is read before launch and used as the index into the chart's per-hour array,
        // where the day's sales should land.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        AppHost host = new AppHost().launch().run(1500).click("我的").run(300).click("统计").run(1200);
        assertTotals(host, "230.00", "230.00", "98.00", "5");
        // The chart's line1 values are read by reflection because the view offers no accessor in
        // this code.
        Field line = DoubleLineChartView.class.getDeclaredField("line1");
        line.setAccessible(true);
        assertEquals(230f, ((float[]) line.get(host.top().findViewById(R.id.linechartview)))[hour], 0.01f);
        float bar = 0;
        // The tallest column across all ColumnsView children of the recycler view should carry the
        // whole day's 230.
        for (ColumnsView v : AppHost.views(host.top().findViewById(R.id.recyclerView), ColumnsView.class)) bar = Math.max(bar, v.PriceValue);
        assertEquals(230f, bar, 0.01f);
        // All of the sales are in the current month, so the month view must show the same four
        // totals.
        host.click("月").run(1000);
        assertTotals(host, "230.00", "230.00", "98.00", "5");
    }

    @Test
    public void shopStatisticsAndItsAccountBookReadTheShopGiven() throws Exception {
        AppHost.account("13800000102", "一店");
        sell("2", "运动鞋", "100", "60", 2);
        AppHost host = new AppHost().launch().run(1500);
        // Opens the statistics screen directly with a shop query suffix, bypassing the profile
        // path. The figures are 2×100 = 200 and gains (100−60)×2 = 80.
        host.start(new Intent(host.top(), New_StatisticsActivity.class).putExtra("ShopStr", "?shop_id=2"), -1).run(1000);
        assertTotals(host, "200.00", "200.00", "80.00", "2");
        host.click("账本").run(1000);
        assertTrue(host.screen(), host.top() instanceof AccountBookActivity);
        assertTrue(host.screen(), host.screen().contains("+¥200.0"));
    }

    @Test
    public void accountBookSegmentsSortAndShopFilter() throws Exception {
        AppHost.account("13800000103", "一店");
        // A second shop is opened, and the later sale to shop "3" relies on it.
        AppHost.await(cb -> ServiceManager.OpenShop("{\"title\":\"二店\",\"address\":\"科苑路2号\",\"location\":\"113.9,22.5\",\"status\":\"1\"}", cb));
        sell("2", "运动鞋", "100", "60", 2);
        String socks = sell("2", "袜子", "10", "4", 3);
        sell("3", "帽子", "50", "20", 1);
        // One pair of socks is refunded with a reason, and the refund records tab must later show
        // it as "[-1件]".
        AppHost.await(cb -> ServiceManager.BusinessRefundOrder("2", socks, "尺码不合适", "1", cb));
        AppHost host = new AppHost().launch().run(1500).click("我的").run(300).click("统计").run(1000).click("账本").run(1000);
        // The default filter is the first shop, so only its two products (shoes and socks) are
        // listed and the hat sold in the second shop is excluded.
        assertEquals(2, list(host).getAdapter().getCount());
        host.click("退货记录").run(800);
        assertTrue(host.screen(), host.screen().contains("[-1件]") && host.screen().contains("[尺码不合适]"));
        host.click("销售统计").run(800);
        assertEquals(host.screen(), "袜子", firstTitle(host));
        // The first tap on price keeps socks (10) ahead of shoes (100), and the second tap
        // reverses the order.
        host.click("价格").run(800);
        assertEquals(host.screen(), "袜子", firstTitle(host));
        host.click("价格").run(800);
        assertEquals(host.screen(), "运动鞋", firstTitle(host));
        // The shop selector is switched to the second shop, whose only sale is the hat.
        host.click("一店").run(200);
        host.tapRow("二店", false, true);
        host.run(800);
        assertEquals(host.screen(), "帽子", firstTitle(host));
    }

    static void assertTotals(AppHost host, String total, String cash, String gains, String count) {
        String[] seen = {text(host, R.id.order_total), text(host, R.id.CashText), text(host, R.id.GainsText), text(host, R.id.Project_Count)};
        // All four values are joined into one string, so a single failure shows every figure
        // together with the screen dump.
        assertEquals(host.screen(), total + " " + cash + " " + gains + " " + count, String.join(" ", seen));
    }

    static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    static ListView list(AppHost host) {
        return host.top().findViewById(R.id.Manager_List);
    }

    /** The title on the account book's first sales row. */
    static String firstTitle(AppHost host) {
        // Only the first attached row view is examined, which is the first visible row of the
        // list.
        View row = list(host).getChildAt(0);
        for (TextView v : AppHost.views(row, TextView.class)) {
            if (v.getId() == R.id.NameLabel) return v.getText().toString();
        }
        return null;
    }

    /** Stocks a commodity in the shop and sells count of it for cash, through the calls the selling screens make; returns its group id. */
    static String sell(String shopId, String title, String price, String base, int count) throws Exception {
        // The request JSON is built by concatenation, so the arguments must not contain quotes.
        // shopId goes in unquoted as a number, and stock is fixed at 50.
        String model = AppHost.await(cb -> ServiceManager.Inbound("{\"shop_id\":" + shopId + ",\"baseinfo\":{\"title\":\"" + title
                + "\"},\"group\":{\"title\":\"默认\",\"shop\":{\"sale_price\":\"" + price + "\",\"base_price\":\"" + base + "\",\"stock\":\"50\"}}}", cb));
        // The id of the first group in the created model is what both the order and the refund
        // test use.
        String group = new JSONObject(model).getJSONObject("data").getJSONArray("groups").getJSONObject(0).getString("id");
        // Both the order and the cash payment are made under this same shop id.
        String order = AppHost.await(cb -> ServiceManager.Orders("{\"shop_id\":" + shopId + ",\"type\":\"pay\",\"projects\":[{\"group_id\":" + group + ",\"count\":" + count + "}]}", cb));
        String id = new JSONObject(order).getJSONObject("data").getString("id");
        AppHost.await(cb -> ServiceManager.CashPay(id, "", cb));
        return group;
    }
}

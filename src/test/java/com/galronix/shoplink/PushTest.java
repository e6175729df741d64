/*
 * Robolectric tests that broadcast JPush-style intents to the app and check what the push receiver
 * does with them. Sale messages add their piece count and income to the counters on the 我的 page. A
 * dismissal notice reopens the main screen with its notice shown. Each test makes an account, may
 * record a sale first through ReportsTest, launches the app, delivers one or two intents through
 * push, and reads the labels or the top screen.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Push messages as the JPush SDK hands them to base.TbPushReceiver: profile counters and role notices. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    @Test
    public void pushedSaleAddsToTheProfileCounters() throws Exception {
        AppHost.account("13800000201", "推送店");
        ReportsTest.sell("2", "运动鞋", "100", "60", 2);
        AppHost host = new AppHost().launch().run(1500);
        push(host, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "顾客购买商品3件，收入12.5元"));
        host.click("我的").run(300);
        // The counters were 2 and 200 after the recorded sale; the pushed 3 pieces and 12.5 are
        // added to give 5 and 212.5.
        assertEquals("5 212.5", ReportsTest.text(host, R.id.CountLabel) + " " + ReportsTest.text(host, R.id.TotalLabel));
    }

    @Test
    public void dismissalPushOpensMainWithItsNotice() {
        AppHost.account("13800000202", "推送店");
        AppHost host = new AppHost().launch().run(1500);
        Activity before = host.top();
        push(host, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "店主已与您解除雇佣关系"));
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
        // A new main screen instance is opened rather than the launched one being reused.
        assertNotSame(before, host.top());
        assertTrue(host.screen(), host.screen().contains("店主已经与您解除雇佣关系!"));
    }

    @Test
    public void bigTextNotificationCountersAddAsNumbers() throws Exception {
        AppHost.account("13800000203", "推送店");
        ReportsTest.sell("2", "运动鞋", "100", "60", 2);
        AppHost host = new AppHost().launch().run(1500);
        // The same text sent as a notification's BIG_TEXT is parsed and added as numbers, not
        // joined as strings.
        push(host, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.BIG_TEXT", "顾客购买商品3件，收入12.5元"));
        host.click("我的").run(300);
        assertEquals("5 212.5", ReportsTest.text(host, R.id.CountLabel) + " " + ReportsTest.text(host, R.id.TotalLabel));
    }

    @Test
    public void notificationCountsFromItsExtraJsonOnceWhenReceivedThenOpened() {
        AppHost.account("13800000204", "推送店");
        AppHost host = new AppHost().launch().run(1500);
        // Both intents carry the same sale inside their EXTRA JSON, yet the count below is 2, not
        // 4, so it is counted only once.
        for (String action : new String[]{"cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.intent.NOTIFICATION_OPENED"})
            push(host, new Intent(action).putExtra("cn.jpush.android.ALERT", "您有一笔新的销售")
                    .putExtra("cn.jpush.android.EXTRA", "{\"cn.jpush.android.BIG_TEXT\":\"顾客购买商品2件\"}"));
        host.click("我的").run(300);
        assertEquals("2", ReportsTest.text(host, R.id.CountLabel));
    }

    @Test
    public void bigTextDismissalOpensMainOnlyWhenTheNotificationIsOpened() {
        AppHost.account("13800000205", "推送店");
        AppHost host = new AppHost().launch().run(1500);
        Activity before = host.top();
        Intent note = new Intent().putExtra("cn.jpush.android.ALERT", "您有一条新通知").putExtra("cn.jpush.android.EXTRA", "{}")
                .putExtra("cn.jpush.android.BIG_TEXT", "店主已与您解除雇佣关系");
        push(host, new Intent(note).setAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
        // Merely receiving the notification leaves the current screen in place; only opening it
        // starts the main screen.
        assertSame(before, host.top());
        push(host, new Intent(note).setAction("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        assertNotSame(before, host.top());
        assertTrue(host.screen(), host.screen().contains("店主已经与您解除雇佣关系!"));
    }

    /** Delivers the intent to this app as the push SDK broadcasts it, and follows the screen it opens. */
    static void push(AppHost host, Intent intent) {
        // setPackage limits the broadcast to this app's own receivers, and the run gives any
        // screen it starts time to open.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        host.run(600);
    }
}

/*
 * Handles JPush broadcasts. onReceive branches on the intent action: it logs registration,
 * notification and rich-push events, and for custom messages and opened notifications it scans the
 * text for keywords. A number written between 商品 and 件 is added to the shared item count, and a
 * number between 收入 and 元 is added to the shared order total, both kept as strings in the
 * UserInfoData singleton. The keywords 解除, 店长 and 店员 bring New_MainActivity forward with a
 * matching Push extra. Every broadcast then also goes through printBundle, which walks all extras,
 * repeats that work for BIG_TEXT and caches the latest texts in static fields.
 */
package com.galronix.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bigkoo.alertview.AlertView;
import com.galronix.data.UserInfoData;
import com.galronix.shoplink.New_MainActivity;
import com.galronix.util.StringIsNum;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TbPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    AlertView mAlertView;
    /**
     * These three are static, so they hold the most recent values across receiver instances.
     * printBundle overwrites them whenever a push carries that key, and nothing here resets them.
     */
    static String BIG_TEXT = "";
    static String ALERT = "";
    static String NOTIFICATION_CONTENT_TITLE = "";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The extras are read without a null check, so each branch below expects the push to carry
        // a bundle.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // This is the payload of a custom message, not a displayed notification, so it is
            // parsed here directly rather than through printBundle's BIG_TEXT handling.
            String m_BIG_TEXT =bundle.getString("cn.jpush.android.MESSAGE");


                // The number is taken from just after the first 商品, which is two chars long, up to
                // the first 件 after it. For "今日商品3件" the first 商品 is at index 2, so the digits
                // start at 4 and run to the 件 at 5, giving "3".
                if (m_BIG_TEXT.contains("商品")  &&  m_BIG_TEXT.indexOf("件", m_BIG_TEXT.indexOf("商品") + 2) >= 0){
                    if (StringIsNum.isNumber(m_BIG_TEXT.substring(m_BIG_TEXT.indexOf("商品") + 2, m_BIG_TEXT.indexOf("件", m_BIG_TEXT.indexOf("商品") + 2)))) {
                        int project_count=0;
                        // A missing count, or the literal text "null", starts from 0. Any other
                        // stored value goes straight to Integer.parseInt.
                        if (UserInfoData.getInstance().data.statics.total_stat.project_count!=null  && !UserInfoData.getInstance().data.statics.total_stat.project_count.equals(("null"))){
                            project_count =Integer.parseInt(UserInfoData.getInstance().data.statics.total_stat.project_count);
                        }
                        // The same substring is cut again and added. For example, a stored "10"
                        // plus "3" is written back as "13".
                        project_count=project_count+ Integer.parseInt(m_BIG_TEXT.substring(m_BIG_TEXT.indexOf("商品") + 2, m_BIG_TEXT.indexOf("件", m_BIG_TEXT.indexOf("商品") + 2)));
                        UserInfoData.getInstance().data.statics.total_stat.project_count=project_count+"";
                    }
                }
                // Income follows the same pattern between 收入 and 元. For "收入25.5元" the substring is
                // "25.5".
                if (m_BIG_TEXT.contains("收入")  &&  m_BIG_TEXT.indexOf("元", m_BIG_TEXT.indexOf("收入") + 2) >= 0){
                    if (StringIsNum.isNumber(m_BIG_TEXT.substring(m_BIG_TEXT.indexOf("收入") + 2, m_BIG_TEXT.indexOf("元", m_BIG_TEXT.indexOf("收入") + 2)))) {

                        float order_total =0;
                        if (UserInfoData.getInstance().data.statics.total_stat.order_total!=null  && !UserInfoData.getInstance().data.statics.total_stat.order_total.equals(("null"))){
                            order_total =Float.parseFloat(UserInfoData.getInstance().data.statics.total_stat.order_total);
                        }
                        // Float arithmetic converted back to a string always carries a decimal
                        // part. For example, "100" plus "25" is stored as "125.0", and "100" plus
                        // "25.5" as "125.5".
                        order_total = order_total+ Float.parseFloat(m_BIG_TEXT.substring(m_BIG_TEXT.indexOf("收入") + 2, m_BIG_TEXT.indexOf("元", m_BIG_TEXT.indexOf("收入") + 2)));
                        UserInfoData.getInstance().data.statics.total_stat.order_total=order_total+"";
                    }
                }


                // The three keyword checks are independent. A text containing two keywords starts
                // New_MainActivity twice, and the later start's Push extra is delivered last.
                if (m_BIG_TEXT.contains("解除"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    // A receiver's context is not an activity, so NEW_TASK is required to start
                    // one. CLEAR_TOP pops any activities above an existing New_MainActivity so
                    // that the Push extra reaches it.
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","dismiss");
                    context.startActivity(m_intent);
                }
                if (m_BIG_TEXT.contains("店长"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","店长");
                    context.startActivity(m_intent);
                }
                if (m_BIG_TEXT.contains("店员"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","店员");
                    context.startActivity(m_intent);
                }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 用户点击打开了通知");
            // For this action the extra is a JSON string of custom fields. It is logged here and
            // parsed again in printBundle.
            String string = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.e(TAG,"=====###########"+string);

            // The ALERT text, not BIG_TEXT, is what drives navigation in this branch.
            String m_BIG_TEXT =bundle.getString("cn.jpush.android.ALERT");
            try {
                // The parsed object is discarded. Parsing only serves as a gate: if the extra is
                // not valid JSON, the JSONException skips all three navigation checks below.
                new JSONObject(string);
                if (m_BIG_TEXT.contains("解除"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    // NEW_TASK is set here and added again on the next line; the resulting flags
                    // are NEW_TASK plus CLEAR_TOP, the same as in the other branches.
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","dismiss");
                    context.startActivity(m_intent);
                }
                if (m_BIG_TEXT.contains("店长"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","店长");
                    context.startActivity(m_intent);
                }
                if (m_BIG_TEXT.contains("店员"))
                {
                    Intent m_intent;
                    m_intent = new Intent(context, New_MainActivity.class);
                    m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    m_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    m_intent.putExtra("Push","店员");
                    context.startActivity(m_intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);

        }
        // A notification counts its sale when received and opens the main screen when opened.
        printBundle(context, bundle, "cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction()));
    }

    // 拼接所有的 intent extra 数据，并处理其中的 BIG_TEXT 推送内容
    private static String printBundle(Context context, Bundle bundle, boolean opened) {
        // The key/value text built here is only returned. The work that matters is the side
        // effects on the totals, the static fields and navigation.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // NOTIFICATION_ID holds an int and CONNECTION_CHANGE a boolean, so they are read
                // with typed getters instead of getString.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA is logged and skipped with continue, so the bundle's
                // other keys are still processed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each key inside the EXTRA JSON is appended, and the three known keys among
                    // them are acted on as if they were top-level extras.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " : " +json.optString(myKey) + "]");
                        // Counting is limited to unopened broadcasts, so a notification counted
                        // when it arrived is not counted again when it is tapped.
                        if (myKey.equals("cn.jpush.android.BIG_TEXT") && !opened) {
                            BIG_TEXT =json.optString(myKey);
                            if (BIG_TEXT.contains("商品") && BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2) >= 0){
                                if (StringIsNum.isNumber(BIG_TEXT.substring(BIG_TEXT.indexOf("商品") + 2, BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2)))) {
                                    UserInfoData.total_statData total_stat =UserInfoData.getInstance().data.statics.total_stat;
                                    // Here the existing count falls back to 0 whenever
                                    // StringIsNum.isNumber rejects it, which is a stricter guard
                                    // than onReceive's null check. For example, a stored "5" plus
                                    // "2" from "商品2件" gives "7".
                                    total_stat.project_count=(StringIsNum.isNumber(total_stat.project_count) ? Integer.parseInt(total_stat.project_count) : 0) + Integer.parseInt(BIG_TEXT.substring(BIG_TEXT.indexOf("商品") + 2, BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2))) + "";
                                }
                            }
                            if (BIG_TEXT.contains("收入")  &&  BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2) >= 0){
                                if (StringIsNum.isNumber(BIG_TEXT.substring(BIG_TEXT.indexOf("收入") + 2, BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2)))) {
                                    UserInfoData.total_statData total_stat =UserInfoData.getInstance().data.statics.total_stat;
                                    // Same accumulation for income. For example, a stored "12.5"
                                    // plus "收入7.5元" gives "20.0".
                                    total_stat.order_total=(StringIsNum.isNumber(total_stat.order_total) ? Float.parseFloat(total_stat.order_total) : 0) + Float.parseFloat(BIG_TEXT.substring(BIG_TEXT.indexOf("收入") + 2, BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2))) + "";
                                }
                            }

                        }
                        if (myKey.equals("cn.jpush.android.ALERT")) {
                            ALERT =json.optString(myKey);
                        }
                        if (myKey.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {
                            NOTIFICATION_CONTENT_TITLE =json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA stops reading its remaining JSON keys only. The outer loop
                    // continues with the next bundle key.
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // All other keys are read as strings for the text.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                // This is BIG_TEXT as a plain extra rather than inside the EXTRA JSON. Here the
                // opened flag is tested in each condition instead of once.
                if (key.equals("cn.jpush.android.BIG_TEXT")) {
                    BIG_TEXT =bundle.getString(key);
                    // The same item-count parsing as in the JSON branch applies.
                    if (!opened && BIG_TEXT.contains("商品") && BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2) >= 0){
                        if (StringIsNum.isNumber(BIG_TEXT.substring(BIG_TEXT.indexOf("商品") + 2, BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2)))) {
                            UserInfoData.total_statData total_stat =UserInfoData.getInstance().data.statics.total_stat;
                            total_stat.project_count=(StringIsNum.isNumber(total_stat.project_count) ? Integer.parseInt(total_stat.project_count) : 0) + Integer.parseInt(BIG_TEXT.substring(BIG_TEXT.indexOf("商品") + 2, BIG_TEXT.indexOf("件", BIG_TEXT.indexOf("商品") + 2))) + "";
                        }
                    }
                    if (!opened && BIG_TEXT.contains("收入")  &&  BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2) >= 0){
                        if (StringIsNum.isNumber(BIG_TEXT.substring(BIG_TEXT.indexOf("收入") + 2, BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2)))) {
                            UserInfoData.total_statData total_stat =UserInfoData.getInstance().data.statics.total_stat;
                            total_stat.order_total=(StringIsNum.isNumber(total_stat.order_total) ? Float.parseFloat(total_stat.order_total) : 0) + Float.parseFloat(BIG_TEXT.substring(BIG_TEXT.indexOf("收入") + 2, BIG_TEXT.indexOf("元", BIG_TEXT.indexOf("收入") + 2))) + "";
                        }
                    }


                    // Navigation from BIG_TEXT happens only for opened notifications. For an
                    // opened notification whose ALERT also contains the keyword, onReceive has
                    // already started New_MainActivity, so the activity is started once more here.
                    if (opened && BIG_TEXT.contains("解除"))
                    {
                        Intent intent = new Intent(context, New_MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Push","dismiss");
                        context.startActivity(intent);
                    }
                    if (opened && BIG_TEXT.contains("店长"))
                    {
                        Intent intent = new Intent(context, New_MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Push","店长");
                        context.startActivity(intent);
                    }
                    if (opened && BIG_TEXT.contains("店员"))
                    {
                        Intent intent = new Intent(context, New_MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Push","店员");
                        context.startActivity(intent);
                    }
                }
                // ALERT and the content title are only cached in the static fields; nothing in
                // this class reads them back.
                if (key.equals("cn.jpush.android.ALERT")) {
                    ALERT =bundle.getString(key);
                }
                if (key.equals("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {
                    NOTIFICATION_CONTENT_TITLE =  bundle.getString(key);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reports whether the app is in the background by looking at the running-process list. Only
     * its first entry is considered: the result is true when that process's name differs from the
     * package name, and false when it matches or the list is empty.
     */
    public static boolean isBackground(final Context context) {
        boolean if_is =false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only processes visible to this app are listed, and on an empty list the loop body never
        // runs, leaving the result false.
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        // 只检查列表中的第一个进程
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = tasks.iterator();
        if (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // A match means the app's own process heads the list, which is logged as foreground
            // and leaves the result false.
            if (appProcess.processName.equals(context.getPackageName())) {
                LogUtil.i("ym", appProcess.processName +"前台");
            } else {
                LogUtil.i("ym", appProcess.processName + "后台");
                if_is =true;
            }
        }
       return if_is;
    }

}

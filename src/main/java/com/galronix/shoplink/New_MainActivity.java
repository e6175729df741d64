/*
 * The shop app's main screen. It builds a five-tab bottom bar tied to a ViewPager of fragments,
 * links tab events and fragment callbacks to one-time guide overlays, and at startup loads user
 * info, extended sign data, the app version and a cached commodity preset. The scan tab opens a
 * scanner, and each decoded string is routed by its content: to an order lookup, a request to join
 * a shop, or a commodity lookup by barcode. The commodity lookup then opens the commodity page, a
 * picker for several matches, or a prompt to stock the item in. State is shared through the
 * UserInfoData, PostOrderData and PreinstallData singletons and through the fields mAlertView,
 * dialog, Shopid and shops. onActivityResult reloads the manager fragment and the cart badge
 * whenever a child screen started for a result returns, and an update check can download a new
 * package in an AsyncTask.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.Bluetooth.BtService;
import com.galronix.Bluetooth.SearchBluetoothActivity;
import com.galronix.Bluetooth.base.AppInfo;
import com.galronix.data.APPConfigData;
import com.galronix.data.GetOrderData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PayOrderData;
import com.galronix.data.PostOrderData;
import com.galronix.data.PreinstallData;
import com.galronix.data.PushData;
import com.galronix.data.SignData;
import com.galronix.data.SuppliersData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.Order.OrderInfoActivity;
import com.galronix.update.utils.Tools;
import com.galronix.update.view.CommonProgressDialog;
import com.galronix.util.DD_CommonUtils;
import com.galronix.util.L;
import com.galronix.util.NotificationsUtils;
import com.galronix.util.ToastUtil;
import com.galronix.view.LoadingDialog;
import com.galronix.widget.SpecialTab;
import com.galronix.widget.SpecialTabRound;
import com.galronix.widget.other.MyViewPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.CallBackBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface methods implemented at the bottom of the class have empty bodies; every alert and
 * view click in this class instead passes its own anonymous listener.
 */
public class New_MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnItemClickListener, OnDismissListener, View.OnClickListener {
    /**
     * Created in onCreate. It exposes the fragments m_MeFragment, m_BuyCar and m_Manager, whose
     * fields and methods this activity sets and calls directly, so onCreate must have run before
     * onActivityResult or any tab callback touches it.
     */
    public MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Filled by the GetAPPVersion response just before CheckUpdate runs, and read by getVersion;
     * it stays null until that response arrives.
     */
    APPConfigData m_APPConfigData;
    /**
     * The cashier tab, kept so its corner badge can be set to the current cart count here and in
     * onActivityResult; the same instance is also given to the cart fragment.
     */
    SpecialTab BuyCarButton;
    /**
     * Created lazily by Refresh and reused on later calls; the callbacks of both Refresh and
     * GetSupplierss dismiss it.
     */
    LoadingDialog dialog;
    /**
     * Holds the guide overlay shown most recently. Each guide click handler calls remove() on it
     * before moving on, and showing a new guide overwrites it.
     */
    Controller controller;
    /**
     * The most recent AlertView. Each new alert replaces the reference, and onBackPressed
     * dismisses it when it is showing instead of leaving the screen.
     */
    private AlertView mAlertView;
    Gson gson = new Gson();
    /**
     * The user's shops whose status is "1". InitShopList rebuilds it, and it backs the shop picker
     * in ShowDialog(boolean), where a tapped position indexes straight into it.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();

    /**
     * The steps run in this order: layout, tabs and badge, tab callbacks, alerts for the push
     * extra, pager and adapter, fragment callbacks, tying the bar to the pager, then alias, shop
     * list and network requests. Each callback must be set before the pager is tied, because the
     * fragments hold references to this activity's objects.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        PageNavigationView tab = findViewById(R.id.tab);
        // Created before the bar is built, so the same instance is both added at index 3 and kept
        // in a field for badge updates.
        BuyCarButton = newItem(R.mipmap.cashier, R.mipmap.to_cashier, "收银台");
        PageNavigationView.CustomBuilder custom = tab.custom();
        // Tab indices are 0 goods, 1 messages, 2 scan (icon only, no label), 3 cashier and 4 me.
        // The two guides highlight custom.items.get(2) and get(3), and ToMeCallback tests index 4,
        // so reordering these calls breaks those links.
        NavigationController navigationController = custom
                .addItem(newItem(R.mipmap.goods, R.mipmap.to_goods, "商品"))
                .addItem(newItem(R.mipmap.messageitem, R.mipmap.to_messageitem, "消息"))
                .addItem(newItem(R.mipmap.scan_c, R.mipmap.scan_c))
                .addItem(BuyCarButton)
                .addItem(newItem(R.mipmap.me, R.mipmap.to_me, "我的"))
                .build();
        // For example, if GetBuyCount returns 3, the cashier tab shows a badge of 3; the false
        // argument is passed through unchanged, as in onActivityResult.
        int FinalCount = DD_CommonUtils.GetBuyCount();
        BuyCarButton.SetCornerSign(FinalCount, false);
        tab.ToMeCallback = new CallBackBase() {
            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onCallBack(int index) {
                // Index 4 is the "me" tab. Selecting it flags the fragment as visible and asks it
                // to show its guide, and any other tab clears the flag so the guide is not shown
                // off-screen.
                if (index == 4) {
                    myViewPagerAdapter.m_MeFragment.bShow = true;
                    myViewPagerAdapter.m_MeFragment.ShowGuide();
                } else {
                    myViewPagerAdapter.m_MeFragment.bShow = false;
                }
            }
        };
        tab.callback = new CallBackBase() {
            @Override
            public void onNormalCallBack() {
                // Launches the scanner from the tab bar. When PostOrderData still holds cart items
                // from an earlier session, the user is first asked whether to clear them.
                if (PostOrderData.getInstance().projects.size() > 0) {
                    mAlertView = new AlertView("系统提示", "是否清空上次未交易购物车!", "取消", new String[]{"是"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Both buttons open the scanner, and only "是" (position 0) also
                            // empties the cart. Position -1 is the cancel button in AlertView,
                            // which keeps the old items.
                            switch (position) {
                                case 0:
                                    start(false);
                                    PostOrderData.getInstance().projects.clear();
                                    break;
                                case -1:
                                    start(false);
                                    break;
                            }
                        }
                    });
                    mAlertView.show();
                } else {
                    start(false);
                }
            }

            @Override
            public void onCallBack(int index) {

            }
        };
        // Three push values are compared one after another, and each refreshes user info before
        // showing its notice: "dismiss" means employment ended, "店长" means promoted to manager,
        // "店员" means set as clerk. Refresh shows the loading dialog, so the notice appears over
        // it.
        if (getIntent().getStringExtra("Push") != null) {
            if (getIntent().getStringExtra("Push").equals("dismiss")) {
                Refresh();
                mAlertView = new AlertView("系统提示", "店主已经与您解除雇佣关系!", "确定", null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                    }
                });
                mAlertView.show();
            }
            if (getIntent().getStringExtra("Push").equals("店长")) {
                Refresh();
                mAlertView = new AlertView("系统提示", "恭喜您升值为店长啦!", "确定", null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                    }
                });
                mAlertView.show();
            }
            if (getIntent().getStringExtra("Push").equals("店员")) {
                Refresh();
                mAlertView = new AlertView("系统提示", "您被设置为店员,再接再厉哦!", "确定", null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                    }
                });
                mAlertView.show();
            }

        }
        // Declared final because the cart guide's click handler captures it to jump to page 3.
        final ViewPager viewPager = findViewById(R.id.viewPager);
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        //设置适配器
        viewPager.setAdapter(myViewPagerAdapter);
        // Hands the cashier tab instance to the cart fragment so that both refer to one badge
        // view.
        myViewPagerAdapter.m_BuyCar.BuyCarButton = BuyCarButton;
        // The manager fragment calls this to show the "outguide" overlay around the scan tab
        // (index 2). alwaysShow(false) lets the guide library show a label only once, so later
        // calls do nothing visible.
        myViewPagerAdapter.m_Manager.callback = new CallBackBase() {
            @Override
            public void onNormalCallBack() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                            @Override
                            public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                // A white dashed outline is drawn over the highlighted rectangle:
                                // a 10-pixel stroke with dashes of 20 on and 20 off.
                                Paint paint = new Paint();
                                paint.setColor(Color.WHITE);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(10);
                                paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                                canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
                            }
                        })
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The overlay is not cancelable by tapping elsewhere, so this
                                // click is the only way out: it removes the overlay and opens the
                                // scanner without the add-to-cart button.
                                controller.remove();
                                start(false);
                            }
                        })
                        .build();
                Builder builder = NewbieGuide.with(New_MainActivity.this);
                controller = builder.setLabel(
                        "outguide")//设置引导层标示区分
                        .alwaysShow(false)//不必每次都显示引导层
                        .addGuidePage(
                                GuidePage.newInstance()
                                        .setEverywhereCancelable(false)
                                        .addHighLightWithOptions(
                                                custom.items.get(2),
                                                HighLight.Shape.RECTANGLE,
                                                options
                                        )
                                        .setLayoutRes(R.layout.view_down_guide_simple)
                        )
                        .show();

            }

            @Override
            public void onCallBack(int index) {
            }
        };
        // Shows the "ToBuyCar" overlay around the cashier tab (index 3); tapping the highlight
        // moves the pager to page 3. onActivityResult also calls this whenever the cart count is
        // above zero, and the once-per-label rule keeps it from repeating.
        myViewPagerAdapter.m_Manager.BuyCarCallback = new CallBackBase() {
            @Override
            public void onNormalCallBack() {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                            @Override
                            public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                Paint paint = new Paint();
                                paint.setColor(Color.WHITE);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(10);
                                paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                                canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
                            }
                        })
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.remove();
                                viewPager.setCurrentItem(3);
                            }
                        })
                        .build();
                Builder builder = NewbieGuide.with(New_MainActivity.this);
                controller = builder.setLabel(
                        "ToBuyCar")//设置引导层标示区分
                        .alwaysShow(false)//不必每次都显示引导层
                        .addGuidePage(
                                GuidePage.newInstance()
                                        .setEverywhereCancelable(false)
                                        .addHighLightWithOptions(
                                                custom.items.get(3),
                                                HighLight.Shape.RECTANGLE,
                                                options
                                        )
                                        .setLayoutRes(R.layout.view_down_guide_ruku)
                                        .setMessage("加入购物车的商品在这里统一结算!")
                                        .setMessageLabelRes(R.id.MessageLabel)
                        )
                        .show();
            }

            @Override
            public void onCallBack(int index) {
            }
        };
        // Links tab selection with pager pages in both directions; the adapter must already be set
        // on the pager.
        navigationController.setupWithViewPager(viewPager);
        // Registers the user id as the push alias; this needs UserInfoData.data, so a fresh start
        // without cached data registers nothing here.
        setAlias();

        // Builds the shop list from whatever user info is cached. Extends and the version check
        // run only when WhereShop() gives a current shop, and a missing user record triggers
        // Refresh, which calls InitShopList again once it succeeds.
        InitShopList();
        if (UserInfoData.getInstance().WhereShop() != null) {
            GetExtends();
            GetAPPVersion();
        }
        if (UserInfoData.getInstance().data == null) {
            Refresh();
        }
        GetCommodityPreinstall();
        isNotificationEnabled();
    }


    /**
     * 8.0及以上判断是否打开了通知权限
     */
    public static boolean isEnableV26(Context context) {
        // Uses reflection to reach the NotificationManager's internal service and call
        // areNotificationsEnabledForPackage(package, uid). Any exception, such as a missing
        // method, leaves the result at true, so failure reads as "enabled".
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        boolean isOpened = true;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            Method m = notificationManager.getClass().getDeclaredMethod("getService");
            m.setAccessible(true);
            Object sService = m.invoke(notificationManager);
            m = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            m.setAccessible(true);
            isOpened = (boolean) m.invoke(sService, pkg, uid);
        } catch (Exception e) {
        }
        return isOpened;
    }

    /**
     * Opens the notification settings page that fits the API level. From O onward it sets the
     * official EXTRA_APP_PACKAGE extra; from Lollipop up to O it sets the "app_package" and
     * "app_uid" extras; older releases fall back to the app details page. NEW_TASK is set on the
     * intent.
     */
    private void gotoSet() {
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void isNotificationEnabled() {
        // When NotificationsUtils reports notifications off, an alert offers to open settings;
        // choosing "前去" (position 0) opens the app details page, and cancel does nothing.
        boolean isAllow = NotificationsUtils.isNotificationEnabled(this);
        //没有获取到消息权限
        if (!isAllow) {
            mAlertView = new AlertView("系统提示", "检测到您没有打开通知权限，是否去打开", "取消", new String[]{"前去"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // SDK 9 and later open the app details settings by action and package
                            // URI; the branch for 8 and below targets the settings app's
                            // InstalledAppDetails class directly with the package as an extra.
                            if (Build.VERSION.SDK_INT >= 9) {
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                localIntent.setAction(Intent.ACTION_VIEW);
                                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(localIntent);
                            break;
                    }
                }
            });
            mAlertView.show();
        }

    }

    public void Print() {
        // Parses a fixed sample order kept in this method into PayOrderData, so a print test has
        // data without a server call.
        String json = "{\"status\":\"success\",\"code\":200,\"data\":{\"id\":142,\"sn\":\"D2018111754995356\",\"user\":{\"id\":10,\"nickname\":\"demo\",\"avatar\":null,\"mobile\":\"13800000000\"},\"shop\":{\"id\":6,\"title\":\"示例店\",\"address\":\"示例街 1号\"},\"type\":\"pay\",\"receivable\":\"80.00\",\"total\":\"80.00\",\"bits\":\"0.00\",\"refund\":\"0.00\",\"payment\":\"cash\",\"pay_no\":\"\",\"pay_at\":1542450312,\"projects\":[{\"project_id\":54,\"group_id\":99,\"title\":\"衬衣\",\"cover\":null,\"tags\":\"黑 大\",\"count\":1,\"price\":\"80.00\",\"sale_price\":\"80.00\",\"status\":1}],\"status\":1,\"created_at\":1542450310,\"updated_at\":1542450312,\"links\":{\"rel\":\"self\",\"href\":\"https:\\/\\/shop.example\\/api\\/v1\\/orders\\/142\"}}}";
        PayOrderData payResultData = gson.fromJson(json, PayOrderData.class);
        // With no Bluetooth printer address recorded, the user is sent to device search; otherwise
        // BtService gets the "action_print_test" action along with the order's data object.
        if (TextUtils.isEmpty(AppInfo.btAddress)) {
            ToastUtil.showToast(this, "请连接蓝牙...");
            Intent intent = new Intent(this, SearchBluetoothActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "打印测试...");
            Intent intent = new Intent(getApplicationContext(), BtService.class);
            intent.setAction("action_print_test");
            intent.putExtra("OrderData", payResultData.data);
            startService(intent);
        }
    }

    /**
     * Sends a message push to one user, with cate "user" and the role text as content, serialized
     * by Gson and posted through ServiceManager.Push. A non-numeric user id makes parseInt throw,
     * which the catch logs, and no request is sent. All response callbacks are ignored.
     */
    void UserRolePush(String m_UserId, String Role) {
        try {
            PushData m_PushData = new PushData();
            m_PushData.to = Integer.parseInt(m_UserId);
            m_PushData.type = "message";
            PushData.PushClass pushClass = new PushData.PushClass();
            pushClass.cate = "user";
            pushClass.content = Role;
            m_PushData.data = pushClass;
            Gson gson = new Gson();
            String route = gson.toJson(m_PushData);
            ServiceManager.Push(route, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a commodity preset saved as JSON under "CommodityStr" in the "CommoditySP"
     * preferences. When the key is absent nothing changes.
     */
    void GetCommodityPreinstall() {
        SharedPreferences sp = getSharedPreferences("CommoditySP", MODE_PRIVATE);
        String CommodityStr = sp.getString("CommodityStr", null);
        if (CommodityStr != null) {
            PreinstallData.getInstance().Commoditys = gson.fromJson(CommodityStr, New_ModelsData.GetModelData.class);
            New_ModelsData.GetModelData Commoditys = PreinstallData.getInstance().Commoditys;
            // Each item is appended to the ModelsDatas already present, so the list is added to
            // rather than replaced, and calling this twice would hold every item twice.
            for (int i = 0; i < Commoditys.data.size(); i++) {
                PreinstallData.getInstance().ModelsDatas.add(Commoditys.data.get(i));
            }
            List<New_ModelsData> m_ModelsDatas = PreinstallData.getInstance().ModelsDatas;
        }
    }

    /**
     * Replaces the PreinstallData singleton with the brand response for the current shop. If
     * WhereShop() returns null, the dereference throws inside the try, the catch logs it, and no
     * request is made.
     */
    void GetBrands() {
        try {
            ServiceManager.GetBrands(UserInfoData.getInstance().WhereShop().id, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    PreinstallData preinstallData = gson.fromJson(json, PreinstallData.class);
                    PreinstallData.setInstance(preinstallData);
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void GetSupplierss() {
        try {
            // Replaces the SuppliersData singleton on success. Success, the normal callback and
            // errors all dismiss the shared loading dialog.
            ServiceManager.GetSupplierss(UserInfoData.getInstance().WhereShop().id, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    SuppliersData suppliersData = gson.fromJson(json, SuppliersData.class);
                    SuppliersData.setInstance(suppliersData);
                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server's app config and goes straight to the update check; both calls happen
     * inside the success callback because m_APPConfigData is only valid after it has run.
     */
    void GetAPPVersion() {
        final Gson gson = new Gson();
        try {
            ServiceManager.GetAPPVersion(new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    m_APPConfigData = gson.fromJson(json, APPConfigData.class);
                    CheckUpdate();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void GetExtends() {
        try {
            final Gson gson = new Gson();
            // The request path is built from the user's id, for example "/api/v1/users/10/extends"
            // for id 10; the parsed response replaces the SignData singleton. Any exception,
            // including a null user record, is ignored.
            String Url = "/api/v1/users/" + UserInfoData.getInstance().data.id + "/extends";
            ServiceManager.GetExtends(Url, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("extends", json);
                    SignData signData = gson.fromJson(json, SignData.class);
                    SignData.setInstance(signData);
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The user id turned into a string becomes the alias. It goes through mHandler as
     * MSG_SET_ALIAS so that the timeout retry in mAliasCallback can reuse the same message path.
     */
    private void setAlias() {
        if (UserInfoData.getInstance().data != null) {
            String alias = UserInfoData.getInstance().data.id + "";
            if (TextUtils.isEmpty(alias)) {
                return;
            }
            // 调用 Handler 来异步设置别名
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    /**
     * Configures and opens the scanner. isToCar only controls whether the "加入购物车" (add to cart)
     * button shows under the frame. The first callback handles a decoded string; the second opens
     * manual entry and the third opens the clearing center, and both ignore their argument.
     */
    private void start(boolean isToCar) {
        int scan_type = 3;//扫码框样式
        int scan_view_type = 0;//扫码界面布局，0全屏，1居中
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫码框下的文字
                .setShowDes(true)//是否显示扫码框下的文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setClosed(true)
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫码框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scan_type)//设置扫码框样式
                .setScanViewType(scan_view_type)//设置扫码界面背景，全屏或矩形
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫码成功后“嘀”的响一声
                .setShowButton(isToCar)//下方“加入购物车”按钮的显示与隐藏
                .setDingPath(R.raw.test)//提示音地址
                .setIsOnlyCenter(true)//是否只识别框内内容
                .setTitleText("扫码结算")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
        QrManager.getInstance().init(qrConfig).startScan(New_MainActivity.this, new QrManager.OnScanResultCallback() {
            public void onScanSuccess(String result) {
                // Checks run in this order: any string containing "http" is rejected, even one
                // that also contains "/qrcode". A string containing "D20" or "d20" anywhere is
                // treated as an order serial. "/qrcode" means a shop invitation. Anything else,
                // such as 6940553360012, is looked up as a commodity barcode.
                if (result.contains("http")) {
                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 0:
                                    break;
                            }
                        }
                    });
                    mAlertView.show();
                } else if (result.contains("D20") || result.contains("d20")) {
                    try {
                        // The scanned text is appended to the orders path as it is, for example
                        // "/api/v1/orders/D2018..."; on success the order opens in
                        // OrderInfoActivity, and on error the server message is shown in an alert.
                        String Url = "/api/v1/orders/" + result;
                        ServiceManager.GetOrderForSN(Url, new com.galronix.base.CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                GetOrderData m_OrderData = gson.fromJson(json, GetOrderData.class);
                                Intent intent = new Intent(getBaseContext(), OrderInfoActivity.class);
                                intent.putExtra("OrderData", m_OrderData.data);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                mAlertView = new AlertView("系统提示", Message, "确定", null, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("/qrcode")) {
                    try {
                        ServiceManager.GetShopQRCode(result, new com.galronix.base.CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                // On joining a shop, the owner_id inside the response's "data"
                                // object receives an employee-joined push, user info is reloaded
                                // so the new shop appears, and then a success alert is shown.
                                EntryPush(new JSONObject(json).getJSONObject("data").getInt("owner_id"));
                                Refresh();
                                mAlertView = new AlertView("系统提示", "加入店铺成功!", "确定", null, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                mAlertView = new AlertView("系统提示", Message, "确定", null, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A barcode lookup needs a shop. A user with neither owned shops nor shops
                    // they belong to is offered the open-shop flow (QuestionMain) instead of a
                    // lookup.
                    if ((UserInfoData.getInstance().data.shops == null || UserInfoData.getInstance().data.shops.size() <= 0) &&
                            (UserInfoData.getInstance().data.belongs == null || UserInfoData.getInstance().data.belongs.length <= 0)) {
                        mAlertView = new AlertView("系统提示", "您还没有店铺请先去开一个店!", "取消", new String[]{"前去"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        Intent intent = new Intent(getBaseContext(), QuestionMain.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        GetCommodityForSN(result, false);

                    }
                }
            }
        }, new QrManager.OnScanResultCallback() {
            public void onScanSuccess(String result) {
                startActivity(new Intent(getBaseContext(), ManualEntryActivity.class));
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                // Waits 1000 ms after starting ManualEntryActivity so the new activity exists when
                // getInstance() is called to attach the callback that receives the typed code.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ManualEntryActivity.getInstance().callback = new com.galronix.base.CallBackBase() {
                            @Override
                            public void onComputeEnd(String result) throws JSONException {
                                // Uses the same routing as the scanner, except that it has no
                                // "/qrcode" branch and no check that the user has a shop. Order
                                // errors show on the manual-entry screen, and barcodes are looked
                                // up with isManual true so that "not found" is shown there too.
                                if (result.contains("http")) {
                                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            switch (position) {
                                                case 0:
                                                    break;
                                            }
                                        }
                                    });
                                    mAlertView.show();
                                } else if (result.contains("D20") || result.contains("d20")) {
                                    try {
                                        String Url = "/api/v1/orders/" + result;
                                        ServiceManager.GetOrderForSN(Url, new com.galronix.base.CallBackBase() {
                                            @Override
                                            public void onComputeEnd(String json) throws JSONException {
                                                GetOrderData m_OrderData = gson.fromJson(json, GetOrderData.class);
                                                Intent intent = new Intent(getBaseContext(), OrderInfoActivity.class);
                                                intent.putExtra("OrderData", m_OrderData.data);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                            }

                                            @Override
                                            public void onNormalCallBack() {

                                            }

                                            @Override
                                            public void onErrorlCallBack(String Message) {
                                                ManualEntryActivity.getInstance().ShowAlertView(Message);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GetCommodityForSN(result, true);
                                }
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {

                            }
                        };
                    }
                }, 1000);
            }
        }, new QrManager.OnScanResultCallback() {
            // Ignores the scanned value and opens the clearing center screen.
            public void onScanSuccess(String result) {
                startActivity(new Intent(getBaseContext(), ClearingCenterActivity.class));
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
    }

    /**
     * Tells the shop owner that this user has joined. The nickname is used when it is non-empty,
     * otherwise the mobile number; when both are empty, content keeps whatever default PushClass
     * has. Failures are only logged.
     */
    void EntryPush(int owner_id) {
        try {
            PushData m_PushData = new PushData();
            m_PushData.to = owner_id;
            m_PushData.type = "message";
            PushData.PushClass pushClass = new PushData.PushClass();
            pushClass.cate = "user";
            if (UserInfoData.getInstance().data.nickname != null &&
                    !UserInfoData.getInstance().data.nickname.equals("")) {
                pushClass.content = " 员工:" + UserInfoData.getInstance().data.nickname + "入职成功";
            } else if (UserInfoData.getInstance().data.mobile != null &&
                    !UserInfoData.getInstance().data.mobile.equals("")) {
                pushClass.content = " 员工:" + UserInfoData.getInstance().data.mobile + "入职成功";
            }
            m_PushData.data = pushClass;
            Gson gson = new Gson();
            String route = gson.toJson(m_PushData);
            ServiceManager.Push(route, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {

                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void Refresh() {
        // Shows a loading dialog that cannot be dismissed by the user, then fetches user info with
        // the saved token. On success the UserInfoData singleton is replaced and the shop list
        // rebuilt; every callback path closes the dialog.
        if (dialog == null) {
            dialog = new LoadingDialog(New_MainActivity.this);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        try {
            ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d(json);
                    UserInfoData data = gson.fromJson(json, UserInfoData.class);
                    UserInfoData.setInstance(data);
                    InitShopList();
                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    void InitShopList() {
        // Owned shops take priority: if data.shops is non-null, even when empty, the belongs array
        // is never read. For example, shops = [] with two belongs entries leaves this list empty.
        // In either branch only entries whose status equals "1" are kept.
        shops.clear();
        if (UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.shops != null) {
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
                }
            }
        } else if (UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.belongs != null &&
                UserInfoData.getInstance().data.belongs.length > 0) {
            for (int i = 0; i < UserInfoData.getInstance().data.belongs.length; i++) {
                if (UserInfoData.getInstance().data.belongs[i].status.equals("1")) {
                    shops.add(UserInfoData.getInstance().data.belongs[i]);
                }
            }
        }
    }

    void Test() {
        // Runs the non-manual commodity lookup with a fixed barcode, skipping the scanner.
        GetCommodityForSN("6940553360012", false);
    }

    /**
     * The shop id used by the latest barcode lookup, also set by the shop picker. It persists
     * between calls, so when none of the branches in GetCommodityForSN assigns it, the previous
     * value is sent again.
     */
    String Shopid = "";

    /**
     * The shop is chosen in this order. First, WhereShop() when no shop was picked by hand.
     * Otherwise, when belongs is non-empty, WhereShop() or else belongs[0]. Otherwise the picked
     * SelectShop. Otherwise, when WhereShop() is null but owned shops exist, the shop picker opens
     * and the method returns without a request. Example: WhereShop() null, no picked shop, belongs
     * empty and two owned shops gives the picker; after a pick, the next scan uses SelectShop.
     */
    void GetCommodityForSN(final String result, final boolean isManual) {
        final Gson gson = new Gson();
        try {
            if (UserInfoData.getInstance().WhereShop() != null && UserInfoData.getInstance().SelectShop == null) {
                Shopid = UserInfoData.getInstance().WhereShop().id;
            } else if (UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0) {
                Shopid = UserInfoData.getInstance().WhereShop() != null ? UserInfoData.getInstance().WhereShop().id : UserInfoData.getInstance().data.belongs[0].id;
            } else if (UserInfoData.getInstance().SelectShop != null) {
                Shopid = UserInfoData.getInstance().SelectShop.id;
            } else if (UserInfoData.getInstance().WhereShop() == null && UserInfoData.getInstance().data.shops != null && UserInfoData.getInstance().data.shops.size() > 0) {
                ShowDialog(false);
                return;
            }
            // The chosen shop is also written into the order being built, so cart items and the
            // lookup refer to the same shop.
            PostOrderData.getInstance().shop_id = Shopid;
            ServiceManager.GetCommodityForSN(Shopid, result, new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json", json);
                    New_ModelsData.GetSellData modelsdata = gson.fromJson(json, New_ModelsData.GetSellData.class);
                    // More than one match opens the picker. No match, or a first match without
                    // shopinfo for this shop, counts as "not in this shop's stock". Otherwise the
                    // single match opens New_CommodityInfoActivity with request code 304, whose
                    // return comes back through onActivityResult.
                    if (modelsdata.data != null && modelsdata.data.size() > 1) {
                        ShowGroupDialog(modelsdata.data, modelsdata);
                    } else {
                        if (modelsdata.data == null || modelsdata.data.size() == 0 ||
                                modelsdata.data.get(0).shopinfo == null || modelsdata.data.get(0).shopinfo.size() == 0) {
                            // For a manual lookup, the not-found alert is shown on the
                            // manual-entry screen. For a scan, the user is offered the stock-in
                            // screen for WhereShop()'s shop, opened with request code 1 in create
                            // mode (isUpdate false).
                            if (isManual) {
                                ManualEntryActivity.getInstance().ShowAlertView();
                            } else {
                                mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            Intent intent = new Intent(New_MainActivity.this, New_AddCommodityInfoActivity.class);
                                            intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                                            intent.putExtra("isUpdate", false);
                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        } else {
                            Intent intent = new Intent(getBaseContext(), New_CommodityInfoActivity.class);
                            intent.putExtra("data", modelsdata);
                            // The cover path is passed as its own "ImgPath" extra only when the
                            // first match has a cover; otherwise the extra is missing.
                            if (modelsdata.data.get(0).project.cover != null) {
                                intent.putExtra("ImgPath", modelsdata.data.get(0).project.cover.path);
                            }
                            startActivityForResult(intent, 304);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        }
                    }
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Network failures are detected by substrings of the error message ("failed to
                    // connect", "Unable to resolve", "timeout"), and "重试" calls this method again
                    // with the same barcode and mode. Any other error is shown as a toast and then
                    // treated like a product that was not found.
                    if (Message.contains("failed to connect") || Message.contains("Unable to resolve") || Message.contains
                            ("timeout")) {
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        GetCommodityForSN(result, isManual);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        Toast.makeText(New_MainActivity.this, Message, Toast.LENGTH_LONG).show();
                        if (isManual) {
                            ManualEntryActivity.getInstance().ShowAlertView();
                        } else {
                            mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position == 0) {
                                        Intent intent = new Intent(New_MainActivity.this, New_AddCommodityInfoActivity.class);
                                        intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                                        intent.putExtra("isUpdate", false);
                                        startActivityForResult(intent, 1);
                                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                    }
                                }
                            });
                            mAlertView.show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing alert. Otherwise it opens the home screen instead of
        // finishing, so this activity stays in the task.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    /**
     * Lists shop titles for the picker. getView reads titles from the outer shops field rather
     * than mlist; ShowDialog passes that same list, so positions agree.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<UserInfoData.ShopData>();
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Person person;
            // Inflates a row only when no recycled view is supplied, and caches its TextView in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(person);
            } else {
                view = convertView;
                person = (Person) view.getTag();
            }
            person.name.setText(shops.get(position).title.toString());
            return view;
        }

        class Person {
            TextView name;
        }

    }

    /**
     * Lets the user choose among several barcode matches. groups and modelsdata.data are the same
     * list when called from GetCommodityForSN, so a tapped position indexes both. A choice with
     * shopinfo opens the commodity page with the index as the "postiton" extra and request code
     * 304; one without shopinfo gets the stock-in prompt.
     */
    public void ShowGroupDialog(List<New_ModelsData.NewModel> groups, final New_ModelsData.GetSellData
            modelsdata) {
        final LayoutInflater inflater0 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载自定义View
        final View layout = inflater0.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        Titlelabel.setText("请选择要出售的商品");
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        GroupAdapter adapter = new GroupAdapter(this, groups);
        //设置Adapter
        myListView.setAdapter(adapter);
        //添加监听事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                if (modelsdata.data.get(positon).shopinfo.size() == 0) {
                    mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null, New_MainActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                Intent intent = new Intent(New_MainActivity.this, New_AddCommodityInfoActivity.class);
                                intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                                intent.putExtra("isUpdate", false);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                            }
                        }
                    });
                    mAlertView.show();
                } else {

                    Intent intent = new Intent(getBaseContext(), New_CommodityInfoActivity.class);
                    intent.putExtra("data", modelsdata);
                    if (modelsdata.data.get(positon).project.cover != null) {
                        intent.putExtra("ImgPath", modelsdata.data.get(positon).project.cover.path);
                    }
                    intent.putExtra("postiton", positon);
                    startActivityForResult(intent, 304);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            }
        });
        //显示Dialog
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);

        popalertDialog.show();
    }

    /**
     * Lists the match titles for ShowGroupDialog, reading from its own mlist.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData.NewModel> mlist;

        public GroupAdapter(Context context, List<New_ModelsData.NewModel> list) {
            mContext = context;
            mlist = new ArrayList<New_ModelsData.NewModel>();
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Person person;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(person);
            } else {
                view = convertView;
                person = (Person) view.getTag();
            }
            person.name.setText(mlist.get(position).title.toString());
            return view;
        }

        class Person {
            TextView name;
        }

    }

    /**
     * A shop picker whose title says either that the user is choosing by hand or that the location
     * could not be found. A choice sets Shopid and UserInfoData.SelectShop and closes the dialog,
     * but does not rerun the lookup that opened it, so the user has to scan again.
     */
    public void ShowDialog(boolean isHandSelect) {
        final LayoutInflater inflater0 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载自定义View
        final View layout = inflater0.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        if (isHandSelect) {
            Titlelabel.setText("请选择当前所在店铺");
        } else {
            Titlelabel.setText("无法获取定位请选择当前商店");
        }
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        MyAdapter adapter = new MyAdapter(this, shops);
        //设置Adapter
        myListView.setAdapter(adapter);
        //添加监听事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // The id goes through parseInt and back to a string, so "007" becomes "7", while a
                // non-numeric id throws NumberFormatException inside the click handler.
                Shopid = "" + Integer.parseInt(shops.get(positon).id);
                UserInfoData.getInstance().SelectShop = shops.get(positon);
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        //显示Dialog
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);

        popalertDialog.show();
    }

    private static final int REQUEST_CODE_PERMISSION_SD = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    void CheckUpdate() {
        // Reads the installed app's integer version code through Tools.getVersion and passes it to
        // the comparison.
        int vision = Tools.getVersion(this);
        getVersion(vision);
    }

    private void getVersion(int vision) {//新发布版本的信息
        // Major and minor part ("1.1" of "1.1.0"), compared whole with the installed version code.
        String newversion = m_APPConfigData.data.version.substring(0, Math.min(3, m_APPConfigData.data.version.length()));//版本号
        String content = m_APPConfigData.data.description; // 更新日志;
        String url = m_APPConfigData.data.download_url; // 安装包下载地址

        // Example: a server version of "2.3.1" is cut to "2.3" and parsed as 2.3, and an installed
        // code of 2 satisfies 2 < 2.3, so the dialog opens; an installed code of 3 does not. A
        // version such as "2", shorter than three characters, parses whole as 2.0.
        double newversioncode = Double.parseDouble(newversion);//新得到的版本号
        double cc = newversioncode;
        if (cc != vision) {//新的版本号高于现在安装的版本号时，弹出提示框提示升级
            if (vision < cc) {
                ShowDialog(vision, newversion, content, url);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code. It reloads the manager fragment's list from the start (auto
        // refresh, LoadCount reset to 0), reloads brands and suppliers, rebuilds the filter only
        // when a current shop exists, and clears the chosen attributes.
        myViewPagerAdapter.m_Manager.refreshLayout.autoRefresh();
        myViewPagerAdapter.m_Manager.LoadCount = 0;
        myViewPagerAdapter.m_Manager.GetBrands();
        if (UserInfoData.getInstance().WhereShop() != null) {
            myViewPagerAdapter.m_Manager.initFilterDropDownView();
        }

        myViewPagerAdapter.m_Manager.GetSupplierss();
        myViewPagerAdapter.m_Manager.menuHeaderView.attr.attr.clear();
        // The me fragment receives the result by direct forwarding, not through the fragment
        // manager.
        myViewPagerAdapter.m_MeFragment.onActivityResult(requestCode, resultCode, data);
        // The badge is recomputed after each child screen, and a non-empty cart triggers the cart
        // guide; the guide's once-per-label rule keeps it from repeating.
        int FinalCount = DD_CommonUtils.GetBuyCount();
        BuyCarButton.SetCornerSign(FinalCount, false);
        if (FinalCount > 0) {
            myViewPagerAdapter.m_Manager.BuyCarCallback.onNormalCallBack();
        }
    }

    /**
     * 版本更新弹窗
     */
    private void ShowDialog(int vision, String newversion, String content, final String url) {
        new android.app.AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage(content)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pBar = new CommonProgressDialog(New_MainActivity.this);
                        pBar.setCanceledOnTouchOutside(false);
                        pBar.setTitle("正在下载");
                        pBar.setCustomTitle(LayoutInflater.from(New_MainActivity.this).inflate(R.layout.title_dialog, null));
                        pBar.setMessage("正在下载");
                        pBar.setIndeterminate(true);
                        pBar.setProgressStyle(1);
                        pBar.setCancelable(true);
                        final DownloadTask downloadTask = new DownloadTask(New_MainActivity.this);
                        downloadTask.execute(url);
                        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                downloadTask.cancel(true);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Name of the downloaded file, saved directly in the root of external storage.
     */
    private static final String DOWNLOAD_NAME = "channelWe";

    //提示框
    private CommonProgressDialog pBar;
    private AlertDialog popalertDialog;
    private AlertDialog.Builder builder;

    /**
     * 利用AsyncTask来后台下载新版本的apk文件
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String returnString = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡

                    // The file sits in the storage root, so its parent is the storage directory
                    // itself, which normally exists already.
                    File file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME);//下载在sd卡
                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();//创建目录
                        }
                    }

                    input = connection.getInputStream();// 下载主要代码
                    output = new FileOutputStream(file);
                } else {
                    // Toast must run on the UI thread, hence runOnUiThread from this background
                    // method.
                    New_MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(New_MainActivity.this, "sd卡未挂载", Toast.LENGTH_LONG).show();
                        }
                    });
                    return null;
                }

                // Copies the stream in 4096-byte chunks. Progress is total*100/fileLength computed
                // as a long, so large files do not overflow int. Example: 500000 of 2000000 bytes
                // publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // A cancel stops the copy at the next chunk; the finally block still
                        // closes both streams and disconnects.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the returned text; the finally block runs whether the copy
                // fails, finishes or is cancelled.
                returnString = e.toString();

                System.out.println(e.toString());
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }

            }
            return returnString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off. AsyncTask runs
            // exactly one of onPostExecute or onCancelled, and each releases the lock, so the
            // acquire here is matched once.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            pBar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            pBar.setIndeterminate(false);
            pBar.setMax(100);
            pBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock and closes the dialog whatever the returned text says, so errors
            // are not shown to the user.
            mWakeLock.release();
            pBar.dismiss();
        }

        @Override
        protected void onCancelled(String result) {
            // Only the lock is released here, because cancelling through pBar has already
            // dismissed the dialog.
            mWakeLock.release();
        }
    }

    private SpecialTab newItem(int drawable, int checkedDrawable, String text) {
        // Builds a tab with a label; the text is gray when not selected and teal, rgb(0,150,136),
        // when selected.
        SpecialTab mainTab = new SpecialTab(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        mainTab.setTextDefaultColor(Color.GRAY);
        mainTab.setTextCheckedColor(Color.rgb(0, 150, 136));
        return mainTab;
    }

    /**
     * Builds a tab with only an icon, through the four-argument constructor with true; onCreate
     * uses it for the scan tab.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable) {
        SpecialTab mainTab = new SpecialTab(this, null, 0, true);
        mainTab.initialize(drawable, checkedDrawable);
        mainTab.setTextDefaultColor(Color.GRAY);
        mainTab.setTextCheckedColor(Color.rgb(0, 150, 136));
        return mainTab;
    }

    /**
     * Same as the labeled tab but uses the round tab view.
     */
    private BaseTabItem newRoundItem(int drawable, int checkedDrawable, String text) {
        SpecialTabRound mainTab = new SpecialTabRound(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        mainTab.setTextDefaultColor(Color.GRAY);
        mainTab.setTextCheckedColor(Color.rgb(0, 150, 136));
        return mainTab;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning false tells NavigationView the item should not be shown as selected.
        return false;
    }

    /**
     * what code for the alias message; setAlias and the timeout retry both use it.
     */
    private static final int MSG_SET_ALIAS = 1001;

    //设置别名
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    L.d("Jpush", "Set alias in handler.");
                    // The alias comes from msg.obj. Tags are null, and the result is reported to
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i("Jpush", "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("Jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("Jpush", logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("Jpush", logs);
            }
        }
    };

    /**
     * Empty implementations that satisfy the declared interfaces; the listeners actually used are
     * the anonymous ones above.
     */
    public void onItemClick(Object o, int position) {

    }

    public void onDismiss(Object o) {

    }

    public void onClick(View view) {

    }
}

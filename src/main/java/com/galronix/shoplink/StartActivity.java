/*
 * Launch screen that decides where the app goes next. Analytics and its crash handler are
 * initialised on every start. With a network it registers the WeChat API and checks the saved
 * login token; without one it only shows a toast and stays put. A stored token is used to fetch
 * the user profile, which is written into the shared UserInfoData before New_MainActivity opens. A
 * connection failure offers a retry dialog; any other error tries a token refresh and a second
 * profile fetch, and failure there, or no token at all, leads to LoginActivity after two seconds,
 * each exit finishing this screen.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.wxapi.Constants;
import com.galronix.util.JsonMapUtils;
import com.galronix.util.L;

import org.json.JSONException;

public class StartActivity extends AppCompatActivity {
    private ViewFlipper allFlipper;
    String UserToken;
    AlertView mAlertView;
    /**
     * Only what == 1 is acted on, switching the flipper; any other message is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    allFlipper.setDisplayedChild(1);// 设置当前显示第2页
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_start);
        JsonMapUtils.JsonToMap("");
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.setDebugMode(true);
        JAnalyticsInterface.initCrashHandler(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        // Without a network nothing else is scheduled: the toast shows and the user stays on this
        // screen until the activity is started again.
        if (!isNetworkAvailable(StartActivity.this)) {
            Toast.makeText(StartActivity.this, "当前网络不可用,请稍后重试!", Toast.LENGTH_LONG).show();
        } else {
            GetUserinfo();
            reqToWx();
        }
    }


    /**
     * The token is read on each call, so a retry from the dialog uses whatever token is stored at
     * that moment.
     */
    void GetUserinfo() {
        String Token = UserInfoData.getInstance().getToken();
        TBApplication.getContextObject().getSharedPreferences("VersionCode", 0);
        // A null or empty token skips the network entirely and takes the login branch at the end.
        if(Token!=null && !Token.equals("")){
            try {
                ServiceManager.GetUserInfo(Token, new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {

                    }
                    @Override
                    public void onErrorlCallBack(String Message) {
                        // Only these two message fragments count as connection problems and get a
                        // retry dialog; any other error text falls through to the token refresh
                        // path.
                        if (Message.contains("failed to connect") || Message.contains("Unable to resolve")) {
                            mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, StartActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            // Position 0 is the single retry button; it reruns the
                                            // whole lookup, and a new failure builds and shows a
                                            // new dialog.
                                            GetUserinfo();
                                            break;
                                    }
                                }
                            });
                            mAlertView.show();
                        } else {
                            Toast.makeText(StartActivity.this, Message, Toast.LENGTH_LONG).show();
                            try {
                                // The refresh takes no token argument here; its result string is
                                // what the second lookup below receives as the token.
                                ServiceManager.RefreshToken(new CallBackBase() {
                                    @Override
                                    public void onNormalCallBack() {

                                    }

                                    @Override
                                    public void onErrorlCallBack(String Message) {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                startActivity(new Intent(StartActivity.this, LoginActivity.class));
                                                StartActivity.this.finish();
                                            }
                                        }, 2000);
                                    }

                                    @Override
                                    public void onComputeEnd(String json) throws JSONException {
                                        try {
                                            // The refresh result is passed unchanged as the token
                                            // for a second profile fetch.
                                            ServiceManager.GetUserInfo(json, new CallBackBase() {
                                                @Override
                                                public void onNormalCallBack() {

                                                }
                                                @Override
                                                public void onErrorlCallBack(String Message) {
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                                                            StartActivity.this.finish();
                                                        }
                                                    }, 2000);
                                                }
                                                @Override
                                                public void onComputeEnd(String json) throws JSONException {
                                                    Gson gson = new Gson();
                                                    // The refreshed profile is stored, then the main screen opens.
                                                    UserInfoData.setInstance(gson.fromJson(json, UserInfoData.class));
                                                    // Unlike the first success path, the main screen
                                                    // opens at once, with no delay.
                                                    startActivity(new Intent(StartActivity.this, New_MainActivity.class));
                                                    StartActivity.this.finish();

                                                }
                                            });
                                        } catch (Exception E) {
                                        }
                                    }
                                });
                            } catch (Exception ee) {
                            }
                        }
                    }
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        L.d(json);
                        Gson gson = new Gson();
                        // The profile is stored before the delayed start, so New_MainActivity can
                        // read it from UserInfoData when it opens one second later.
                        UserInfoData.setInstance(gson.fromJson(json, UserInfoData.class));
                        try {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    startActivity(new Intent(StartActivity.this, New_MainActivity.class));
                                    StartActivity.this.finish();
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }else{
            // With no stored token the login screen opens after 2000 ms, the same delay as the
            // failed refresh paths.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    StartActivity.this.finish();
                }
            }, 2000);
        }
    }

    /**
     * Returns true only when a connectivity service exists, an active network is present, it
     * reports connected and its state is CONNECTED; a missing service or no active network gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the WeChat API object in the shared static field Constants.wx_api and registers the
     * same app id with it. onCreate calls this only when a network is available, so an offline
     * start leaves that field untouched.
     */
    private void reqToWx() {
        Constants.wx_api =  WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }
}

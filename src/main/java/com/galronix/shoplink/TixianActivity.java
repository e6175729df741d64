package com.galronix.shoplink;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.ErrorData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.service.ThirdLoginService;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Withdraws from the balance to Alipay or WeChat through ThirdLoginService.Tixian (POST
 * /api/v1/cashes), then reloads the profile so the callers show the new balance.
 */
public class TixianActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;
    TextView BalanceLabel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        ((TextView) findViewById(R.id.s1_title)).setText("提现");
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        BalanceLabel = (TextView) findViewById(R.id.s1_balance);
        ShowBalance();
        final EditText Amount = (EditText) findViewById(R.id.s1_amount);
        final RadioGroup AccountType = (RadioGroup) findViewById(R.id.s1_account_type);
        findViewById(R.id.s1_tixian_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = Amount.getText().toString().trim();
                double value = 0;
                try {
                    value = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                }
                if (value <= 0) {
                    OpenAlertView("请输入正确的提现金额");
                    return;
                }
                Tixian(AccountType.getCheckedRadioButtonId() == R.id.s1_type_wechat ? "wechat" : "alipay", amount);
            }
        });
    }

    void ShowBalance() {
        UserInfoData.UserInfoClass data = UserInfoData.getInstance().data;
        BalanceLabel.setText("可提现余额: " + (data != null && data.balance != null ? data.balance : "0.00"));
    }

    /** ServiceManager has no method for this endpoint, so the call is made the way it makes its own. */
    void Tixian(String account_type, String amount) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServiceManager.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        retrofit.create(ThirdLoginService.class)
                .Tixian(UserInfoData.getInstance().getToken(), "application/json", account_type, amount)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String msg = null;
                        if (!response.isSuccessful()) {
                            try {
                                msg = new Gson().fromJson(response.errorBody().string(), ErrorData.class).message;
                            } catch (Exception e) {
                            }
                            if (msg == null || msg.isEmpty()) msg = response.message();
                        }
                        Done(msg);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Done("连接错误,请重试!");
                    }
                });
    }

    /** Back on the main thread: null is success, else the error to show. */
    void Done(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    OpenAlertView(error);
                    return;
                }
                OpenAlertView("提现申请已提交");
                Refresh();
            }
        });
    }

    void Refresh() {
        try {
            ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    UserInfoData.ShopData shop = UserInfoData.getInstance().SelectShop;
                    UserInfoData.setInstance(new Gson().fromJson(json, UserInfoData.class));
                    UserInfoData.getInstance().SelectShop = shop;
                    ShowBalance();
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

    void OpenAlertView(String message) {
        new AlertView("系统提示", message, "确定", null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}

package com.galronix.shoplink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;

import org.json.JSONException;

/**
 * Security and settings centre. "index" selects the row shown first. The password reset sends an
 * SMS code to the account's phone, takes the typed code and goes on to ResetPasswordActivityTwo.
 */
public class SystemActivity extends AppCompatActivity {
    static final String[] ROWS = {"个人资料", "修改密码", "账户中心", "关于我们"};
    private SlideBackLayout mSlideBackLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        ((TextView) findViewById(R.id.s1_title)).setText("安全中心");
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView list = (ListView) findViewById(R.id.s1_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ROWS));
        list.setSelection(getIntent().getIntExtra("index", 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(SystemActivity.this, UserInfoActivity.class));
                        break;
                    case 1:
                        SendCode();
                        return;
                    case 2:
                        startActivity(new Intent(SystemActivity.this, New_SettingActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(SystemActivity.this, AboutMeActivity.class));
                        break;
                }
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
    }

    /** First reset step: the code goes to the account's own phone. */
    void SendCode() {
        final String phone = UserInfoData.getInstance().data == null ? null : UserInfoData.getInstance().data.mobile;
        if (phone == null || phone.length() < 11) {
            OpenAlertView("请先绑定手机号");
            return;
        }
        try {
            ServiceManager.GetCode("reset", phone, "1", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    AskCode(phone);
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    OpenAlertView(Message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void AskCode(final String phone) {
        final EditText code = new EditText(this);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        code.setHint("请输入验证码");
        new AlertDialog.Builder(this)
                .setTitle("验证码已发送至" + phone)
                .setView(code)
                .setNegativeButton("取消", null)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SystemActivity.this, ResetPasswordActivityTwo.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("IdentifyingCode", code.getText().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                })
                .show();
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

/*
 * The first sign-up step: it collects an Alipay account and the applicant's name, mobile number
 * and email, prefilled from and saved back to the SignData singleton. A HaveAlipay switch decides
 * whether the Alipay and shop-mode rows show and whether the account is required; turning it off
 * asks for consent in an AlertView. Next validates the fields and, once they are saved, switches
 * from fragment1 to fragment2, while Back goes to Main without saving.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.galronix.data.SignData;
import com.galronix.shoplink.R;
import com.galronix.view.CommodityEditItem;
import com.galronix.view.SystemItem;
import com.victor.loading.rotate.RotateLoading;

public class SignFragment extends BaseSignFragment implements OnItemClickListener, OnDismissListener {
    private View view;
    /**
     * Captured in initView and used by OpenAlertView, which therefore needs initView to have run
     * first.
     */
    Context MyContext;
    AlertView mAlertView;
    FrameLayout loginBtn;
    RotateLoading rotateLoading;
    boolean isChecked = false;
    TextView LoadingLabel;
    EditText Pwd;
    EditText PhoneNo;
    private TextView btn;
    //初始化控件
    @Override
    public View initView() {
        MyContext = getContext();
        // Everything below, including prefill and listeners, runs only on the first call. Later
        // calls return the cached view, so the fields keep what the user typed rather than
        // reloading SignData.
        if(view == null) {
            view = View.inflate(mLoginActivity,R.layout.sign_base_fragment,null);

            final EditText ali_account = ((CommodityEditItem)view. findViewById(R.id.AliPay)).GetEditText();
            // Each field is prefilled only when its SignData value is non-null, so values saved by
            // an earlier Next reappear when the view is first built.
            if(SignData.getInstance().data.ali_account != null)
                ali_account.setText(SignData.getInstance().data.ali_account);

            final EditText linker_name = ((CommodityEditItem)view. findViewById(R.id.BossName)).GetEditText();
            if(SignData.getInstance().data.linker_name != null)
                linker_name.setText(SignData.getInstance().data.linker_name);

            final EditText linker_mobile = ((CommodityEditItem)view. findViewById(R.id.PhoneNo)).GetEditText();
            if(SignData.getInstance().data.linker_mobile != null)
                linker_mobile.setText(SignData.getInstance().data.linker_mobile);

            final EditText linker_email = ((CommodityEditItem)view. findViewById(R.id.EMail)).GetEditText();
            if(SignData.getInstance().data.linker_email != null)
                linker_email.setText(SignData.getInstance().data.linker_email);

            btn = (TextView) view.findViewById(R.id.NextBtn);

            final SystemItem m_SystemItem =(SystemItem)view.findViewById(R.id.HaveAlipay);
            // The parameter isChecked hides the field of the same name; only the switch's new
            // state is used here.
            m_SystemItem.switch_open_send.setOnCheckedChangeListener   (new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked == false) {
                        // Turning the switch off asks for consent before hiding anything; the rows
                        // stay visible until the user agrees.
                        mAlertView = new AlertView("系统提示","您选择无支付宝账户我们将会为您申请一个用作交易收款,通过后您可以在我的签约信息中查看,是否同意?", "取消",new String[]{"同意"},null, getContext(), AlertView.Style.Alert,new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o,int position) {
                                switch (position) {
                                    case AlertView.CANCELPOSITION:
                                        // Cancelling turns the switch back on, which runs this
                                        // listener again with true and shows the rows through the
                                        // else branch as well.
                                        m_SystemItem.switch_open_send.setChecked(true);
                                        view.findViewById(R.id.AliPay).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.ShopMode).setVisibility(View.VISIBLE);

                                        break;
                                    // Position 0 is the only other button, 同意; agreeing hides the
                                    // Alipay and shop-mode rows while the switch stays off.
                                    case 0:
                                        view.findViewById(R.id.AliPay).setVisibility(View.GONE);
                                        view.findViewById(R.id.ShopMode).setVisibility(View.GONE);

                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    }else{
                        view.findViewById(R.id.AliPay).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ShopMode).setVisibility(View.VISIBLE);
                    }
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断各个参数填写完没有
                    if (ali_account.getText().toString() == null || (ali_account.getText().toString().equals("") && m_SystemItem.switch_open_send.isChecked())) {
                        Toast.makeText(getContext(), "如果您有支付宝账户,这是必填项", Toast.LENGTH_LONG).show();

                    } else if (linker_name.getText().toString() == null || linker_name.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "申请人姓名不能为空", Toast.LENGTH_LONG).show();

                    } else if (linker_mobile.getText().toString() == null || linker_mobile.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "申请人手机号不能为空", Toast.LENGTH_LONG).show();

                    } else if (linker_email.getText().toString() == null || linker_email.getText().toString().equals("")) {
                        // An empty email does not block: the alert's single 明白 button reports the
                        // cancel position, which saves all four fields, with the email empty, and
                        // moves on.
                        mAlertView = new AlertView("系统提示", "您未填写邮箱我们将会为您申请一个,通过后您可以在我的签约信息中查看?", "明白", null, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case AlertView.CANCELPOSITION:
                                        SignData.getInstance().data.ali_account =  ali_account.getText().toString();
                                        SignData.getInstance().data.linker_name =  linker_name.getText().toString();
                                        SignData.getInstance().data.linker_mobile =  linker_mobile.getText().toString();
                                        SignData.getInstance().data.linker_email =  linker_email.getText().toString();

                                        mLoginActivity.switchFragment("fragment1", "fragment2");
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        // Copies all four fields into SignData before switching, so later steps
                        // can read them from the singleton.
                        SignData.getInstance().data.ali_account =  ali_account.getText().toString();
                        SignData.getInstance().data.linker_name =  linker_name.getText().toString();
                        SignData.getInstance().data.linker_mobile =  linker_mobile.getText().toString();
                        SignData.getInstance().data.linker_email =  linker_email.getText().toString();

                        mLoginActivity.switchFragment("fragment1", "fragment2");
                    }
                }
            });

            ImageButton BackBtn = (ImageButton) view.findViewById(R.id.BackBtn);
            BackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves for Main without writing the fields to SignData.
                    mLoginActivity.switchFragment("fragment1", "Main");

                }
            });
            TextView BackInfo = (TextView)view.findViewById(R.id.BackInfo);
            BackInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            TextView IdentifyingCodeBtn = (TextView)view.findViewById(R.id.IdentifyingCodeBtn);
            IdentifyingCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return view;
    }
    /**
     * Shows the given text in an alert with one 确定 button; this fragment is the listener, so the
     * tap reaches the empty onItemClick below.
     */
    void OpenAlertView(String json) {
        mAlertView = new AlertView("系统提示",json, null,new String[]{"确定"},null, MyContext, AlertView.Style.Alert,this);
        mAlertView.show();
    }
    @Override
    public void onItemClick(Object o,int position) {

    }

    @Override
    public void onDismiss(Object o) {

    }
}

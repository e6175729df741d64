/*
 * Provides a login screen that signs a user in with a phone number and an SMS code. initView
 * inflates the layout once and caches it, then wires the buttons. One button asks ServiceManager
 * to send a code. Another submits the phone and code, and on success makes a second request for
 * the user profile; the parsed profile replaces the shared UserInfoData instance before the
 * activity switches to the "Main" fragment. Failures from these requests are shown in an AlertView
 * kept in mAlertView, and other buttons switch to the password fragment, open the terms of service
 * screen or finish the hosting activity.
 */
package com.galronix.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.shoplink.TermOfServiceActivity;
import com.galronix.util.L;

import org.json.JSONException;

public class LoginIdentifyingCodeFragment extends BaseLoginFragment {

    /**
     * Inflated layout, kept across initView calls so the fragment reuses the same view tree
     * instead of inflating it again.
     */
    private View view;
    private TextView btn;
    /**
     * Holds whichever alert was built last; each error callback overwrites it before showing it.
     */
    AlertView mAlertView;

    @Override
    public View initView() {

        // Only the first call inflates and wires the switch button. The code after this block runs
        // on every call, so repeated calls attach fresh listeners to the same views, replacing the
        // earlier ones.
        if (view == null) {
            view = View.inflate(mLoginActivity, R.layout.activity_login_identifyingcode, null);
            btn = (TextView) view.findViewById(R.id.PasswordBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the password fragment's switchFragment("fragment1","fragment2") call
                    // with the two tags swapped, so the user moves between the two login screens.
                    mLoginActivity.switchFragment("fragment2","fragment1");
                }
            });
        }
        final EditText Log_PhoneNo = (EditText) view.findViewById(R.id.Log_PhoneNo);
        final TextView GetCodeBtn = (TextView) view.findViewById(R.id.GetCodeBtn);
        GetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Requests a code for the phone number as typed; the "login" and "1" arguments
                    // are passed to ServiceManager.GetCode unchanged.
                    ServiceManager.GetCode("login", Log_PhoneNo.getText().toString(),"1", new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            L.d("json",json);
                            // On success the raw response is only logged. The button gets a fixed
                            // label ending in 60, and nothing in this class changes that label
                            // afterwards.
                            GetCodeBtn.setText("重新获取 60");
                        }
                        @Override
                        public void onNormalCallBack() {
                        }
                        @Override
                        public void onErrorlCallBack(String Message) {

                            if (Message.contains("")) {
                                // Offers a cancel button and one retry button, but the item
                                // listener below takes no action for either position, so choosing
                                // retry does not resend the request.
                                mAlertView = new AlertView( "系统提示", Message,
                                    "取消", new String[]{"重试"},
                                    null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            break;
                                        case 1:
                                            break;
                                    }
                                }
                            });
                                mAlertView.show();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        });
        final TextView RegisterText = (TextView) view.findViewById(R.id.RegisterText);
        RegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(), TermOfServiceActivity.class);
                // The register link opens the terms of service screen with request code 1.
                startActivityForResult(mIntent, 1);
            }
        });
        final TextView Log_CodeEdit = (TextView) view.findViewById(R.id.Log_CodeEdit);
        FrameLayout loginBtn = (FrameLayout) view.findViewById(R.id.LoginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends the phone and the code exactly as typed, without checking either field
                    // here.
                    ServiceManager.SmsLoginPhone(Log_PhoneNo.getText().toString(), Log_CodeEdit.getText().toString(), new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            Gson gson = new Gson();
                            L.d("json",json);
                            try {
                                // The whole response body from the SMS login is used as the token.
                                // For example, a response of abc becomes the argument "Bearer
                                // abc", so this step expects the login call to return the bare
                                // token string.
                                ServiceManager.GetUserInfo( "Bearer "+ json, new CallBackBase() {
                                    @Override
                                    public void onComputeEnd(String json) throws JSONException {
                                        L.d(json);

                                        final   Gson gson = new Gson();
                                        // Replaces the shared UserInfoData with the profile parsed
                                        // from this second response, so later callers of
                                        // UserInfoData.getInstance() get the signed-in user.
                                        UserInfoData.setInstance( gson.fromJson(json, UserInfoData.class));

                                        // Navigation happens only after the profile loads. A
                                        // failed profile request leaves the user on this screen
                                        // and shows an alert instead.
                                        mLoginActivity.switchFragment("fragment2","Main");
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                            }
                                        }, 300);
                                    }
                                    @Override
                                    public void onNormalCallBack() {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                            }
                                        }, 300);
                                    }
                                    @Override
                                    public void onErrorlCallBack(String Message) {
                                        // A failed profile request shows its message with only a
                                        // cancel button, unlike the login failure alert below,
                                        // which also offers retry.
                                        mAlertView = new AlertView( "系统提示", Message,
                                                "取消", null,
                                                null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                            }
                                        });
                                        mAlertView.show();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                            }
                                        }, 300);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                        @Override
                        public void onNormalCallBack() {
                        }
                        @Override
                        public void onErrorlCallBack(String Message) {
                            if (Message.contains("")) {
                                mAlertView = new AlertView( "系统提示", Message,
                                        "取消", new String[]{"重试"},
                                        null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                break;
                                            case 1:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        ImageButton BackBtn =  (ImageButton) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the hosting activity rather than switching back to the password
                // fragment.
                getActivity().finish();
            }
        });

        return view;
    }
}

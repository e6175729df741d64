/*
 * Provides the password login screen. Login() starts a spinner and sends the phone number and
 * password through ServiceManager.LoginPhone. On success it stores the returned tokens in
 * UserInfoData, then fetches the profile using the access token as a bearer value; if that
 * succeeds, it replaces UserInfoData and switches to "Main". Each outcome of the two requests
 * stops the spinner and restores the button label 300 ms later, and only a failed password login
 * shows an alert. The fragment is its own AlertView listener, and it also wires a show-password
 * toggle, a back button and a register link.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.LoginStatus;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.shoplink.TermOfServiceActivity;
import com.galronix.util.L;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;

/**
 * Implements both AlertView listener interfaces so OpenAlertView can pass this fragment as the
 * listener; both callbacks are empty.
 */
public class LoginPasswordFragment extends BaseLoginFragment implements OnItemClickListener,
        OnDismissListener {

    private View view;
    private TextView btn;
    /**
     * Records the show-password toggle state and is flipped on each tap of the eye button.
     */
    boolean isChecked = false;
    AlertView mAlertView;
    EditText PhoneNo,Pwd;
    /**
     * Set on every initView call so that OpenAlertView, which runs from a network callback, has a
     * context to build the dialog with.
     */
    Context MyContext;
    /**
     * Spinner on the login button. Its running state also serves as the in-progress flag that the
     * button checks before starting another login.
     */
    RotateLoading  rotateLoading;
    TextView LoadingLabel;
    FrameLayout loginBtn;

    @Override
    public View initView() {
        MyContext = getContext();
        // Views and listeners inside this block are bound only on the first inflate. The password
        // masking, the toggle listener and the back listener below are applied again on every
        // call.
        if (view == null) {
            view = View.inflate(mLoginActivity, R.layout.activity_login_password, null);
            btn = (TextView) view.findViewById(R.id.IdentifyingCodeBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLoginActivity.switchFragment("fragment1","fragment2");
                }
            });

            loginBtn = (FrameLayout) view.findViewById(R.id.LoginBtn);
            rotateLoading = (RotateLoading) view.findViewById(R.id.rotateloading);

            PhoneNo = (EditText) view.findViewById(R.id.Login_PhoneNo);
            LoadingLabel = (TextView) view.findViewById(R.id.LoadingLabel);
            final TextView RegisterText = (TextView) view.findViewById(R.id.RegisterText);
            RegisterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), TermOfServiceActivity.class);
                    startActivityForResult(mIntent,1);
                }
            });
            Pwd = (EditText) view.findViewById(R.id.Login_pwd);
            Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Only the Done action logs in. The keyboard is hidden first if the input
                    // method is active, and returning true consumes the action; any other action
                    // returns false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) textView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                        }
                        Login();
                        handled = true;
                    }
                    return handled;
                }
            });
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while the spinner runs, so a second tap during a pending
                    // request does not send another one.
                    if (!rotateLoading.isStart())
                    Login();
                }
            });

        }
        // Each initView call resets the field to masked input, which is the text input class
        // combined with the password variation.
        Pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);

        final ImageButton  mCbDisplayPassword = (ImageButton) view.findViewById(R.id.ShowPwd);
        mCbDisplayPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked == true) {
                    isChecked = false;
                    //设置控件上显示的图片
                    mCbDisplayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.pwdsee));
                    // The visible-password variation shows the typed characters with the pwdsee
                    // icon. The else branch switches back to the masked variation with the
                    // noseepwd icon.
                    Pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |InputType.TYPE_CLASS_TEXT);
                } else {
                    isChecked = true;
                    mCbDisplayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.noseepwd));
                    Pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
                }
            }
        });


        ImageButton BackBtn =  (ImageButton) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * One Gson instance, created with the fragment, parses LoginStatus; the profile callback
     * creates its own.
     */
    Gson gson = new Gson();
    void Login(){
        // The label is emptied while the spinner runs. Every callback below stops the spinner and
        // puts the login caption back after a 300 ms delay.
        LoadingLabel.setText("");
        rotateLoading.start();
        try {
            ServiceManager.LoginPhone(PhoneNo.getText().toString(), Pwd.getText().toString(), new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {

                    // Expects JSON with data.token and data.refresh_token. The access token is
                    // written to the current instance both directly and through setToken before
                    // the profile request is made.
                    LoginStatus loginStatus = gson.fromJson(json, LoginStatus.class);
                    UserInfoData.getInstance().token = loginStatus.data.token;
                    UserInfoData.getInstance().setRefresh_token(loginStatus.data.refresh_token);
                    UserInfoData.getInstance().setToken(loginStatus.data.token);
                    try {
                        String access_token = loginStatus.data.token;
                        // Passes the access token to the profile request as "Bearer " plus the
                        // token; for example, the token xyz gives "Bearer xyz".
                        ServiceManager.GetUserInfo( "Bearer "+access_token, new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                L.d(json);

                                final   Gson gson = new Gson();
                                UserInfoData.setInstance( gson.fromJson(json, UserInfoData.class));

                                // Navigation to "Main" happens only after the profile has been
                                // parsed. A failed profile request only stops the spinner and
                                // restores the label, without showing an alert.
                                mLoginActivity.switchFragment("fragment1","Main");
                                rotateLoading.stop();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoadingLabel.setText("登  录");
                                    }
                                }, 300);
                            }
                            @Override
                            public void onNormalCallBack() {
                                rotateLoading.stop();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoadingLabel.setText("登  录");
                                    }
                                }, 300);
                            }
                            @Override
                            public void onErrorlCallBack(String Message) {
                                rotateLoading.stop();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoadingLabel.setText("登  录");
                                    }
                                }, 300);
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
                @Override
                public void onNormalCallBack() {
                    rotateLoading.stop();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LoadingLabel.setText("登  录");
                        }
                    }, 300);}
                @Override
                public void onErrorlCallBack(String Message) {
                    rotateLoading.stop();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LoadingLabel.setText("登  录");
                        }
                    }, 300);
                    // Only a failed password login reaches the alert, which shows the message
                    // passed to this callback.
                    OpenAlertView(Message);

                }
            });

        } catch (Exception e) {

        }
    }
    void OpenAlertView(String json) {
        // The cancel argument is null and the only item is the confirm button. Item clicks and
        // dismissal go to this fragment's empty handlers.
        mAlertView=new AlertView("系统提示",json, null, new String[]{"确定"},null,MyContext, AlertView.Style.Alert, this);
        mAlertView.show();
    }
    @Override
    public void onDismiss(Object o) {
    }
    @Override
    public void onItemClick(Object o,int position){
    }
}

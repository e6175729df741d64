/*
 * Offers three ways onward from one screen. One button opens WeChatSignActivity. Another hands the
 * user to the Alipay app through an alipays deep link that carries the current user's id. A text
 * link opens SignMain. The Alipay button first checks that an installed app handles the alipays
 * scheme, and shows a toast asking for the Alipay client otherwise. A swipe-back layout is
 * attached in onCreate and reused in onBackPressed for the slide-out exit, which the toolbar home
 * button also reaches.
 */
package com.galronix.shoplink;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.UserInfoData;
import com.galronix.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SignConfirmActivity extends AppCompatActivity {

    private List<String> list = new ArrayList<String>();
    AlertView mAlertView;
    LoadingDialog dialog;
    View view;
    EditText amountLabel;
    private  String SelectBack;
    private SlideBackLayout mSlideBackLayout;
    private TextView PayTypeName;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signconfirm_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The layout returned by the helper is kept so onBackPressed can tell it the activity is
        // finishing before the exit animation is set.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(), null);
        // Once shown, this loading dialog ignores both outside touches and the back key, so any
        // code that shows it must also dismiss it.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button Wechat_Sign = (Button) findViewById(R.id.Wechat_Sign);
        Wechat_Sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignConfirmActivity.this, WeChatSignActivity.class));
                // The new screen slides in while this one stays still (anim_none), the reverse of
                // the pair set in onBackPressed.
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
        Button AliPaySgin = (Button) findViewById(R.id.Alipay_Sign);
        AliPaySgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a view intent that no installed app handles throws
                // ActivityNotFoundException, so the handler check runs before the link is opened.
                if (checkAliPayInstalled()){
                    // The current user's id from the shared profile is appended as the last value
                    // of the link, so UserInfoData must already hold a loaded profile with
                    // non-null data when this button is tapped.
                    String Url = "alipays://platformapi/startapp?appId=20000067&url=https%3a%2f%2fopenauth.alipay.com%2foauth2%2fappToAppBatchAuth.htm%3fapp_id%3dYOUR_ALIPAY_APP_ID%26application_type%3dWEBAPP%2cMOBILEAPP%26redirect_uri%3dhttps%3a%2f%2fshoplink.example%2fapi%2fv1%2fpay%2falipay%2foauth%26state%3d"+ UserInfoData.getInstance().data.id;
                    Intent Ali_Intent = new Intent(Intent.ACTION_VIEW);
                    Ali_Intent.setData(Uri.parse(""+ Url));
                    startActivity(Ali_Intent);
                }else{
                    Toast.makeText(SignConfirmActivity.this,"请先安装支付宝客户端",Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView GoToSign = (TextView) findViewById(R.id.GoToSign);
        GoToSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignConfirmActivity.this, SignMain.class));
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
    }

    /**
     * Returns true when the package manager resolves an activity for a view intent on the alipays
     * scheme, and false when no installed app claims it; nothing is launched here.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());

        return componentName != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // True is returned for every item, handled or not, so each menu event is reported as
        // consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and normally finishes the activity; the steps below
        // only shape the exit, with the slide-out animation replacing the default one.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }

}

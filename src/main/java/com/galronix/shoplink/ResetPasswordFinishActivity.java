/*
 * Final screen of the password reset. The back button and the login button share one listener,
 * which clears the stored token and the cached user before opening LoginActivity as the only
 * screen of a new task.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.galronix.data.UserInfoData;

/**
 * Last password-reset step: tells the user it is done and leads back to the login with the old
 * session dropped.
 */
public class ResetPasswordFinishActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_finish);
        SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        ((TextView) findViewById(R.id.s1_title)).setText("重置密码");
        View.OnClickListener toLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before the login screen starts, so nothing it reads can
                // still find the old user.
                UserInfoData.getInstance().CleanToken();
                UserInfoData.getInstance().data = null;
                Intent intent = new Intent(ResetPasswordFinishActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back on the login screen cannot return to the reset steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        };
        // The back arrow also goes to the login screen, not to the previous reset step.
        findViewById(R.id.s1_back).setOnClickListener(toLogin);
        findViewById(R.id.s1_to_login).setOnClickListener(toLogin);
    }
}

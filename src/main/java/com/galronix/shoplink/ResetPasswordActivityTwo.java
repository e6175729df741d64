/*
 * Second step of a password reset. It takes the phone number and verification code from the intent
 * extras "phone" and "IdentifyingCode", collects a new password, and sends all three through
 * ServiceManager.ResetPassword. On success it opens ResetPasswordFinishActivity with a slide-in
 * animation and finishes. On error it shows an alert carrying the server message. The toolbar home
 * button and the back key both go through onBackPressed, which dismisses an open alert, notifies
 * the slide-back layout and plays the slide-out animation.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;

import org.json.JSONException;

public class ResetPasswordActivityTwo extends AppCompatActivity {
	String PhoneNo;
	String IdentifyingCode;
	/**
	 * Last error alert shown; onBackPressed dismisses it if it is still open.
	 */
	AlertView mAlertView;
	private SlideBackLayout mSlideBackLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpasswordtwo_layout);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar !=null){
            // 显示返回键
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 不显示当前activity名称
            actionBar.setDisplayShowTitleEnabled(false);
        }
        PhoneNo = getIntent().getStringExtra("phone");
        IdentifyingCode = getIntent().getStringExtra("IdentifyingCode");
        // Attaches swipe-to-go-back with the same settings as RefundActivity.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),new SlideConfig.Builder()
        		.rotateScreen(true)
        		.edgeOnly(false)
        		.lock(false)
        		.edgePercent(0.1f)
        		.slideOutPercent(0.5f)
        		.create(), null);
        final EditText NewPassword =       (EditText) findViewById(R.id.NewPassword);
        Button ResetNextBtn = (Button) findViewById(R.id.ResetNextBtn);
        ResetNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The password is sent exactly as typed, with no local check.
				ResetPassword(NewPassword.getText().toString());
			}
		});
	}
	/**
	 * The service takes the arguments in the order code, phone, new password. Exceptions raised
	 * while sending are swallowed, and the screen stays as it is.
	 */
	void ResetPassword(String NewPassword){
        try {
            ServiceManager.ResetPassword(IdentifyingCode,PhoneNo,NewPassword, new CallBackBase() {
                 @Override
                 public void onComputeEnd(String json) throws JSONException {
                	 L.d("json",json);
                	 startActivity(new Intent(ResetPasswordActivityTwo.this,ResetPasswordFinishActivity.class));
                	 // This call comes right after startActivity so that it applies to that
                	 // transition: the finish screen slides in while this one does not animate.
                	 overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                	 finish();
                 }
            
                 @Override
                 public void onNormalCallBack() {
                 }
            
                 @Override
                 public void onErrorlCallBack(String Message) {
                	 if (Message.contains("")){
                		 mAlertView = new AlertView("系统提示", Message, "取消", new String[]{"重试"}, null, ResetPasswordActivityTwo.this, AlertView.Style.Alert, new OnItemClickListener() {
                             @Override
                             public void onItemClick(Object o, int position) {
                            	 switch (position) {
                                 case AlertView.CANCELPOSITION:
                               	 	break;
                                case 0:
                                 default:
                                     break;
                             }
                             }
                         });
                         mAlertView.show();
                 	}
                 }            
            });
         }catch (Exception e) {

         }
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, so every menu item is reported as handled, but only home has an
		// action.
		switch (item.getItemId())
		{
			case android.R.id.home:
				//与点击物理（即屏幕左下脚）back键效果相同
				onBackPressed();
			break;
			default:
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		// The superclass starts finishing first, then any open alert is dismissed.
		super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
        mSlideBackLayout.isComingToFinish();
		// Only this screen animates on exit, sliding out while the previous screen appears without
		// animation.
		overridePendingTransition(R.anim.anim_none,R.anim.anim_slide_out);
	}
}

/*
 * Drives the second registration step, where the user enters an SMS code and a password. The code
 * is checked with ServiceManager.verifyCode, and only on success does Register either bind the
 * phone to an existing user or register a new account. PhoneNomber must be assigned by the caller
 * before any button is used, since every request sends it. A 60-second CountDownTimer and the
 * runningThree flag gate resending the code. The SmsReceiver listener lets an incoming SMS fill
 * the code field through setText.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.galronix.base.CallBackBase;
import com.galronix.base.SmsReceiver;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;

public class RegisterIdentifyingCodeFragment  extends BaseFragment implements OnItemClickListener, OnDismissListener , SmsReceiver.BRInteraction {
	private View view;
	RotateLoading rotateLoading;
	private FrameLayout btn;
	 AlertView mAlertView;
	 EditText CodeEdit;
	 TextView BindLabel;
	 EditText PwdEditText;
	 TextView CodeTime;

	 Context MyContext;
	 public String PhoneNomber ;
	 /**
	  * Tracks the password visibility toggle; it starts false, so the first tap on the eye button
	  * masks the password and the next tap shows it.
	  */
	 boolean isChecked=false;
	@Override
	public View initView() {
		MyContext = this.getContext();
		// The view is inflated once and kept, so the listeners set inside this block are attached
		// once, while the ones below are reattached on every initView call.
		if(view==null)
		{
			view = View.inflate(mActivity, R.layout.activity_register_identifyingcode, null);
			CodeEdit=(EditText) view.findViewById(R.id.CodeEdit);
			CodeEdit.setInputType(InputType. TYPE_CLASS_PHONE);
			PwdEditText=(EditText)view.findViewById(R.id.pwd);
			rotateLoading = (RotateLoading) view.findViewById(R.id.rotateloading);
			btn=(FrameLayout)view.findViewById(R.id.NextBtn);
			BindLabel=(TextView)view.findViewById(R.id.BindLabel);

			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					verifyCode();


				}
			});
		}


		// Registered on every call so that incoming SMS text reaches setText, which writes into
		// CodeEdit; CodeEdit already exists by then because the block above creates it.
		SmsReceiver.setBRInteractionListener(this);
		ImageButton BackBtn=(ImageButton)view.findViewById(R.id.BackBtn);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		final ImageButton mCbDisplayPassword = (ImageButton) view.findViewById(R.id.ShowPwd);
		mCbDisplayPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isChecked)
				{
					isChecked=false;
					mCbDisplayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.pwdsee));
					PwdEditText.setInputType(InputType. TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					isChecked=true;
					mCbDisplayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.noseepwd));
					PwdEditText.setInputType(InputType. TYPE_CLASS_TEXT | InputType. TYPE_TEXT_VARIATION_PASSWORD);
				}


			}
		});


		CodeTime=(TextView)view.findViewById(R.id.CodeTime);
		CodeTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// While the countdown runs, runningThree is true and taps are ignored, so after a
				// successful send no new code can be requested until the 60 seconds end.
				if(!runningThree)
				try {
					ServiceManager.GetCode("reg",PhoneNomber.toString(), "1", new CallBackBase() {

						@Override
						public void onNormalCallBack() {

						}
						@Override
						public void onComputeEnd(String json) throws JSONException {
							L.d("json",json);

							// The timer starts only after the server reports success, so a failed
							// request leaves the resend label usable for another try.
							downTimer.start();
						}
						@Override
						public void onErrorlCallBack(String Message) {
							if (Message.contains("")) {
								mAlertView = new AlertView("系统提示", Message, "取消", new String[]{"重试"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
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
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});






		return view;
	}

	/**
	 * Chooses between binding and registering from the cached user. With user data but no mobile
	 * it binds the phone. With no user data it registers a new account. With user data that
	 * already has a mobile it does nothing.
	 */
	void Register()
	{
		if(UserInfoData.getInstance().data!=null)
		{
			if(UserInfoData.getInstance().data.mobile==null||UserInfoData.getInstance().data.mobile.equals(""))
			{
				BindLabel.setText("完成绑定并进入系统");
				// The spinner doubles as an in-flight flag: while it runs, repeated taps send no
				// second request.
				if(!rotateLoading.isStart())
				{
					try {
						BindLabel.setText("");
						rotateLoading.start();

						ServiceManager.BindPhone(PhoneNomber,PwdEditText.getText().toString(),new CallBackBase() {

							@Override
							public void onNormalCallBack() {
								mActivity.switchFragment("fragment2", "Bind", "");
								rotateLoading.stop();
								rotateLoading.stop();
								new Handler().postDelayed(new Runnable(){
									public void run() {
										BindLabel.setText("完成绑定并进入系统");
									}
								}, 300);
							}
							@Override
							public void onComputeEnd(String json) throws JSONException {
								rotateLoading.stop();

								mActivity.switchFragment("fragment2", "Bind", "");
								// Saving the number here means a later call to Register falls into
								// the branch that does nothing, because the user now has a mobile.
								UserInfoData.getInstance().data.mobile=PhoneNomber;
								// The label was blanked while loading; it is set again 300 ms
								// later through a new Handler rather than at once.
								new Handler().postDelayed(new Runnable(){
									public void run() {
										BindLabel.setText("重新绑定");
									}
								}, 300);
							}
							@Override
							public void onErrorlCallBack(String Message) {
								rotateLoading.stop();
								rotateLoading.stop();
								new Handler().postDelayed(new Runnable(){
									public void run() {
										BindLabel.setText("重新绑定");
									}
								}, 300);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		else {
			// Uses the same in-flight guard as the bind path, based on the spinner state.
			if(!rotateLoading.isStart())
				try {
					rotateLoading.start();
					BindLabel.setText("");
					ServiceManager.RegisterPhone(PhoneNomber, PwdEditText.getText().toString(), new CallBackBase() {

						@Override
						public void onNormalCallBack() {
							mActivity.switchFragment("fragment2", "Main", "");
							rotateLoading.stop();
							rotateLoading.stop();
							new Handler().postDelayed(new Runnable(){
								public void run() {
									BindLabel.setText("完成并进入系统");
								}
							}, 300);
						}
						@Override
						public void onComputeEnd(String json) throws JSONException {
							rotateLoading.stop();
							new Handler().postDelayed(new Runnable(){
								public void run() {
									BindLabel.setText("重新注册");
								}
							}, 300);
							mActivity.switchFragment("fragment2", "Main", "");
						}
						@Override
						public void onErrorlCallBack(String Message) {
							L.d("aaaaaa","aaaaaaaaaa");
							rotateLoading.stop();
							mAlertView = new AlertView("系统提示", Message, "取消", null, null,getContext(), AlertView.Style.Alert,new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {

										}
								});
							mAlertView.show();
							new Handler().postDelayed(new Runnable(){
								public void run() {
									BindLabel.setText("重新注册");
								}
							}, 300);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Handles the Next button: the code in CodeEdit is checked for the "reg" purpose, and Register
	 * runs only from the success callback, so binding or registering never starts with an
	 * unverified code. Exceptions thrown while sending are swallowed without a message.
	 */
	void verifyCode()
	{
		try {
			ServiceManager.verifyCode("reg",PhoneNomber,CodeEdit.getText().toString(),new CallBackBase() {

				@Override
				public void onComputeEnd(String json) throws JSONException {
					L.d("json",json);
					Register();


				}
				@Override
				public void onNormalCallBack() {

				}
				@Override
				public void onErrorlCallBack(String Message) {
					if (Message.contains("")) {
						mAlertView = new AlertView("系统提示", Message, "取消", new String[]{"重试"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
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
				}
			});
		} catch (Exception e1) {

		}
	}

	/**
	 * Reads from view, so initView must have run first. For example, "13812345678" gives "138",
	 * then "***", then "5678", hiding the middle four digits. Strings shorter than 11 characters
	 * leave the text unchanged.
	 */
	public void SetCodeText(String PhoneNo)
	{

		TextView CodeText=(TextView)view.findViewById(R.id.CodeText);
		if(PhoneNo!=null&&PhoneNo.length()>=11)
		{
			String str="验证码已发送到:"+PhoneNo.substring(0,3)+"***"+PhoneNo.substring(7,11);
			CodeText.setText(str);
		}
	}

	void OpenAlertView(String text)
	{
		mAlertView = new AlertView("系统提示", text, null, new String[]{"确定"}, null, MyContext, AlertView.Style.Alert, this);
		mAlertView.show();
	}

	@Override
	public void onItemClick(Object o, int position) {

	}
	boolean runningThree;
	/**
	 * Runs for 60 seconds with one tick per second; the label shows millisUntilFinished / 1000, so
	 * 59500 ms shows 59. onFinish clears runningThree and restores the request label, which makes
	 * resending possible again.
	 */
	public CountDownTimer downTimer = new CountDownTimer(60*1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			runningThree = true;
			CodeTime.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			runningThree = false;
			CodeTime.setText("获取验证码");
		}
	};

	@Override
	public void onDismiss(Object o) {
	}


	/**
	 * Called from SmsReceiver; it replaces whatever the user typed in the code field with the
	 * given content.
	 */
	@Override
	public void setText(String content) {
		CodeEdit.setText(content);
	}
}

/*
 * Collects the phone number for the first registration step. A tap on Next checks the input with
 * isMobileNO, asks ServiceManager.GetCode for a "reg" code, and on success switches to fragment2,
 * passing the typed number along. An invalid number shows a short Toast and sends nothing, and a
 * server error opens an AlertView showing the message.
 */
package com.galronix.Fragment;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterPhoneFragment extends BaseFragment {
	private View view;
	private Button btn;
	AlertView mAlertView;
	@Override
	public View initView() {


		// The view is inflated once and cached, so the Next listener is attached once, while the
		// Back listener below is reattached on every call.
		if (view == null) {
			view = View.inflate(mActivity, R.layout.activity_register_phone, null);
			final EditText PhoneNo = (EditText) view.findViewById(R.id.PhoneNo);
			//设置输入
			PhoneNo.setInputType(InputType. TYPE_CLASS_PHONE);
			btn = (Button) view.findViewById(R.id.NextBtn);
			Gson gson = new Gson();
			btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (isMobileNO(PhoneNo.getText().toString())) {
										try {
											ServiceManager.GetCode("reg",PhoneNo.getText().toString(), "1", new CallBackBase() {

												@Override
												public void onNormalCallBack() {

												}
												@Override
												public void onComputeEnd(String json) throws JSONException {
													L.d("json",json);
													// The number passed on is read from the field again
													// at callback time, not taken from the value that
													// was sent.
													mActivity.switchFragment("fragment1", "fragment2", PhoneNo.getText().toString());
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

										}
									}
									else
									{
										Toast toast = Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
										toast.show();

									}
								}
							}

			);
		}

		ImageButton BackBtn=(ImageButton)view.findViewById(R.id.BackBtn);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a three-digit prefix from the listed ranges, then eight more
		// digits. "13812345678" matches as 138 plus 12345678. "12345678901" fails because 12 is
		// not an allowed prefix, and "1381234567" fails because it has only ten digits.
		Pattern p = Pattern.compile("^(13[0-9]|14[57]|15[0-35-9]|17[6-8]|18[0-9])[0-9]{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}

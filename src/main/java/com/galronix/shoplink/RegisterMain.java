/*
 * Runs a two-step registration in one container, a phone-entry fragment followed by a
 * verification-code fragment. Both are added in onCreate with the second one hidden.
 * switchFragment moves between them by tag. The special target "Main" opens New_MainActivity and
 * finishes, and "Bind" only finishes. Moving to the code fragment requires a phone number of at
 * least 11 characters, which is then handed to that fragment before its countdown starts.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.galronix.Fragment.RegisterIdentifyingCodeFragment;
import com.galronix.Fragment.RegisterPhoneFragment;

public class RegisterMain extends FragmentActivity {
	Fragment mCurrentFragment;
	FragmentManager fm;
	FragmentTransaction ft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_main);
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		RegisterPhoneFragment fragment1 = new RegisterPhoneFragment();
		RegisterIdentifyingCodeFragment fragment2 = new RegisterIdentifyingCodeFragment();
		// Both fragments are added up front, so switches to fragment2 go through the already-added
		// branch that checks the phone number.
		ft.add(R.id.fl_main, fragment1,"fragment1")
				.add(R.id.fl_main, fragment2,"fragment2")
				.hide(fragment2)
				.commit();

	}
	
	public void switchFragment(String fromTag,String toTag,String PhoneNo) {
		if (toTag == "Main") {
			startActivity(new Intent(this, New_MainActivity.class));
			finish();
		} else if (toTag == "Bind") {
			finish();
		} else {
			Fragment from = (Fragment) fm.findFragmentByTag(fromTag);
			Fragment to = (Fragment) fm.findFragmentByTag(toTag);
			// Switching again to the fragment already shown does nothing.
			if (mCurrentFragment != to) {
				FragmentTransaction transaction = fm.beginTransaction();
				// 先判断是否被add过
				if (!to.isAdded()) {
					// hide当前的fragment，add下一个到Activity中
					mCurrentFragment = to;
					transaction.hide(from).add(R.id.fl_main, to).commit();
				} else {
					// A 10-character entry fails this check: a toast appears and the switch stops
					// before mCurrentFragment changes, so a corrected retry is not mistaken for a
					// repeat.
					if (PhoneNo==null||PhoneNo.length()<11){
						Toast.makeText(getApplicationContext(),"请输入正确的手机号",  Toast.LENGTH_LONG).show();
						return;
					}
					((RegisterIdentifyingCodeFragment)to).PhoneNomber  = PhoneNo;
					((RegisterIdentifyingCodeFragment)to).SetCodeText(PhoneNo);
			        ((RegisterIdentifyingCodeFragment)to).downTimer.start();
					// hide当前的fragment，显示下一个
					mCurrentFragment = to;
					// The number is stored and shown, and the countdown is started, before the
					// code fragment becomes visible.
					transaction.hide(from).show(to).commit();
				}
			}
		}
	}

	 @Override
	 protected void onDestroy() {
	 	super.onDestroy();
	 }
}

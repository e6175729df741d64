/*
 * Keeps both login fragments in one container and shows only one at a time, remembering which one
 * in mCurrentFragment. switchFragment swaps which fragment is visible, or leaves for
 * New_MainActivity.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galronix.Fragment.LoginIdentifyingCodeFragment;
import com.galronix.Fragment.LoginPasswordFragment;

/**
 * Login, by password ("fragment1") or by SMS code ("fragment2"), both in one container.
 */
public class LoginMain extends FragmentActivity {
	Fragment mCurrentFragment;
	FragmentManager fm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		fm = getSupportFragmentManager();
		LoginPasswordFragment fragment1 = new LoginPasswordFragment();
		LoginIdentifyingCodeFragment fragment2 = new LoginIdentifyingCodeFragment();
		// On a first start both fragments are added, with the SMS one hidden. After recreation the
		// fragment manager has restored them under their tags, so the current one is looked up
		// instead of added again.
		if (savedInstanceState == null) {
			fm.beginTransaction()
					.add(R.id.fl_main, fragment1, "fragment1")
					.add(R.id.fl_main, fragment2, "fragment2")
					.hide(fragment2)
					.commit();
			mCurrentFragment = fragment1;
		} else {
			Fragment restored2 = fm.findFragmentByTag("fragment2");
			// The SMS fragment counts as current only if it was restored and is not hidden;
			// otherwise the password fragment is current.
			mCurrentFragment = (restored2 != null && !restored2.isHidden())
					? restored2 : fm.findFragmentByTag("fragment1");
		}
	}

	/**
	 * "Main" opens New_MainActivity and closes the login; any other toTag is a tag from onCreate.
	 */
	public void switchFragment(String fromTag, String toTag) {
		if (toTag.equals("Main")) {
			startActivity(new Intent(this, New_MainActivity.class));
			finish();
		} else {
			Fragment from = fm.findFragmentByTag(fromTag);
			Fragment to = fm.findFragmentByTag(toTag);
			// Switching to the fragment already showing does nothing; otherwise the from fragment
			// is hidden and the to fragment shown in one transaction.
			if (mCurrentFragment != to) {
				mCurrentFragment = to;
				fm.beginTransaction().hide(from).show(to).commit();
			}
		}
	}
}

package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.galronix.Fragment.BankSignFragment;
import com.galronix.Fragment.CredentialsSignFragment;
import com.galronix.Fragment.SignFragment;

/**
 * Merchant sign-up in three steps: contact ("fragment1"), credentials ("fragment2"), bank
 * ("fragment3"), all in one container.
 */
public class SignMain extends FragmentActivity {
	Fragment mCurrentFragment;
	FragmentManager fm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_main);
		fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			for (String tag : new String[] {"fragment1", "fragment2", "fragment3"}) {
				Fragment f = fm.findFragmentByTag(tag);
				if (f != null && !f.isHidden()) mCurrentFragment = f;
			}
			return;
		}
		SignFragment fragment1 = new SignFragment();
		CredentialsSignFragment fragment2 = new CredentialsSignFragment();
		BankSignFragment fragment3 = new BankSignFragment();
		fm.beginTransaction()
				.add(R.id.fl_main, fragment1, "fragment1")
				.add(R.id.fl_main, fragment2, "fragment2")
				.hide(fragment2)
				.add(R.id.fl_main, fragment3, "fragment3")
				.hide(fragment3)
				.commit();
		mCurrentFragment = fragment1;
	}

	/**
	 * "Main" closes the sign-up; any other toTag is a tag from onCreate.
	 */
	public void switchFragment(String fromTag, String toTag) {
		if (toTag.equals("Main")) {
			finish();
		} else {
			Fragment from = fm.findFragmentByTag(fromTag);
			Fragment to = fm.findFragmentByTag(toTag);
			if (mCurrentFragment != to) {
				mCurrentFragment = to;
				fm.beginTransaction().hide(from).show(to).commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragments start the image picker through this activity (request codes 100-500);
		// results of requests a fragment started itself were already handed on by super.
		if ((requestCode >> 16) == 0) {
			for (Fragment f : fm.getFragments()) {
				if (f != null) f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

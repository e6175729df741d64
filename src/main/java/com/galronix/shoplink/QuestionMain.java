/*
 * Runs a multi-step setup flow of five fragments that share one container, all added in onCreate
 * with only the first one visible. switchFragment moves between them by tag, hiding the current
 * fragment and showing the target, and it records the shown fragment so that onActivityResult can
 * forward results to it. A target tag of "Main" instead reloads the user info from the service,
 * stores it in the UserInfoData singleton, opens New_MainActivity and closes this screen. The back
 * key is swallowed, so leaving this screen goes through that path.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.galronix.Fragment.PaymentMethodFragment;
import com.galronix.Fragment.RegisterSelectIndustryFragment;
import com.galronix.Fragment.RegisterSelectIndustryTwoFragment;
import com.galronix.Fragment.ShopSettingFragment;
import com.galronix.Fragment.StaticCodeUpdateFragment;
import com.galronix.base.CallBackBase;
import com.galronix.data.SettingsData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;

import org.json.JSONException;

public class QuestionMain extends FragmentActivity{
	/**
	 * Fragment most recently switched to. It is still null after onCreate even though fragment1 is
	 * showing, so activity results are dropped until the first switch.
	 */
	Fragment mCurrentFragment;
	/**
	 * Public, and created empty in each onCreate, so it lives only as long as this activity
	 * instance.
	 */
	public SettingsData settingsData;
	Gson gson = new Gson();
	FragmentManager fm;
	FragmentTransaction ft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_main);
		settingsData = new SettingsData();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		RegisterSelectIndustryFragment fragment1 = new RegisterSelectIndustryFragment();
		RegisterSelectIndustryTwoFragment fragment2 = new RegisterSelectIndustryTwoFragment();
		PaymentMethodFragment fragment3 = new PaymentMethodFragment();
		StaticCodeUpdateFragment fragment4 = new StaticCodeUpdateFragment();
		ShopSettingFragment fragment5 = new ShopSettingFragment();
		// Adds all five fragments in one transaction under the tags fragment1 to fragment5 and
		// hides every one but the first. switchFragment later finds them by these exact tags and
		// only toggles their visibility.
		ft.add(R.id.fl_main, fragment1,"fragment1")
				.add(R.id.fl_main, fragment2,"fragment2")
				.hide(fragment2)
				.add(R.id.fl_main, fragment3,"fragment3")
				.hide(fragment3)
				.add(R.id.fl_main, fragment4,"fragment4")
				.hide(fragment4)
				.add(R.id.fl_main, fragment5,"fragment5")
				.hide(fragment5)
				.commit();

	}
	
	/**
	 * For example, switchFragment("fragment1", "fragment2", 3) hides fragment1, calls InitData(3)
	 * on fragment2 and shows it. A selectId of 0 means no selection is passed on.
	 */
	public void switchFragment(String fromTag,String toTag,int selectId) {
		if (toTag == "Main") {
    		Refresh();
		} else {
			Fragment from = (Fragment) fm.findFragmentByTag(fromTag);
			Fragment to = (Fragment) fm.findFragmentByTag(toTag);
			// Switching again to the fragment already shown does nothing.
			if (mCurrentFragment != to) {
				mCurrentFragment = to;
				FragmentTransaction transaction = fm.beginTransaction();
				L.d("to.isAdded()", to.isAdded() + "");
				// 先判断是否被add过
				if (!to.isAdded()) {
					// hide当前的fragment，add下一个到Activity中
					transaction.hide(from).add(R.id.fl_main, to).commit();
				} else {
					// The cast holds because onCreate registers a
					// RegisterSelectIndustryTwoFragment under the tag fragment2.
					if (selectId!=0&&toTag=="fragment2")
						((RegisterSelectIndustryTwoFragment)to).InitData(selectId);
					// hide当前的fragment，显示下一个
					transaction.hide(from).show(to).commit();
				}
			}
		}
	}

	 /**
	  * Results from activities started while a fragment is shown are passed on to that fragment.
	  */
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  if (mCurrentFragment != null) {
	   mCurrentFragment.onActivityResult(requestCode, resultCode, data);
	  }
	 }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back presses never close this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches the user info using the stored token. On success it replaces the singleton and then
	 * opens the main screen. The error callback and the catch block do nothing, so on failure the
	 * user stays on this screen.
	 */
	void Refresh() {
        try {
            ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), new CallBackBase() {
                 @Override
                 public void onComputeEnd(String json) throws JSONException {
                     L.d(json);
                     // The singleton is replaced before New_MainActivity starts, so that screen
                     // reads the fresh data.
                     UserInfoData.setInstance(gson.fromJson(json,UserInfoData.class));
                     Intent intent = new Intent(QuestionMain.this,New_MainActivity.class);
                     // CLEAR_TOP removes any activities above an existing New_MainActivity in the
                     // task, rather than stacking another copy on top of them.
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intent);
                     finish();
                 }
            
                 @Override
                 public void onNormalCallBack() {

                 }
            
                 @Override
                 public void onErrorlCallBack(String message) {
                 }

            });
         }catch (Exception e) {

         }
    }

}

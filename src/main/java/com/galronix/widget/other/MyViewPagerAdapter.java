/*
 * Gives a ViewPager five fragments held in a fixed list, so a page index is the list index.
 * getItem returns the stored instance for that position, and getCount reports five.
 */
package com.galronix.widget.other;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galronix.Fragment.BuyCarFragment;
import com.galronix.Fragment.MeFragment;
import com.galronix.Fragment.MessageFragment;
import com.galronix.Fragment.New_ManagerFragment;
import com.galronix.base.CallBackBase;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    public CallBackBase callback;
    int m_position=0;
    List<Fragment> list = new ArrayList<Fragment>();
    public New_ManagerFragment m_Manager = new New_ManagerFragment();
    public MeFragment m_MeFragment = new MeFragment();
    public BuyCarFragment m_BuyCar = new BuyCarFragment();
    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
        list.add(m_Manager);
        list.add(new MessageFragment());
        // This is a separate MeFragment instance from m_MeFragment, which sits at index 4.
        list.add(new MeFragment());
        list.add(m_BuyCar);
        list.add(m_MeFragment);
    }
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 4 makes ArrayList.get throw IndexOutOfBoundsException.
        return list.get(position);
    }
    @Override
    public int getCount() {
        return list.size();
    }
}

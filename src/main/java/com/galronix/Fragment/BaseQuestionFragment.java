/*
 * Base for fragments hosted by QuestionMain: onCreateView stores the host in mActivity, then
 * returns the view built by the subclass's initView.
 */
package com.galronix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galronix.shoplink.QuestionMain;

public abstract class BaseQuestionFragment extends Fragment {
    public QuestionMain mActivity;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initView so subclasses can use it; the cast throws ClassCastException under
        // any other activity.
        mActivity = (QuestionMain)getActivity();
        View view=initView();
        return view;
    }
    public abstract View initView();
}

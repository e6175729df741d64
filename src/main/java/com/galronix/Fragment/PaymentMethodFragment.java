/*
 * Lets the user choose one of two payment modes, the ScanPay panel (SelectId 1, chosen at start)
 * or the staticpay panel (SelectId 2), then moves on in the host activity. Tapping the unselected
 * panel swaps the two backgrounds, grows that panel from 150 to mHeight and shrinks the other one
 * from its current height to 150. Next stores the choice in mActivity.settingsData.pay and goes to
 * fragment5 for 1 or fragment4 for 2, while the back button returns to fragment2.
 */
package com.galronix.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galronix.data.PayData;
import com.galronix.shoplink.R;

public class PaymentMethodFragment extends BaseQuestionFragment {
    private View view;
    int SelectId=1;
    @Override
    public View initView() {
        if (view == null) {
            // The view is inflated only once and then reused, but the listeners below are set
            // again on every call.
            view = View.inflate(mActivity, R.layout.activity_register_selectpaymentmode, null);
        }
        final LinearLayout ScanPay=view.findViewById(R.id.ScanPay);
        final LinearLayout staticpay=view.findViewById(R.id.staticpay);
        ScanPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel that is already selected is ignored, so the animations do not
                // run again for the same choice.
                if(SelectId!=1) {
                    // mHeight must be set before openAnim, which reads it as the target height:
                    // 590 for this panel, 630 for staticpay.
                    mHeight = 590;
                    v.setBackgroundResource(R.drawable.item_paymode_select);
                    staticpay.setBackgroundResource(R.drawable.item_paymode_unselect);
                    openAnim(v);
                    SelectId = 1;
                    closeAnimate(staticpay);
                }
            }
        });
        staticpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SelectId!=2) {
                    mHeight = 630;
                    v.setBackgroundResource(R.drawable.item_paymode_select);
                    ScanPay.setBackgroundResource(R.drawable.item_paymode_unselect);
                    openAnim(v);
                    SelectId = 2;
                    closeAnimate(ScanPay);
                }
            }
        });
        ImageView BackBtn=view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.switchFragment("fragment3", "fragment2",SelectId);
            }
        });
        // One PayData object serves all Next taps; each tap overwrites paytype with the current
        // choice.
        final  PayData payData=new PayData();
        Button NextBtn=view.findViewById(R.id.NextBtn);
        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payData.paytype=SelectId;
                mActivity.settingsData.pay=payData;
                if(SelectId==1) {
                    mActivity.switchFragment("fragment3", "fragment5", SelectId);
                }else {
                    mActivity.switchFragment("fragment3", "fragment4", SelectId);
                }
            }
        });
        return view;
    }

    private int mHeight;
    private void openAnim(View v) {
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 150, mHeight);
        animator.start();
    }
    private void closeAnimate(final View view) {
        // The shrink starts from the view's current height, so it begins wherever the panel's
        // height stands at that moment.
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // Each animated int becomes the view's layout height in pixels, and
                // setLayoutParams requests a new layout so the change shows on every frame.
                int value = (int) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}

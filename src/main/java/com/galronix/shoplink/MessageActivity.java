/*
 * Hosts MessageFragment in its own screen with swipe-to-close. Only a swipe starting from the edge
 * closes it. A back press reports the finish to the slide layout and plays a slide-out animation.
 */
package com.galronix.shoplink;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.Fragment.MessageFragment;

/**
 * Message centre as a screen of its own: the message tab's fragment, closed by a swipe or back.
 */
public class MessageActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // edgeOnly is true here, unlike the other screens, so only a swipe from the edge closes
        // this one.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        // Added only on first creation; after recreation the fragment manager restores it, so
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, new MessageFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}

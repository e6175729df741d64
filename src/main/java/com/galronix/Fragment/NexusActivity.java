package com.galronix.Fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.galronix.shoplink.R;
import com.galronix.shoplink.TBApplication;

/**
 * Hosts NexusFragment (the staff list) for the shop given as the "ShopId" extra; it sits in the
 * fragment's package because ShopId is package-private and must be set before onCreateView.
 */
public class NexusActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.nexus_container);
        setContentView(container);
        SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder().rotateScreen(true)
                .edgeOnly(false).lock(false).edgePercent(0.1f).slideOutPercent(0.5f).create(), null);
        if (savedInstanceState == null) {
            NexusFragment fragment = new NexusFragment();
            fragment.ShopId = getIntent().getStringExtra("ShopId");
            getSupportFragmentManager().beginTransaction().add(R.id.nexus_container, fragment).commit();
        }
    }
}

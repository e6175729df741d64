/*
 * Shows the number and description passed in as extras in two edit boxes. Save trims both, returns
 * them with result 201 and closes with a slide-out animation. Leaving by back or the up arrow sets
 * no result, so the caller gets the default cancelled result and no data.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;

/**
 * Edits the goods header: the number ("sn") and the description ("description") given as extras,
 * and returns both under the same names with result 201, which the form reads as the new value of
 * its first row (货号, "position" 0).
 */
public class CommodityHeaderEditActivity extends AppCompatActivity {
    /**
     * Filled from the "sn" and "description" extras in onCreate; read again only when save is
     * pressed.
     */
    EditText SnEdit, DescriptionEdit;
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_header_edit_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.header_edit_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Same swipe-to-close settings as the chat screen, with edgeOnly false; onBackPressed
        // reports the finish to this layout.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false)
                        .edgePercent(0.1f).slideOutPercent(0.5f).create(), null);

        SnEdit = (EditText) findViewById(R.id.header_edit_sn);
        DescriptionEdit = (EditText) findViewById(R.id.header_edit_description);
        SnEdit.setText(getIntent().getStringExtra("sn"));
        DescriptionEdit.setText(getIntent().getStringExtra("description"));

        Button SaveBtn = (Button) findViewById(R.id.header_edit_save);
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The trimmed number goes out twice: as "sn", and as "value" together with
                // "position" 0 for a caller that updates one row of a form.
                data.putExtra("sn", SnEdit.getText().toString().trim());
                data.putExtra("description", DescriptionEdit.getText().toString().trim());
                data.putExtra("position", 0);
                data.putExtra("value", SnEdit.getText().toString().trim());
                setResult(201, data);
                // finish comes before overridePendingTransition so the slide-out replaces the
                // default exit animation.
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reached by back and by the up arrow. The slide layout is told the screen is finishing,
        // and no result is set here.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}

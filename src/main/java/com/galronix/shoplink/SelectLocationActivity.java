// Stand-in for the map point picker: the map is a plain surface, the user enters or confirms the place.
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

import com.bigkoo.alertview.AlertView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.UserInfoData;

/**
 * Returns setResult(2, data) with "latitude" and "longitude" (double), "address" and "city".
 * The coordinates start from the last location fix kept in UserInfoData, when there is one.
 */
public class SelectLocationActivity extends AppCompatActivity {
    /**
     * The confirm button reads all four fields on every tap; nothing else holds the chosen place.
     */
    EditText CityEdit, AddressEdit, LatitudeEdit, LongitudeEdit;
    AlertView mAlertView;
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_location_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false)
                        .edgePercent(0.1f).slideOutPercent(0.5f).create(), null);

        CityEdit = (EditText) findViewById(R.id.select_location_city);
        AddressEdit = (EditText) findViewById(R.id.select_location_address);
        LatitudeEdit = (EditText) findViewById(R.id.select_location_latitude);
        LongitudeEdit = (EditText) findViewById(R.id.select_location_longitude);
        UserInfoData.UserInfoClass user = UserInfoData.getInstance().data;
        // Coordinates are filled in only when a user is loaded and the fix is not exactly 0,0. A
        // fix at latitude 0 and longitude 30 still fills both fields. City and address always
        // start empty.
        if (user != null && (user.Latitude != 0 || user.Longitude != 0)) {
            LatitudeEdit.setText(String.valueOf(user.Latitude));
            LongitudeEdit.setText(String.valueOf(user.Longitude));
        }

        Button ConfirmBtn = (Button) findViewById(R.id.select_location_confirm);
        ConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = CityEdit.getText().toString().trim();
                String address = AddressEdit.getText().toString().trim();
                double latitude, longitude;
                // Both values are parsed inside one try, so if either one is not a number, both
                // become NaN.
                try {
                    latitude = Double.parseDouble(LatitudeEdit.getText().toString().trim());
                    longitude = Double.parseDouble(LongitudeEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    latitude = Double.NaN;
                    longitude = Double.NaN;
                }
                // Checking only the latitude for NaN is enough, because the catch always sets both
                // together. On the bounds, 90 and -180 pass, while 91 for latitude or -181 for
                // longitude fail.
                if (city.isEmpty() || address.isEmpty() || Double.isNaN(latitude)
                        || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                    mAlertView = new AlertView("系统提示", "请填写城市、详细地址和有效的经纬度", null,
                            new String[]{"确定"}, null, SelectLocationActivity.this, AlertView.Style.Alert, null);
                    mAlertView.show();
                    return;
                }
                Intent data = new Intent();
                // The coordinates are stored as double extras, so they have to be read back with
                // getDoubleExtra.
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                data.putExtra("address", address);
                data.putExtra("city", city);
                // A confirmed place returns result code 2; leaving through back returns the
                // default cancelled result with no data.
                setResult(2, data);
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home button works like back, and every menu item is reported as
            // handled.
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open error alert is closed first; only a second back leaves the screen.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return;
        }
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}

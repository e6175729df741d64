/*
 * Shows a single-value edit screen whose title, starting value and mode come from the "title",
 * "value" and "type" intent extras. Pressing the confirm button stores the trimmed text as result
 * code 1 under "value", which UserInfoActivity reads back. In mode 1 the text is also sent to the
 * server as the new nickname. Only after the server accepts it is the cached nickname changed and
 * the screen closed through onBackPressed, which plays the slide-out animation.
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
import android.widget.ListView;
import android.widget.TextView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.UserHeadItem;

import org.json.JSONException;

public class UserEditActivity extends AppCompatActivity implements View.OnClickListener {
    UserHeadItem userHeadItem;
    TextView valueText;
    ListView mShopList;
    View view;
    /**
     * Edit mode read from the "type" extra, defaulting to 0; only 1 (nickname) triggers a server
     * update.
     */
    int Type=0;
    private SlideBackLayout mSlideBackLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usersetting_layout);
        Toolbar toolbar=(Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        String title =  getIntent().getStringExtra("title");
        TextView UserSetTitle=(TextView)findViewById(R.id.UserSetTitle);
        UserSetTitle.setText(title);
        String value =  getIntent().getStringExtra("value");
        valueText=(TextView)findViewById(R.id.valueText);
        valueText.setText(value);
        Type=getIntent().getIntExtra("type",0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Attaches the swipe-to-close layout with the same settings UserInfoActivity uses;
        // onBackPressed later tells it the activity is finishing.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);

        Button EnterBtn=(Button)findViewById(R.id.EnterBtn);
        EnterBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch ( v.getId())
        {
            case R.id.EnterBtn:
                // 获取要回传的数据
                Intent intent = new Intent();
                // The result is set before the server call, so it is the value delivered to the
                // caller whenever this activity later finishes.
                intent.putExtra("value",valueText.getText().toString().trim());
                // 设置结果
                setResult(1, intent);
                // For any type other than 1 the result is set but nothing here closes the screen.
                switch (Type)
                {
                    case 1:
                        UpdateUserInfo(valueText.getText().toString().trim(),1);
                        break;
                }
                break;
        }
    }
    /**
     * The token comes from the shared UserInfoData cache. On success the cached nickname is
     * overwritten and onBackPressed finishes the activity, handing back the result set in onClick.
     * Server errors and thrown exceptions leave the screen open with no message.
     */
    void UpdateUserInfo(final String NickName,int updateType)
    {
        String Token= UserInfoData.getInstance().getToken();
        try {
            ServiceManager.UpdateUserInfo(Token, NickName, updateType, new CallBackBase() {
                @Override
                public void onNormalCallBack(){}
                @Override
                public void onComputeEnd(String data) throws JSONException {
                    UserInfoData.getInstance().data.nickname=NickName;
                    onBackPressed();
                }
                @Override
                public void onErrorlCallBack(String Message){}
            });
        }
        catch (Exception e)
        {

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super runs first to finish the activity; the exit animation then pairs with the slide-in
        // used when UserInfoActivity opens this screen.
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);//关闭Activity时的动画
    }
}

/*
 * Shows the signed-in user's avatar and nickname from the shared UserInfoData cache and lets both
 * be changed. Tapping the avatar opens a bottom dialog whose photo and album options configure the
 * shared ImagePicker for one circular-cropped image and start ImageGridActivity with request 100.
 * The picked file is uploaded through ServiceManager.UploadImg. The returned UserIMGData path is
 * then sent through UpdateUserInfo as update type 0, and the local bitmap is shown. Tapping the
 * nickname starts UserEditActivity with request user_name, and onActivityResult writes the
 * returned "value" into the nickname row.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserIMGData;
import com.galronix.data.UserInfoData;
import com.galronix.imageloader.GlideImageLoader;
import com.galronix.service.ServiceManager;
import com.galronix.view.SystemItem;
import com.galronix.view.UserHeadItem;
import com.galronix.widget.BottomAnimDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class UserInfoActivity extends AppCompatActivity  {
    UserHeadItem userHeadItem;
    SystemItem UserName;
    ListView mShopList;
    View view;
    /**
     * Holds the image list from the most recent picker result; only its first entry is used.
     */
    ArrayList<ImageItem> images = null;
    private SlideBackLayout mSlideBackLayout;
    /**
     * Request code for the nickname editor; it must stay 1, because the launch below passes the
     * literal 1 and onActivityResult matches it against this constant.
     */
    public final static int user_name=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_layout);
        Toolbar toolbar=(Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        userHeadItem=(UserHeadItem)findViewById(R.id.UserHead);
        // The avatar is loaded only when the cache holds a path; otherwise the layout's default
        // image stays.
        if(UserInfoData.getInstance().data.avatar!=null)
            Glide.with(this).load(UserInfoData.getInstance().data.avatar).asBitmap().into(userHeadItem.cover_user_photo);
        userHeadItem.callback=new CallBackBase() {
            @Override
            public void onNormalCallBack()
            {
                // These picker settings are applied again, in full, by each dialog option before
                // it starts the picker.
                ImagePicker.getInstance().setSelectLimit(1);
                ImagePicker.getInstance().setCrop(true);
                ImagePicker.getInstance().setShowCamera(false);
                ImagePicker.getInstance().setSaveRectangle(true);
                ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);

                Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                // The three buttons read take photo, album and cancel, mapping in order to
                // onItem1Listener, onItem2Listener and onItem3Listener.
                BottomAnimDialog dialog=new BottomAnimDialog(UserInfoActivity.this,"拍照","相册","取消");
                dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                    @Override
                    public void onItem1Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);
                        ImagePicker.getInstance().setSaveRectangle(true);
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);

                        // Single mode with a limit of 1 makes the picker return one item. The
                        // CIRCLE style set next replaces the RECTANGLE set just above.
                        ImagePicker.getInstance().setMultiMode(false);
                        // 个性化裁剪框的大小参数
                        ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
                        // The crop box size is 140 dp converted to pixels and doubled; on a screen
                        // with density 3.0 that is 140 × 3 = 420 px, so the focus width is 840 px.
                        String widthPixel  = "140";
                        int targetWidthPixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                Integer.valueOf(widthPixel),
                                getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(targetWidthPixel * 2);

                        // The height repeats the same 140 dp calculation, giving a square crop box
                        // equal to the width.
                        widthPixel  = "140";
                        targetWidthPixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                Integer.valueOf(widthPixel),
                                getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusHeight(targetWidthPixel * 2);

                        Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                        // The "TAKE" extra is the only difference from the album option. Both use
                        // request 100, so both results are handled by the 1004 branch of
                        // onActivityResult.
                        intent.putExtra("TAKE",true);
                        UserInfoActivity.this.startActivityForResult(intent, 100);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);
                        ImagePicker.getInstance().setSaveRectangle(true);
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);

                        ImagePicker.getInstance().setMultiMode(false);
                        // 个性化裁剪框的大小参数
                        ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
                        String widthPixel  = "140";
                        int targetWidthPixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                Integer.valueOf(widthPixel),
                                getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(targetWidthPixel * 2);

                        widthPixel  = "140";
                        targetWidthPixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                Integer.valueOf(widthPixel),
                                getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusHeight(targetWidthPixel * 2);
                        // Same launch as the camera option but without "TAKE".
                        Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);

                         startActivityForResult(intent, 100);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem3Listener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            @Override
            public void onComputeEnd(String data) throws JSONException {
            }
            @Override
            public void onErrorlCallBack(String Message){}
        };
        UserName=(SystemItem)findViewById(R.id.UserName);
        UserName.callback=new CallBackBase() {
            @Override
            public void onNormalCallBack(){
                Intent intent=new Intent(UserInfoActivity.this,UserEditActivity.class);
                intent.putExtra("title","修改用户名");
                // The row's current text is passed as the starting value, so the editor opens
                // showing the displayed nickname.
                intent.putExtra("value",UserName.RightText.getText());
                intent.putExtra("type",1);
                // The literal 1 equals user_name, which is what routes the editor's result to the
                // nickname row.
                startActivityForResult(intent, 1);
                // Pairs with the anim_slide_out that UserEditActivity plays when it closes.
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
            @Override
            public void onComputeEnd(String data) throws JSONException {
            }
            @Override
            public void onErrorlCallBack(String Message){}
        };
        // Fills the nickname row from the cache once both rows and their callbacks are set up.
        SetUserInfo();
    }
    void SetUserInfo()
    {
        UserName.RightText.setText(UserInfoData.getInstance().data.nickname);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals a completed pick with result code 1004 and the list under
        // "extra_result_items"; request 100 covers both the camera and album options.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Only the first image is used, since the select limit is 1. The local file is
                    // decoded now and shown once the upload is stored; an upload error is shown
                    // instead.
                    final Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {
                            }

                            @Override
                            public void onComputeEnd(String data) throws JSONException {
                                Gson gson = new Gson();
                                // The upload response replaces the shared UserIMGData instance.
                                // The server path it returns is sent as update type 0, which makes
                                // it the cached avatar once it succeeds.
                                UserIMGData.setInstance(gson.fromJson(data, UserIMGData.class));

                                UpdateUserInfo(UserIMGData.getInstance().data.path, 0);
                                // The locally decoded bitmap is shown as soon as the upload
                                // succeeds, whatever the outcome of the following avatar update.
                                userHeadItem.cover_user_photo.setImageBitmap(bmp);
                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                Toast.makeText(UserInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    final Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {
                            }

                            @Override
                            public void onComputeEnd(String data) throws JSONException {
                                Gson gson = new Gson();
                                UserIMGData.setInstance(gson.fromJson(data, UserIMGData.class));

                                UpdateUserInfo(UserIMGData.getInstance().data.path, 0);
                                userHeadItem.cover_user_photo.setImageBitmap(bmp);
                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                Toast.makeText(UserInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This check runs after the image branches for every result. The editor's confirm returns
        // result code 1 with a "value" extra, so only request user_name changes the nickname row
        // here. Leaving the editor without confirming normally returns no data, which leaves the
        // row unchanged.
        if(data!=null){
            switch ( requestCode)
            {
                case user_name:
                    UserName.RightText.setText(data.getStringExtra("value"));
                    break;
            }
        }
    }
    /**
     * updateType 0 sends an avatar path. The local cache takes it only once the server has it; an
     * error is shown.
     */
    void UpdateUserInfo(final String content,int updateType)
    {
        // The success handler writes content into the cached avatar whatever updateType is; every
        // caller here passes 0.
        String Token= UserInfoData.getInstance().getToken();
        try {
            ServiceManager.UpdateUserInfo(Token, content, updateType, new CallBackBase() {
                @Override
                public void onNormalCallBack(){}
                @Override
                public void onComputeEnd(String data) throws JSONException {
                    UserInfoData.getInstance().data.avatar=content;
                }
                @Override
                public void onErrorlCallBack(String Message){
                    Toast.makeText(UserInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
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
        // Every menu item is reported as handled, including ids that are not matched above.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped when the activity is already finishing. The slide layout
        // notification and exit animation still run on every call.
        if (!UserInfoActivity.this.isFinishing()) {
            super.onBackPressed();
        }
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);//关闭Activity时的动画
    }
}

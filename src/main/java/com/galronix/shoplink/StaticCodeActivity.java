/*
 * Lets the user view and replace two payment code pictures kept in the shared user profile, one
 * for WeChat and one for Alipay. On start each ImageView loads the profile's stored picture URL if
 * there is one. Tapping a view opens a bottom sheet whose first two items set up the shared
 * ImagePicker for one cropped rectangular picture, then launch its grid with request code 100 for
 * the WeChat view or 101 for the Alipay view. In three of its four branches onActivityResult
 * uploads the chosen file, stores the reply in UserIMGData and passes its path to UpdateUserInfo
 * with type 6 or 7. The Next button, the toolbar home button and back all end in the slide-out
 * exit.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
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
import com.galronix.widget.BottomAnimDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class StaticCodeActivity extends AppCompatActivity {

    EditText amountLabel;
    ImageView WePay;
    ImageView AliPay;
    View view;
    AlertView mAlertView;
    /**
     * Shared parser for the upload replies handled in the callbacks below.
     */
    Gson gson = new Gson();
    /**
     * Holds the list from the most recent picker result; each new result replaces it.
     */
    ArrayList<ImageItem> images = null;
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staticcodesetting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Kept so onBackPressed can mark the layout as finishing before the exit animation is set.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(), null);
        // Next saves nothing itself, because uploads happen as each picture returns; it only
        // leaves through onBackPressed.
        Button NextBtn = (Button) findViewById(R.id.NextBtn);
        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        WePay = (ImageView) findViewById(R.id.WePay);
        // Glide is bound to this activity's lifecycle, and a null URL skips loading so the view
        // keeps whatever the layout gives it.
        if (UserInfoData.getInstance().data.wechat_code != null) {
            Glide.with(this).load(UserInfoData.getInstance().data.wechat_code).asBitmap().into(WePay);
        }
        // Each tap builds a fresh bottom sheet and listener, so no sheet state carries over
        // between taps.
        WePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three labels map in order to onItem1Listener, onItem2Listener and
                // onItem3Listener; the third only closes the sheet.
                final BottomAnimDialog dialog = new BottomAnimDialog(StaticCodeActivity.this, "拍照", "相册", "取消");
                dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                    @Override
                    public void onItem1Listener() {
                        // ImagePicker is one shared instance, so every option is set again on each
                        // launch instead of relying on what an earlier screen left in it.
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);  //不显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
                        ImagePicker.getInstance().setMultiMode(false);
                        // Worked example: 140 dp on a screen with density 3.0 gives side 420 px,
                        // so the crop focus box is 840 by 840 px; at density 1.5 side is 210 and
                        // the box 420 by 420. The cast truncates any fraction.
                        Integer width = Integer.valueOf("140");
                        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(side * 2);
                        ImagePicker.getInstance().setFocusHeight(side * 2);
                        Intent intent1 = new Intent(StaticCodeActivity.this, ImageGridActivity.class);
                        // The TAKE extra set to true is the only difference from the album branch
                        // below; everything else, including request code 100, matches.
                        intent1.putExtra("TAKE", true);
                        // Request code 100 routes the picked picture to the WePay branches of
                        // onActivityResult.
                        startActivityForResult(intent1, 100);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Listener() {
                        // The same settings are applied again because the shared picker may have
                        // been changed since the camera branch last ran.
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);  //不显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
                        ImagePicker.getInstance().setMultiMode(false);
                        Integer width = Integer.valueOf("140");
                        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(side * 2);
                        ImagePicker.getInstance().setFocusHeight(side * 2);
                        Intent intent1 = new Intent(StaticCodeActivity.this, ImageGridActivity.class);
                        // Album branch: no TAKE extra, same request code 100.
                        startActivityForResult(intent1, 100);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem3Listener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        AliPay = (ImageView) findViewById(R.id.AliPay);
        if (UserInfoData.getInstance().data.alipay_code != null) {
            Glide.with(this).load(UserInfoData.getInstance().data.alipay_code).asBitmap().into(AliPay);
        }
        // Mirrors the WePay setup, but both launches use request code 101, so results land in the
        // AliPay branches and are saved with type 7.
        AliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomAnimDialog dialog = new BottomAnimDialog(StaticCodeActivity.this, "拍照", "相册", "取消");
                dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                    @Override
                    public void onItem1Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);  //不显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
                        ImagePicker.getInstance().setMultiMode(false);
                        Integer width = Integer.valueOf("140");
                        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(side * 2);
                        ImagePicker.getInstance().setFocusHeight(side * 2);
                        Intent intent1 = new Intent(StaticCodeActivity.this, ImageGridActivity.class);
                        intent1.putExtra("TAKE", true);
                        startActivityForResult(intent1, 101);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                        ImagePicker.getInstance().setCrop(true);
                        ImagePicker.getInstance().setShowCamera(false);  //不显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
                        ImagePicker.getInstance().setMultiMode(false);
                        Integer width = Integer.valueOf("140");
                        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(side * 2);
                        ImagePicker.getInstance().setFocusHeight(side * 2);
                        Intent intent1 = new Intent(StaticCodeActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, 101);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem3Listener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    // 100: WeChat pay code, 101: Alipay code
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two picker result codes are handled; any other result code leaves the views
        // and profile unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) { //添加图片返回
            if (data != null && requestCode == 100) {
                // Only the first picked item is used; with a select limit of 1 the list holds at
                // most one, and it must hold at least one for get(0) to succeed.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // The picture is decoded on the main thread and shown once the upload is
                    // stored; an upload error is shown instead.
                    final Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        // The upload reply arrives in a callback, so the decoded bitmap is
                        // captured as final for the callback to show later.
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                // On upload failure only the message is shown; the decoded bitmap
                                // is dropped and the profile is left as it was.
                                Toast.makeText(StaticCodeActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                // The shared UserIMGData is replaced by this reply, and its
                                // data.path is the value the profile update stores.
                                UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
                                // The server is told with update type 6, which sets the local
                                // profile field once it succeeds.
                                UpdateUserInfo(UserIMGData.getInstance().data.path,6);
                                // The view changes without waiting for UpdateUserInfo's reply; if
                                // that update fails, its toast is the only sign of it.
                                WePay.setImageBitmap(bmp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (data != null && requestCode == 101) {
                // Same flow as request 100, but the path is saved with type 7 and shown in the
                // AliPay view.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    final Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                Toast.makeText(StaticCodeActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
                                UpdateUserInfo(UserIMGData.getInstance().data.path,7);
                                AliPay.setImageBitmap(bmp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // After a back result, the WeChat image is uploaded and saved to the profile as the
            // items result does.
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    final Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        // Same upload and type 6 update as the items result for request 100.
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                Toast.makeText(StaticCodeActivity.this, Message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                Gson gson = new Gson();
                                UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
                                UpdateUserInfo(UserIMGData.getInstance().data.path,6);
                                WePay.setImageBitmap(bmp);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (data != null && requestCode == 101) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    AliPay.setImageBitmap(bmp);
                }
            }
        }
    }

    /**
     * Sends one profile field change with the stored token. Callers pass 6 for the WeChat code and
     * 7 for the Alipay code. The local profile field takes the new path only once the server has
     * it; an error is shown.
     */
    void UpdateUserInfo(final String content, final int updateType) {
        // The token is read from the shared profile at call time, not cached by this activity.
        String Token = UserInfoData.getInstance().getToken();
        try {
            // The server receives the new path and the type exactly as given; only the local write
            // below looks at the type.
            ServiceManager.UpdateUserInfo(Token, content, updateType, new CallBackBase() {
                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    Toast.makeText(StaticCodeActivity.this, Message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // Any type other than 6 writes alipay_code, so a caller passing another type
                    // would overwrite the Alipay path; content is final so this callback can use
                    // it.
                    if (updateType == 6) UserInfoData.getInstance().data.wechat_code = content;
                    else UserInfoData.getInstance().data.alipay_code = content;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every item is reported as consumed, handled or not.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the slide-back layout is then marked as finishing, and
        // the slide-out exit replaces the default animation.
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }


}

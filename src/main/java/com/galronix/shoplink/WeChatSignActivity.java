/*
 * Shows an image whose address comes from SignData's wechat_auth_code, loading it with Glide into
 * SignImage while a spinner runs, and lets the user save the displayed picture as a JPEG in the
 * camera folder. ImageIsLoad, set by the Glide listener, decides whether the save button captures
 * the image or asks the user to wait. A failed download offers a retry through an alert, and an
 * empty address ends the activity after an error alert.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.SignData;
import com.galronix.view.LoadingDialog;
import com.victor.loading.rotate.RotateLoading;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeChatSignActivity extends AppCompatActivity {
    ImageView SignImage;
    LoadingDialog dialog;
    AlertView mAlertView;
    View view;
    RotateLoading rotateLoading;
    private SlideBackLayout mSlideBackLayout;
    /**
     * False until Glide reports the resource ready, and set back to false when a load fails.
     */
    boolean ImageIsLoad = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechatsign_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.start();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f).create(),
                null);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        SignImage = (ImageView) findViewById(R.id.SignImage);
        Button Wechat_Sign = (Button) findViewById(R.id.Wechat_Sign);
        Wechat_Sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap comes from the view's drawing cache, so what is saved is the image as
                // rendered at the view's on-screen size, not the downloaded file. Turning the
                // cache off afterwards releases it, and the next save builds it again.
                if (ImageIsLoad) {
                    SignImage.buildDrawingCache(true);
                    SignImage.buildDrawingCache();
                    Bitmap bitmap = SignImage.getDrawingCache();
                    saveBitmapFile(bitmap);
                    SignImage.setDrawingCacheEnabled(false);
                } else {
                    Toast.makeText(WeChatSignActivity.this, "请先等待图片加载完成", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LoadImage();

    }

    void LoadImage() {

        // Reads the shared SignData instance directly, so it and its data must already be filled
        // in before this screen opens.
        String path = SignData.getInstance().data.wechat_auth_code;
        if (!path.equals("")) {
            // Both listener methods return false, so Glide still does its own handling, including
            // putting the drawable into SignImage on success.
            Glide.with(this).load(path).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ImageIsLoad = false;
                    rotateLoading.stop();
                    // The retry button simply calls LoadImage again, which starts a new request
                    // with the same address.
                    mAlertView = new AlertView("系统提示", "图片下载失败", "重试", null, null, WeChatSignActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                            LoadImage();
                        }
                    });
                    mAlertView.show();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ImageIsLoad = true;
                    rotateLoading.stop();
                    return false;
                }
            }).into(SignImage);

        } else {
            // With no address there is nothing to retry, so the alert's button closes the screen.
            mAlertView = new AlertView("系统提示", "系统错误,请稍后重试", "确定", null, null, WeChatSignActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                public void onItemClick(Object o, int position) {
                    finish();
                }
            });
            mAlertView.show();
        }
    }

    /**
     * mkdir creates only the last directory level. Every save writes the same file name, so a new
     * save replaces the previous picture. The JPEG is written at quality 100, and the scan
     * broadcast makes the media library index the file so it shows up in the gallery. On
     * IOException the trace is printed and no toast appears.
     */
    public void saveBitmapFile(Bitmap bitmap) {
        File temp = new File("/sdcard/DCIM/Camera/");
        if (!temp.exists()) {
            temp.mkdir();
        }
        File file = new File("/sdcard/DCIM/Camera/" + "1" + ".jpg");//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            //让系统发出一个广播，广播一个新文件的出现，这样让系统媒体库刷新这个目录

            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            Toast.makeText(this, "保存成功,请在微信识别本地图片", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true for every item; only the up arrow has an action, handled like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ((mAlertView != null) && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            // Tells the slide-back layout the screen is finishing and swaps in the slide-out exit
            // animation.
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }


}

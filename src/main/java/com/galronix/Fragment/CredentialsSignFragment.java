/*
 * Runs the qualification step of a sign-up flow. The user signs, then supplies a business licence,
 * both sides of an ID card, a shop photo and an optional extra image, each picked by camera or
 * album through ImagePicker. Each image slot is keyed by a request code (100 licence, 200 ID
 * front, 300 ID back, 400 shop, 500 extra) that travels from the tapped button through
 * OpenImagePacker and onActivityResult into UpdateIMG. UpdateIMG uploads the file and writes the
 * returned id and path into the SignData singleton, which the Next button checks and initView
 * reads to restore previews. While an upload runs, the slot's spinner and mask are shown and taps
 * on that slot are ignored. Files of 2,000,000 bytes or more are first downsampled and
 * recompressed on a background thread.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.galronix.base.CallBackBase;
import com.galronix.data.SignData;
import com.galronix.data.UserIMGData;
import com.galronix.imageloader.GlideImageLoader;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.shoplink.SignActivity;
import com.galronix.widget.BottomAnimDialog;
import com.victor.loading.rotate.RotateLoading;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.json.JSONException;

//////////////////////////////////////// 资质信息 /////////////////////////////////////////////////
public class CredentialsSignFragment extends BaseSignFragment  implements OnItemClickListener,OnDismissListener {
    /**
     * Inflated once and then reused. initView repeats the child lookups and listener setup on
     * every call, but it only inflates the layout and wires the Next button while this is null.
     */
    private View view;
    private TextView btn;
    /**
     * Each slot pairs a preview ImageView (…IMG) with a tap target (…Btn). After a successful pick
     * the preview gets the bitmap and the tap target's own image is cleared.
     */
    ImageView LicenceIMG;//营业执照
    ImageView LicenceBtn;
    ImageView IDCardFrontIMG;//法人身份证正面
    ImageView IDCardFrontBtn;
    ImageView IDCardBackIMG;//法人身份证反面
    ImageView IDCardBackBtn;
    ImageView ShopIMG;//店铺照片
    ImageView ShopBtn;
    ImageView OtherIMG;//特殊资质
    ImageView OtherBtn;
    /**
     * SingBan shows the signature preview. OpenSign is the tap target that launches SignActivity,
     * and its image is cleared once a signature comes back.
     */
    ImageView SingBan;
    ImageView OpenSign;
    FrameLayout loginBtn;
    /**
     * Signature image on the external storage root. It is decoded for the preview and uploaded
     * when the signature screen returns result code 100.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qm.png";
    /**
     * Base name of the image that is loaded with a ".sign" suffix when the signature screen
     * returns result code 101.
     */
    public static String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ls.png";

    /**
     * Overlays shown over a slot while its upload runs. The upload's success callback hides them
     * again.
     */
    View SignMask;
    View LicenceMask;
    View IDCardFrontMask;
    View IDCardBackMask;
    View ShopMask;
    View OtherMask;

    /**
     * Built by OpenAlertView with this fragment as its listener.
     */
    AlertView mAlertView;
    EditText PhoneNo;
    EditText Pwd;

    Context MyContext;
    /**
     * One spinner per slot: 1 licence, 2 ID front, 3 ID back, 4 shop, 5 signature, 6 extra image.
     * isStart() also serves as the busy flag that makes a slot's button ignore taps.
     */
    RotateLoading rotateLoading1;
    RotateLoading rotateLoading2;
    RotateLoading rotateLoading3;
    RotateLoading rotateLoading4;
    RotateLoading rotateLoading5;
    RotateLoading rotateLoading6;
    TextView LoadingLabel;

    /**
     * Result list of the latest pick. It is kept as a field because the compression thread reads
     * images.get(0) after onActivityResult has returned.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Folder and file name used by savePhoto.
     */
    String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/abcd/";
    String fileName = "android.jpg";


    /**
     * Screen size in pixels, measured in initView and passed to ImagePicker as the crop focus
     * size. initView must therefore run before OpenImagePacker.
     */
    int width;
    int height;

    boolean isChecked = false;

    /**
     * Returns the fragment's view. Besides finding views and attaching listeners, it reloads every
     * preview whose SignData path is already set, so coming back to this step shows images
     * uploaded earlier.
     */
    @Override
    public View initView() {
        MyContext = getContext();

        if (view == null) {
            // 把线性布局转换成view对象
            view = View.inflate(mLoginActivity, R.layout.sign_credentials_fragment, null);
            btn = (TextView) view.findViewById(R.id.NextBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in this order and stop at the first slot whose stored id is
                    // still 0. The extra image (img_other_id) is not checked, so it is optional.
                    // Example: signature id set but licence id 0 → the licence toast shows and the
                    // fragment does not switch.
                    if (SignData.getInstance().getInstance().data.img_sign_id.id == 0) {
                        Toast.makeText(getContext(), "请先完成签名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (SignData.getInstance().getInstance().data.img_license_id.id == 0) {
                        Toast.makeText(getContext(), "请上传您的营业执照", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (SignData.getInstance().getInstance().data.img_legalA_id.id == 0) {
                        Toast.makeText(getContext(), "请先上传营业执照匹配的身份证正面", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (SignData.getInstance().getInstance().data.img_legalB_id.id == 0) {
                        Toast.makeText(getContext(), "请先上传营业执照匹配的身份证反面", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (SignData.getInstance().getInstance().data.img_shop_id.id == 0) {
                        Toast.makeText(getContext(), "请拍摄一张店铺照片", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reached only when all five required ids are non-zero.
                    mLoginActivity.switchFragment("fragment2", "fragment3");

                }
            });
        }

        LicenceMask = view.findViewById(R.id.LicenceMask);
        IDCardFrontMask = view.findViewById(R.id.IDCardFrontMask);
        IDCardBackMask = view.findViewById(R.id.IDCardBackMask);
        ShopMask = view.findViewById(R.id.ShopMask);
        SignMask = view.findViewById(R.id.SignMask);
        OtherMask = view.findViewById(R.id.OtherMask);


        Resources resources = this.getResources();

        // Full-screen pixel size, used later as the picker's crop focus size.
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        width = dm.widthPixels;
        height = dm.heightPixels;


        rotateLoading1 = (RotateLoading) view.findViewById(R.id.rotateloading1);
        rotateLoading2 = (RotateLoading) view.findViewById(R.id.rotateloading2);
        rotateLoading3 = (RotateLoading) view.findViewById(R.id.rotateloading3);
        rotateLoading4 = (RotateLoading) view.findViewById(R.id.rotateloading4);
        rotateLoading5 = (RotateLoading) view.findViewById(R.id.rotateloading5);
        rotateLoading6 = (RotateLoading) view.findViewById(R.id.rotateloading6);


        LicenceIMG = (ImageView) view.findViewById(R.id.LicenceIMG);
        // Each restore is guarded against a missing singleton, data, slot or path. A slot's path
        // is filled in by the upload success callback.
        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_license_id != null
                && SignData.getInstance().data.img_license_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_license_id.path).asBitmap().into(LicenceIMG);
        }

        LicenceBtn = (ImageView) view.findViewById(R.id.LicenceBtn);


        IDCardFrontIMG = (ImageView) view.findViewById(R.id.IDCardFrontIMG);

        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_legalA_id != null
                && SignData.getInstance().data.img_legalA_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_legalA_id.path).asBitmap().into(IDCardFrontIMG);
        }

        IDCardFrontBtn = (ImageView) view.findViewById(R.id.IDCardFrontBtn);

        IDCardBackBtn = (ImageView) view.findViewById(R.id.IDCardBackBtn);
        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_legalB_id != null
                && SignData.getInstance().data.img_legalB_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_legalB_id.path).asBitmap().into(IDCardBackBtn);
        }
        IDCardBackIMG = (ImageView) view.findViewById(R.id.IDCardBackIMG);

        ShopIMG = (ImageView) view.findViewById(R.id.ShopIMG);
        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_shop_id != null
                && SignData.getInstance().data.img_shop_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_shop_id.path).asBitmap().into(ShopIMG);
        }

        ShopBtn = (ImageView) view.findViewById(R.id.ShopBtn);

        OtherIMG = (ImageView) view.findViewById(R.id.OtherIMG);
        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_other_id != null
                && SignData.getInstance().data.img_other_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_other_id.path).asBitmap().into(OtherIMG);
        }

        OtherBtn = (ImageView) view.findViewById(R.id.OtherBtn);

        // Each slot button passes its own request code. The picker result comes back with that
        // code, which selects the spinner, mask, preview and SignData slot. A tap is ignored while
        // that slot's spinner runs, so a second upload for the same slot cannot start before the
        // first one's success callback.
        LicenceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading1.isStart()) {
                    OpenImagePacker(100);
                }
            }
        });
        IDCardFrontBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading2.isStart()) {
                    OpenImagePacker(200);
                }
            }
        });
        IDCardBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading3.isStart()) {
                    OpenImagePacker(300);
                }
            }
        });
        ShopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading4.isStart()) {
                    OpenImagePacker(400);
                }
            }
        });

        OtherBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading6.isStart()) {
                    OpenImagePacker(500);
                }
            }
        });


        // Switches back to the previous step without changing SignData.
        ImageButton BackBtn = (ImageButton) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mLoginActivity.switchFragment("fragment2", "fragment1");
            }
        });
        TextView BackInfo = (TextView) view.findViewById(R.id.BackInfo);
        BackInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });

        TextView BaseInfo = (TextView) view.findViewById(R.id.BaseInfo);
        BaseInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });


        SingBan = (ImageView) view.findViewById(R.id.SingBan);
        if (SignData.getInstance() != null
                && SignData.getInstance().data != null
                && SignData.getInstance().data.img_sign_id != null
                && SignData.getInstance().data.img_sign_id.path != null) {
            Glide.with(this).load(SignData.getInstance().data.img_sign_id.path).asBitmap().into(SingBan);

        }
        OpenSign = (ImageView) view.findViewById(R.id.OpenSign);
        // Opens the signature screen with request code 1. onActivityResult goes by its result code
        // (100 or 101), not by this request code.
        OpenSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!rotateLoading5.isStart()) {
                    startActivityForResult(new Intent(getContext(), SignActivity.class), 1);
                }
            }
        });
        return view;

    }


    /**
     * Shows a bottom sheet with camera, album and cancel. Both picking options set up the
     * ImagePicker singleton the same way: one image, rectangular crop, crop focus equal to the
     * screen size. They differ only in the camera flag on the intent. requestCode is passed
     * unchanged to startActivityForResult, so it identifies the slot when the result returns.
     */
    void OpenImagePacker(int requestCode) {
        final BottomAnimDialog dialog = new BottomAnimDialog(getContext(), "拍照", "相册", "取消");
        dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
            @Override
            public void onItem1Listener() {//拍照
                // These settings live on the ImagePicker singleton, so they also apply to any
                // later picker launch until something changes them.
                ImagePicker.getInstance().setSelectLimit(1);              //选中数量限制
                ImagePicker.getInstance().setImageLoader(new GlideImageLoader());   //设置图片加载器


                ImagePicker.getInstance().setCrop(true);        //允许裁剪（单选才有效）
                ImagePicker.getInstance().setShowCamera(false);                      //不显示拍照按钮
                /*矩形截图*/
                ImagePicker.getInstance().setSaveRectangle(true);
                ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                ImagePicker.getInstance().setMultiMode(false);
                String screenWidth = "140";
                Integer out = Integer.valueOf(screenWidth);
                Integer focus = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, out, getResources().getDisplayMetrics());
                // The focus area equals the full screen in pixels; for example, a 1080×1920 screen
                // gives a 1080×1920 focus.
                ImagePicker.getInstance().setFocusWidth(width);
                ImagePicker.getInstance().setFocusHeight(height);
                // This extra is the only difference from the album branch below.
                Intent intent = new Intent(getContext(), ImageGridActivity.class);
                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                // Started on the host activity rather than the fragment, so Android first delivers
                // the result to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }

            @Override
            public void onItem2Listener() {//相册
                ImagePicker.getInstance().setSelectLimit(1);              //选中数量限制
                ImagePicker.getInstance().setImageLoader(new GlideImageLoader());   //设置图片加载器


                ImagePicker.getInstance().setCrop(true);        //允许裁剪（单选才有效）
                ImagePicker.getInstance().setShowCamera(false);                      //不显示拍照按钮
                /*矩形截图*/
                ImagePicker.getInstance().setSaveRectangle(true);
                ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                ImagePicker.getInstance().setMultiMode(false);
                String screenWidth = "140";
                Integer out = Integer.valueOf(screenWidth);
                Integer focus = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, out, getResources().getDisplayMetrics());
                ImagePicker.getInstance().setFocusWidth(width);
                ImagePicker.getInstance().setFocusHeight(height);
                Intent intent = new Intent(getContext(), ImageGridActivity.class);
                getActivity().startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }

            @Override
            public void onItem3Listener() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Handles two sources. The signature screen is recognised by result code 100 or 101. The image
     * picker is recognised by ImagePicker.RESULT_CODE_ITEMS and routed to a slot by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; a
        // 4000×3000 photo becomes 2000×1500. The same options serve every preview, including those
        // built later in the handler, and the bitmap fed to compression.
        options.inSampleSize = 2;


        // 签名完成，上传签名图片
        if (resultCode == 100) {
            try {
                // Uploads the signature file. On success the callback stops spinner 5, hides the
                // sign mask and stores the returned id and path in img_sign_id, which the Next
                // button requires to be non-zero.
                ServiceManager.UploadImg(path, "user", new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        final Gson gson = new Gson();
                        rotateLoading5.stop();
                        SignMask.setVisibility(View.GONE);
                        UserIMGData m_UserIMGData = gson.fromJson(json, UserIMGData.class);
                        SignData.getInstance().getInstance().data.img_sign_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_sign_id.path = m_UserIMGData.data.path;
                    }

                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While spinner 5 runs, OpenSign taps are ignored.
            rotateLoading5.start();
            SignMask.setVisibility(View.VISIBLE);

            // The preview is decoded locally from the same file at half size, not loaded from the
            // server path.
            final Bitmap bm = BitmapFactory.decodeFile(path, options);
            SingBan.setImageBitmap(bm);
            OpenSign.setImageBitmap(null);
        } else if (resultCode == 101) {
            // Memory and disk caching are turned off, so Glide reads the file again instead of
            // reusing an earlier image stored under the same name.
            Glide.with(this).load(path1+".sign").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(SingBan);
            OpenSign.setImageBitmap(null);
        }

        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                // The picker returns a list, but with a select limit of 1 only the first item is
                // used below.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null)
                {
                    // The slot's spinner and mask go on before the upload and stay on until
                    // UpdateIMG's success callback for the same code turns them off.
                    if (requestCode == 100) {
                        rotateLoading1.start();
                        LicenceMask.setVisibility(View.VISIBLE);

                    } else if (requestCode == 200) {
                        rotateLoading2.start();
                        IDCardFrontMask.setVisibility(View.VISIBLE);
                    } else if (requestCode == 300) {
                        rotateLoading3.start();
                        IDCardBackMask.setVisibility(View.VISIBLE);
                    } else if (requestCode == 400) {
                        rotateLoading4.start();
                        ShopMask.setVisibility(View.VISIBLE);
                    } else if (requestCode == 500) {
                        rotateLoading6.start();
                        OtherMask.setVisibility(View.VISIBLE);
                    }


                    // The upload path is chosen by file size. Below 2,000,000 bytes the original
                    // file is uploaded as is; otherwise it is recompressed first. Example: a
                    // 1,572,864-byte file goes straight up, while a 3,000,000-byte file goes
                    // through the thread below.
                    File info = new File(images.get(0).path);

                    // 小图直接上传，大图先在后台线程压缩再上传
                    if (info.length() < 2000000) {
                        // The upload and the local preview both use the original path. The request
                        // code picks which preview and button are updated.
                        UpdateIMG(images.get(0).path, requestCode);
                        Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path, options);
                        if (requestCode == 100) {
                            LicenceIMG.setImageBitmap(bmp);
                            LicenceBtn.setImageBitmap(null);
                        } else if (requestCode == 200) {
                            IDCardFrontIMG.setImageBitmap(bmp);
                            IDCardFrontBtn.setImageBitmap(null);
                        } else if (requestCode == 300) {
                            IDCardBackIMG.setImageBitmap(bmp);
                            IDCardBackBtn.setImageBitmap(null);
                        } else if (requestCode == 400) {
                            ShopIMG.setImageBitmap(bmp);
                            ShopBtn.setImageBitmap(null);
                        } else if (requestCode == 500) {
                            OtherIMG.setImageBitmap(bmp);
                            OtherBtn.setImageBitmap(null);
                        }
                    } else {
                        // Created here on the main thread, so handleMessage runs there and may
                        // touch views. The thread below sends the compressed file's path in obj
                        // and the slot's request code in arg1.
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // obj is the compressed file's path, so the upload and the preview
                                // both use the new file rather than the original.
                                String path = msg.obj + "";
                                int argCode = msg.arg1;
                                UpdateIMG(path, argCode);

                                if (msg.arg1 == 100) {
                                    Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString(), options);
                                    LicenceIMG.setImageBitmap(bmp);
                                    LicenceBtn.setImageBitmap(null);
                                } else if (msg.arg1 == 200) {
                                    Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString(), options);
                                    IDCardFrontIMG.setImageBitmap(bmp);
                                    IDCardFrontBtn.setImageBitmap(null);
                                } else if (msg.arg1 == 300) {
                                    Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString(), options);
                                    IDCardBackIMG.setImageBitmap(bmp);
                                    IDCardBackBtn.setImageBitmap(null);
                                } else if (msg.arg1 == 400) {
                                    Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString(), options);
                                    ShopIMG.setImageBitmap(bmp);
                                    ShopBtn.setImageBitmap(null);
                                } else if (msg.arg1 == 500) {
                                    Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString(), options);
                                    OtherIMG.setImageBitmap(bmp);
                                    OtherBtn.setImageBitmap(null);
                                }

                            }
                        };

                        // Background work: decode the picked image at half size, have NativeUtil
                        // write it to a new file in the app's external cache directory, then pass
                        // that path back to the main thread through mHandler.
                        Thread mThread = new Thread() {
                            public void run() {
                                super.run();
                                File oldFile = new File(images.get(0).path);
                                Log.e("===compressImage===", "====开始====uri==" + images.get(0).path +
                                        "=====" + getReadableFileSize(oldFile.length()));
                                // The name carries the current time in milliseconds, so each
                                // compression writes a separate file.
                                File saveFile = new File(getActivity().getExternalCacheDir(),
                                        "compress_" + System.currentTimeMillis() + ".jpg");


                                Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path, options);

                                Log.e("===compressImage===", "====开始==压缩==saveFile==" + saveFile.getAbsolutePath());
                                NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath());

                                File oldFile1 = new File(saveFile.getAbsolutePath());


                                Log.e("===compressImage===", "====完成==压缩==saveFile==" + saveFile.getAbsolutePath() + "========" + String.format("Size : %s", getReadableFileSize(oldFile1.length())));
                                Message message = new Message();
                                message.what = 1;
                                // requestCode is captured from onActivityResult, so the handler
                                // updates the slot that was picked even though it runs later.
                                message.arg1 = requestCode;
                                message.obj = saveFile.getAbsolutePath();
                                mHandler.sendMessage(message);
                            };
                        };
                        mThread.start();

                    }
                }
            }
        }
    }

    // Handler
    private static Handler handler = new Handler();

    /**
     * Replaced on each large-image result. Every message carries its own request code and path, so
     * whichever handler receives it updates the right slot.
     */
    Handler mHandler;
    Thread mThread;
    String mSaveMessage;

    /**
     * Uploads a file for the slot given by argCode. The success callback parses the reply as
     * UserIMGData, stops that slot's spinner, hides its mask and stores the returned id and path
     * in the matching SignData entry. The other two callbacks change no state, and an exception
     * thrown by the call is printed and swallowed.
     */
    void UpdateIMG(String path, int argCode) {


        try {
            ServiceManager.UploadImg(path, "user", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    final Gson gson = new Gson();


                    UserIMGData m_UserIMGData = gson.fromJson(json, UserIMGData.class);


                    // Codes match those given to OpenImagePacker. The extra image (500) uses
                    // spinner 6 because spinner 5 belongs to the signature.
                    if (argCode == 100) {
                        rotateLoading1.stop();
                        LicenceMask.setVisibility(View.GONE);

                        // These ids are what the Next button checks; a non-zero id marks the slot
                        // as done.
                        SignData.getInstance().getInstance().data.img_license_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_license_id.path = m_UserIMGData.data.path;
                    } else if (argCode == 200) {
                        rotateLoading2.stop();
                        IDCardFrontMask.setVisibility(View.GONE);
                        SignData.getInstance().getInstance().data.img_legalA_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_legalA_id.path = m_UserIMGData.data.path;
                    } else if (argCode == 300) {
                        rotateLoading3.stop();
                        IDCardBackMask.setVisibility(View.GONE);
                        SignData.getInstance().getInstance().data.img_legalB_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_legalB_id.path = m_UserIMGData.data.path;
                    } else if (argCode == 400) {
                        rotateLoading4.stop();
                        ShopMask.setVisibility(View.GONE);
                        SignData.getInstance().getInstance().data.img_shop_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_shop_id.path = m_UserIMGData.data.path;
                    } else if (argCode == 500) {
                        rotateLoading6.stop();
                        OtherMask.setVisibility(View.GONE);
                        SignData.getInstance().getInstance().data.img_other_id.id = m_UserIMGData.data.id;
                        SignData.getInstance().getInstance().data.img_other_id.path = m_UserIMGData.data.path;
                    }
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to ALBUM_PATH plus fileName, so each call overwrites
     * the same file. It then sends a media-scanner broadcast with the file's Uri so gallery apps
     * can list it. mkdir creates only the last folder level. Stream errors surface as IOException
     * to the caller.
     */
    public void savePhoto(Bitmap bm) throws IOException {
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
        bos.flush();
        bos.close();
    }


    /**
     * Returns only the number part of the readable size, unrounded, without the unit: 1536 gives
     * 1.5, and 2,000,000 gives about 1.907 (MB). Zero or negative sizes give 0.0.
     */
    public Double getReadableFileSize_Double(long size) {
        if (size <= 0)
            return 0.00;
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        String s = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        return size / Math.pow(1024, digitGroups);
    }

    /**
     * Picks the unit from the base-1024 logarithm and formats with at most one decimal. Example:
     * 2,000,000 → log10(2e6) / log10(1024) ≈ 2.09 → group 2 (MB) → 2,000,000 / 1,048,576 ≈ 1.907 →
     * "1.9 MB". 500 gives "500 B", and zero or negative sizes give "0" with no unit. It is static,
     * so the compression thread's log lines can call it.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    // 权限管理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // -1 equals PackageManager.PERMISSION_DENIED. Only the first result is checked, so a
        // denial of a later permission in the same request shows no toast.
        if (grantResults.length > 0 && grantResults[0] == -1) {
            Toast.makeText(getContext(), "您拒绝了读写存储权限！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both listener methods are empty, so choosing the alert's button or closing it changes no
     * state here.
     */
    @Override
    public void onItemClick(Object o, int position) {

    }

    @Override
    public void onDismiss(Object o) {
    }

    /**
     * Shows json as the message of an alert with a single confirm button. It uses the context
     * saved in initView, so initView must have run first.
     */
    void OpenAlertView(String json) {
        mAlertView = new AlertView("系统提示", json, null, new String[]{"确定"}, null, MyContext, AlertView.Style.Alert, this);
        mAlertView.show();
    }
}

/*
 * Lets the user scan two payment QR codes and save them as the shop's payment settings before
 * moving on. initView binds two image views and two buttons. Tapping an image calls start with
 * that image's request code, and the scan callback uses the code to decide which field and image
 * to update. The result is kept only if it contains the expected marker text. Next needs at least
 * one stored code; it then builds a PayData, copies over the existing paytype, makes it
 * mActivity.settingsData.pay and switches to the next step.
 */
package com.galronix.Fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.galronix.data.PayData;
import com.galronix.shoplink.R;

public class StaticCodeUpdateFragment extends BaseQuestionFragment{
    /**
     * Stays "" until a scan passes its check; Next treats "" as not set.
     */
    public String WeChatPayURL = "";
    public String AliPayURL = "";
    /**
     * Handed to start so the scan callback knows which field and image the result belongs to.
     */
    static final int RESULT_CODE_WECHATPAY = 1000;
    static final int RESULT_CODE_ALIPAY = 2000;
    private View view;
    ImageView WePayQR;
    ImageView AliPayQR;

    int SelectId;
    @Override
    public View initView() {
        // 在initView方法中返回视图view
        if (view == null) {
            view = View.inflate(mActivity, R.layout.activity_register_staticcodeupdate, null);
        }
        WePayQR = (ImageView) view.findViewById(R.id.WePay);
        AliPayQR = (ImageView) view.findViewById(R.id.AliPay);
        WePayQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(RESULT_CODE_WECHATPAY);

            }
        });
        AliPayQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(RESULT_CODE_ALIPAY);
            }
        });
        // One PayData per initView call, captured by the Next listener; each tap overwrites its
        // fields and assigns the same object to the settings again.
        PayData payData = new PayData();
        final Button Next = (Button) view.findViewById(R.id.NextBtn);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If only AliPayURL was scanned, this check passes and wechat_code_path is saved
                // as "".
                if (WeChatPayURL.equals("") && AliPayURL.equals("")) {
                    Toast.makeText(getContext(), "这种方式微信或支付宝收款方式请至少选择一种", Toast.LENGTH_SHORT).show();
                } else {
                    // 保存收款码并切换到下一步
                    payData.wechat_code_path = WeChatPayURL;
                    payData.ali_code_path = AliPayURL;
                    // The new PayData would otherwise lose the paytype chosen earlier, so it is
                    // copied from the current settingsData.pay, which must be non-null here.
                    payData.paytype = mActivity.settingsData.pay.paytype;
                    mActivity.settingsData.pay = payData;
                    mActivity.switchFragment("fragment4", "fragment5",SelectId);
                }
            }
        });

        // Going back switches to fragment3 without writing the scanned codes to the settings.
        final ImageView btnClose = (ImageView) view.findViewById(R.id.BackBtn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.switchFragment("fragment4", "fragment3",SelectId);
            }
        });
        return view;// 将界面直接返回
    }

    // 启动扫码
    private void start(int requestCode) {
        int scan_type;// 扫码类型
        scan_type = 3;

        int scan_view_type = 0;// 扫码框样式
        // These settings only shape the scanner screen; the result is handled in the callback
        // passed to startScan.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")// 扫描框下文字
                .setShowDes(true)// 是否显示扫描框下面文字
                .setShowLight(true)// 显示手电筒按钮
                .setShowTitle(true)// 显示Title
                .setShowAlbum(true)// 显示从相册选择按钮
                .setCornerColor(Color.parseColor("#E42E30"))// 设置扫描框颜色
                .setLineColor(Color.parseColor("#E42E30"))// 设置扫描线颜色
                .setLineSpeed(3000)// 设置扫描线速度
                .setScanType(scan_type)// 设置扫码类型
                .setScanViewType(scan_view_type)// 设置扫描框类型
                .setCustombarcodeformat(13)// 设置支持的格式
                .setPlaySound(true)// ture为打开扫描声音
                .setDingPath(R.raw.test)// 设置提示音
                .setIsOnlyCenter(false)// 是否只识别framing区域內的二维码
                .setTitleText("扫码结算")// 设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))// 设置Title颜色
                .setTitleTextColor(Color.WHITE)// 设置Title文字颜色
                .create();

        // The callback captures requestCode, so a scan started from one image can only update that
        // image's field.
        QrManager.getInstance().init(qrConfig).startScan(getActivity(),
                new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {

                        if (requestCode == RESULT_CODE_WECHATPAY) {
                            // A result with "wxp" anywhere in it is accepted; otherwise the field
                            // keeps its previous value and a toast is shown.
                            int index=result.indexOf("wxp");
                            if (index!=-1) {
                                WeChatPayURL = result;
                                // A fixed drawable is set as the background to mark the code as
                                // accepted; the scanned content itself is not drawn.
                                WePayQR.setBackgroundResource(R.drawable.testqr);
                            }else {
                                Toast.makeText(getContext(), "选择的微信收款码不正确",Toast.LENGTH_LONG).show();
                            }

                        } else if (requestCode == RESULT_CODE_ALIPAY) {
                            // indexOf is case-sensitive, so only this exact uppercase text is
                            // accepted.
                            if (result.indexOf("QR.ALIPAY.COM")!=-1) {
                                AliPayURL = result;
                                AliPayQR.setBackgroundResource(R.drawable.testqr);
                            }else {
                                Toast.makeText(getContext(), "选择的支付宝收款码不正确",Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }, null, null);
    }
}

/*
 * Runs a print job on the IntentService worker thread. onHandleIntent checks four things: the
 * action, the "OrderData" extra, the default adapter and the saved printer address. It then builds
 * the receipt chunks with PrintOrderDataMaker for paper type 58 and hands them to the static write
 * method. Other classes also call write directly with their own device. Results are reported as
 * toasts, which are posted through mHandler to the main looper because the worker thread cannot
 * show them itself.
 */
package com.galronix.Bluetooth;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galronix.Bluetooth.base.AppInfo;
import com.galronix.Bluetooth.print.PrinterMsgType;
import com.galronix.Bluetooth.printutil.PrintOrderDataMaker;
import com.galronix.data.OrderData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * On "action_print_test" prints the receipt of the "OrderData" extra on the Bluetooth printer at
 * AppInfo.btAddress: the chunks of PrintOrderDataMaker are written in order over an RFCOMM (SPP)
 * socket.
 */
public class BtService extends IntentService {
    public static final String ACTION_PRINT_TEST = "action_print_test";
    /** The serial port profile that ESC/POS printers offer. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Bound to the main looper so that toast() can be called from the worker thread. Only
     * MESSAGE_TOAST messages are acted on; any other message is dropped.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PrinterMsgType.MESSAGE_TOAST) {
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public BtService() {
        super("BtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with another action, or a null intent, is ignored without any toast.
        if (intent == null || !ACTION_PRINT_TEST.equals(intent.getAction())) {
            return;
        }
        OrderData order = (OrderData) intent.getSerializableExtra("OrderData");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing order, missing Bluetooth hardware or no chosen printer all end here with the
        // same toast, before any connection is tried.
        if (order == null || adapter == null || TextUtils.isEmpty(AppInfo.btAddress)) {
            toast("请连接蓝牙...");
            return;
        }
        PrintOrderDataMaker maker = new PrintOrderDataMaker(this, order.sn, 300, 255);
        maker.m_OrderData = order;
        // Any failure, including an IOException from connect or write, becomes a failure toast
        // carrying the exception message. The success toast is posted only after write returns
        // normally.
        try {
            write(adapter.getRemoteDevice(AppInfo.btAddress), maker.getPrintData(58));
            toast("打印完成");
        } catch (Exception e) {
            toast("打印失败:" + e.getMessage());
        }
    }

    private void toast(String text) {
        mHandler.obtainMessage(PrinterMsgType.MESSAGE_TOAST, text).sendToTarget();
    }

    /**
     * Opens an SPP socket to the device, writes the chunks in order and closes it. Blocks, so it
     * runs off the main thread.
     */
    public static void write(BluetoothDevice device, List<byte[]> data) throws IOException {
        // A running device scan is cancelled before connecting, since discovery slows down an
        // RFCOMM connect.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
            OutputStream out = socket.getOutputStream();
            for (byte[] chunk : data) {
                out.write(chunk);
            }
            out.flush();
        } finally {
            // close runs in finally, so the socket is released whether connect or a write fails.
            // The exception still reaches the caller.
            socket.close();
        }
    }
}

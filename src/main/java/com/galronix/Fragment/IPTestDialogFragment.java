/*
 * Prints a QR job on a network printer. getFragment stores the paper type, width, height and the
 * QR text in the arguments. The print button checks the IP and port fields, and Print builds the
 * data with QRPrintDataMaker and sends it over a TCP socket on a new thread. The result text is
 * posted back to the main thread through mHandler.
 */
package com.galronix.Fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galronix.Bluetooth.data.QRPrintDataMaker;
import com.galronix.shoplink.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Takes the IP and port of a network printer and prints the QR job (QRPrintDataMaker) on it over
 * a plain socket.
 */
public class IPTestDialogFragment extends DialogFragment {
    private TextView StateText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * type goes to getPrintData, while width, height and the QR text go to the QRPrintDataMaker
     * constructor.
     */
    public static IPTestDialogFragment getFragment(int type, int width, int height, String qrCode) {
        IPTestDialogFragment fragment = new IPTestDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putString("qrCode", qrCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ip_test_dialog_layout, container, false);
        final EditText IpEdit = (EditText) view.findViewById(R.id.ip_test_address);
        final EditText PortEdit = (EditText) view.findViewById(R.id.ip_test_port);
        StateText = (TextView) view.findViewById(R.id.ip_test_state);
        view.findViewById(R.id.ip_test_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = IpEdit.getText().toString().trim();
                int port;
                try {
                    // A port that is not a number becomes -1, so the range check below rejects it
                    // together with empty and out-of-range values.
                    port = Integer.parseInt(PortEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    port = -1;
                }
                // Only an empty IP is rejected here. An address that cannot be reached fails later
                // in connect and shows as the failure text.
                if (ip.isEmpty() || port <= 0 || port > 65535) {
                    StateText.setText("请输入打印机IP和端口");
                    return;
                }
                Print(ip, port);
            }
        });
        return view;
    }

    void Print(final String ip, final int port) {
        final Bundle args = getArguments();
        // The maker is built on the main thread from the arguments, but the data itself is
        // produced in the worker by getPrintData.
        final QRPrintDataMaker maker = new QRPrintDataMaker(getActivity().getApplicationContext(),
                args.getString("qrCode"), args.getInt("width"), args.getInt("height"));
        StateText.setText("正在打印...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // The data is made before the socket opens, so an error here fails the job
                    // without any connection.
                    List<byte[]> data = maker.getPrintData(args.getInt("type"));
                    Socket socket = new Socket();
                    try {
                        // Waits at most 5000 ms for the connection; a timeout throws and is
                        // reported like any other failure.
                        socket.connect(new InetSocketAddress(ip, port), 5000);
                        OutputStream out = socket.getOutputStream();
                        for (byte[] chunk : data) {
                            out.write(chunk);
                        }
                        out.flush();
                    } finally {
                        // Closed in finally, so the socket is released even when connect or a
                        // write throws. The exception then reaches the outer catch.
                        socket.close();
                    }
                    result = "打印完成";
                } catch (Exception e) {
                    result = "打印失败:" + e.getMessage();
                }
                final String text = result;
                // Posts the result to the main looper, since the worker thread may not change
                // views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StateText != null) {
                            StateText.setText(text);
                        }
                    }
                });
            }
        }).start();
    }
}

/*
 * Prints an order's receipt on a bonded Bluetooth device chosen from a list. getFragment stores
 * the paper type, width, height and the order in the argument bundle. onCreateView fills the
 * device list, and a tap on a row runs Print. Print builds the data with PrintOrderDataMaker,
 * sends it through BtService.write on a new thread, and posts the result text back to the main
 * thread with mHandler. mDevices and the adapter rows are kept in the same order, so a row
 * position picks the matching device.
 */
package com.galronix.Fragment;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.Bluetooth.BtService;
import com.galronix.Bluetooth.printutil.PrintOrderDataMaker;
import com.galronix.data.OrderData;
import com.galronix.shoplink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded Bluetooth printers; a tap prints the order's receipt (PrintOrderDataMaker, paper type 58
 * or 80) on that printer. The host calls updateAdapter() when a bond state changes.
 */
public class BluetoothTestDialogFragment extends DialogFragment {
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView StateText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * type goes to getPrintData, while width and height go to the PrintOrderDataMaker constructor.
     * All of them travel in the arguments, so they survive re-creation of the fragment.
     */
    public static BluetoothTestDialogFragment getFragment(int type, int width, int height, OrderData orderData) {
        BluetoothTestDialogFragment fragment = new BluetoothTestDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putSerializable("OrderData", orderData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bluetooth_test_dialog_layout, container, false);
        StateText = (TextView) view.findViewById(R.id.bluetooth_test_state);
        ListView list = (ListView) view.findViewById(R.id.bluetooth_test_list);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Print(mDevices.get(position));
            }
        });
        updateAdapter();
        return view;
    }

    /** Reloads the bonded devices. */
    public void updateAdapter() {
        // The host may call this before the view exists; it does nothing until onCreateView has
        // made the adapter.
        if (mAdapter == null) {
            return;
        }
        // Both lists are cleared and refilled together, so row i always matches mDevices.get(i).
        mDevices.clear();
        mAdapter.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off or missing, the list stays empty and the no-printer text is shown.
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                mDevices.add(device);
                mAdapter.add((device.getName() != null ? device.getName() : "未知设备") + "\n" + device.getAddress());
            }
        }
        StateText.setText(mDevices.isEmpty() ? "没有已配对的打印机" : "点击打印机开始打印");
    }

    void Print(final BluetoothDevice device) {
        final Bundle args = getArguments();
        // Each tap builds a new maker from the same arguments, so repeated taps print the same
        // order again.
        final OrderData order = (OrderData) args.getSerializable("OrderData");
        final PrintOrderDataMaker maker = new PrintOrderDataMaker(getActivity().getApplicationContext(), order.sn,
                args.getInt("width"), args.getInt("height"));
        maker.m_OrderData = order;
        StateText.setText("正在打印...");
        // The Bluetooth connect and write block, so they run on a separate thread. Views are
        // touched only in the runnable posted to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    BtService.write(device, maker.getPrintData(args.getInt("type")));
                    result = "打印完成";
                } catch (Exception e) {
                    // Any exception, not only I/O, ends the job with the failure text and its
                    // message.
                    result = "打印失败:" + e.getMessage();
                }
                final String text = result;
                // Hands the result back to the main looper, since the worker thread may not change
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

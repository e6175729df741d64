/*
 * Lets the user pick the receipt printer. onCreate builds a list backed by mDevices, registers
 * BtReceiver and, if Bluetooth is on, starts a search. The search fills the list with bonded
 * devices first, then with devices found by discovery. The receiver routes broadcasts to the
 * BtInterface callbacks, which update StateText and the list. Tapping a bonded device goes
 * straight to SelectPrinter. Tapping an unbonded one starts pairing and keeps its address in
 * mPairingAddress, so the later bond broadcast for that device selects it.
 */
package com.galronix.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.Bluetooth.base.AppInfo;
import com.galronix.Bluetooth.bt.BtInterface;
import com.galronix.shoplink.R;
import com.galronix.shoplink.TBApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer management: lists the bonded and the discovered Bluetooth devices. A tap on a bonded
 * device makes it the printer (AppInfo.btAddress, saved); a tap on another one pairs it first.
 */
public class SearchBluetoothActivity extends AppCompatActivity implements BtInterface {
    private BluetoothAdapter mAdapter;
    /**
     * Backing data of the ListView, in display order: bonded devices first, then found ones.
     * btFoundDevice keeps addresses unique. The list is only changed from click and broadcast
     * callbacks on the main thread.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Address of the device whose pairing this screen started, or null when none is pending. Bond
     * broadcasts for other devices only refresh the list.
     */
    private String mPairingAddress;
    private BaseAdapter mListAdapter;
    private TextView CurrentText, StateText;
    private AlertView mAlertView;
    private SlideBackLayout mSlideBackLayout;
    /**
     * Created at field initialisation with this activity as the BtInterface, so the callbacks
     * below receive each broadcast.
     */
    private final BtReceiver mReceiver = new BtReceiver(this);

    /** Hands each Bluetooth broadcast on to the BtInterface method for its action. */
    public static class BtReceiver extends BroadcastReceiver {
        private final BtInterface mInterface;

        public BtReceiver(BtInterface btInterface) {
            mInterface = btInterface;
        }

        /**
         * The filter must list every action that onReceive dispatches; an action left out here is
         * never delivered.
         */
        public IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action goes to exactly one callback, and unmatched actions are ignored.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                mInterface.btStatusChanged(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                mInterface.btBondStatusChange(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mInterface.btStartDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mInterface.btFinishDiscovery(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                mInterface.btFoundDevice(intent);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                mInterface.btPairingRequest(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_bluetooth_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_bluetooth_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Attaches swipe-to-go-back. The returned layout is kept so that onBackPressed can tell it
        // the activity is finishing.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false)
                        .edgePercent(0.1f).slideOutPercent(0.5f).create(), null);

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        CurrentText = (TextView) findViewById(R.id.search_bluetooth_current);
        StateText = (TextView) findViewById(R.id.search_bluetooth_state);
        ListView list = (ListView) findViewById(R.id.search_bluetooth_list);
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDevices.size();
            }

            @Override
            public Object getItem(int position) {
                return mDevices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain TextViews reused through convertView, and the padding and text
                // are set again on every bind.
                TextView row = convertView != null ? (TextView) convertView : new TextView(SearchBluetoothActivity.this);
                row.setPadding(30, 24, 30, 24);
                BluetoothDevice device = mDevices.get(position);
                // The label is chosen in order, and the saved printer address wins over the bond
                // state. For example, a bonded device at the saved address shows the
                // current-printer label, not the bonded one.
                String state = device.getAddress().equals(AppInfo.btAddress) ? "当前打印机"
                        : device.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "未配对";
                row.setText((device.getName() != null ? device.getName() : "未知设备") + "  (" + state + ")\n" + device.getAddress());
                return row;
            }
        };
        list.setAdapter(mListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = mDevices.get(position);
                // Only bonded devices are chosen directly. Any other device is bonded first and
                // then chosen in btBondStatusChange once the bond completes.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    SelectPrinter(device);
                } else {
                    // Stored before createBond so that the bond broadcast that follows can be
                    // matched to this tap.
                    mPairingAddress = device.getAddress();
                    StateText.setText("正在配对...");
                    device.createBond();
                }
            }
        });
        Button SearchBtn = (Button) findViewById(R.id.search_bluetooth_search);
        SearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartSearch();
            }
        });

        // Registered before enable() is called, so the STATE_ON broadcast it causes is caught and
        // starts the search.
        registerReceiver(mReceiver, mReceiver.getFilter());
        if (mAdapter == null) {
            StateText.setText("不支持蓝牙");
        } else if (!mAdapter.isEnabled()) {
            StateText.setText("蓝牙被关闭,正在打开...");
            // enable() completes asynchronously. The search starts later in btStatusChanged when
            // the adapter reports STATE_ON.
            mAdapter.enable();
        } else {
            StartSearch();
        }
        ShowCurrent();
    }

    /**
     * Rebuilds the list from the bonded devices and restarts discovery; found devices arrive later
     * through btFoundDevice. Does nothing while Bluetooth is off or missing.
     */
    void StartSearch() {
        if (mAdapter == null || !mAdapter.isEnabled()) {
            return;
        }
        mDevices.clear();
        mDevices.addAll(mAdapter.getBondedDevices());
        mListAdapter.notifyDataSetChanged();
        // A running scan is cancelled so that startDiscovery begins a fresh one.
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        mAdapter.startDiscovery();
    }

    void SelectPrinter(BluetoothDevice device) {
        // Sets the static address and persists it. ShowCurrent and the list adapter then read the
        // new value, so the current-printer label moves to this device.
        AppInfo.saveBtAddress(this, device.getAddress());
        ShowCurrent();
        mListAdapter.notifyDataSetChanged();
        mAlertView = new AlertView("系统提示", "已选择打印机 " + (device.getName() != null ? device.getName() : device.getAddress()),
                null, new String[]{"确定"}, null, this, AlertView.Style.Alert, null);
        mAlertView.show();
    }

    void ShowCurrent() {
        // A null or empty address shows the not-chosen text.
        CurrentText.setText(getString(R.string.s2_bt_current) + ": "
                + (AppInfo.btAddress == null || AppInfo.btAddress.isEmpty() ? "未选择" : AppInfo.btAddress));
    }

    @Override
    public void btStatusChanged(Intent intent) {
        // ERROR is the default when the extra is missing and matches neither branch. The
        // turning-on and turning-off states also leave the text unchanged.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            StateText.setText("蓝牙已打开");
            StartSearch();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            StateText.setText("蓝牙已关闭");
        }
    }

    @Override
    public void btBondStatusChange(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        // While mPairingAddress is null, equals is false, so no device is selected unless a
        // pairing started on this screen is pending.
        if (device != null && device.getAddress().equals(mPairingAddress)) {
            // BOND_BONDING matches neither branch. The pending address stays until the bond ends
            // as either bonded or none.
            if (state == BluetoothDevice.BOND_BONDED) {
                mPairingAddress = null;
                StateText.setText("配对成功");
                SelectPrinter(device);
            } else if (state == BluetoothDevice.BOND_NONE) {
                mPairingAddress = null;
                StateText.setText("配对失败");
            }
        }
        // Refreshes on every bond broadcast, so rows for other devices also show their new bond
        // state.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void btStartDiscovery(Intent intent) {
        StateText.setText("正在搜索...");
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
        StateText.setText("搜索完成");
    }

    @Override
    public void btFoundDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        // A linear check by address keeps each device once. Bonded devices also turn up in
        // discovery, and a scan can report the same device more than once.
        for (BluetoothDevice known : mDevices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        mDevices.add(device);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void btPairingRequest(Intent intent) {
        // Only updates the hint text; the pairing confirmation itself is handled outside this
        // screen.
        StateText.setText("请在系统弹窗中确认配对");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the register call in onCreate. A running
        // scan is cancelled so it does not continue after the screen closes.
        unregisterReceiver(mReceiver);
        if (mAdapter != null && mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item falls through to default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes a visible AlertView and keeps the screen open.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return;
        }
        super.onBackPressed();
        // Tells the slide-back layout that the activity is finishing, then plays the slide-out
        // animation.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}

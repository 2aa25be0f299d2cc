/*
 * Lets the user pick a UPnP device to cast to. onCreate starts TouPingService with "init_action"
 * and registers a receiver that adds or removes list entries when device broadcasts arrive. The
 * search button reads the device set from CastController again three seconds after a tap. Choosing
 * a list item stores the device in AppState and its string form in UserPrefs, then closes the
 * screen.
 */
package com.obrovik.enterprisestudy.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.data.UserPrefs;
import com.obrovik.enterprisestudy.app.state.AppState;
import com.obrovik.enterprisestudy.app.widget.WholeListView;
import com.zane.androidupnpdemo.device.DeviceRegistry;
import com.zane.androidupnpdemo.device.UpnpDevice;
import com.zane.androidupnpdemo.service.manager.CastController;
import com.zane.androidupnpdemo.store.DeviceStore;
import com.zane.androidupnpdemo.ui.DeviceListAdapter;

import java.util.Collection;

public class TouPingActivity extends BaseActivity {
    private static final String TAG = TouPingActivity.class.getSimpleName();
    private ArrayAdapter<UpnpDevice> deviceAdapter;
    private RelativeLayout leftLayout;
    private WholeListView deviceListView;
    private TextView searchButton;
    private DeviceStore deviceManager;
    private Context context;

    private BroadcastReceiver deviceReceiver;

    public TouPingActivity() {
        this.deviceManager = new DeviceStore();
    }

    private void registerDeviceReceiver() {
        this.deviceReceiver = new DeviceReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("ADDDEV_ACTION");
        localIntentFilter.addAction("REMOVEDEV_ACTION");
        // The permission argument limits delivery to broadcasters that hold it, and onDestroy
        // unregisters this receiver.
        registerReceiver(this.deviceReceiver, localIntentFilter, "com.obrovik.enterprisestudy.permissions.ADDDEV_REMOVEDEV", null);
    }

    private void setListeners() {
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TouPingActivity.this.searchButton.setText("正在搜索...");
                // This Handler is created on the main thread inside the click handler, so
                // refreshDevices can touch the views directly. The list is read 3000 ms after the
                // tap while the button shows the searching text.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        TouPingActivity.this.refreshDevices();
                    }
                }, 3000L);
            }
        });
        this.deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player casts to the chosen device when it resumes.
                AppState.upnpDevice = TouPingActivity.this.deviceAdapter.getItem(position);
                // The device's toString value is what gets saved, not the device object.
                UserPrefs.getInstance(context).setTouPingDevice(AppState.upnpDevice.toString());
                TouPingActivity.this.finish();
            }
        });
    }

    private void refreshDevices() {
        Collection<UpnpDevice> localCollection = CastController.getInstance().getDevices();
        DeviceRegistry.getInstance().setDevices(localCollection);
        // A null collection is still handed to DeviceRegistry but leaves the list as it was, while
        // a non-null one replaces the list contents. In both cases the button text goes back to
        // the search label.
        if (localCollection != null) {
            this.deviceAdapter.clear();
            this.deviceAdapter.addAll(localCollection);
            this.deviceAdapter.notifyDataSetChanged();
        }
        this.searchButton.setText("搜索");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    public void startUpnpService() {
        Intent localIntent = new Intent(this, TouPingService.class);
        localIntent.setAction("init_action");
        startService(localIntent);
    }

    public void startSearchTimeout() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 166;
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.touping);
        super.onCreate(savedInstanceState);
        context = this;
        this.leftLayout = ((RelativeLayout) findViewById(R.id.left_layout));
        this.deviceListView = ((WholeListView) findViewById(R.id.lv_devices));
        this.searchButton = ((TextView) findViewById(R.id.right_image));
        this.deviceAdapter = new DeviceListAdapter(this);
        this.deviceListView.setAdapter(this.deviceAdapter);
        this.leftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TouPingActivity.this.finish();
            }
        });
        setListeners();
        registerDeviceReceiver();
        startUpnpService();
        startSearchTimeout();
    }

    protected void onDestroy() {
        // Pairs with registerDeviceReceiver in onCreate; a receiver left registered would keep
        // this activity referenced after it is destroyed.
        unregisterReceiver(this.deviceReceiver);
        super.onDestroy();
    }

    private class DeviceReceiver extends BroadcastReceiver {
        private DeviceReceiver() {
        }

        /**
         * Both handled actions only change the adapter and the button text, and any other action
         * is ignored.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ADDDEV_ACTION".equals(action)) {
                TouPingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The intent carries no device. The shared AppState.upnpDevice is read
                        // when this runnable runs, so a later broadcast may already have replaced
                        // it.
                        TouPingActivity.this.deviceAdapter.add(AppState.upnpDevice);
                        TouPingActivity.this.searchButton.setText("搜索");
                    }
                });
            } else if ("REMOVEDEV_ACTION".equals(action)) {
                TouPingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // The item is removed by equality with the current AppState.upnpDevice. If
                        // the adapter holds no equal item, nothing changes.
                        TouPingActivity.this.deviceAdapter.remove(AppState.upnpDevice);
                        TouPingActivity.this.searchButton.setText("搜索");
                    }
                });
            }
        }
    }
}

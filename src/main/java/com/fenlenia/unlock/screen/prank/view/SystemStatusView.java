/*
 * Shows battery level and icon, a wifi strength icon and an operator name in a status bar.
 * Callbacks from the shared BatteryMonitor, SignalMonitor and WifiMonitor instances become
 * messages on handler, which updates the views; pending battery and operator messages are replaced
 * so only the latest is applied. Attaching makes this view the listener of all three monitors and
 * registers their receivers or phone listener unless flags show they already are. Detaching undoes
 * each registration and clears those flags. onFinishInflate must run before attachment, because
 * updateWifi and updateOperator read the views it finds.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlenia.unlock.screen.prank.R;
import com.fenlenia.unlock.screen.prank.ui.activity.SettingActivity;
import com.losangeles.night.BatteryMonitor;
import com.losangeles.night.SignalMonitor;
import com.losangeles.night.WifiMonitor;

public class SystemStatusView extends RelativeLayout
        implements SignalMonitor.Listener, BatteryMonitor.Listener, WifiMonitor.Listener {

    private static final String TAG = SystemStatusView.class.getName();
    private static final int MSG_SHOW_BATTERY = 100;
    private static final int MSG_UPDATE_OPERATOR = 101;
    private static final int MSG_UPDATE_WIFI = 102;
    /**
     * Indexed by a level of 0 to 2, from calculateSignalLevel with three levels.
     */
    final int[] wifiIcons = {R.drawable.wifi_1, R.drawable.wifi_2, R.drawable.wifi_3};
    /**
     * Starting at -1 makes the first battery message always differ and draw.
     */
    int batteryStatus = -1;
    int batteryLevel = -1;
    private ImageView batteryIcon;
    private TextView batteryValueView;
    private ImageView wifiIcon;

    private TextView operatorView;

    private SignalMonitor signalMonitor;
    private BatteryMonitor batteryMonitor;
    private WifiMonitor wifiMonitor;
    private Context context;

    /**
     * A Handler made with no arguments uses the building thread's looper, so every view update
     * runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BATTERY:
                    int status = msg.arg1;
                    int level = msg.arg2;
                    // A repeated status and level leaves the views as they are.
                    if (batteryStatus != status || batteryLevel != level) {
                        batteryLevel = level;
                        batteryStatus = status;
                        int iconId;
                        // Charging overrides the level; otherwise 76 gives bat_4, 75 gives bat_3,
                        // 26 gives bat_2 and 25 or less gives bat_1.
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            iconId = R.drawable.bat_charging;
                        } else {
                            if (level > 75) {
                                iconId = R.drawable.bat_4;
                            } else if (level > 50) {
                                iconId = R.drawable.bat_3;
                            } else if (level > 25) {
                                iconId = R.drawable.bat_2;
                            } else {
                                iconId = R.drawable.bat_1;
                            }
                        }
                        // Shows the raw level, so 42 becomes "42%".
                        batteryValueView.setText(level + "%");
                        batteryIcon.setImageResource(iconId);
                    }
                    break;
                case MSG_UPDATE_OPERATOR:
                    updateOperator();
                    break;
                case MSG_UPDATE_WIFI:
                    updateWifi();
                    break;
            }
        }
    };

    /**
     * Only the XML constructor exists; the monitors are shared instances obtained through
     * getInstance.
     */
    public SystemStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.batteryMonitor = BatteryMonitor.getInstance();
        this.signalMonitor = SignalMonitor.getInstance();
        this.wifiMonitor = WifiMonitor.getInstance();
        this.context = context;
    }

    private void updateOperator() {
        // When the setting is off the view becomes INVISIBLE and keeps its layout space.
        if (SettingActivity.isDisplayOperatorEnabled(context)) {
            operatorView.setVisibility(View.VISIBLE);
            String operator = "";
            // A saved "operator" value wins; a missing or empty one falls back to the network
            // operator name, or to empty text before onAttachedToWindow sets telephonyManager.
            SharedPreferences sharedPreferences = context.getSharedPreferences("preference_eijoy_lib_", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("operator")) {
                operator = sharedPreferences.getString("operator", "");
            }
            if (operator.equals("")) {
                operatorView.setText(signalMonitor.telephonyManager != null
                        ? signalMonitor.telephonyManager.getNetworkOperatorName() : "");
                return;
            }
            operatorView.setText(operator);
        } else {
            operatorView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateWifi() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo leaves the icon unchanged.
        if (networkInfo != null) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                wifiIcon.setVisibility(View.VISIBLE);
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Without a BSSID the icon stays visible with its previous image.
                if (wifiInfo.getBSSID() != null) {
                    final int numberOfLevels = 3;
                    final int rssi = wifiInfo.getRssi();
                    // Maps the RSSI into 0, 1 or 2 for the wifiIcons index.
                    final int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
                    wifiIcon.setImageResource(wifiIcons[level]);
                }
            } else {
                wifiIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onWifiStateChanged() {
        // Pending wifi messages are not removed, so several may queue; each one just reads the
        // current state again.
        handler.sendEmptyMessage(MSG_UPDATE_WIFI);
    }

    @Override
    public final void onBatteryChanged(int status, int level) {
        // Drops any battery update not yet handled, so only the latest status and level are drawn.
        handler.removeMessages(MSG_SHOW_BATTERY);
        handler.obtainMessage(MSG_SHOW_BATTERY, status, level).sendToTarget();
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Null strengths are ignored; the message's object is never read, because the handler only
        // refreshes the operator.
        if (signalStrength != null) {
            handler.removeMessages(MSG_UPDATE_OPERATOR);
            handler.obtainMessage(MSG_UPDATE_OPERATOR, signalStrength).sendToTarget();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners are set before registering so the first callbacks reach this view.
        signalMonitor.listener = this;
        batteryMonitor.listener = this;

        // The shared flag prevents duplicate listen calls; the telephonyManager set here is also
        // what updateOperator reads.
        if (!signalMonitor.listening) {
            signalMonitor.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            signalMonitor.telephonyManager.listen(signalMonitor.phoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            signalMonitor.listening = true;
        }
        if (!batteryMonitor.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryMonitor.receiver, filter);
            batteryMonitor.registered = true;
        }
        if (!wifiMonitor.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiMonitor.receiver, filter);
            wifiMonitor.registered = true;
        }
        wifiMonitor.listener = this;

        // Draws wifi and operator at once; the battery waits until the monitor calls
        // onBatteryChanged.
        updateWifi();
        updateOperator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters on the same context used for registering, lets go of this view, and resets
        // the flags so the next attach registers again.
        if (batteryMonitor.registered) {
            context.unregisterReceiver(batteryMonitor.receiver);
            batteryMonitor.listener = null;
            batteryMonitor.registered = false;
        }
        if (signalMonitor.listening) {
            signalMonitor.telephonyManager.listen(signalMonitor.phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
            signalMonitor.listener = null;
            signalMonitor.listening = false;
        }
        if (wifiMonitor.registered) {
            context.unregisterReceiver(wifiMonitor.receiver);
            wifiMonitor.listener = null;
            wifiMonitor.registered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Cached once here, then used by the handler and the update methods.
        batteryIcon = (ImageView) findViewById(R.id.bat);
        batteryValueView = (TextView) findViewById(R.id.bat_value);

        wifiIcon = (ImageView) findViewById(R.id.wifi);

        operatorView = (TextView) findViewById(R.id.mobile_operator);
    }
}

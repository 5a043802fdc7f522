// Stand-in for the Baidu location SDK (a device service, not served by any registry). Once started it
// reports this device's fix, with its address, to the registered listeners on the main thread. The fix is
// the machine's setting (system properties location.latitude, location.longitude, location.address).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("location.latitude", "39.90")),
                        Double.parseDouble(System.getProperty("location.longitude", "116.40")),
                        option.needAddress ? System.getProperty("location.address", "北京市东城区") : null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}

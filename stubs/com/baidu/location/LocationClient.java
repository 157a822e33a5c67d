/*
 * Stand-in (stubs/) for the Baidu location client: the location device is not rebuilt. Once started,
 * it hands its listeners, on the main thread, the fix given by the setting "baidu.location"
 * (latitude,longitude,province,city,district,address).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored here, so its scan span has no effect and a fix is posted only on start
     * or requestLocation, unlike the Baidu client, which repeats fixes at the span set.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(this::deliver);
        return 0;
    }

    private void deliver() {
        String[] f = System.getProperty("baidu.location",
                "31.2304,121.4737,上海市,上海市,黄浦区,上海市黄浦区人民大道200号").split(",", 6);
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(f[0]);
        location.longitude = Double.parseDouble(f[1]);
        location.province = f[2];
        location.city = f[3];
        location.district = f[4];
        location.addrStr = f[5];
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (started) {
                listener.onReceiveLocation(location);
            }
        }
    }
}

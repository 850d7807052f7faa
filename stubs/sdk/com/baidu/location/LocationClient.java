// Stand-in for the Baidu location SDK's LocationClient, which no registry serves. There is no
// positioning here: every fix is the point of the setting "renbetia.location" (the system property
// "latitude,longitude[,address]"), by default the app's own default point. As with the SDK, the
// fixes reach the listeners on the main thread: one soon after start(), then one every scan span
// (when the span is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String KEY_LOCATION = "renbetia.location";
    public static final String DEFAULT_LOCATION = "39.989914,116.47919,示例市示例区示例路1号";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    private final Runnable mDeliverFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mDeliverFix);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliverFix);
    }

    private BDLocation currentFix() {
        String[] parts = System.getProperty(KEY_LOCATION, DEFAULT_LOCATION).split(",", 3);
        String address = parts.length > 2 && mOption.mIsNeedAddress ? parts[2] : null;
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), address);
    }
}

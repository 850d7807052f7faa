// Stand-in for the Umeng push SDK's PushAgent, which no registry serves: there is no push service
// here, so enabling it does nothing visible.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }
}

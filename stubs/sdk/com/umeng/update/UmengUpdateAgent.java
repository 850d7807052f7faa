// Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry serves: there is no
// update service here, so every check answers "no update". As with a real check, the answer
// comes later on the main thread, to the listener set at that time.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** The status an answer without an update carries. */
	static final int STATUS_NO_UPDATE = 1;

	private static String sSlotId;
	private static UmengUpdateListener sUpdateListener;

	/** Back to the default settings: no slot id, no listener. */
	public static void setDefault() {
		sSlotId = null;
		sUpdateListener = null;
	}

	public static void setSlotId(String slotId) {
		sSlotId = slotId;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sUpdateListener != null) {
					sUpdateListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse(false));
				}
			}
		});
	}
}

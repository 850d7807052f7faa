/*
 * Settings screen whose rows all go through one onClick switch: clear caches, open feedback, check
 * for updates with the Umeng agent, dial the service line, open the about page in a web view
 * screen, or log out. The cache row shows the total cache size worked out at start and drops it
 * after clearing. Logging out clears stored shared data, asks the Easemob helper to log out and
 * finishes at once; the helper's success callback clears the data again on the UI thread.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.util.DataCleanManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTextViewBack;
	private TextView mTextViewClearCache;
	private TextView mTextViewOpinion;
	private TextView mTextViewUpdate;
	private TextView mTextViewShoppingFlow;
	private TextView mTextViewAboutUs;
	private Button mBtnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		mTextViewBack = (TextView) findViewById(R.id.mBtnTopBarBack);
		mTextViewBack.setOnClickListener(this);
		mBtnExit = (Button) findViewById(R.id.mBtnExit);
		mBtnExit.setOnClickListener(this);
		mTextViewClearCache = (TextView) findViewById(R.id.mTextViewClearCache);
		mTextViewClearCache.setOnClickListener(this);
		// If reading the resource or the cache size throws, the label keeps its layout text and
		// the screen still opens.
		try {
			mTextViewClearCache.setText(getResources().getString(
					R.string.setting_clear_cache)
					+ "\t（" + DataCleanManager.getTotalCacheSize(getApplicationContext()) + "）");
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTextViewOpinion = (TextView) findViewById(R.id.mTextViewOpinion);
		mTextViewOpinion.setOnClickListener(this);
		mTextViewUpdate = (TextView) findViewById(R.id.mTextViewUpdate);
		// Without mClientInfo the version suffix is left off the update row.
		if (mClientInfo != null) {
			mTextViewUpdate.setText(getResources().getString(
					R.string.setting_check_update)
					+ "\t（v" + mClientInfo.getVersion() + "）");
		}
		mTextViewUpdate.setOnClickListener(this);
		mTextViewShoppingFlow = (TextView) findViewById(R.id.mTextViewShoppingFlow);
		mTextViewShoppingFlow.setOnClickListener(this);
		mTextViewAboutUs = (TextView) findViewById(R.id.mTextViewAboutUs);
		mTextViewAboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		case R.id.mBtnExit:
            // Stored data is cleared and the screen closed without waiting for the Easemob logout
            // to report back.
            ShareData.getInstance(this).clearAll();
			logoutEasemob();
			finish();
			
			break;
		case R.id.mTextViewClearCache:
			// Clears the app's cache files, resets the label without a size, then empties
			// ImageLoader's memory and disk caches before confirming.
			DataCleanManager.clearAllCache(getApplicationContext());
			mTextViewClearCache.setText(getResources().getString(
					R.string.setting_clear_cache));
			ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
			showErrorDialog(R.string.setting, R.string.setting_clear_cache_success);
			break;
		case R.id.mTextViewOpinion:
		    startActivity(new Intent(this, SettingFeedbackActivity.class));
			break;
		case R.id.mTextViewUpdate:
		    umengAutoUpdate();
			break;
		case R.id.mTextViewShoppingFlow:
		    // ACTION_DIAL only opens the dialer with the number filled in; the user still places
		    // the call.
		    Intent callIntent = new Intent(
                    Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"
                    + Uri.encode("4000000000")));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
			break;
		case R.id.mTextViewAboutUs:
		    // The help center screen loads the page named in the "webview_url" extra.
		    Intent intent = new Intent(this, PersonalHelpCenterActivity.class);
            intent.putExtra("webview_url", "http://api.company.example//AppHome/Help/appAboutUs?apptype=YOUR_APP_TYPE");
            startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * U盟自动更新检查
	 */
	private void umengAutoUpdate() {
	    
	    // setDefault resets the agent's settings before the slot id is applied for this check.
	    UmengUpdateAgent.setDefault();
	    UmengUpdateAgent.setSlotId("YOUR_SLOT_ID");
	    UmengUpdateAgent.update(this);
	    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){
            @Override
            public void onUpdateReturned(int status, UpdateResponse update) {
                // Only the no-update result shows a dialog. When an update exists, the agent's own
                // handling is left to act; a check that got no answer (offline, timed out) has no
                // response and shows nothing.
                if(update != null && !update.hasUpdate){
                    showErrorDialog(R.string.setting_check_update, R.string.setting_check_no_update);
                }
            }
        });
	}

	/**
	 * Both callbacks move to the UI thread with runOnUiThread before they touch the activity or
	 * show a toast.
	 */
	public void logoutEasemob(){
	       DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
              @Override
              public void onSuccess() {
                  runOnUiThread(new Runnable() {
                      public void run() {
                          // On success the screen is finished and stored data cleared again.
                          finish();
                          ShareData.getInstance(SettingActivity.this).clearAll();
                      }
                  });
              }

              @Override
              public void onError(int code, String message) {
                  runOnUiThread(new Runnable() {
                      public void run() {
                          // A failed logout only shows a toast; stored data was already cleared
                          // when the exit button was tapped.
                          Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                      }
                  });
              }

              @Override
              public void onProgress(int progress, String status) {
              }
          });
    }
}

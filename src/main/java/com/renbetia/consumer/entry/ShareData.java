/*
 * Lazily created process-wide singleton that keeps login, user, location, city and update settings
 * as entries in the private SharedPreferences file "ShareData". Every accessor goes through
 * mPreferences. While the user is temporary, setTempUser swaps it for a MockPreferences instance
 * and reopens the real file when switched back. Objects are saved as JSON text and parsed again on
 * read. UserInfo is saved through toString and SortModel through toJsonObject. Each write ends in
 * commit, so it completes before the method returns.
 */
package com.renbetia.consumer.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.renbetia.consumer.model.BlobCache;
import com.renbetia.consumer.model.MockPreferences;
import com.renbetia.consumer.model.SortModel;
import com.renbetia.consumer.model.UserInfo;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {

    private static final String TAG = ShareData.class.getSimpleName();

    private static final String KEY_GEO_CACHE = "geo";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_LOGIN_PASSWORD = "login_password";
    private static final String KEY_LOGINED = "logined";
    private static final String KEY_IS_CHECKED_UPDATE = "is_checked_update";
    private static final String KEY_NEW_APK_PATH = "new_apk_path";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_SELECTED_CITY = "selected_city";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShareData sSelf;
    private SharedPreferences mPreferences;
    private BlobCache mBlobCache;
    private boolean mIsTempUser = false;

    /**
     * The cache path is <cacheDir>/ShareData. If BlobCache throws, the error is only printed and
     * mBlobCache stays null, while the preferences are still opened.
     */
    private ShareData(Context context) {
        String path = new File(context.getCacheDir(), TAG).getAbsolutePath();
        try {
            mBlobCache = new BlobCache(path, 1024, 5 * 1024 * 1024, false, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mPreferences = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized ShareData getInstance(Context context) {
        if (sSelf == null) {
            sSelf = new ShareData(context);
        }

        return sSelf;
    }

    /**
     * Acts only when the flag actually changes, so repeated calls with the same value keep the
     * current preferences object. The context is used only when switching back to the real file.
     */
    public void setTempUser(Context context, boolean tmp) {
        if (mIsTempUser != tmp) {
            if (tmp) {
                mPreferences = new MockPreferences();
            } else {
                mPreferences = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
            }

            mIsTempUser = tmp;
        }
    }

    public boolean isTempUser() {
        return mIsTempUser;
    }

    /**
     * A null argument is ignored; getUserInfo expects the toString output to be JSON.
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mPreferences.edit().putString(KEY_USER_INFO, userInfo.toString()).commit();
        }
    }

    /**
     * Returns null when nothing is saved. If the saved text is not valid JSON, the exception is
     * printed and a freshly constructed, uninflated UserInfo is returned instead.
     */
    public synchronized UserInfo getUserInfo() {
        UserInfo userInfo = null;
        String tmp = mPreferences.getString(KEY_USER_INFO, null);
        Log.i(TAG, "user_info--getUserInfo : " + tmp);
        if (tmp != null) {
            userInfo = new UserInfo();

            try {
                userInfo.inflateFromJson(new JSONObject(tmp));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return userInfo;
    }

    /**
     * Keeps the account only; the password is not stored, and one stored earlier is removed.
     */
    public synchronized void saveLoginInfo(String account, String password) {
        mPreferences.edit().putString(KEY_LOGIN_ACCOUNT, account).remove(KEY_LOGIN_PASSWORD).commit();
    }

    /**
     * Account and logged-in flag are written in one commit.
     */
    public synchronized void saveLoginInfo(String account, boolean logined) {
        mPreferences.edit().putString(KEY_LOGIN_ACCOUNT, account).putBoolean(KEY_LOGINED, logined).commit();
    }

    public synchronized void saveLogined(boolean logined) {
        mPreferences.edit().putBoolean(KEY_LOGINED, logined).commit();
    }

    public synchronized String getLoginEmail() {
        return mPreferences.getString(KEY_LOGIN_ACCOUNT, null);
    }

    /**
     * Returns null unless a password entry exists, and both saveLoginInfo(String, String) and
     * clearAll remove that entry.
     */
    public synchronized String getLoginPassword() {
        return mPreferences.getString(KEY_LOGIN_PASSWORD, null);
    }

    public synchronized boolean getLogined() {
        return mPreferences.getBoolean(KEY_LOGINED, false);
    }

    /**
     * The saved text is split on "_": "geo_39.989914_116.479190" gives ["geo", "39.989914",
     * "116.479190"], so index 1 is latitude and index 2 is longitude. If nothing is saved, or
     * either part is empty, fixed default coordinates are returned.
     */
    public synchronized LatLng getGeoInfo() {

        LatLng gpsCache;
        // stored as "geo_<lat>_<lon>"
        String key = mPreferences.getString(KEY_GEO_CACHE, "");

        if (!TextUtils.isEmpty(key)) {
            String cord[] = key.split("_");
            if (TextUtils.isEmpty(cord[1]) || TextUtils.isEmpty(cord[2])) {
                gpsCache = new LatLng(Double.valueOf("39.989914"), Double.valueOf("116.47919"));
            } else {
                gpsCache = new LatLng(Double.valueOf(cord[1]), Double.valueOf(
                        cord[2]));
            }
        } else {
            gpsCache = new LatLng(Double.valueOf("39.989914"), Double.valueOf("116.47919"));
        }


        return gpsCache;
    }

    /**
     * Same fold as Double.hashCode, XOR of the high and low 32 bits: for 1.0 the bits are
     * 0x3FF0000000000000, giving 0x3FF00000 = 1072693248.
     */
    public static int hashCode(double value) {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * %f writes six decimals, and the fixed Locale.CHINA keeps '.' as the decimal point on every
     * device, which Double.valueOf in getGeoInfo needs. The address argument is not written.
     */
    public synchronized void saveGeoInfo(double latitude, double longitude, String address) {
        String key = String.format(Locale.CHINA, "%s_%f_%f", KEY_GEO_CACHE, latitude, longitude);
        mPreferences.edit().putString(KEY_GEO_CACHE, key).commit();
    }

    /**
     * Non-static inner class, so creating one needs an enclosing ShareData instance.
     */
    public class LocationInfo {
        public double mLong;
        public double mLat;
        public String mAddress;
    }

    public synchronized void saveLocationAddress(String address) {
        mPreferences.edit().putString(KEY_LOCATION_ADDRESS, address).commit();
    }

    public synchronized void setCheckedVersion(boolean isChecked) {
        mPreferences.edit().putBoolean(KEY_IS_CHECKED_UPDATE, isChecked).commit();
    }

    /**
     * Returns "" rather than null when unset.
     */
    public synchronized String getLocationAddress() {
        return mPreferences.getString(KEY_LOCATION_ADDRESS, "");
    }

    public synchronized boolean getCheckedVersion() {
        return mPreferences.getBoolean(KEY_IS_CHECKED_UPDATE, false);
    }

    /**
     * Writes false, the same value getCheckedVersion reports when the key is absent.
     */
    private synchronized void clearCheckedVersion() {
        mPreferences.edit().putBoolean(KEY_IS_CHECKED_UPDATE, false).commit();
    }

    public synchronized void saveNewAPKPath(String newAPKPath) {
        mPreferences.edit().putString(KEY_NEW_APK_PATH, newAPKPath).commit();
    }

    public synchronized String getNewAPKPath() {
        return mPreferences.getString(KEY_NEW_APK_PATH, "");
    }

    /**
     * Stores "" instead of removing the key; getNewAPKPath returns "" in both cases.
     */
    public synchronized void clearNewAPKPath() {
        mPreferences.edit().putString(KEY_NEW_APK_PATH, "").commit();
    }

    /**
     * Null is ignored. toJsonObject is called twice, once for the log line and once for the stored
     * value.
     */
    public synchronized void saveCity(SortModel city) {
        if (city != null) {
            Log.i(TAG, "city string commit save: " + city.toJsonObject().toString());
            mPreferences.edit().putString(KEY_SELECTED_CITY, city.toJsonObject().toString()).commit();
        }
    }

    /**
     * Only "id" and "name" are read back, and optString yields "" for a missing field. Returns
     * null when nothing is saved, after clearCity, or when the text fails to parse.
     */
    public synchronized SortModel getCity() {
        SortModel city = null;
        String data = mPreferences.getString(KEY_SELECTED_CITY, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    String id = jsonObject.optString("id");
                    String name = jsonObject.optString("name");
                    city = new SortModel(name, id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return city;
    }

    /**
     * The empty string makes getCity return null.
     */
    public synchronized void clearCity(){
        mPreferences.edit().putString(KEY_SELECTED_CITY, "").commit();
    }

    /**
     * Removes every key in one commit except the geo cache and location address, which survive. It
     * acts on the current mPreferences, so for a temporary user only the MockPreferences is
     * cleared.
     */
    public void clearAll() {
        mPreferences.edit()
                .remove(KEY_USER_INFO)
                .remove(KEY_LOGIN_ACCOUNT)
                .remove(KEY_LOGIN_PASSWORD)
                .remove(KEY_LOGINED)
                .remove(KEY_IS_CHECKED_UPDATE)
                .remove(KEY_NEW_APK_PATH)
                .remove(KEY_SELECTED_CITY)
                .commit();
    }
}

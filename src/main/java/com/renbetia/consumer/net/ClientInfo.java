/*
 * Gathers device, app and locale facts on Android and caches each one in static fields, so every
 * instance shares the values first read by any of them. The constructor stores the application
 * context that the context-based getters rely on. getDeviceID takes the first non-empty source
 * among IMEI, MAC and Android ID, with a random UUID as the last resort, and hashes it through
 * getMD5String. getClientInfoToJSONString combines several getters into one JSON object that is
 * built once and then reused.
 */
package com.renbetia.consumer.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {
	
	/**
	 * Name of the private preferences file where getMac_addr keeps its generated address.
	 */
	public static final String CACHE_PREFERENCES	= "netCoreCache";
	/**
	 * Preferences key for the generated MAC inside CACHE_PREFERENCES.
	 */
	private static final String MAC_ADDR_CLIENT_IFNO	= "MAC_ADDR_CLIENT_IFNO";
	
	
	/**
	 * Holds the application context rather than the context passed in, so this static field never
	 * keeps a shorter-lived context alive.
	 */
	private static Context mApplicationContext = null;
	/**
	 * Cached result of getClientInfoToJSONString; once built, it is returned unchanged for the
	 * life of the process.
	 */
	private static JSONObject client_info = null;
	//static data
	private static String sDeviceID = null;
	private static String sIMEI = null;
	private static String sEth0Mac = null;
	private static String sWifiMac = null;
	private static String sAndroidID = null;
	private static String sDeviceType = null;
	private static String sClientType = null;
	private static String sPhoneType = null;
	private static String sPhoneNumber = null;
	private static String sPackageName = null;
	private static String sAppVersion = null;
	/**
	 * -1 means not yet read; it stays -1 if the package lookup fails, so getVersionCode retries on
	 * the next call.
	 */
	private static int sAppVersionCode = -1;
	private static String sLanguage = null;

    /**
     * Only the first call stores a context: the lock serialises concurrent first calls and the
     * inner check keeps the first stored value, and later instances reuse it.
     */
    public ClientInfo(Context context) {
    	// A null context is rejected up front with an explicit message.
    	if (context == null) {
    		throw new NullPointerException("context should not be null!");
    	}
        if (mApplicationContext == null) {
            synchronized (ClientInfo.class) {
                if (mApplicationContext == null) {
                	mApplicationContext = context.getApplicationContext();
                }
            }
        }
    }

    public String getSystemIMEI(){
    	if (sIMEI == null) {
        	TelephonyManager tm = (TelephonyManager)mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);  
            // Without the phone-state right the IMEI is refused; "" lets getDeviceID fall back.
            try {
                sIMEI = tm.getDeviceId();
            } catch (SecurityException e) {
                sIMEI = "";
            }
    	}
    	return sIMEI;
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a colon, then drops the last
     * colon: {0x00, 0x1A, 0xFF} gives "00:1A:FF". A null array, which an interface without a
     * hardware address returns, yields null, and an empty array yields "".
     */
    private static String convertMac(byte[] MAC) {    
        if (MAC != null) {    
            StringBuilder buf = new StringBuilder();   
            byte currentByte ;    
            for(int idx=0; idx<MAC.length; idx++) {
            	currentByte = MAC[idx]; 
                buf.append(String.format("%02X:", currentByte));    
            }   
            if (buf.length() > 0) {    
                buf.deleteCharAt(buf.length()-1);    
            }    
            return buf.toString();    
        }
        return null;
    }

    // prefers the eth0 MAC, falls back to wlan0
    public String getSystemMAC(){
    	// Scans for the interface named eth0 only while its cache is unset.
    	if (sEth0Mac == null) {
    		try {
    			NetworkInterface n;
    			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
    			while (networkInterfaces.hasMoreElements()) {
    			    n =  networkInterfaces.nextElement();
    			    if ("eth0".equals(n.getDisplayName())) {	
    			    	sEth0Mac = convertMac(n.getHardwareAddress());
    			    	break;
    			    }
    			 }
            } catch (SocketException e) {
           }
    	}
    	
    	// Marking a missing eth0 as "" stops later calls from rescanning for it; sWifiMac has no
    	// such marker, so a missing wlan0 is searched for again on each call.
    	if (sEth0Mac == null) {
    		sEth0Mac = "";
    	}
    	
    	if (sWifiMac == null) {
    		try {
    			NetworkInterface n;
    			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
    			while (networkInterfaces.hasMoreElements()) {
    			    n =  networkInterfaces.nextElement();
    			    if ("wlan0".equals(n.getDisplayName())) {	
    			    	sWifiMac = convertMac(n.getHardwareAddress());
    			    	break;
    			    }
    			 }
            } catch (SocketException e) {
           }
    	}
    	
    	// Ethernet wins when it has an address; otherwise the WLAN value is returned, which may be
    	// null.
    	return TextUtils.isEmpty(sEth0Mac) ? sWifiMac : sEth0Mac;
    }

    public String getSystemANDROID_ID(){
    	if (sAndroidID == null) {
            sAndroidID = Settings.Secure.getString(mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);  
    	}
    	return sAndroidID;
    }

    /**
     * Tries IMEI, then MAC, then Android ID, moving on only when the previous one is null or
     * empty, and hashes the first usable value to 32 hex digits.
     */
    public String getDeviceID() {
    	if (sDeviceID == null) {
    		String sUID = getSystemIMEI();
    		if (!TextUtils.isEmpty(sUID)) {
    			sDeviceID = ClientInfo.getMD5String(sUID);
    		} else {
    			sUID = getSystemMAC();
        		if (!TextUtils.isEmpty(sUID)) {
        			sDeviceID = ClientInfo.getMD5String(sUID);
        		} else {
        			sUID = getSystemANDROID_ID();
            		if (!TextUtils.isEmpty(sUID)) {
            			sDeviceID = ClientInfo.getMD5String(sUID);
            		} else {
            			// With no hardware identifier, a random UUID is hashed; it lives only in
            			// the static field, so a new process gets a different ID.
            			sDeviceID = ClientInfo.getMD5String(UUID.randomUUID().toString());
            		}
        		}
    		}	
    	}
    	return sDeviceID;
    }

    /**
     * Returns the same value as getDeviceID, not a separately generated UUID.
     */
    public String getSystemUUID() {
    	return getDeviceID();
    }

    /**
     * Returns the first non-loopback address on any interface, which can be IPv6 as well as IPv4;
     * returns null when there is none or the enumeration fails.
     */
    public String getSystemIP(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString(); 
                    } 
                } 
            } 
        } catch (SocketException ex) {
        	ex.printStackTrace();  
        } 
        return null; 
    }

    /**
     * Filters non-loopback addresses by family, treating any address whose text contains ':' as
     * IPv6.
     */
    public String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // IPv6 text can carry a zone suffix after '%'; that suffix is cut
                                // off and the rest uppercased, so "fe80::1%wlan0" becomes
                                // "FE80::1".
                                int delim = sAddr.indexOf('%');
                                sAddr = delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                                return sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Reached when no address of the requested family exists or any exception occurred.
        return "";
    }

    /**
     * Returns "12" when isLandscapeDevice holds and "2" otherwise, computed once.
     */
    public String getDeviceType() {
    	if (sDeviceType == null) {
    		sDeviceType = isLandscapeDevice() ? "12": "2";
    	}
    	return sDeviceType;
    }

    /**
     * Uses the same 600dp test as getDeviceType and yields "AndroidPad" or "Android".
     */
    public String getClientType() {
    	if (sClientType == null) {
    		sClientType = isLandscapeDevice() ? "AndroidPad": "Android";
    	}
    	return sClientType;
    }

    /**
     * Without the phone-state permission the number is cached as ""; a null from the telephony
     * call stays uncached and is queried again.
     */
    public String getPhoneNumber() {
    	if (sPhoneNumber == null) {
	    	TelephonyManager mTelephonyMgr = (TelephonyManager)mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
	    	try {
	    		sPhoneNumber = mTelephonyMgr.getLine1Number();
	    	} catch (SecurityException e) {
	    		sPhoneNumber = "";
	    	}
    	}
    	return sPhoneNumber;
    }

    /**
     * Joins manufacturer and device name with a comma, giving "manufacturer,device".
     */
    public String getUtype() {
    	if (sPhoneType == null) {
    		sPhoneType = Build.MANUFACTURER + "," + Build.DEVICE;
    	}
    	return sPhoneType;
    }

    public String getDos(){
    	return "Android OS";
    }
    public String getDosv(){
    	return android.os.Build.VERSION.RELEASE;
    }

    public String getBoundleid(){
    	if (sPackageName == null) {
    		sPackageName = mApplicationContext.getPackageName();
    	}
    	return sPackageName;
    }
    /**
     * If the package lookup fails, the version stays null and the next call retries.
     */
    public String getVersion(){
    	if (sAppVersion == null) {
    		PackageManager packageManager = mApplicationContext.getPackageManager();  
    		PackageInfo packageInfo;
    		try {
    			packageInfo = packageManager.getPackageInfo(mApplicationContext.getPackageName(), 0);
    			sAppVersion = packageInfo.versionName;
    		} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
    		}
    	}
        return  sAppVersion;

	}
    
    public int getVersionCode(){
        if (sAppVersionCode == -1) {
            PackageManager packageManager = mApplicationContext.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(mApplicationContext.getPackageName(), 0);
                sAppVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return  sAppVersionCode;

    }

    /**
     * Only zh-CN and zh-TW map to distinct codes (zh-Hans and zh-Hant); every other
     * language-country pair, listed or not, yields "en". The result is computed once, so later
     * locale changes are not seen.
     */
    public String getLanguage() {
		if (sLanguage == null) {
			String language = Locale.getDefault().getLanguage() + "-" +  Locale.getDefault().getCountry();
			if (language.equals("zh-CN")) {
				sLanguage = "zh-Hans";
			} else if (language.equals("zh-TW")) {
				sLanguage = "zh-Hant";
			} else if (language.equals("zh-HK")) {
				sLanguage = "en";
			} else if (language.equals("ko-KR")) {
				sLanguage = "en";
			} else if (language.equals("en-US")) {
				sLanguage = "en";
			} else if (language.equals("en-GB")) {
				sLanguage = "en";
			} else {
				sLanguage = "en";
			}
		}
		return sLanguage;
	}

    /**
     * Read on every call, so it follows time zone changes; the cached JSON from
     * getClientInfoToJSONString keeps the first value.
     */
    public String getTimezone() {
    	TimeZone tz = TimeZone.getDefault(); 
    	return tz.getID(); 
    }
    
    /**
     * 如果硬件地址为空，则生成随机地址并缓存
     */
    public String getMac_addr(){
    	// A hardware MAC is preferred; the stored random address is used only when getSystemMAC
    	// returns null or empty.
    	String macAddr = getSystemMAC();
    	if (TextUtils.isEmpty(macAddr)) {
			SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
			String localMacAddr = sharedPreferences.getString(MAC_ADDR_CLIENT_IFNO, "");
			// When no address is stored yet, a random one is generated and written with commit(),
			// which blocks until the write finishes, so later calls and restarts reuse it.
			if (TextUtils.isEmpty(localMacAddr)) {
				macAddr = randomMacAddr();
				sharedPreferences.edit().putString(MAC_ADDR_CLIENT_IFNO, macAddr).commit();
			} else {
				macAddr = localMacAddr;
			}
		}
	    return macAddr;
    }

    private String randomMacAddr()
    {

		Random r = new Random();
		StringBuilder sb = new StringBuilder();

		for(int i=0; i<6; i++){
			if(i != 0)
			   sb.append(':');
			int v = r.nextInt(256);

			// clear the multicast and locally-administered bits of the first octet
			if(i==0)
			   v &= 0xfc;

			// OR-ing with 0x100 forces three hex digits, so substring(1) keeps two with a leading
			// zero: v = 0x0A gives "10a" and then "0a".
			sb.append(Integer.toHexString(0x100 | v).substring(1));
		}

		// The result has the form XX:XX:XX:XX:XX:XX in uppercase, the same layout convertMac
		// produces.
		return sb.toString().toUpperCase();
    }

    public String getModel(){
    	return Build.MODEL;
    }

    /**
     * Puts height before width, so a portrait display 1080 wide and 1920 tall gives "1920x1080";
     * the values follow the current rotation, and the fixed locale keeps the digits ASCII.
     */
    public String getScreen(){
    	WindowManager manage = (WindowManager)mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
    	Display display = manage.getDefaultDisplay();
    	return String.format(Locale.CHINA, "%dx%d", display.getHeight(), display.getWidth());
    }

    public int getApi_level(){
		return Build.VERSION.SDK_INT;
    } 

    public void setApi_level(int api_level){}
    
    
	/**
	 * Built on the first call and cached statically, so later calls return the same object even
	 * after the locale or time zone changes; the package name is stored under both boundleid and
	 * bundle_id.
	 */
	public JSONObject getClientInfoToJSONString() throws JSONException {
		if (client_info == null) {
			client_info	= new JSONObject();

			client_info.put("utype", this.getUtype());
			client_info.put("dos", this.getDos());
			client_info.put("dosv", this.getDosv());
			client_info.put("model", this.getModel());
			client_info.put("boundleid", this.getBoundleid());
			client_info.put("bundle_id", this.getBoundleid());
			client_info.put("version", this.getVersion());
			client_info.put("version_code", this.getVersionCode());
			client_info.put("language", this.getLanguage());
			client_info.put("tmzone", this.getTimezone());
			client_info.put("screen", this.getScreen());
		}
		
		return client_info;
	}

    /**
     * Tests the smallest width in dp, which does not change with rotation, so a device 600dp or
     * wider on its short side counts in portrait too.
     */
    public boolean isLandscapeDevice(){
        return mApplicationContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }


    /**
     * Returns "" for null or empty input or if hashing fails; otherwise returns 32 lowercase hex
     * digits.
     */
    public static String getMD5String(String strInput) {
        String strRetrun = "";
        if ((strInput != null) && (!strInput.equals(""))) try {

            MessageDigest getMD5 = MessageDigest.getInstance("MD5");
            char[] charArray = strInput.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            int i;
            // Each char is narrowed to its low 8 bits, so only text within U+0000 to U+00FF hashes
            // as its single-byte encoding.
            for (i = 0; i < charArray.length; i++)
                byteArray[i] = (byte) charArray[i];
            byte[] md5Bytes = getMD5.digest(byteArray);
            StringBuffer strValue = new StringBuffer();
            for (i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // Pads values below 16 so each byte gives two digits: 0x0A becomes "0a", not "a".
                if (val < 16) {
                    strValue.append("0");
                }
                strValue.append(Integer.toHexString(val));
            }
            strRetrun = strValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRetrun;
    }


}

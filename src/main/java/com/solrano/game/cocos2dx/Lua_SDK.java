/*
 * Static bridge that Lua calls for device details, web pages and embedded web views, the gallery,
 * launching other apps, battery and signal monitoring, keyboard types and exit. It holds one
 * static Cocos2dxActivity set by setContext, which GameServerManager also reads. setContext must
 * run before the other methods, since most of them use context without a null check. Battery level
 * and cellular signal are cached in static fields by a broadcast receiver and a PhoneStateListener
 * that the register methods attach. The getters return the defaults of 100 and -1 until the first
 * update arrives. View work is posted to the UI thread, and every call here that needs AppActivity
 * checks the activity type first.
 */
package com.solrano.game.cocos2dx;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;

import com.solrano.game.around.WebStore;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lua.AppActivity;

public class Lua_SDK {

	/**
	 * Set by setContext and read by the helpers here and in GameServerManager.
	 */
	public static Cocos2dxActivity context;
	/**
	 * Request code given to startActivityForResult by OpenGallary, so the activity's
	 * onActivityResult receives 2 for a gallery pick.
	 */
	public static final int  GET_PHOTO_GALLARY = 2;	//选择相册id
	/**
	 * Holds -1 until OpenGallary stores a Lua handle. A second call replaces the earlier handle
	 * even if no result has arrived yet.
	 */
	public static int openGallaryCallBack = -1;
	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}
	
	
	public static void setKeepScreenOn(final boolean isKeepScreenOn) {
		if (context != null && context instanceof AppActivity) {
			final AppActivity app = (AppActivity)context;
			// Keep-screen-on is set on the GL surface view, not the window, so it holds only while
			// that view is shown. The view is checked here, before posting to the UI thread.
			if (app.mCocos2dxGLSurfaceView != null) {
				Lua_SDK.context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						app.mCocos2dxGLSurfaceView.setKeepScreenOn(isKeepScreenOn);
					}
				});
			}
		}
	}

	/**
	 * Reports whether the active network is available, not whether it is connected. With no
	 * connectivity service or no active network the result is false.
	 */
	public static boolean getNetWork() {
		Log.v("cocos2d", "getNetWork");
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	public static String getImei() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager.getDeviceId reports, which can be null, for example on
		// devices without telephony.
		return tm.getDeviceId();
	}

	public static void ShowWebStore(String url, String headKey, String headVal) {
		Log.d("Morgan lua", url);
		// The url and a single header name and value go to WebStore as extras. Unlike
		// StartWebView, no launch flags are added.
		Intent intent = new Intent(context, WebStore.class);
        intent.putExtra("url", url);
        intent.putExtra("headKey", headKey);
        intent.putExtra("headVal", headVal);
		context.startActivity(intent);
	}

	/**
	 * Produces "versionName|versionCode", for example "1.2.0|15". An empty or missing versionName,
	 * or a failed lookup, yields an empty string.
	 */
	public static String getPackageInfo() {
		String info = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			String versioncode = String.valueOf(pi.versionCode);
			if (versionName != null && versionName.length() > 0) {
				info = versionName + "|" + versioncode;
			} else {
				info = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return info;
	}
	
	public static void StartWebView(String url,String title) {
		Log.d("lua",url);
		Log.d("lua", title);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // NEW_TASK with CLEAR_TOP brings back an existing WebViewActivity and closes the
        // activities above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        context.startActivity(intent);
	}
	
	public static void StartWebViewHtml(String html) {
        // This is the same launch as StartWebView, but it carries raw HTML in the html extra with
        // an empty title and no url extra.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("html", html);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        context.startActivity(intent);
	}
	
	public static void addWebView(final String url,final int x,final int y,final int width,final int height,final int flag) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The type check runs on the UI thread, so with a non-AppActivity context the
				// request is dropped without any error.
				if (context instanceof AppActivity) {
					AppActivity app = (AppActivity)context;
					app.LoadWebView(url, x, y, width, height, flag);
				}
			}
		});
	}
	
	
	public static void reloadWebView() {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					AppActivity app = (AppActivity)context;
					app.reloadWebView();
				}
			}
		});
	}
	
	public static void removeWebView() {
		context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (context instanceof AppActivity) {
							AppActivity app = (AppActivity)context;
							app.removeWebView();
						}
					}
				});
	}
	
	public static void loadUrl(final String url,final int flag) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (context instanceof AppActivity) {
					AppActivity app = (AppActivity)context;
					// flag is passed to AppActivity.loadUrl unchanged.
					app.loadUrl(url,flag);
				}
			}
		});
	}
	
	//打开相册
	public static void OpenGallary(int callback) {
		openGallaryCallBack = callback;
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 Intent intent = new Intent();
			        /* 开启Pictures画面Type设定为image */
			        intent.setType("image/*");
			        /* 使用Intent.ACTION_GET_CONTENT这个Action */
			        intent.setAction(Intent.ACTION_GET_CONTENT); 
			        /* 取得相片后返回本画面 */
			        context.startActivityForResult(intent, GET_PHOTO_GALLARY);
			}
		});
	}
	
	//打开第三方app
	public static void OpenThirdApp(String packageName) {
		PackageManager pm = context.getPackageManager();
		ResolveInfo ri = null;
		try {
			// An uninstalled package makes getPackageInfo throw NameNotFoundException. The catch
			// logs it and leaves ri null, so nothing is launched.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
			// A package with no launcher activity is not opened.
			if (!apps.isEmpty()) {
				// When the package declares several launcher activities, only the first one
				// returned is used.
				ri = apps.iterator().next();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ri != null) {
			String pk = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pk, className);
			intent.setComponent(cn);
			// NEW_TASK starts the other app in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	//获取当前使用电量
	static int battery_level = 100;
	/**
	 * Non-null while a receiver object exists; unregisterBatteryReceiver clears it, so a later
	 * register builds a fresh one.
	 */
	static BroadcastReceiver mBatInfoReceiver = null;
	public static void registerBatteryReceiver() {
		// The receiver is built only once, but registerReceiver below runs on every call.
		if (mBatInfoReceiver == null) {
		
			mBatInfoReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);  
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); 
                        // Percent of scale: level 45 with scale 100 gives 45, and level 3 with
                        // scale 4 gives 75. The float division keeps 3/4 from truncating to 0
                        // before the multiply.
                        battery_level = (int)(((float)level/scale) * 100);
                    }
				}
			};
		}
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last battery
		// state soon after it registers.
		context.registerReceiver(mBatInfoReceiver, new IntentFilter(   
                Intent.ACTION_BATTERY_CHANGED));  
	}
	

	public static void unregisterBatteryReceiver() {
		if (mBatInfoReceiver != null) {
			context.unregisterReceiver(mBatInfoReceiver);
			mBatInfoReceiver = null;
		}
		
	}
	
	public static int getBatteryLevel() {
		// Returns 100 until the receiver has delivered a value.
		return battery_level;
	}
	
	/**
	 * Converts GSM ASU to dBm as -113 + 2 * ASU, so ASU 20 gives -73 and ASU 0 gives -113. ASU 99
	 * means unknown and is mapped to -115.
	 */
	static PhoneStateListener pStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        	int asu = signalStrength.getGsmSignalStrength();
        	int dbm = -113 + 2 * asu;
        	if (asu == 99) {
        		dbm = -115;
        	}
        	signal_strength = dbm;
        }

    };
    /**
     * Stays -1 until the listener gets its first signal update.
     */
    private static int signal_strength = -1;
    private static  int type_wifi = ConnectivityManager.TYPE_WIFI;
	public static void registerMobileSignalListener() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Signal updates start here. unregisterMobileSignalListener stops them by passing
		// LISTEN_NONE for the same listener object.
		tm.listen(pStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	public static void unregisterMobileSignalListener() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(pStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	private static int getWifiSignalStrengths(){
		int strength=-1;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if(info.getBSSID() != null){
			// RSSI is bucketed into four levels, 0 to 3. With no BSSID, meaning not associated,
			// the result stays -1.
			strength = WifiManager.calculateSignalLevel(info.getRssi(), 4);
		}
		return strength;
	}
	
	
//	获取手机网络类型
	public static int getNetWorkType() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);        
		// Returns a TelephonyManager NETWORK_TYPE_* code for the cellular network.
		return tm.getNetworkType();    
	}
	
	
//	获取net类型
	public static int getNetType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network this returns -1.
		if (netInfo == null) {
			return -1;
		}
		// Returns a ConnectivityManager TYPE_* value, such as TYPE_WIFI or TYPE_MOBILE.
		return netInfo.getType();
	}
	
	/**
	 * On Wi-Fi this returns a level from 0 to 3 (or -1). On other networks, or with none, it returns
	 * cellular dBm (or -1), so callers must check the network type to read the value.
	 */
	public static int getSignalStrength() {
		int net_type = getNetType();
		if (net_type == type_wifi) {
			return getWifiSignalStrengths();
		} else {
			return signal_strength;
		}
	}
	
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getMobileModel() {
		return Build.MODEL;
	}
	
	public static String getMobileBrand() {
		return Build.BRAND;
	}
	
	public static String getSerialNum() {
		return Build.SERIAL;
	}
	
	public static String getLocalMacAddress() {
	       WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	       WifiInfo info = wifi.getConnectionInfo();
	       return info.getMacAddress();
	}
	
	public static void exitGame() {
		if (context != null) {
			context.finish();
			// System.exit(0) ends the whole process right after finish is requested, without
			// waiting for the activity to wind down.
			System.exit(0);
		}
	}
	
	
	public static void setKeyboardType(final int type) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (context instanceof AppActivity) {
						AppActivity act = (AppActivity)context;
					
						// Without the GL surface view, the edit box keeps its current input type.
						if (act.mCocos2dxGLSurfaceView != null) {
							Cocos2dxEditBox edit = act.mCocos2dxGLSurfaceView.getCocos2dxEditText();
							// keyboard type codes passed in from Lua
							switch (type) {
							// Codes 2 and 13 both select phonetic text. Codes 1, 3, 6, 8 to 11 and
							// any other unlisted code fall to plain text, the same as 0.
							case 0:
								edit.setInputType(InputType.TYPE_CLASS_TEXT);
								break;
								
							case 2:
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
								break;
								
							case 4:
								edit.setInputType(InputType.TYPE_CLASS_NUMBER);
								break;
								
							case 5:
								edit.setInputType(InputType.TYPE_CLASS_PHONE);
								break;
								
							case 7:
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
								break;
								
							case 12:
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								break;
								
							case 13:
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
								break;
							default:
								edit.setInputType(InputType.TYPE_CLASS_TEXT);
								break;
							}
						}
					}
				}
			});
			
		}
		
	}
	
	public static void OpenUrl(final String urlStr) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// ACTION_VIEW lets the system pick the handler for the URL's scheme, usually a
				// browser.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));  
				Lua_SDK.context.startActivity(it);  
			}
		});
	}
	
	public static boolean IsPhoneReally() {
		// True when DriverUtils.checkDriverIsEmulator reports that the device is not an emulator.
		return !DriverUtils.checkDriverIsEmulator(context);
	}
}

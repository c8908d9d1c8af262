/*
 * Static helpers that Lua game code calls through the Cocos2d-x bridge to reach Android features:
 * screen orientation, app restart, dialing, a push service, the clipboard, a date picker, and
 * camera or gallery capture. The helpers that need an activity use the one held in Lua_SDK.context
 * and skip their work when it is null, though openCamera and openGallary still store their
 * callback first. Work that touches Android views is posted with runOnUiThread. Results for Lua
 * come back through runOnGLThread, so the Lua function runs on the GL thread. Lua callbacks are
 * integer handles, and getText and pickDateDialog treat 0 as no callback.
 */
package com.solrano.game.cocos2dx;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class GameServerManager {

	/**
	 * Lua handle for the photo result, set by openCamera and openGallary before the activity is
	 * asked to open its picker; it stays 0 until one of them runs.
	 */
	public static int mPickPhotoCallBack = 0;

	public static int mBankPayCallBack = 0;
	public static final int BankPayResultCode = 10;
	

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
	 * (MEDIA_MOUNTED_READ_ONLY) counts as unusable.
	 */
	public static boolean isSDCardUseAble(){//SD卡是否可用
		return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Orientation code from Lua: only 1 and 2 are handled, and any other value leaves the current
	 * orientation request unchanged.
	 */
	public static void setOrientation(int Orientation){
		if (Lua_SDK.context != null) {
			switch (Orientation) {
			case 1:
				//横屏
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			case 2:
				//竖屏
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
			
		}
	}

	public static void restartApp(){
		if(Lua_SDK.context != null){
			// The package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP brings back an existing
			// launch activity and clears the activities above it, rather than stacking a new copy.
			Intent i =   Lua_SDK.context.getPackageManager() 
						    .getLaunchIntentForPackage(Lua_SDK.context.getPackageName());  
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    Lua_SDK.context.startActivity(i);
		}
	}
	
	public static void callPhone(String phoneNumer){
		if(phoneNumer != null && Lua_SDK.context != null ){
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumer )); 
			Lua_SDK.context.startActivity(intent);
		}
	}

	public static void startGamePushService(String formatString,int dayTime,int nightTime){
		
		if (Lua_SDK.context != null) {
			// The day and night intervals are set statically on GamePushService before
			// startService is called, and formatString travels as the GamePushData extra.
			GamePushService.setDaySpace(dayTime);
            GamePushService.setNightSpace(nightTime);

			String packName = Lua_SDK.context.getPackageName();
			// Start and stop build the same intent, action package name plus ".action.MAIN",
			// made explicit by the package, so stop matches the running service.
			Intent newInt = new Intent(packName+".action.MAIN");
			newInt.setPackage(packName);
			newInt.putExtra("GamePushData", formatString);
			Lua_SDK.context.startService(newInt);
		}
	}
	
	
	public static void stopGamePushService(){
		if (Lua_SDK.context != null) {
			String packName = Lua_SDK.context.getPackageName();
			// Extras play no part in matching a running service, so leaving out GamePushData here
			// does not stop the match.
			Intent newInt = new Intent(packName+".action.MAIN");
			newInt.setPackage(packName);
			Lua_SDK.context.stopService(newInt);
		}
	}

	public static void setNetWorkChangeCallBack(int callback){
		// The handle is passed on only when the activity is an AppActivity; otherwise the call is
		// ignored.
		if (Lua_SDK.context != null && Lua_SDK.context instanceof AppActivity) {
			AppActivity app = (AppActivity)Lua_SDK.context; 
			app.setNetWorkCallBack(callback);
		}
	}
	
	public static void openDownloadQuickPay(){
		if (Lua_SDK.context != null) {
			 try{  
				// The market: scheme opens an app store search for the package name. When nothing
				// can handle it, startActivity throws ActivityNotFoundException, which the catch
				// logs.
				Uri uri = Uri.parse("market://search?q=pname:com.alipay.android.app");  
			     Intent it = new Intent(Intent.ACTION_VIEW,uri);  
			     Lua_SDK.context.startActivity(it);  
			 }catch(Exception e){  
			        e.printStackTrace();  
			 } 
		}
	}

	public static void setText(final String chaStr){
		// Null or empty text leaves the clipboard unchanged.
		if (chaStr != null && !TextUtils.isEmpty(chaStr)) {
			if (Lua_SDK.context != null){
				Lua_SDK.context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// The CLIPBOARD_SERVICE object is cast to the plain-text
									// android.text.ClipboardManager, which handles only text
									// through setText and getText.
									ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE); 
									clip.setText(chaStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
				
		}
	}
	
	public static void getText(final int callback){
		if (Lua_SDK.context != null) {
			try {
				// The clipboard is read on the UI thread, then the result is posted to the GL
				// thread for Lua. The callback therefore runs later and never inside this call.
				Lua_SDK.context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE); 
									CharSequence ret = clip.getText();
									// An empty clipboard or non-text content gives an empty
									// string, not null, and text is trimmed, so " 12 " reaches Lua
									// as "12".
									String result = "";
									if (ret != null) {
										result = ret.toString().trim();
									}
									final String retStr = result;
									Lua_SDK.context.runOnGLThread(new Runnable() {
												
												@Override
												public void run() {
													// A 0 handle still reads the clipboard but makes no
													// Lua call.
													if(callback != 0){
														Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, retStr);
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Exception e) {
			}
			
		}
	}
	
	public static String currentPhoneNumber(){
		String phoneNumer = "";//手机号码
		if (Lua_SDK.context != null) {
			TelephonyManager mTelephonyMgr = (TelephonyManager)Lua_SDK.context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumer = mTelephonyMgr.getLine1Number();
            // A null or empty getLine1Number result gives an empty string, as does a missing
            // activity, so callers never receive null.
            if(phoneNumer == null || TextUtils.isEmpty(phoneNumer)){
                phoneNumer = "";
            }
		}
		return phoneNumer;
	}
	
	public static void pickDateDialog(final int datecallback) {
		if(Lua_SDK.context != null){
			Lua_SDK.context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							OnDateSetListener listen = new OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// DatePicker months are zero-based, hence the +1. A
									// monthOfYear of 2 with a dayOfMonth of 5 yields the month-day
									// part 03-05, and the year is zero-padded to four digits.
									final String result = String.format("%04d-%02d-%02d", year,(monthOfYear+ 1),dayOfMonth);
									Log.d("pickDateDialog",result);
									 Lua_SDK.context.runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												if(datecallback != 0){
													Cocos2dxLuaJavaBridge.callLuaFunctionWithString(datecallback,result);
												}
											}
										});
								}
							};
							Calendar cal=Calendar.getInstance();
					        // The dialog opens on the current date from the device's default
					        // calendar and time zone.
					        DatePickerDialog dialog=new DatePickerDialog(Lua_SDK.context, listen, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
					        dialog.show();
						}
					});
		}
		
    }
	
	
	//打开照相机拍照
	public static void openCamera(final int openFlag,final int callback,final int w,final int h){
		// The handle is stored before the null check, so it is replaced even when no camera opens.
		// The flag, width and height go unchanged to AppActivity.openCamera.
		mPickPhotoCallBack = callback;
		if(Lua_SDK.context != null){
			Lua_SDK.context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The activity must be an AppActivity here, because this cast has no
							// instanceof check.
							AppActivity app = (AppActivity)Lua_SDK.context;
							app.openCamera(openFlag,w,h);
						}
					});
		}
	}
	
	//打开相册
	public static void openGallary(final int openFlag,final int callback,final int w,final int h){
		// This is the same handoff as openCamera, but to OpenGallaryForSmall, and it shares
		// mPickPhotoCallBack, so whichever of the two runs last owns the handle.
		mPickPhotoCallBack = callback;
		if(Lua_SDK.context != null){
			Lua_SDK.context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppActivity app = (AppActivity)Lua_SDK.context;
							app.OpenGallaryForSmall(openFlag,w,h);
						}
					});
		}
	}
	
}

/*
 * Static bridge between Lua game code and the game service SDK. Lua calls sdkInit, login, pay and
 * showWindow, each of which runs its work on the UI thread of Lua_SDK.context. Login first fetches
 * a key over HTTP, then initialises the SDK, logs in and checks for updates. All calls share the
 * single callback handle in luaCall, which luaHandler uses to send results back on the GL thread.
 * Payment results are checked against an RSA signature before a toast shows the outcome.
 */
package com.huawei.gb.huawei;

import android.util.Log;
import android.widget.Toast;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;
import com.huawei.gb.huawei.net.ReqTask;
import com.solrano.game.cocos2dx.Lua_SDK;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HWeiApi {

	private static final String TAG = HWeiApi.class.getSimpleName();
	
	static final String privateKeyCons = "YOUR_PRIVATE_KEY";
			
	/**
	 * Lua function handle from the most recent call; 0 means no callback, and luaHandler then does
	 * nothing.
	 */
	public static int luaCall = 0;
	
	private static GameEventHandler payHandler = new GameEventHandler() {
		
		@Override
		public void onResult(Result result) {
			PayResult r = (PayResult) result;
			Map<String, String> resultMap = r.getResultMap();
			String pay ="支付未成功！";
			// Only returnCode 0 with errMsg "success" goes on to signature checking, and the toast
			// reports success only if that check passes. Codes 30002 and 30008 get their own
			// messages, and 30008 also restarts login.
			if("0".equals(resultMap.get("returnCode"))){
				if("success".equals(resultMap.get("errMsg"))){
					// isCheckReturnCode is always left out of the signed data, and returnCode is
					// also removed unless isCheckReturnCode is "yes".
					if(resultMap.containsKey("isCheckReturnCode")&&"yes".equals(resultMap.get("isCheckReturnCode"))){//以returnCode为基准
						resultMap.remove("isCheckReturnCode");
					}else{//以sign为基准
						resultMap.remove("isCheckReturnCode");
						resultMap.remove("returnCode");
					}
					// The sign is taken out of the map before getSignData builds the string to
					// verify, since the signature is not part of the data it signs.
					String sign = resultMap.remove("sign");
					String waitSign = GameBoxUtil.getSignData(resultMap);
					boolean checkSignResult = RSAUtil.doCheck(waitSign, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzOEjVJ/6AeDRQvvvuEi27jqQ5AE+rsaLKRBmhEPJqxVbfl5AwfMIbRiJDPyWDYBp05tbAl087xIXEu58SpG89YTrJOckO1i8FOtadFqJazeBBQ5DyGy2nds3VXiG2wABtBQbAX0t63kxZTY+GiLNT0uiNd1uKTEhTigsVTemxN7yLNNZWMWTz4IdA6bNcGIyGl+8LVd/dA1CKNXCepABVuqmCfFa+s2NmigoZk+HP7VHJC+k3c/oKpzaD1XQUjvYaeFA9C1OzH1QEVUqBT+sd/25wsN95gZzczaa1NBgWUt0Z4UQndyMBNlIqjmtXiVAEYZ1TS251b7zoiu+3D4yywIDAQAB");
					if (checkSignResult) {
						pay ="支付成功！";
					}
					Log.d("cocos pay onResult", "支付结束："+"sign= "+sign+"，待验证字段："+waitSign+"，Rsa.doChec = "+checkSignResult);
				}else{
					Log.d("cocos pay onResult2", "支付失败 errMsg= "+resultMap.get("errMsg"));
				}
			}else if("30002".equals(resultMap.get("returnCode"))){
				pay ="支付结果查询超时！";
			}else if("30008".equals(resultMap.get("returnCode"))){
				pay ="用户需要重新登录！";
				startLogin();
			}
			Log.d("cocos pay onResult3", " 支付结果 result = " + pay);
			// Payment results go only to this toast; they are not passed to luaHandler.
			Toast.makeText(Lua_SDK.context, pay, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public String getGameSign(String appId, String cpId, String ts) {
			return null;
		}
	};
	private boolean isMainPage = true;
	/**
	 * 初始化SDK
	 */
	public static void sdkInit(int call){
		luaCall = call;
		Lua_SDK.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startLogin();
			}
		});
	}
	
	/**
	 * 华为一键式登录，初始化接口为登录
	 * @param call
	 */
	public static void login(int call) {
		// huaweiLogin calls login(1) for an account switch, which replaces luaCall with 1.
		luaCall = call;
		Lua_SDK.context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				startLogin();
			}
		});	
	}
	
	/**
	 * 华为支付接口
	 */
	public static void pay(final String  price,final String  productName,final String  productDesc,final String  requestId ,final String sign, int call) {
		luaCall = call;
		Lua_SDK.context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameBoxUtil.startPay(Lua_SDK.context, price, productName, productDesc, requestId, sign, payHandler);
			}
		});
	}
	
	/**
	 * 华为显示运行页接口
	 */
	public static void showWindow() {
		Lua_SDK.context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameServiceSDK.showFloatWindow(Lua_SDK.context);
			}
		});
	}
	
	
	/**
	 * 华为SDK提前异步获取商户私钥
	 */
	protected static void asyncLogin() {
		if(GlobalParam.BUO_SECRET == ""){
			// The fetched key is stored in GlobalParam.BUO_SECRET, which createGameSign later
			// signs with.
			new ReqTask(new ReqTask.Delegate() {
				@Override
				public void execute(String buoyPrivateKey) {
					GlobalParam.BUO_SECRET = buoyPrivateKey;
				}
			}, null, "https://buoykey.example/landlordhttp/huawei/buokey.aspx").execute();
		}
	}
	
	
	/**
	 * 开始华为登录
	 */
	protected static void startLogin() {
		//getBuyKey
		new ReqTask(new ReqTask.Delegate() {
			@Override
			public void execute(String buoyPrivateKey) {
				// The key is stored before init because the SDK's getGameSign callback signs
				// through createGameSign using it.
				GlobalParam.BUO_SECRET = buoyPrivateKey;
				
				GameServiceSDK.init(Lua_SDK.context, "YOUR_APP_ID", "YOUR_CP_ID", null,  new GameEventHandler() {
					
					@Override
					public void onResult(Result result) {
						// Login and the update check start only when init returns rtnCode 0; any
						// other code ends the flow without notice.
						if(result.rtnCode == 0){
							huaweiLogin();
							checkUpdate();
							}
					}
					
					@Override
					public String getGameSign(String appId, String cpId, String ts) {
						// The input is appId, cpId and ts joined with no separator, e.g. "a", "c"
						// and "1" give "ac1".
						return createGameSign(appId + cpId + ts);
					}
				});
			}
		}, null, "https://buoykey.example/landlordhttp/huawei/buokey.aspx").execute();
	}
	
	/**
	 * 检查更新
	 */
	private static void checkUpdate() {
		GameServiceSDK.checkUpdate(Lua_SDK.context, new GameEventHandler() {

			@Override
			public void onResult(Result result) {
			}

			@Override
			public String getGameSign(String appId, String cpId, String ts) {
				return null;
			}
		});
	}
	
	/**
	 * 将结果回调给lua
	 * @param ret
	 */
	protected static void luaHandler(final String ret) {
		if(luaCall!=0){
			// Lua functions run on the cocos2d-x GL thread, so the call is posted there, and ret
			// reaches Lua as a string.
			Lua_SDK.context.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCall,
							ret);
				}
			});
		}
	}
	
	/**
	 * 华为登录开始
	 */
	private static void huaweiLogin() {
		GameServiceSDK.login(Lua_SDK.context, new GameEventHandler() {
			@Override
			public void onResult(Result result) {
				// Nothing is reported when rtnCode is not 0 or isAuth is 1. Otherwise isChange 1
				// restarts login, and any other value sends "1" to Lua.
				if(result.rtnCode==0){
					UserResult userResult = (UserResult) result;
					if(userResult.isAuth == null || userResult.isAuth!=1){
						if (userResult.isChange != null
								&& userResult.isChange == 1) {// 用户点击切换帐号
							login(1);
						} else {
							luaHandler("1");
						}
					}
				}
			}

			@Override
			public String getGameSign(String appId, String cpId, String ts) {
				return null;
			}

		},1);
	}
	
	/**创建游戏写一键式登录需要的验证字段
	 * @param data
	 * @return
	 */
	private static String createGameSign(String data) {
		String sign = null ;
		try {
			// If signing throws, the stack trace is printed and null is returned as the sign.
			sign = RSAUtil.sha256WithRsa(data.getBytes("UTF-8"), GlobalParam.BUO_SECRET);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}

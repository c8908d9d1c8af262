// Stand-in for the game-service SDK: no account, billing or update service is reached.
// Sign-in succeeds once the game gives its sign; payment answers unpaid unless a test's own
// call to answerNextWith says otherwise.
package com.huawei.gameservice.sdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;

import java.util.Map;

public class GameServiceSDK {

	public static final String TAG = "GameServiceSDK";
	private static Result nextAnswer;

	// For tests only: the next login or startPay answers with this result.
	public static void answerNextWith(Result result) {
		nextAnswer = result;
	}

	private static Result answer(Result otherwise) {
		Result result = nextAnswer != null ? nextAnswer : otherwise;
		nextAnswer = null;
		return result;
	}

	public static void init(Activity activity, String appId, String cpId, String privateKey, GameEventHandler handler) {
		String sign = handler.getGameSign(appId, cpId, String.valueOf(System.currentTimeMillis()));
		Result result = new Result();
		result.rtnCode = sign != null ? 0 : 1;
		handler.onResult(result);
	}

	public static void login(Activity activity, GameEventHandler handler, int authType) {
		handler.onResult(answer(new UserResult()));
	}

	public static void checkUpdate(Activity activity, GameEventHandler handler) {
		handler.onResult(new Result());
	}

	public static void showFloatWindow(Activity activity) {
		Log.i(TAG, "float window shown");
	}

	public static void startPay(Activity activity, Map<String, Object> payInfo, GameEventHandler handler) {
		PayResult unpaid = new PayResult();
		unpaid.getResultMap().put("returnCode", "-1");
		handler.onResult(answer(unpaid));
	}
}

// Stand-in for the game-service SDK's event handler: what the game hands the service.
package com.huawei.gameservice.sdk.control;

import com.huawei.gameservice.sdk.model.Result;

public interface GameEventHandler {

	void onResult(Result result);

	String getGameSign(String appId, String cpId, String ts);
}

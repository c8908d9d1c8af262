// Stand-in for the game-service SDK's payment answer.
package com.huawei.gameservice.sdk.model;

import java.util.HashMap;
import java.util.Map;

public class PayResult extends Result {

	private final Map<String, String> resultMap = new HashMap<String, String>();

	public Map<String, String> getResultMap() {
		return resultMap;
	}
}

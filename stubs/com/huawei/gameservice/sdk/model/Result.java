// Stand-in for the game-service SDK's answer: 0 is success.
package com.huawei.gameservice.sdk.model;

public class Result {

	public int rtnCode;
}

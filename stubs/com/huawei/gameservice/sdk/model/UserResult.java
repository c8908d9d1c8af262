// Stand-in for the game-service SDK's sign-in answer.
package com.huawei.gameservice.sdk.model;

public class UserResult extends Result {

	public Integer isAuth;
	public Integer isChange;
}

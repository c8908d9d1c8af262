/*
 * Drives HWeiApi's sign-in, init, payment and float window calls against GameServiceSDK answers
 * queued with answerNextWith and a key server started once per JVM, checking the Lua answers,
 * toasts and logs they produce. It also tests RSAUtil and GameBoxUtil.getSignData directly.
 */
package com.huawei.gb.huawei;

import android.util.Base64;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.UserResult;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import keyserver.BuoyKeyServer;

import org.cocos2dx.lua.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

// The key server stand-in speaks the JDK's TLS, which fails to start beside Conscrypt's EC parameters.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class HWeiApiTest {

	/**
	 * Static so the key server starts once for the whole class; the same pair checks the fetched
	 * key and signs in rsaSignAndCheck.
	 */
	private static KeyPair serverKeys;

	@Before
	public void launch() throws Exception {
		if (serverKeys == null) {
			serverKeys = BuoyKeyServer.start();
		}
		Launch.game();
	}

	@Test
	public void signInFetchesTheKeyAndAnswersLua() throws Exception {
		HWeiApi.login(21);
		// Lua function 21 must get 1, and the fetched private key must be stored in
		// GlobalParam.BUO_SECRET as unwrapped Base64.
		assertEquals(Collections.singletonList("21 1"), Launch.awaitLuaCalls(1));
		assertEquals(Base64.encodeToString(serverKeys.getPrivate().getEncoded(), Base64.NO_WRAP), GlobalParam.BUO_SECRET);
	}

	@Test
	public void switchedAccountSignsInAgain() throws Exception {
		UserResult switched = new UserResult();
		switched.isChange = 1;
		// The next SDK answer reports a changed account with isChange 1, which must lead to a
		// fresh sign-in.
		GameServiceSDK.answerNextWith(switched);
		HWeiApi.sdkInit(22);
		assertEquals("login(1) takes over the call", Collections.singletonList("1 1"), Launch.awaitLuaCalls(1));
	}

	private static PayResult payAnswer(String... entries) {
		PayResult result = new PayResult();
		// Entries alternate key then value, so an odd count throws on the missing value.
		for (int i = 0; i < entries.length; i += 2) {
			result.getResultMap().put(entries[i], entries[i + 1]);
		}
		return result;
	}

	private static String pay(PayResult answer) {
		GameServiceSDK.answerNextWith(answer);
		HWeiApi.pay("6.00", "60 gold", "60 gold coins", "order-1", "c2lnbg==", 23);
		// Lets queued work, the toast included, run before the toast text is read.
		Launch.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void paymentAnswersUnpaid() {
		assertEquals("支付未成功！", pay(null));
	}

	@Test
	public void payAnswers() throws Exception {
		assertEquals("支付结果查询超时！", pay(payAnswer("returnCode", "30002")));
		// Even returnCode 0 with errMsg success must give the unpaid toast when given this sign.
		assertEquals("支付未成功！", pay(payAnswer("returnCode", "0", "errMsg", "success", "sign", "c2lnbg==")));
		// 30008 must also lead to a sign-in whose answer goes to Lua function 23.
		assertEquals("用户需要重新登录！", pay(payAnswer("returnCode", "30008")));
		assertEquals("30008 signs in again", Collections.singletonList("23 1"), Launch.awaitLuaCalls(1));
	}

	@Test
	public void floatWindowShows() {
		HWeiApi.showWindow();
		Launch.idle();
		assertEquals("float window shown", ShadowLog.getLogsForTag(GameServiceSDK.TAG).get(0).msg);
	}

	@Test
	public void rsaSignAndCheck() throws Exception {
		// DEFAULT wraps lines, unlike the NO_WRAP key above; Base64 decoding skips the line
		// breaks.
		String privateKey = Base64.encodeToString(serverKeys.getPrivate().getEncoded(), Base64.DEFAULT);
		String publicKey = Base64.encodeToString(serverKeys.getPublic().getEncoded(), Base64.DEFAULT);
		String sign = RSAUtil.sha256WithRsa("amount=6.00&requestId=order-1".getBytes("UTF-8"), privateKey);
		assertTrue(RSAUtil.doCheck("amount=6.00&requestId=order-1", sign, publicKey));
		// A changed amount must fail verification, and a null sign must give false rather than
		// throw.
		assertFalse(RSAUtil.doCheck("amount=0.01&requestId=order-1", sign, publicKey));
		assertFalse(RSAUtil.doCheck("amount=6.00&requestId=order-1", null, publicKey));
	}

	@Test
	public void signDataInKeyOrderWithoutEmptyValues() {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : Arrays.asList("requestId=order-1", "amount=6.00", "extReserved=", "userName=ann")) {
			// Limit -1 keeps the trailing empty string, so extReserved maps to "" rather than
			// causing an index error.
			String[] kv = pair.split("=", -1);
			params.put(kv[0], kv[1]);
		}
		assertEquals("amount=6.00&requestId=order-1&userName=ann", GameBoxUtil.getSignData(params));
	}
}

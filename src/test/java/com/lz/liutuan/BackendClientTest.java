/*
 * Drives the client layer against the replacement server that Backend starts before each test. It
 * checks the decoded replies, which fields go in the query string, and whether concurrent calls
 * all complete. Every asynchronous call reports through one shared handler that stores the body
 * and status in one-element arrays. Each test polls Backend.waitFor until the reply is non-null,
 * and resets it to null before the next call in the same test.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;

import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.MainDataModel;
import com.lz.liutuan.android.http.client.param.ModifyPasswordModel;
import com.lz.liutuan.android.http.client.param.UserLoginModel;
import com.lz.liutuan.android.http.service.impl.UserImpl;
import com.lz.liutuan.android.http.service.param.UserLoginParam;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's client layer (EngineITF → Temp*Impl → *Impl → HttpClientUtil → HttpClientMgr) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BackendClientTest {

	/**
	 * The handler writes this on the main looper and the waitFor predicate reads it. Null means no
	 * reply has arrived yet.
	 */
	private final String[] reply = new String[1];
	/**
	 * Holds the error argument of doOnReceived, which the tests expect to be 200 for a completed
	 * exchange.
	 */
	private final int[] code = new int[1];
	private final IOnReceivedHandler<String> handler = new IOnReceivedHandler<String>() {
		public void doOnReceived(String s, int error) {
			code[0] = error;
			reply[0] = s;
		}

		public void doClose() {
		}
	};

	@Before
	public void setUp() throws Exception {
		// Backend.start creates the server only on its first call, so every test in the run shares
		// one instance.
		Backend.start();
	}

	@Test
	public void shopHomeListComesBackDecoded() throws Exception {
		MainDataModel model = new MainDataModel();
		model.act = "index1";
		model.page = 1;
		EngineITF.get(IShop.class).MainData(model, handler);
		Backend.waitFor(() -> reply[0] != null);
		assertEquals(200, code[0]);
		JSONObject json = new JSONObject(reply[0]);
		assertEquals(1, json.getInt("return"));
		assertEquals(10, json.getJSONArray("deal_list").length());
	}

	@Test
	public void userLoginChecksPassword() throws Exception {
		UserLoginModel model = new UserLoginModel();
		model.act = "login";
		model.email = "demo";
		model.pwd = "wrong";
		EngineITF.get(IUser.class).UserLogin(model, handler);
		Backend.waitFor(() -> reply[0] != null);
		// The wrong password must give return 0 before the right one is tried.
		assertEquals(0, new JSONObject(reply[0]).getInt("return"));

		// Reset so the next waitFor waits for the new reply instead of returning at once on the
		// old one.
		reply[0] = null;
		model.pwd = "123456";
		EngineITF.get(IUser.class).UserLogin(model, handler);
		Backend.waitFor(() -> reply[0] != null);
		JSONObject json = new JSONObject(reply[0]);
		assertEquals(1, json.getInt("return"));
		assertEquals("demo", json.getString("user_name"));
		assertEquals("act=login&email=demo", Backend.server.lastQuery()); // the password went in the body

		reply[0] = null;
		ModifyPasswordModel modify = new ModifyPasswordModel();
		modify.act = "pwd";
		modify.email = "lisi";
		modify.pwd = modify.oldpassword = modify.newpassword = "abcdef";
		EngineITF.get(IUser.class).ModifyPassword(modify, handler);
		Backend.waitFor(() -> reply[0] != null);
		assertEquals("密码修改成功", new JSONObject(reply[0]).getString("info"));
		// The query carries act, city_id and email but none of the three password fields, so those
		// must have gone in the body.
		assertEquals("act=pwd&city_id=0&email=lisi", Backend.server.lastQuery());
	}

	@Test
	public void requestsOnTwoThreadsAtOnceAllComeBack() throws Exception {
		UserLoginParam param = new UserLoginParam();
		param.email = "demo";
		param.pwd = "123456";
		// Calls UserImpl directly and synchronously, bypassing EngineITF and the handler. Each
		// call returns the raw reply body.
		Callable<String> login = () -> new UserImpl().UserLogin(param);
		// Twenty identical logins on a pool of two threads make requests overlap. invokeAll waits
		// for all of them, and f.get rethrows any exception raised in a worker.
		for (Future<String> f : Executors.newFixedThreadPool(2).invokeAll(Collections.nCopies(20, login))) {
			assertEquals(1, new JSONObject(f.get()).getInt("return"));
		}
	}
}

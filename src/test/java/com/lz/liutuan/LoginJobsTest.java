/*
 * Drives LoginActivity through four ways in: password, SMS code, the qq openid path and the
 * WXEntryActivity path. It also checks the toast each field mistake gives. The helpers type, text,
 * toastAfter, next and freshPhone come from AccountJobsTest. setUp logs out first, so every test
 * starts logged out. The openid for the qq and wx paths comes from system properties set before
 * the click and cleared in finally blocks, so they do not reach other tests.
 */
package com.lz.liutuan;

import static com.lz.liutuan.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.CreatePasswordActivity;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.wxapi.WXEntryActivity;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logging in four ways (password, SMS code, QQ, WeChat) and the mistakes the login screen checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// Clears any login a previous test left behind, so isLogin starts out false.
		LoginUtil.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void passwordLoginShowsTheServersWordAndFinishes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("登陆", text(login, R.id.tv_title));
		type(login, R.id.et_name, "demo");
		type(login, R.id.et_password, "123456");
		assertEquals("登录成功", toastAfter(login, R.id.btn_login));
		assertTrue(login.isFinishing());
		// A successful login stores both the user name and the account's mobile number.
		assertEquals("demo", LoginUtil.getUserName(login));
		assertEquals("13800138000", LoginUtil.getUserMobile(login));
	}

	@Test
	public void smsLoginOfANewPhoneThenCreatesItsPassword() throws Exception {
		// A phone with no account yet makes this a first-time SMS login.
		String phone = freshPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.layout_fast_login).performClick();
		assertTrue(login.findViewById(R.id.et_phone).isShown());
		assertFalse(login.findViewById(R.id.layout_find_password).isShown());
		type(login, R.id.et_phone, phone);
		assertEquals("验证码已发送", toastAfter(login, R.id.btn_code));
		Button code = (Button) login.findViewById(R.id.btn_code);
		// Once a code is sent, the button stops taking clicks and shows a countdown ending in
		// "s)重新获取".
		assertFalse(code.isClickable());
		assertTrue(code.getText().toString().endsWith("s)重新获取"));
		// The code issued for this phone is read back from the server object, since no real SMS
		// exists.
		type(login, R.id.et_code, Backend.server.lastCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		Backend.waitFor(login::isFinishing);
		assertEquals(phone, LoginUtil.getUserName(login));
		// A new SMS user is sent on to create a password. The final login with that password
		// proves it was stored.
		CreatePasswordActivity create = next(login, CreatePasswordActivity.class);
		type(create, R.id.ed_new_password, "sms123");
		type(create, R.id.ed_sure_password, "sms123");
		assertEquals("密码设置成功", toastAfter(create, R.id.btn_modify));
		assertTrue(create.isFinishing());
		Backend.login(phone, "sms123");
	}

	@Test
	public void qqLoginSignsInTheStandInAccountAndAsksForAPassword() throws Exception {
		// The "qq-" prefix and a fresh number give a different openid on every run.
		LoginActivity login = qqLogin("qq-" + freshPhone());
		assertTrue(LoginUtil.isLogin(login));
		assertTrue(LoginUtil.getUserName(login).startsWith("qq_"));
		next(login, CreatePasswordActivity.class);
	}

	@Test
	public void weChatLoginAnswersThroughTheEntryActivity() throws Exception {
		System.setProperty("liutuan.wx.openid", "wx-" + freshPhone());
		try {
			ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
			LoginActivity login = controller.get();
			login.findViewById(R.id.layout_weixin).performClick();
			// The click starts its activity from the application, so the intent is read from the
			// application's shadow.
			Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
			// The entry activity finishes at once and forwards to LoginActivity.
			assertTrue(entry.isFinishing());
			Intent forwarded = shadowOf(entry).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), forwarded.getComponent().getClassName());
			// Hands the forwarded intent to the existing LoginActivity through newIntent, rather
			// than building a second one.
			controller.newIntent(forwarded);
			Backend.waitFor(login::isFinishing);
			assertTrue(LoginUtil.getUserName(login).startsWith("wx_"));
			next(login, CreatePasswordActivity.class);
		} finally {
			System.clearProperty("liutuan.wx.openid");
		}
	}

	@Test
	public void loginMistakesShowTheCodesMessages() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Fields are filled one at a time, so each click passes the earlier checks and fails on
		// the next one.
		assertEquals("请输入用户名/邮箱/手机号码！", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_name, "demo");
		assertEquals("请输入密码！", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_password, "wrong1");
		assertEquals("用户名或密码错误", toastAfter(login, R.id.btn_login));
		assertFalse(login.isFinishing());
		login.findViewById(R.id.layout_fast_login).performClick();
		assertEquals("请输入手机号码！", toastAfter(login, R.id.btn_code));
		type(login, R.id.et_phone, "1390");
		// A four-digit phone fails on the login button with the wrong-format message, while an
		// empty phone fails earlier, on the code button.
		assertEquals("请输入正确的手机号码！", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_phone, freshPhone());
		assertEquals("请输入验证码！", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_code, "000000");
		assertEquals("验证码错误", toastAfter(login, R.id.btn_login));
		assertFalse(LoginUtil.isLogin(login));
	}

	@Test
	public void smsCodeButtonComesBackAfterANetworkFailure() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.layout_fast_login).performClick();
		type(login, R.id.et_phone, freshPhone());
		// With the server stopped, the code request fails. The finally block restarts it on the
		// port from Const.LIUTUAN_URL, so later tests still find it.
		Backend.server.stop();
		try {
			assertEquals("网络连接失败，请稍后重试！", toastAfter(login, R.id.btn_code));
		} finally {
			Backend.server.start(URI.create(Const.LIUTUAN_URL).getPort());
		}
		// After the failure, the code button must take clicks again, and a retry must succeed.
		assertTrue(login.findViewById(R.id.btn_code).isClickable());
		assertEquals("验证码已发送", toastAfter(login, R.id.btn_code));
	}

	/** Logs in by QQ as the stand-in account with this openid. */
	static LoginActivity qqLogin(String openid) throws Exception {
		System.setProperty("liutuan.qq.openid", openid);
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The qq click itself logs in, and its success toast is "登陆成功！", not the password
			// path's "登录成功".
			assertEquals("登陆成功！", toastAfter(login, R.id.layout_qq));
			Backend.waitFor(login::isFinishing);
			return login;
		} finally {
			System.clearProperty("liutuan.qq.openid");
		}
	}
}

/*
 * Robolectric tests that drive the account screens through real clicks against the Backend helper,
 * which is started before each test. Each test taps views, uses Backend.waitFor to wait until a
 * condition holds, and then checks toasts, dialogs, view text, stored login data or the next
 * started intent. SMS codes and captcha text are read straight from Backend.server. The static
 * helpers at the bottom register fresh accounts, type into fields, follow started activities and
 * capture the latest toast, and other test classes can reuse them.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.liutuan.android.http.service.impl.ShopImpl;
import com.lz.liutuan.android.http.service.param.CollectDealParam;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs as a user runs them: the user-centre tab, personal centre, register, passwords, bound phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test talks to a started backend.
		Backend.start();
	}

	@Test
	public void userCentreTabLogsInAndShowsTheServersAccount() throws Exception {
		// register leaves the new account logged in; logging out makes the tab start in its
		// logged-out state.
		String phone = register("tab123");
		LoginUtil.logout(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_bottom).findViewById(R.id.layout_userinfo).performClick();
		// Waiting on a condition that is already true serves only as a settle point after the tab
		// switch.
		Backend.waitFor(() -> true);
		assertTrue(main.findViewById(R.id.layout_no_login).isShown());
		main.findViewById(R.id.bt_login).performClick();
		// This intent is used twice: to build the login screen and later to deliver its result
		// back to main.
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_password, "tab123");
		login.findViewById(R.id.btn_login).performClick();
		// Login completes asynchronously, and the login screen finishing marks success.
		Backend.waitFor(login::isFinishing);
		// meanwhile the account favourites a deal elsewhere
		CollectDealParam collect = new CollectDealParam();
		collect.deal_id = 101;
		collect.collect_status = 1;
		collect.email = phone;
		collect.pwd = "tab123";
		// Favouriting through the service rather than the UI means the tab can only learn of it
		// from the server.
		new ShopImpl().CollectDeal(collect);
		// Even a RESULT_CANCELED result is enough to make the tab reload the account, as the count
		// check below shows.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
		// A count of 1 can only come from a reload made after the favourite was added.
		Backend.waitFor(() -> text(main, R.id.tv_collect_count).equals("1"));
		assertTrue(main.findViewById(R.id.layout_login).isShown());
		assertEquals(phone, text(main, R.id.tv_user_name));
		// A freshly registered account has no coupons.
		assertEquals("0", text(main, R.id.tv_liutuanquan_count));
	}

	@Test
	public void userCentreTabOpensFavouritesOrdersCouponsPersonalCentreAndNewDeals() throws Exception {
		// Logs in an existing backend account, so the tab opens in its logged-in state.
		Backend.login("lisi", "abcdef");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_bottom).findViewById(R.id.layout_userinfo).performClick();
		Backend.waitFor(() -> true);
		// taps[i] must start screens[i], so the two arrays have to stay the same length and order.
		int[] taps = { R.id.layout_collect, R.id.layout_order, R.id.layout_liutuanquan, R.id.layout_login, R.id.layout_lottery };
		Class<?>[] screens = { CollectActivity.class, OrderActivity.class, LiutuanQuanActivity.class, UserInfoActivity.class,
				CategoryActivity.class };
		for (int i = 0; i < taps.length; i++) {
			main.findViewById(taps[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop step sees only
			// the start caused by its own tap.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// After logout, the same favourites tap must go to LoginActivity instead of
		// CollectActivity.
		LoginUtil.logout(main);
		main.findViewById(R.id.layout_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalCentreShowsPhoneAndBalanceOpensItsScreensAndLogsOut() throws Exception {
		String phone = register("centre1");
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("个人中心", text(centre, R.id.tv_title));
		// The first three and last four digits are shown with four stars between them; for
		// 13901234567 that is 139****4567.
		assertEquals("已绑定手机号  " + phone.substring(0, 3) + "****" + phone.substring(7), text(centre, R.id.tv_phone));
		assertEquals("￥0.00", text(centre, R.id.tv_money));
		int[] taps = { R.id.layout_phone, R.id.layout_address, R.id.layout_modefy };
		Class<?>[] screens = { BindPhoneActivity.class, MyAddressActivity.class, ModifyPasswordActivity.class };
		for (int i = 0; i < taps.length; i++) {
			centre.findViewById(taps[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		centre.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要退出当前账号吗？", shadowOf(dialog).getMessage());
		// The negative button cancels: the user stays logged in, as the next assertion checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Backend.waitFor(() -> true);
		assertTrue(LoginUtil.isLogin(centre));
		centre.findViewById(R.id.btn_logout).performClick();
		// Confirming logs the user out and finishes the personal centre.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> true);
		assertFalse(LoginUtil.isLogin(centre));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void registerWithSmsCodeLogsTheNewAccountIn() throws Exception {
		String phone = freshPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("注册柳团网账号", text(reg, R.id.tv_title));
		// The agreement link opens UserRootActivity, whose back row finishes it.
		reg.findViewById(R.id.tv_root).performClick();
		UserRootActivity terms = next(reg, UserRootActivity.class);
		assertEquals("用户协议", text(terms, R.id.tv_title));
		terms.findViewById(R.id.layout_back).performClick();
		assertTrue(terms.isFinishing());
		type(reg, R.id.et_phone, phone);
		// Requesting a code shows a toast and leaves the code button unclickable.
		assertEquals("验证码已发送", toastAfter(reg, R.id.btn_code));
		assertFalse(reg.findViewById(R.id.btn_code).isClickable());
		// The SMS code is taken from the backend's record for this phone, exactly as a user would
		// read it.
		type(reg, R.id.et_code, Backend.server.lastCode(phone));
		type(reg, R.id.et_password, "reg123");
		assertEquals("注册成功", toastAfter(reg, R.id.btn_register));
		assertTrue(reg.isFinishing());
		// A successful registration stores the new phone as the logged-in mobile.
		assertEquals(phone, LoginUtil.getUserMobile(reg));
	}

	@Test
	public void registerMistakesShowTheCodesMessages() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The checks fire in order, so each step fills in just enough to reach the next message:
		// phone, format, SMS code, password, then agreement.
		assertEquals("请输入手机号码！", toastAfter(reg, R.id.btn_register));
		type(reg, R.id.et_phone, "12345");
		assertEquals("请输入正确的手机号码！", toastAfter(reg, R.id.btn_code));
		type(reg, R.id.et_phone, freshPhone());
		assertEquals("请输入手机验证码！", toastAfter(reg, R.id.btn_register));
		type(reg, R.id.et_code, "123456");
		assertEquals("请输入密码！", toastAfter(reg, R.id.btn_register));
		type(reg, R.id.et_password, "reg123");
		// The agreement starts checked; the first tap unchecks it and the tap two lines later
		// checks it again.
		reg.findViewById(R.id.iv_check).performClick();
		assertEquals("请先阅读并同意《柳团网用户协议》", toastAfter(reg, R.id.btn_register));
		reg.findViewById(R.id.iv_check).performClick();
		// 123456 passes every local check, so the message comes from the server.
		assertEquals("验证码错误", toastAfter(reg, R.id.btn_register)); // the server's refusal is shown
		// a registered number: the server refuses the code, the button comes back
		type(reg, R.id.et_phone, "13800138000");
		View code = reg.findViewById(R.id.btn_code);
		code.performClick();
		// The button is disabled as soon as it is tapped, before the server answers.
		assertFalse(code.isClickable());
		Backend.waitFor(code::isClickable);
	}

	@Test
	public void findPasswordWithCaptchaAndSmsCodeResetsThePassword() throws Exception {
		String phone = register("old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The find-password row on the login screen opens FindPasswordActivity.
		login.findViewById(R.id.layout_find_password).performClick();
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		assertEquals("找回密码", text(find, R.id.tv_title));
		type(find, R.id.et_phone, phone);
		// The picture code must be filled in before an SMS code is requested; captcha reads it
		// once the image has loaded.
		type(find, R.id.et_code, captcha(find));
		assertEquals("验证码已发送", toastAfter(find, R.id.btn_code));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证码已发出，请注意查收", shadowOf(dialog).getMessage());
		// Confirming the notice dialog moves on to SetPasswordActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> true);
		SetPasswordActivity set = next(find, SetPasswordActivity.class);
		type(set, R.id.ed_vertify, Backend.server.lastCode(phone));
		type(set, R.id.ed_new_password, "new123");
		type(set, R.id.ed_sure_password, "new123");
		assertEquals("密码重置成功", toastAfter(set, R.id.btn_modify));
		assertTrue(set.isFinishing());
		// Logging in with the new password is the final check against the server.
		Backend.login(phone, "new123");
	}

	@Test
	public void modifyPasswordFromThePersonalCentre() throws Exception {
		String phone = register("old123");
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// register left the account logged in, so the personal centre can open the modify screen.
		centre.findViewById(R.id.layout_modefy).performClick();
		ModifyPasswordActivity modify = next(centre, ModifyPasswordActivity.class);
		type(modify, R.id.ed_old_password, "old123");
		type(modify, R.id.ed_new_password, "new456");
		type(modify, R.id.ed_sure_password, "new456");
		assertEquals("密码修改成功", toastAfter(modify, R.id.btn_modify));
		assertTrue(modify.isFinishing());
		// The locally stored password must follow the change as well as the server's copy.
		assertEquals("new456", LoginUtil.getUserPassword(modify));
		Backend.login(phone, "new456");
	}

	@Test
	public void passwordScreensShowTheirMistakes() throws Exception {
		String phone = register("old123");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// Each screen's validations are walked in the order the code checks them, filling one
		// field at a time.
		assertEquals("请输入手机号码！", toastAfter(find, R.id.btn_code));
		type(find, R.id.et_phone, "2345");
		assertEquals("请输入正确的手机号码！", toastAfter(find, R.id.btn_code));
		type(find, R.id.et_phone, phone);
		assertEquals("请输入图片验证码！", toastAfter(find, R.id.btn_code));
		type(find, R.id.et_code, "0000");
		// 0000 passes the local checks, and the server rejects it as a wrong picture code.
		assertEquals("图片验证码错误", toastAfter(find, R.id.btn_code));

		// Built directly from createIntent with a phone and a picture code, skipping the find
		// step.
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				SetPasswordActivity.createIntent(find, phone, "0000")).setup().get();
		type(set, R.id.ed_new_password, "new123");
		// With no SMS code typed, the code check fires before any password check.
		assertEquals("请至少验证码", toastAfter(set, R.id.btn_modify));
		type(set, R.id.ed_vertify, "000000");
		type(set, R.id.ed_new_password, "new12");
		// Five characters fail the six-character minimum.
		assertEquals("请至少输入6位的密码", toastAfter(set, R.id.btn_modify));
		type(set, R.id.ed_new_password, "new123");
		// The confirmation field is still empty, so the two entries differ.
		assertEquals("两次输入的密码不一致", toastAfter(set, R.id.btn_modify));
		type(set, R.id.ed_sure_password, "new123");
		// Every local check now passes, and the server refuses 000000.
		assertEquals("验证码错误", toastAfter(set, R.id.btn_modify));

		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		assertEquals("请输入原登录密码", toastAfter(modify, R.id.btn_modify));
		type(modify, R.id.ed_old_password, "bad123");
		type(modify, R.id.ed_new_password, "new12");
		assertEquals("请至少输入6位的新密码", toastAfter(modify, R.id.btn_modify));
		type(modify, R.id.ed_new_password, "new123");
		assertEquals("两次输入的密码不一致", toastAfter(modify, R.id.btn_modify));
		type(modify, R.id.ed_sure_password, "new123");
		// bad123 reaches the server, which reports the original password as wrong.
		assertEquals("原密码错误", toastAfter(modify, R.id.btn_modify));

		CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class).setup().get();
		// Tapping back on this screen shows a toast asking for a password first.
		assertEquals("请先设置登录密码", toastAfter(create, R.id.layout_back));
		type(create, R.id.ed_new_password, "new12");
		assertEquals("请至少输入6位的密码", toastAfter(create, R.id.btn_modify));
		type(create, R.id.ed_new_password, "new123");
		assertEquals("两次输入的密码不一致", toastAfter(create, R.id.btn_modify));
	}

	@Test
	public void bindAFirstPhoneThenChangeIt() throws Exception {
		// A QQ login with a unique id gives an account with no bound phone, so the phone line
		// shows only its label.
		LoginJobsTest.qqLogin("bind-" + freshPhone());
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity centre = controller.get();
		assertEquals("已绑定手机号  ", text(centre, R.id.tv_phone));
		centre.findViewById(R.id.layout_phone).performClick();
		BindPhoneActivity bind = next(centre, BindPhoneActivity.class);
		assertEquals("绑定手机号", text(bind, R.id.tv_title));
		String first = freshPhone();
		type(bind, R.id.et_phone, first);
		assertEquals("验证码已发送", toastAfter(bind, R.id.btn_code));
		assertFalse(bind.findViewById(R.id.btn_code).isClickable());
		type(bind, R.id.et_code, Backend.server.lastCode(first));
		assertEquals("绑定成功", toastAfter(bind, R.id.btn_bind));
		assertTrue(bind.isFinishing());
		assertEquals(first, LoginUtil.getUserMobile(bind));
		// Pausing and resuming the personal centre makes it read the stored mobile again.
		controller.pause().resume();
		assertEquals("已绑定手机号  " + first.substring(0, 3) + "****" + first.substring(7), text(centre, R.id.tv_phone));

		// A second bind from a fresh screen replaces the bound mobile with another number.
		BindPhoneActivity change = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		String second = freshPhone();
		type(change, R.id.et_phone, second);
		assertEquals("验证码已发送", toastAfter(change, R.id.btn_code));
		type(change, R.id.et_code, Backend.server.lastCode(second));
		assertEquals("绑定成功", toastAfter(change, R.id.btn_bind));
		assertEquals(second, LoginUtil.getUserMobile(change));
	}

	@Test
	public void bindPhoneMistakesShowTheCodesMessagesAndTheCodeButtonComesBack() throws Exception {
		// Registers and logs in an account first, so the bind requests have an account to act on.
		register("bind12");
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		assertEquals("请输入手机号码！", toastAfter(bind, R.id.btn_code));
		// Ten digits fail the format check.
		type(bind, R.id.et_phone, "1380013800");
		assertEquals("请输入正确的手机号码！", toastAfter(bind, R.id.btn_bind));
		type(bind, R.id.et_phone, "13800138000");
		assertEquals("请输入手机验证码！", toastAfter(bind, R.id.btn_bind));
		// This number is already bound on the backend, so the code request is refused and the
		// button is clickable again.
		assertEquals("该手机号码已被绑定", toastAfter(bind, R.id.btn_code));
		assertTrue(bind.findViewById(R.id.btn_code).isClickable());
		type(bind, R.id.et_phone, freshPhone());
		// 000000 passes every local check, so the message comes from the server.
		type(bind, R.id.et_code, "000000");
		assertEquals("验证码错误", toastAfter(bind, R.id.btn_bind));
	}

	// ---------------------------------------------------------------- helpers

	/** An unused mobile; digits 4-7 start with 0 so the masked form is unambiguous. */
	static String freshPhone() {
		// nextInt(9000000) + 1000000 falls between 1000000 and 9999999, always seven digits, so
		// the result always has eleven digits, as in 13901234567.
		return "1390" + (1000000 + new Random().nextInt(9000000));
	}

	/** Registers a fresh phone through RegisterActivity; the new account is logged in. */
	static String register(String pwd) throws Exception {
		// Fills the form as a user would and leaves the new account logged in for the caller.
		String phone = freshPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_phone, phone);
		reg.findViewById(R.id.btn_code).performClick();
		// Waits until the backend has issued a code, so the code read next is never null.
		Backend.waitFor(() -> Backend.server.lastCode(phone) != null);
		type(reg, R.id.et_code, Backend.server.lastCode(phone));
		type(reg, R.id.et_password, pwd);
		reg.findViewById(R.id.btn_register).performClick();
		// The register screen finishing marks a successful registration.
		Backend.waitFor(reg::isFinishing);
		return phone;
	}

	/** Waits for the captcha image and reads the code the server drew on it. */
	static String captcha(FindPasswordActivity find) throws Exception {
		ImageView image = (ImageView) find.findViewById(R.id.iv_code);
		// Waits until the view holds a bitmap, which shows that the captcha image has been set.
		Backend.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		return Backend.server.captcha();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started intent, asserts its target class and builds that activity from
		// the same intent, so extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Sets the text directly, without key events or editor actions.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		// Returns the view's current text as a String, for example the title or a masked phone
		// number.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the latest toast once one has shown. */
	static String toastAfter(Activity activity, int id) throws Exception {
		// Resetting first sets the count to zero, so the wait ends only on a toast caused by this
		// tap.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		Backend.waitFor(() -> ShadowToast.shownToastCount() > 0);
		// If several toasts show, the latest one is returned.
		return ShadowToast.getTextOfLatestToast();
	}
}

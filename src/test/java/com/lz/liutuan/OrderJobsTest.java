/*
 * Drives the buying and order screens as the demo user through Robolectric against the backend. A
 * typical test walks from SubmitOrderActivity through ConfirmOrderActivity to a payment, then
 * checks OrderSuccessActivity, the order tabs, or the detail, refund, delete and rating screens.
 * The private helpers chain these steps: submit fills in and commits an order, buy follows it to
 * the confirm screen, and payByBalance pays. orders, latestDetail and refundScreen reopen the
 * order list and its newest order. Screen changes wait in next for the recorded intent and build
 * the new activity from it, and tap waits for the toast a click causes. Most steps therefore
 * return only after the server has answered. Later steps in a test rely on the server state the
 * earlier ones left, such as the balance and the newest order being first.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.BindPhoneActivity;
import com.lz.liutuan.android.view.activity.ConfirmOrderActivity;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.DiyongquanActivity;
import com.lz.liutuan.android.view.activity.LiutuanQuanActivity;
import com.lz.liutuan.android.view.activity.OrderActivity;
import com.lz.liutuan.android.view.activity.OrderActivity2;
import com.lz.liutuan.android.view.activity.OrderDetailActivity;
import com.lz.liutuan.android.view.activity.OrderRefundActivity;
import com.lz.liutuan.android.view.activity.OrderSuccessActivity;
import com.lz.liutuan.android.view.activity.SendRateActivity;
import com.lz.liutuan.android.view.activity.SubmitOrderActivity;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: buying and order jobs as the demo user runs them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * The application context used to build intents and reach system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		// Logging in before each test stores the demo user's session, phone and balance, which the
		// screens and LoginUtil read.
		Backend.login("demo", "123456");
	}

	@Test
	public void submitOrderCountsUpAndDownAndOpensThePayScreen() throws Exception {
		// the intent DealDetailActivity's btn_pay_top sends: deal id, shop name, current price
		SubmitOrderActivity s = open(SubmitOrderActivity.class, SubmitOrderActivity.createIntent(app, 104, "江滨火锅城", "88"));
		// The price passed in the intent is shown with the yuan sign appended.
		assertEquals("88元", text(s, R.id.tv_price));
		String mobile = LoginUtil.getUserMobile(s); // demo's bound phone
		// The phone is masked: the first three digits, four stars, then the rest from index 7,
		// e.g. 13800138000 becomes 138****8000.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(s, R.id.tv_phone));
		assertTrue(s.findViewById(R.id.layout_bind_phone).isShown());
		s.findViewById(R.id.btn_jia).performClick();
		// One tap of plus gives a count of 2, so the total is 2 × 88 = 176.
		assertEquals("176元", text(s, R.id.tv_totol_price));
		((EditText) s.findViewById(R.id.ed_count)).setText("3"); // typed
		// Typing a count updates the total at once: 3 × 88 = 264.
		assertEquals("264元", text(s, R.id.tv_totol_price));
		// Minus from 3 gives 2, so the total falls back to 176.
		s.findViewById(R.id.btn_jian).performClick();
		assertEquals("176元", text(s, R.id.tv_totol_price));
		assertEquals("下单成功", tap(s.findViewById(R.id.btn_commit)));
		ConfirmOrderActivity c = next(s, ConfirmOrderActivity.class);
		assertEquals("江滨火锅城", text(c, R.id.tv_name));
		assertEquals("共2件", text(c, R.id.tv_count));
		// The confirm screen prints the total as a double (176.0), while the balance is compared
		// at two decimals.
		assertEquals("176.0元", text(c, R.id.tv_totol_price));
		assertEquals(new BigDecimal(LoginUtil.getUserMoney(c)).setScale(2) + "元", text(c, R.id.tv_remind_price));
	}

	@Test
	public void submitOrderRules() throws Exception {
		SubmitOrderActivity s = open(SubmitOrderActivity.class, SubmitOrderActivity.createIntent(app, 104, "江滨火锅城", "88"));
		s.findViewById(R.id.btn_jian).performClick(); // never below 1
		// Minus at a count of 1 leaves the count at 1.
		assertEquals("1", text(s, R.id.ed_count));
		((EditText) s.findViewById(R.id.ed_count)).setText("0");
		// A typed 0 is accepted by the field but refused on commit.
		assertEquals("数量不能少于1", tap(s.findViewById(R.id.btn_commit)));
		s.findViewById(R.id.layout_phone).performClick();
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payWithBalanceShowsTheCouponCodes() throws Exception {
		// Two coupons at 25 each. The success screen fills its code list after it opens, hence the
		// wait on the adapter.
		OrderSuccessActivity ok = payByBalance(buy(107, "甜心蛋糕坊", "25", 2));
		ListView codes = ok.findViewById(R.id.lv_liutuanquan);
		Backend.waitFor(() -> codes.getAdapter() != null);
		assertEquals("甜心蛋糕坊", text(ok, R.id.tv_name));
		assertEquals("（共2张）", text(ok, R.id.tv_count));
		assertEquals(2, codes.getAdapter().getCount());
		// Each coupon code is ten digits.
		assertTrue(rowText(codes, 1, R.id.tv_name).matches("\\d{10}"));
		ok.findViewById(R.id.btn_liutuanquan).performClick();
		assertEquals(LiutuanQuanActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payRulesNoMethodAndTooSmallBalance() throws Exception {
		ConfirmOrderActivity c = buy(111, "江景大酒店", "358", 2); // 716, more than the balance
		// Alipay is the default choice; tapping its row clears it, so paying is refused for want
		// of a method.
		c.findViewById(R.id.layout_zhifubao).performClick();
		assertEquals("请至少选择一种支付方式！", tap(c.findViewById(R.id.btn_pay)));
		// layout_weixin is the row payByBalance ticks to pay from the balance; 716 exceeds the
		// balance, so no screen is started.
		c.findViewById(R.id.layout_weixin).performClick();
		assertEquals("余额不足", tap(c.findViewById(R.id.btn_pay)));
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void payByAlipayIsCancelledUnlessTheStandInAnswersPaid() throws Exception {
		ConfirmOrderActivity c = buy(101, "老街螺蛳粉", "19.9", 1);
		// Alipay is the default, and without a preset result the pay ends as cancelled.
		assertEquals("用户取消支付", tap(c.findViewById(R.id.btn_pay)));
		assertNull(shadowOf(c).getNextStartedActivity());
		// The result set through PayTask.setNextResult makes the next pay succeed and open
		// OrderSuccessActivity.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		assertEquals("支付成功!", tap(c.findViewById(R.id.btn_pay)));
		next(c, OrderSuccessActivity.class);
	}

	@Test
	public void voucherRowOpensDiyongquanWhereACouponPasswordIsUsedOnce() throws Exception {
		// An unpaid order waits on this confirm screen while a second, paid order yields real
		// coupon codes to try as a voucher password.
		ConfirmOrderActivity c = buy(101, "老街螺蛳粉", "19.9", 1);
		ListView codes = payByBalance(buy(107, "甜心蛋糕坊", "25", 2)).findViewById(R.id.lv_liutuanquan);
		Backend.waitFor(() -> codes.getAdapter() != null);
		c.findViewById(R.id.layout_user_quan).performClick();
		DiyongquanActivity q = next(c, DiyongquanActivity.class);
		assertEquals("使用抵用券", text(q, R.id.tv_title));
		View use = q.findViewById(R.id.btn_use);
		// An empty password is refused before anything is sent.
		assertEquals("请输入抵用券密码！", tap(use));
		((EditText) q.findViewById(R.id.et_password)).setText(rowText(codes, 1, R.id.tv_name));
		// The code is accepted once and the voucher screen closes; the same code again is refused
		// as wrong or used.
		assertEquals("使用成功", tap(use));
		assertTrue(q.isFinishing());
		assertEquals("抵用券密码错误或已使用", tap(use));
		refundFirstCoupon(); // the other one: the order is neither all used nor all refunded, so it still offers a refund
		// With one coupon used and the other refunded, nothing is left to choose, so the list is
		// empty and sending is refused.
		OrderRefundActivity r = refundScreen();
		assertEquals(0, ((ListView) r.findViewById(R.id.lv_quan)).getAdapter().getCount());
		assertEquals("请选择需退款的团购券", tap(r.findViewById(R.id.btn_refund)));
	}

	@Test
	public void orderTabsShowCountsRowsAndPages() throws Exception {
		// Eleven unpaid orders give the unpaid tab more than one page of ten.
		for (int i = 0; i < 11; i++) {
			submit(125, "柳江农家乐", "20", 1);
		}
		Backend.login("demo", "123456"); // the tab counts come from the login
		OrderActivity o = orders(0);
		ListView all = shownList(o);
		assertEquals(10, all.getAdapter().getCount());
		assertEquals("柳江农家乐", rowText(all, 0, R.id.tv_name));
		assertEquals("未付款", rowText(all, 0, R.id.tv_status));
		// Child 2 of the tab bar is the unpaid tab; its second text view holds the unpaid count.
		ViewGroup tab = (ViewGroup) ((ViewGroup) o.findViewById(R.id.hsv_content)).getChildAt(2);
		assertEquals("未付款", ((TextView) tab.getChildAt(0)).getText());
		int unpaid = Integer.parseInt(((TextView) tab.getChildAt(1)).getText().toString().trim());
		// Real touch events reach the tab through the decor view, not a direct performClick.
		touch(o, tab);
		Backend.waitFor(() -> shownList(o) != all && shownList(o).getAdapter() != null);
		ListView list = shownList(o);
		PullToRefreshView pull = (PullToRefreshView) list.getParent();
		// Calling onPullUpToRefresh directly loads the next page without a gesture.
		pull.onPullUpToRefresh(pull);
		Backend.waitFor(() -> list.getAdapter().getCount() > 10);
		// The second page brings at most ten more, so the total is the unpaid count capped at 20;
		// the demo user may hold more unpaid orders than these eleven.
		assertEquals(Math.min(unpaid, 20), list.getAdapter().getCount());
		// Pulling down loads the first page again, back to ten rows, all unpaid.
		pull.onPullDownToRefresh(pull);
		Backend.waitFor(() -> list.getAdapter().getCount() == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals("未付款", rowText(shownList(o), i, R.id.tv_status));
		}
	}

	@Test
	public void eachOrderTabOpensByTouchWithTheMarkerUnderIt() throws Exception {
		// One order of each kind: paid and then fully refunded, paid and not rated, and unpaid, so
		// tabs 1 to 4 each have a first row.
		payByBalance(buy(107, "甜心蛋糕坊", "25", 1));
		refundFirstCoupon();
		payByBalance(buy(118, "车之家汽车美容", "25", 1)); // paid, not rated
		submit(125, "柳江农家乐", "20", 1);
		OrderActivity o = orders(0);
		ViewGroup tabs = o.findViewById(R.id.hsv_content);
		String[] statuses = { "已付款", "未付款", "已退款", "已付款" }; // tabs 1 to 4
		for (int i = 1; i < 5; i++) {
			ListView before = shownList(o);
			touch(o, tabs.getChildAt(i)); // a tap scrolls the bar: 待评价 comes onto the screen
			Backend.waitFor(() -> shownList(o) != before && shownList(o).getAdapter() != null);
			assertEquals(statuses[i - 1], rowText(shownList(o), 0, R.id.tv_status));
			View marker = o.findViewById(R.id.img1);
			// The marker's animation is sampled at the current time; its x translation must equal
			// the tab's left edge, and the marker must still fit inside its parent.
			Transformation moved = new Transformation();
			marker.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), moved);
			float[] m = new float[9];
			moved.getMatrix().getValues(m);
			assertEquals(tabs.getChildAt(i).getLeft(), m[Matrix.MTRANS_X], 0);
			assertTrue(m[Matrix.MTRANS_X] + marker.getWidth() <= ((View) marker.getParent()).getWidth()); // not clipped
		}
		// The last tab opened is the not-rated one, whose row shows the handle button.
		assertEquals(View.VISIBLE, shownList(o).getAdapter().getView(0, null, shownList(o)).findViewById(R.id.btn_handle).getVisibility());
	}

	@Test
	public void orderDetailShowsDealCouponsAndTotalsAndOpensTheDeal() throws Exception {
		payByBalance(buy(107, "甜心蛋糕坊", "25", 2));
		OrderDetailActivity d = latestDetail();
		assertEquals("30元代金券", text(d, R.id.tv_name));
		// 2 × 25 gives the total ￥50; the leading spaces are part of these labels.
		assertEquals("            数量：2", text(d, R.id.tv_count));
		assertEquals("            总价：￥50", text(d, R.id.tv_total_price));
		assertEquals("25.00元", text(d, R.id.tv_price_now));
		assertEquals("下单手机号：" + LoginUtil.getUserMobile(d), text(d, R.id.tv_phone));
		assertTrue(d.findViewById(R.id.layout_suishi).isShown()); // the deal takes refunds at any time
		assertTrue(d.findViewById(R.id.layout_guoqi).isShown());
		ListView coupons = d.findViewById(R.id.lv_quan);
		assertEquals(2, coupons.getAdapter().getCount());
		assertEquals("可使用", rowText(coupons, 0, R.id.tv_status));
		// A paid order offers a refund and hides pay; the unpaid order in the next test shows the
		// reverse.
		assertTrue(d.findViewById(R.id.btn_refund).isShown());
		assertFalse(d.findViewById(R.id.btn_pay).isShown());
		d.findViewById(R.id.layout_deal).performClick();
		assertEquals(DealDetailActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payAnUnpaidOrderFromItsDetail() throws Exception {
		// Three unpaid coupons at 25 each.
		submit(107, "甜心蛋糕坊", "25", 3);
		OrderDetailActivity d = latestDetail();
		assertEquals("            数量：3", text(d, R.id.tv_count));
		assertFalse(d.findViewById(R.id.btn_refund).isShown());
		d.findViewById(R.id.btn_pay).performClick();
		ConfirmOrderActivity c = next(d, ConfirmOrderActivity.class);
		assertEquals("30元代金券", text(c, R.id.tv_name));
		// The confirm screen opened from the detail shows 3 × 25 as 75.0.
		assertEquals("75.0元", text(c, R.id.tv_totol_price));
		payByBalance(c);
	}

	@Test
	public void refundChosenCouponsThenTheOrderShowsUnderRefund() throws Exception {
		payByBalance(buy(107, "甜心蛋糕坊", "25", 2));
		OrderRefundActivity r = refundScreen();
		ListView coupons = r.findViewById(R.id.lv_quan);
		assertEquals(2, coupons.getAdapter().getCount());
		// Position 1 picks the second coupon, and the refund price shows its 25.00.
		coupons.performItemClick(null, 1, 1);
		assertEquals("25.00元", text(r, R.id.tv_price));
		r.findViewById(R.id.layout_reason0).performClick();
		assertFalse(r.findViewById(R.id.layout_yuanlu).isShown()); // no original-route refund for this payment
		r.findViewById(R.id.layout_liutuan).performClick(); // the chosen account refund, tapped again
		assertEquals("退款成功，款项已退回账户余额", tap(r.findViewById(R.id.btn_refund)));
		assertTrue(r.isFinishing());
		// What was sent is read back from the log under tag ffffffffff; direction account is the
		// balance route.
		assertTrue(ShadowLog.getLogsForTag("ffffffffff").stream().anyMatch(l -> l.msg.contains("\"direction\":\"account\"")));
		// Tab 3 lists refunds; one of two coupons back gives the partial-refund status.
		ListView refunds = shownList(orders(3));
		assertEquals("30元代金券", rowText(refunds, 0, R.id.tv_name));
		assertEquals("部分退款", rowText(refunds, 0, R.id.tv_status));
	}

	@Test
	public void refundRulesAndARetryAfterAFailureSendsTheSameRequest() throws Exception {
		payByBalance(buy(107, "甜心蛋糕坊", "25", 1));
		OrderRefundActivity r = refundScreen();
		ListView coupons = r.findViewById(R.id.lv_quan);
		View send = r.findViewById(R.id.btn_refund);
		// Nothing is chosen yet.
		assertEquals("请选择需退款的团购券", tap(send));
		coupons.performItemClick(null, 0, 0);
		// A coupon but no reason.
		assertEquals("请至少选择一项退款理由", tap(send));
		// A second click on the same coupon clears it again.
		coupons.performItemClick(null, 0, 0);
		r.findViewById(R.id.layout_reason0).performClick();
		assertEquals("请选择需退款的团购券", tap(send)); // the ticked reason stays chosen
		coupons.performItemClick(null, 0, 0);
		// Stopping the backend makes the send fail; finally restarts it on the URL's port, so the
		// retry below finds it.
		Backend.server.stop();
		try {
			assertEquals("网络连接失败，请稍后重试！", tap(send));
		} finally {
			Backend.server.start(URI.create(Const.LIUTUAN_URL).getPort());
		}
		// The retry is accepted.
		assertEquals("退款成功，款项已退回账户余额", tap(send));
		List<String> sent = ShadowLog.getLogsForTag("ffffffffff").stream().map(l -> l.msg)
				.filter(m -> m.contains("refund_apply_submit")).collect(Collectors.toList());
		// Both attempts were logged, and they must be identical, carrying the reason text and a
		// numeric coupon code.
		assertEquals(2, sent.size());
		assertEquals(sent.get(0), sent.get(1));
		assertTrue(sent.get(1), sent.get(1).contains("\"reasons\":\"买多了/买错了\""));
		assertTrue(sent.get(1), sent.get(1).matches(".*\"code\":\"\\d+\".*"));
	}

	@Test
	public void theRefundTabAddsTheNextPageOnAPullUp() throws Exception {
		for (int i = 0; i < 11; i++) { // refunded orders, made straight through the server
			// api runs each order step on the server directly: add the order, mark it done, read
			// its first coupon id and refund that coupon.
			long id = api("add_order&deal_id=107&quantity=1&coupon_mobile=13800138000").getLong("order_id");
			api("order_done&id=" + id);
			String coupon = api("my_order_detail&id=" + id).getJSONArray("coupons").getJSONObject(0).getString("id");
			api("refund_apply_submit&id=" + id + "&code=" + coupon + "&reasons=x");
		}
		// The refund tab shows its first ten orders, and a pull-up must add more.
		ListView list = shownList(orders(3));
		assertEquals(10, list.getAdapter().getCount());
		PullToRefreshView pull = (PullToRefreshView) list.getParent();
		pull.onPullUpToRefresh(pull);
		Backend.waitFor(() -> list.getAdapter().getCount() > 10);
	}

	@Test
	public void orderDetailOpenedOfflineDoesNotStayBlocked() throws Exception {
		submit(125, "柳江农家乐", "20", 1);
		OrderActivity o = orders(0);
		// The network is removed only for opening the detail and is put back in finally.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			shownList(o).performItemClick(null, 0, 0);
			OrderDetailActivity d = next(o, OrderDetailActivity.class);
			// The offline toast must show, and the latest dialog must not remain showing.
			assertEquals(d.getString(R.string.msg_unnetwork_connected), ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void orderActivity2ShowsEachTabInItsPager() throws Exception {
		submit(125, "柳江农家乐", "20", 1);
		// OrderActivity2 shows its tabs in a ViewPager.
		OrderActivity2 o = open(OrderActivity2.class, new Intent(app, OrderActivity2.class));
		ViewPager pager = o.findViewById(R.id.vp);
		((ViewGroup) o.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		// Clicking tab 2 moves the pager to item 2.
		assertEquals(2, pager.getCurrentItem());
		ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lv_order);
		// The list is read from the fragment getItem(2) returns, and its first row must be unpaid.
		Backend.waitFor(() -> list.getAdapter() != null);
		assertEquals("未付款", rowText(list, 0, R.id.tv_status));
	}

	@Test
	public void deleteAFullyRefundedOrderBySwipingItsRow() throws Exception {
		// A paid order whose only coupon was refunded can be deleted.
		payByBalance(buy(107, "甜心蛋糕坊", "25", 1));
		refundFirstCoupon();
		ListView list = shownList(orders(0));
		int rows = list.getAdapter().getCount();
		swipeAndDelete(list);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该订单吗？", shadowOf(dialog).getMessage());
		assertEquals("删除成功", tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
		// After the confirm, the list shows one row fewer.
		assertEquals(rows - 1, list.getAdapter().getCount());
	}

	@Test
	public void anOrderWithValidOrUnissuedCouponsCannotBeDeleted() throws Exception {
		// An unpaid order in tab 2 has no coupons issued yet, so deleting it is refused.
		submit(125, "柳江农家乐", "20", 1);
		swipeAndDelete(shownList(orders(2)));
		assertEquals("该订单不能删除！", tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
		// A paid order with a valid coupon, in tab 1, is refused as well.
		payByBalance(buy(107, "甜心蛋糕坊", "25", 1));
		swipeAndDelete(shownList(orders(1)));
		assertEquals("该订单不能删除！", tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
	}

	@Test
	public void rateAnOrderFromTheNotRatedTabAndSeeItOnTheDeal() throws Exception {
		// A paid order for deal 118 waits in the not-rated tab 4.
		payByBalance(buy(118, "车之家汽车美容", "25", 1));
		OrderActivity o = orders(4);
		ListView list = shownList(o);
		assertEquals("车之家汽车美容", rowText(list, 0, R.id.tv_name));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_handle).performClick();
		SendRateActivity rate = next(o, SendRateActivity.class);
		// An empty comment is refused.
		assertEquals("请输入评论哟！", tap(rate.findViewById(R.id.btn_send)));
		rate.findViewById(R.id.iv_star2).performClick();
		((EditText) rate.findViewById(R.id.ed_rate)).setText("洗得很干净");
		// Two stars with text are accepted once; a second send is refused because the order is
		// already rated.
		assertEquals("评论成功", tap(rate.findViewById(R.id.btn_send)));
		assertEquals("该订单已评价", tap(rate.findViewById(R.id.btn_send)));
		// The deal screen loads its ratings after it opens, hence the wait.
		DealDetailActivity deal = open(DealDetailActivity.class, DealDetailActivity.createIntent(app, 118));
		ListView rates = deal.findViewById(R.id.lv_rate);
		Backend.waitFor(() -> rates.getAdapter() != null);
		View row = rates.getAdapter().getView(0, null, rates);
		assertEquals("洗得很干净", ((TextView) row.findViewById(R.id.tv_content)).getText());
		int[] stars = { R.id.iv_star1, R.id.iv_star2, R.id.iv_star3 };
		for (int i = 0; i < stars.length; i++) { // the two chosen stars
			int shown = shadowOf(((ImageView) row.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
			// Stars up to the chosen two show ic_star_down, and the rest show ic_star_up.
			assertEquals(i < 2 ? R.drawable.ic_star_down : R.drawable.ic_star_up, shown);
		}
	}

	// ------------------------------------------------------------ helpers

	private SubmitOrderActivity submit(long deal, String name, String price, int count) throws Exception {
		SubmitOrderActivity s = open(SubmitOrderActivity.class, SubmitOrderActivity.createIntent(app, deal, name, price));
		// Starts at a count of 1 and clicks plus count − 1 times, so a count of 0 or 1 gives one
		// item.
		for (int i = 1; i < count; i++) {
			s.findViewById(R.id.btn_jia).performClick();
		}
		// The commit must be accepted before the caller goes on.
		assertEquals("下单成功", tap(s.findViewById(R.id.btn_commit)));
		return s;
	}

	private ConfirmOrderActivity buy(long deal, String name, String price, int count) throws Exception {
		// Follows the committed order to the confirm screen it starts.
		return next(submit(deal, name, price, count), ConfirmOrderActivity.class);
	}

	/** Ticks the balance row (the balance covers the total) and pays. */
	private static OrderSuccessActivity payByBalance(ConfirmOrderActivity c) throws Exception {
		// The balance row is ticked; the pay must succeed and open the success screen.
		c.findViewById(R.id.layout_weixin).performClick();
		assertEquals("支付成功", tap(c.findViewById(R.id.btn_pay)));
		return next(c, OrderSuccessActivity.class);
	}

	/** OrderActivity on the given tab, its list loaded. */
	private OrderActivity orders(int tab) throws Exception {
		OrderActivity o = open(OrderActivity.class, new Intent(app, OrderActivity.class));
		// Tab 0 shows on open; any other tab needs the bar scrolled so the touch lands on the tab
		// itself.
		if (tab > 0) {
			View view = ((ViewGroup) o.findViewById(R.id.hsv_content)).getChildAt(tab);
			View bar = o.findViewById(R.id.hsv_view);
			bar.scrollTo(view.getRight() - bar.getWidth(), 0); // a swipe that brings the tab onto the screen
			touch(o, view);
		}
		// Waits until a tab list exists and has its adapter.
		Backend.waitFor(() -> shownList(o) != null && shownList(o).getAdapter() != null);
		return o;
	}

	/** The list of the order tab now shown (each tab adds its own fragment; the others are hidden). */
	private static ListView shownList(OrderActivity o) {
		ViewGroup box = o.findViewById(R.id.fragement);
		// Searches from the last child, where the newest tab fragment sits; the first visible one
		// is the current tab. Returns null before any fragment exists.
		for (int i = box.getChildCount() - 1; i >= 0; i--) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				return box.getChildAt(i).findViewById(R.id.lv_order);
			}
		}
		return null;
	}

	/** The newest order's detail, opened from the first row of "全部". */
	private OrderDetailActivity latestDetail() throws Exception {
		OrderActivity o = orders(0);
		shownList(o).performItemClick(null, 0, 0);
		OrderDetailActivity d = next(o, OrderDetailActivity.class);
		// The order number comes with the detail data, so waiting on it means the screen is filled
		// before it is read.
		Backend.waitFor(() -> text(d, R.id.tv_orderno).matches(".*订单号：\\d+"));
		return d;
	}

	/** From the newest order's detail to its refund screen. */
	private OrderRefundActivity refundScreen() throws Exception {
		OrderDetailActivity d = latestDetail();
		d.findViewById(R.id.btn_refund).performClick();
		// The detail must finish itself when it opens the refund screen.
		assertTrue(d.isFinishing());
		return next(d, OrderRefundActivity.class);
	}

	/** Refunds the newest order's first coupon for the first reason. */
	private void refundFirstCoupon() throws Exception {
		OrderRefundActivity r = refundScreen();
		((ListView) r.findViewById(R.id.lv_quan)).performItemClick(null, 0, 0);
		// The first reason is ticked, and the refund must go back to the balance.
		r.findViewById(R.id.layout_reason0).performClick();
		assertEquals("退款成功，款项已退回账户余额", tap(r.findViewById(R.id.btn_refund)));
	}

	/** A finger's tap at the view's place on the screen, then a second for what it starts (a scroll, a click). */
	private static void touch(Activity a, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates, sent to the decor view, so whatever lies
		// on top there gets the touch, as a finger's would.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View screen = a.getWindow().getDecorView();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling one second lets delayed work run, and the drawing below lets scrolls and
		// animations reach their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a frame: scrolls and animations come to their end
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Swipes the first row open and taps its delete item. */
	private static void swipeAndDelete(ListView list) throws Exception {
		// The list must have laid out a row before the swipe.
		Backend.waitFor(() -> list.getChildCount() > 0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		// A drag from 10 px left of the right edge to x 10 over 150 ms slides the row open;
		// scrollX above zero shows it opened.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		assertTrue(row.getScrollX() > 0);
		// The row's second child is the delete item revealed by the swipe.
		row.getChildAt(1).performClick();
	}

	/** One request as the demo user, sent to the server directly. */
	private static JSONObject api(String query) throws Exception {
		// The demo credentials are added to every query; the reply is Base64 text holding JSON,
		// decoded as UTF-8.
		try (InputStream in = new URL(Const.LIUTUAN_URL + query + "&email=demo&pwd=123456").openStream()) {
			return new JSONObject(new String(Base64.getDecoder().decode(in.readAllBytes()), StandardCharsets.UTF_8));
		}
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the activity starts the next one, and builds that one from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// peek waits without taking the intent; getNextStartedActivity then takes it, so the next
		// call sees the one after.
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A different activity than expected fails here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Clicks and returns the toast that follows. */
	private static String tap(View view) throws Exception {
		// The toast count is taken first, so an earlier toast with the same text cannot pass for
		// this one.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Backend.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// getView with no convert view inflates a fresh row from the adapter's current data on
		// every read.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}

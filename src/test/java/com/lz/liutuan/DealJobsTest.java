/*
 * Runs the deal detail screen and the screens it opens as a user would, against the replacement
 * server. These are more deals, gallery, image-text detail, reviews, shop detail, map navigation,
 * login and order submission. The user's position is fixed in LocalData before each test. The
 * helpers chain screens: open builds a detail screen and waits for its data, shop and map follow
 * taps onward, and next builds whichever activity the previous one started. Login state and the
 * server are shared across tests, so any test that needs to be logged in or out sets that first.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.DealImageTextActivity;
import com.lz.liutuan.android.view.activity.GalleryImageActivity;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.android.view.activity.MapNavigationActivity;
import com.lz.liutuan.android.view.activity.MoreDealActivity;
import com.lz.liutuan.android.view.activity.RateActivity;
import com.lz.liutuan.android.view.activity.ShopDetailActivity;
import com.lz.liutuan.android.view.activity.SubmitOrderActivity;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the deal detail and the screens it opens, run as a user against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DealJobsTest {

	@Before
	public void at() throws Exception {
		Backend.start();
		// Every distance and route length asserted below is computed from this point.
		// noRouteToastsAndKeepsTheMapOpen moves it to 0,0.
		LocalData.latitude = 24.327128;
		LocalData.longitude = 109.415889;
	}

	@Test
	public void seesTheDealWithItsDistanceFromTheUser() throws Exception {
		// Logged out explicitly because login state carries over from other tests. This fixes
		// which collect icon is expected.
		LoginUtil.logout(RuntimeEnvironment.getApplication());
		DealDetailActivity a = open(103);
		assertEquals("团购详情", text(a, R.id.tv_title));
		assertEquals("江滨火锅城", text(a, R.id.tv_shop_name));
		assertEquals("4人火锅套餐，需预约", text(a, R.id.tv_shop_sub)); // the deal's own title
		assertEquals("168", text(a, R.id.tv_price_now_top));
		assertEquals("258元", text(a, R.id.tv_price_old_top));
		assertEquals("88人已购买", text(a, R.id.tv_buy_count));
		// The remaining days depend on today's date, so only the pattern is checked.
		assertTrue(text(a, R.id.tv_buy_day).matches("剩余\\d+天"));
		assertEquals("城中区谷埠街3楼", text(a, R.id.tv_address));
		assertEquals("<1.9km", text(a, R.id.tv_distance)); // 1970 m from the user, not from a fixed longitude
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_booking).getVisibility());
		assertEquals(R.drawable.ic_collect, res(a, R.id.iv_collect));
		assertTrue(html(a, R.id.wb_package).contains("鸳鸯锅底1份"));
		assertTrue(html(a, R.id.wb_root).contains("请提前预约"));
		assertEquals("1人评论", text(a, R.id.tv_rate_count));
		assertEquals("5分", text(a, R.id.tv_totol_point));
		assertEquals(R.drawable.ic_star_down, res(a, R.id.iv_star5));
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_rate)).getAdapter().getCount());
		// With exactly one review listed, the tip view is expected to be hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tv_rate_tip).getVisibility());
	}

	@Test
	public void moreDealsRowListsTheDealsAndOpensOne() throws Exception {
		DealDetailActivity a = open(103);
		a.findViewById(R.id.layout_more_deal).performClick();
		MoreDealActivity m = next(a, MoreDealActivity.class);
		ListView list = m.findViewById(R.id.lv_deal);
		// Waits first for the adapter. The waitFor(() -> true) pass then idles the main looper
		// once more, so the rows are laid out before the children are counted.
		Backend.waitFor(() -> list.getAdapter() != null);
		Backend.waitFor(() -> true);
		assertEquals(10, list.getChildCount()); // every row laid out in the scrolling page
		// Clicks the second row (position 1). The detail screen it opens must show that deal's
		// title, not deal 103's.
		list.performItemClick(null, 1, 1);
		DealDetailActivity d = next(m, DealDetailActivity.class);
		// The new detail screen loads asynchronously, so the test waits for the shop name before
		// reading the title.
		Backend.waitFor(() -> text(d, R.id.tv_shop_name).length() > 0);
		assertEquals("50元代金券，全场通用", text(d, R.id.tv_shop_sub));
	}

	@Test
	public void collectsAndUncollectsAfterLoggingIn() throws Exception {
		LoginUtil.logout(RuntimeEnvironment.getApplication());
		DealDetailActivity a = open(119);
		// Tapping collect while logged out goes through LoginActivity with request code 101. Once
		// the result comes back, the collect is expected to go ahead without a second tap.
		loginThrough(a, R.id.layout_collect, 101);
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_collect_active, res(a, R.id.iv_collect));
		// A fresh screen for the same deal checks that the collected state outlives the first
		// screen's views.
		DealDetailActivity again = open(119);
		assertEquals(R.drawable.ic_collect_active, res(again, R.id.iv_collect));
		again.findViewById(R.id.layout_collect).performClick();
		Backend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_collect, res(again, R.id.iv_collect));
		// A third fresh screen confirms that the uncollect also lasted.
		assertEquals(R.drawable.ic_collect, res(open(119), R.id.iv_collect));
	}

	@Test
	public void aFailedCollectLeavesTheIconAsItWas() throws Exception {
		// Backend.login logs out before logging in, so this gives a known user whatever earlier
		// tests left behind.
		Backend.login("lisi", "abcdef");
		DealDetailActivity a = open(120);
		// the server refuses the stored password: the code asks for a login again
		LoginUtil.writeUserPassword(a, "changed-elsewhere");
		a.findViewById(R.id.layout_collect).performClick();
		// The redirect to login follows the server's reply, so the test waits for the
		// started-for-result intent instead of checking at once.
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("您未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_collect, res(a, R.id.iv_collect));
		// the server is out of reach
		Backend.login("lisi", "abcdef");
		DealDetailActivity b = open(120);
		// The shared server is restarted in finally; otherwise every later test in the run would
		// fail to connect.
		Backend.server.stop();
		try {
			b.findViewById(R.id.layout_collect).performClick();
			Backend.waitFor(() -> b.getString(R.string.msg_request_data_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Backend.server.start(URI.create(Const.LIUTUAN_URL).getPort());
		}
		// Neither failure path touches the icon, so it keeps the plain drawable.
		assertEquals(R.drawable.ic_collect, res(b, R.id.iv_collect));
	}

	@Test
	public void buysAfterLoggingIn() throws Exception {
		LoginUtil.logout(RuntimeEnvironment.getApplication());
		DealDetailActivity a = open(101);
		// Pay uses request code 102. After login returns, the detail screen is expected to start
		// SubmitOrderActivity from the result alone.
		loginThrough(a, R.id.btn_pay_top, 102);
		// The price passed on is the deal's raw price string, unlike the two-decimal form sent
		// from the image-text screen below.
		assertBuys(shadowOf(a).getNextStartedActivity(), 101, "老街螺蛳粉", "19.9");
	}

	@Test
	public void photosPageThroughWithKOfN() throws Exception {
		DealDetailActivity a = open(103);
		a.findViewById(R.id.layout_image).performClick();
		GalleryImageActivity g = next(a, GalleryImageActivity.class);
		assertEquals("1/2", text(g, R.id.tv_title));
		((ViewPager) g.findViewById(R.id.vp)).setCurrentItem(1);
		assertEquals("2/2", text(g, R.id.tv_title));
	}

	@Test
	public void imageTextDetailShowsPricesAndHtmlAndBuys() throws Exception {
		// Logs in first so that pay opens SubmitOrderActivity directly instead of the login
		// screen.
		Backend.login("demo", "123456");
		DealDetailActivity a = open(103);
		a.findViewById(R.id.btn_image_text).performClick();
		DealImageTextActivity d = next(a, DealImageTextActivity.class);
		assertEquals("本单详情", text(d, R.id.tv_title));
		assertEquals("168.00", text(d, R.id.tv_price_now));
		assertEquals("258.00元", text(d, R.id.tv_price_old));
		assertTrue(html(d, R.id.wb_detail).contains("江景包厢"));
		d.findViewById(R.id.btn_pay).performClick();
		// The order receives the price as this screen formats it, 168.00, not the 168 shown on the
		// detail screen.
		assertBuys(shadowOf(d).getNextStartedActivity(), 103, "江滨火锅城", "168.00");
	}

	@Test
	public void allReviewsShowStarsAndList() throws Exception {
		DealDetailActivity a = open(108);
		a.findViewById(R.id.layout_rate).performClick();
		RateActivity r = next(a, RateActivity.class);
		assertEquals("全部评论", text(r, R.id.tv_title));
		assertEquals("万达影城", text(r, R.id.tv_name));
		assertEquals("4分", text(r, R.id.tv_totol_point)); // (4 + 3) / 2 rounded
		assertEquals(R.drawable.ic_star_down, res(r, R.id.iv_star4));
		ListView list = (ListView) r.findViewById(R.id.lv_rate);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView inflates the first row on its own, so its content can be
		// read without a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周末人多。", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void callsTheShop() throws Exception {
		DealDetailActivity a = open(101);
		a.findViewById(R.id.iv_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in. It does not place a call.
		assertEquals("tel:0772-2810001", dial.getDataString());
	}

	@Test
	public void unknownDealClosesAndOfflineLeavesNothingToShow() throws Exception {
		// An id the server does not know: the screen shows a toast and finishes itself, and
		// waitFor polls isFinishing until that happens.
		DealDetailActivity unknown = Robolectric.buildActivity(DealDetailActivity.class,
				DealDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 999)).setup().get();
		Backend.waitFor(unknown::isFinishing);
		assertEquals("无该团购信息！", ShadowToast.getTextOfLatestToast());
		// The activity is created but not yet set up, so the network can be cut before onCreate
		// runs.
		ActivityController<DealDetailActivity> c = Robolectric.buildActivity(DealDetailActivity.class,
				DealDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 101));
		// A null active network is the offline state the screen is expected to detect.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DealDetailActivity a = c.setup().get();
		assertEquals(a.getString(R.string.msg_unnetwork_connected), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.tv_shop_name));
		// On an empty screen each tap shows a toast instead of opening anything. Taps and toasts
		// pair up by index, so the two arrays must stay the same length and order.
		int[] taps = { R.id.iv_call, R.id.btn_image_text, R.id.layout_rate };
		String[] toasts = { "号码不能为空哦", "暂无图文内容", "暂无更多评论" };
		for (int i = 0; i < taps.length; i++) {
			a.findViewById(taps[i]).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// With no images the gallery still opens; its title reads 1/0 and a toast follows.
		a.findViewById(R.id.layout_image).performClick();
		assertEquals("1/0", text(next(a, GalleryImageActivity.class), R.id.tv_title));
		assertEquals("暂无更多图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopDetailShowsTheShopItsPhotosCallAndMap() throws Exception {
		ShopDetailActivity s = shop(103);
		assertEquals("商家详情", text(s, R.id.tv_title));
		assertEquals("江滨火锅城", text(s, R.id.tv_shopname));
		// The shop screen shows the distance without the < prefix used on the deal screen.
		assertEquals("1.9km", text(s, R.id.tv_distance));
		assertEquals("城中区谷埠街3楼", text(s, R.id.tv_address));
		assertEquals("0772-2810002", text(s, R.id.tv_tel));
		s.findViewById(R.id.layout_shop).performClick();
		assertEquals("1/2", text(next(s, GalleryImageActivity.class), R.id.tv_title));
		s.findViewById(R.id.layout_tel).performClick();
		assertEquals("tel:0772-2810002", shadowOf(s).getNextStartedActivity().getDataString());
		s.findViewById(R.id.layout_map).performClick();
		assertEquals(MapNavigationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapShowsTheShopPopupAndBothRoutes() throws Exception {
		MapNavigationActivity m = map(103);
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		View popup = m.findViewById(R.id.tv_navigation_title);
		// The popup view exists but stays hidden until the marker is tapped.
		assertFalse(popup.isShown());
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4); // the shop's marker, at the centre
		assertTrue(popup.isShown());
		assertEquals("江滨火锅城", text(m, R.id.tv_navigation_title));
		assertEquals("0772-2810002", text(m, R.id.tv_tel));
		// A tap near the corner, away from the marker, must hide the popup.
		tap(map, 4, 4);
		assertFalse(popup.isShown());
		int[] routes = { R.id.btn_walking, R.id.btn_driving };
		for (int route : routes) {
			((TextView) m.findViewById(R.id.tv_trip)).setText("");
			tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4);
			m.findViewById(route).performClick();
			// Choosing a route closes the popup before the result is shown.
			assertFalse(popup.isShown());
			// One idle pass of the main looper lets the posted route result be handled.
			Backend.waitFor(() -> true);
			assertEquals("路程：2.0公里", text(m, R.id.tv_trip)); // 1970 m as the crow flies
			assertEquals(2, map.getOverlays().size()); // the markers and one route
		}
		assertFalse(m.isFinishing());
	}

	@Test
	public void noRouteToastsAndKeepsTheMapOpen() throws Exception {
		// From 0,0 both route searches are expected to find nothing.
		LocalData.latitude = 0;
		LocalData.longitude = 0;
		MapNavigationActivity m = map(103);
		int[] routes = { R.id.btn_walking, R.id.btn_driving };
		for (int route : routes) {
			// Reset so the walking route's toast cannot satisfy the driving route's check.
			ShadowToast.reset();
			m.findViewById(route).performClick();
			Backend.waitFor(() -> true);
			assertEquals("抱歉，未找到路线！", ShadowToast.getTextOfLatestToast());
			assertFalse(m.isFinishing());
		}
	}

	/**
	 * Waits on the shop name because it stays empty until the detail request returns, as the
	 * offline test shows.
	 */
	private static DealDetailActivity open(long id) throws Exception {
		DealDetailActivity a = Robolectric.buildActivity(DealDetailActivity.class,
				DealDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
		Backend.waitFor(() -> text(a, R.id.tv_shop_name).length() > 0);
		return a;
	}

	/**
	 * Follows the navigation row from a deal's detail screen to its shop screen.
	 */
	private static ShopDetailActivity shop(long deal) throws Exception {
		DealDetailActivity a = open(deal);
		a.findViewById(R.id.layout_navigation).performClick();
		return next(a, ShopDetailActivity.class);
	}

	/**
	 * Goes on from the shop screen through its map row.
	 */
	private static MapNavigationActivity map(long deal) throws Exception {
		ShopDetailActivity s = shop(deal);
		s.findViewById(R.id.layout_map).performClick();
		return next(s, MapNavigationActivity.class);
	}

	/** Taps a view that asks for a login when logged out, logs in, and hands LoginActivity's result back. */
	private static void loginThrough(Activity a, int view, int requestCode) throws Exception {
		a.findViewById(view).performClick();
		assertEquals("您未登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The request code tells the screen which action to resume after login: 101 for collect
		// and 102 for pay in the tests above.
		assertEquals(requestCode, login.requestCode);
		// The login happens on a separate LoginActivity. The intent captured above is only used to
		// hand the result back.
		Backend.login("lisi", "abcdef");
		// Delivering RESULT_OK to the original screen is what resumes the tapped action.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
	}

	private static void assertBuys(Intent buy, long id, String name, String price) {
		assertEquals(SubmitOrderActivity.class.getName(), buy.getComponent().getClassName());
		// All three values travel inside the Bundle extra SubmitOrder, not as top-level intent
		// extras.
		assertEquals(id, buy.getBundleExtra("SubmitOrder").getLong("ID"));
		assertEquals(name, buy.getBundleExtra("SubmitOrder").getString("NAME"));
		assertEquals(price, buy.getBundleExtra("SubmitOrder").getString("PRICE"));
	}

	/**
	 * Fails unless the last started activity is of the expected type, then builds it from that
	 * same intent so its extras reach the new screen.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A down and an up at the same point 50 ms apart make a tap. Both events share the down time
	 * t.
	 */
	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the resource id the drawable was created from. The icon tests use it to tell the
	 * active and plain states apart.
	 */
	private static int res(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL, which is where the package, notes and
	 * detail text are checked.
	 */
	private static String html(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}

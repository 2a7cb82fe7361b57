/*
 * Exercises the nearby tab of MainActivity and CategoryActivity end to end through Robolectric
 * against the backend. Setup pins the device position, address and city. Each test opens a screen,
 * acts through a filter popup, the list end or a pull-down gesture, and reads back what the list
 * shows. Pages load off the main thread, so most waits go through Backend.waitFor with a condition
 * on the list: a new adapter, a changed row count, or the loading views gone. The helpers turn
 * each shop row into a string of the form "shop: deal|deal", so whole pages can be compared.
 * pagesOnToTheEnd and recovers are run on both screens.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.liutuan.android.common.refresh.PullToRefreshListView;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.view.activity.CategoryActivity;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the nearby tab and the category screen, run as a user against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

	@Before
	public void at() throws Exception {
		Backend.start();
		// The position, address and city written through AreaUtil decide which shops count as near
		// and which districts the area popup offers. Every expected shop list below depends on
		// these values.
		LocalData.latitude = 24.327128;
		LocalData.longitude = 109.415889;
		LocalData.address = "柳州城中区晨华路";
		AreaUtil.writeAreaInfo(RuntimeEnvironment.getApplication(), "柳州", "");
	}

	@Test
	public void nearbyTabListsShopsNearTheFixAndOpensOrExpandsTheirDeals() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View s = nearby(a);
		assertEquals("柳州城中区晨华路", text(header(s), R.id.tv_address));
		// The first page holds three shops, each block listing its visible deals in the order the
		// server sends them.
		assertEquals(Arrays.asList("江景大酒店: 标准间1晚，含双早|江景豪华房1晚", "老街螺蛳粉: 双人螺蛳粉套餐，免预约|50元代金券，全场通用",
				"足道养生馆: 60分钟足疗|90分钟全身按摩"), blocks(s));
		// After one more page, the block at index 4 shows two deals and a third row offering the
		// one remaining deal.
		more(s);
		assertEquals("江滨火锅城: 4人火锅套餐，需预约|双人火锅套餐|查看其他1个团购", blocks(s).get(4));
		// block() adds one for the address header at adapter position 0, so block 4 is adapter row
		// 5.
		ViewGroup deals = (ViewGroup) block(s, 4).findViewById(R.id.lv_good);
		// The third child is the expand row; clicking it shows the hidden deal in place of the
		// offer.
		deals.getChildAt(2).performClick();
		// getView with no convert view rebuilds the row, so reading block 4 again shows the
		// expanded state kept by the adapter.
		assertEquals("江滨火锅城: 4人火锅套餐，需预约|双人火锅套餐|单人自助晚餐", blocks(s).get(4));
		((ViewGroup) block(s, 4).findViewById(R.id.lv_good)).getChildAt(2).performClick();
		// Clicking the third child again, now a real deal, starts DealDetailActivity with the deal
		// id under ID in the DEAL bundle.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(105, detail.getBundleExtra("DEAL").getLong("ID"));
	}

	@Test
	public void scrollingLoadsPagesUntilTheEndAndPullingDownStartsAgain() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Pages on until the end footer is added; more() waits for each page, so the loop ends
		// only once the server runs out of shops.
		while (list(s).getFooterViewsCount() == 0) {
			more(s);
		}
		// 13 shops after the header fill adapter positions 0 to 13, so position 14 is the footer
		// that says there is no more data.
		assertEquals(13, blocks(s).size());
		assertEquals("没有更多数据了", texts(list(s).getAdapter().getView(14, null, list(s))).get(0));
		// A pull-down starts again from the first page of three shops and removes the end footer,
		// so paging can resume.
		reload(s, () -> pull(s));
		assertEquals(3, blocks(s).size());
		assertEquals(0, list(s).getFooterViewsCount());
	}

	@Test
	public void categoryPopupNarrowsByCategoryAndSubCategoryWithCounts() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		s.findViewById(R.id.layout_category).performClick();
		// Row 0 is the all-categories entry without a count; the other rows carry a name, a shop
		// count and an arrow.
		ListView first = popupList(R.id.lv_category);
		assertEquals("[[全部分类], [美食, 8, >], [电影, 2, >], [酒店, 2, >], [休闲娱乐, 4, >], [女人帮, 2, >], [生活服务, 4, >], [旅游, 2, >], [购物, 1, >]]",
				rows(first).toString());
		// Position 1 picks the first real category, whose subcategories are then read from
		// lv_child of the latest popup.
		first.performItemClick(null, 1, 1);
		ListView second = popupList(R.id.lv_child);
		assertEquals("[[全部美食, 8], [火锅, 2], [粉面小吃, 2], [蛋糕甜点, 2], [自助餐, 2]]", rows(second).toString());
		// Choosing a subcategory reloads the list; reload waits for a new adapter so the previous
		// page is not read by mistake.
		reload(s, () -> second.performItemClick(null, 1, 1));
		assertEquals("火锅", text(s, R.id.tv_category));
		assertEquals(Arrays.asList("江滨火锅城: 4人火锅套餐，需预约|双人火锅套餐"), blocks(s));
		// One shop and already an end footer: the filtered result fits on one page.
		assertEquals(1, list(s).getFooterViewsCount());
	}

	@Test
	public void areaPopupNarrowsToTheChosenDistrict() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		s.findViewById(R.id.layout_area).performClick();
		ListView first = popupList(R.id.lv_category);
		// Row 0 is the whole-city entry without a count; row 5 is a district holding two shops.
		assertEquals("[全城]", rows(first).get(0).toString());
		assertEquals("[柳江县, 2]", rows(first).get(5).toString());
		reload(s, () -> first.performItemClick(null, 5, 5));
		assertEquals("柳江县", text(s, R.id.tv_area));
		assertEquals(Arrays.asList("柳江农家乐: 农家土鸡宴4人餐|采摘园门票"), blocks(s));
	}

	@Test
	public void eachSortChoiceOrdersAsLabelled() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		// firstDeal[i] is the start of the first block expected under sort choice i; only a prefix
		// is compared because the block goes on with more deals.
		String[] firstDeal = { "江景大酒店: 标准间1晚", "江滨火锅城: 4人火锅套餐", "老街螺蛳粉: 50元代金券", "万达影城: 2D电影票", "老街螺蛳粉: 双人螺蛳粉套餐",
				"江景大酒店: 江景豪华房1晚" };
		for (int i = 0; i < 6; i++) {
			// The popup is opened anew for every choice, and the label is read from its own row,
			// so the labels are not hard-coded here.
			s.findViewById(R.id.layout_distance).performClick();
			ListView types = popupList(R.id.lv_type);
			String label = texts(types.getAdapter().getView(i, null, types)).get(0);
			int choice = i;
			reload(s, () -> types.performItemClick(null, choice, choice));
			// The sort row shows the chosen label in tv_dictance.
			assertEquals(label, text(s, R.id.tv_dictance));
			assertTrue(label + ": " + blocks(s).get(0), blocks(s).get(0).startsWith(firstDeal[i]));
		}
	}

	@Test
	public void priceAndCouponChoicesApplyOnFinish() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		s.findViewById(R.id.layout_select).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tv_300_up).performClick();
		popup.findViewById(R.id.cb_yuyue).performClick();
		// Ticking a price range and a coupon option changes nothing yet; the list stays at three
		// shops until finish is pressed.
		assertEquals(3, blocks(s).size());
		reload(s, () -> popup.findViewById(R.id.btn_finish).performClick());
		assertEquals(Arrays.asList("江景大酒店: 江景豪华房1晚"), blocks(s));
		// The test keeps clicking the content view captured on the first open, so it relies on the
		// popup showing that same view again.
		s.findViewById(R.id.layout_select).performClick();
		popup.findViewById(R.id.tv_50).performClick();
		popup.findViewById(R.id.cb_tongyong).performClick();
		reload(s, () -> popup.findViewById(R.id.btn_finish).performClick());
		// The new price range and coupon option replace the first ones, giving a different pair of
		// shops.
		assertEquals(Arrays.asList("老街螺蛳粉: 50元代金券，全场通用", "甜心蛋糕坊: 30元代金券"), blocks(s));
	}

	@Test
	public void relocateShowsTheNewAddressAndReloadsTheFirstPage() throws Exception {
		View s = nearby(Robolectric.buildActivity(MainActivity.class).setup().get());
		relocate(s, "柳江县拉堡镇柳堡路");
		// After the move, the first shop is the one near the new position, not the one shown at
		// setup.
		assertEquals("柳江农家乐", blocks(s).get(0).split(":")[0]);
	}

	@Test
	public void categoryScreenFromAHomeTileOrTodaysNewDealsListsItsCategory() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tiles appear only once home data has loaded, hence the wait before the click.
		Backend.waitFor(() -> home.findViewById(R.id.layout_food) != null);
		home.findViewById(R.id.layout_food).performClick();
		// The intent the tile recorded is replayed into a new CategoryActivity.
		CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View s = c.getWindow().getDecorView();
		Backend.waitFor(() -> list(s).getAdapter() != null && !busy(s));
		assertEquals("美食", text(s, R.id.tv_title));
		assertEquals("美食", text(s, R.id.tv_category));
		assertEquals("全城", text(s, R.id.tv_area));
		assertEquals(Arrays.asList("老街螺蛳粉", "江滨火锅城", "甜心蛋糕坊"), names(s));
		s.findViewById(R.id.layout_distance).performClick();
		ListView types = popupList(R.id.lv_type);
		// Sort choice 6 is read here as the highest-price order; the nearby tab test above uses
		// choices 0 to 5 only.
		reload(s, () -> types.performItemClick(null, 6, 6));
		assertEquals("价格最高", text(s, R.id.tv_dictance));
		assertEquals(Arrays.asList("江滨火锅城", "柳江农家乐", "甜心蛋糕坊"), names(s));
		// The next page appends the fourth shop after the sorted three and keeps their order.
		more(s);
		assertEquals(Arrays.asList("江滨火锅城", "柳江农家乐", "甜心蛋糕坊", "老街螺蛳粉"), names(s));
		s.findViewById(R.id.layout_back).performClick();
		assertTrue(c.isFinishing());

		// The userinfo tab holds the lottery row, which opens CategoryActivity again, titled with
		// today's new deals.
		home.findViewById(R.id.layout_bottom).findViewById(R.id.layout_userinfo).performClick();
		Backend.waitFor(() -> home.findViewById(R.id.layout_lottery) != null);
		home.findViewById(R.id.layout_lottery).performClick();
		c = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View t = c.getWindow().getDecorView();
		Backend.waitFor(() -> list(t).getAdapter() != null && !busy(t));
		assertEquals("今日新单", text(t, R.id.tv_title));
		assertEquals(Arrays.asList("老街螺蛳粉: 50元代金券，全场通用", "万达影城: 3D电影双人票含爆米花", "丽人美发沙龙: 日式美甲单色"), blocks(t));
		// Relocating reloads this screen too, putting the shop near the new position first.
		relocate(t, "柳江县拉堡镇柳堡路");
		assertEquals("柳江农家乐: 农家土鸡宴4人餐", blocks(t).get(0));
	}

	@Test
	public void aClosedPopupOrAFailedPageSkipsOrRepeatsNoPage() throws Exception {
		// The same paging checks run on the nearby tab and on CategoryActivity opened for all
		// categories.
		pagesOnToTheEnd(nearby(Robolectric.buildActivity(MainActivity.class).setup().get()));
		CategoryActivity c = Robolectric.buildActivity(CategoryActivity.class,
				CategoryActivity.createIntent(RuntimeEnvironment.getApplication(), "全部分类", "", "", "", "")).setup().get();
		View s = c.getWindow().getDecorView();
		Backend.waitFor(() -> list(s).getAdapter() != null && !busy(s));
		pagesOnToTheEnd(s);
	}

	/** Pages on after a filter popup closed without a choice and after a page that failed offline: every shop shows once. */
	static void pagesOnToTheEnd(View s) throws Exception {
		// One page first, so the checks below happen in the middle of the list.
		more(s);
		// Dismissing the area popup without a choice must leave the paging position alone, so the
		// next more() must bring the following page.
		s.findViewById(R.id.layout_area).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		more(s);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the next page fails. The offline toast, with no loading view
		// left, shows that the attempt has ended.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			scrollToEnd(s);
			Backend.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.msg_unnetwork_connected)) && !busy(s));
		} finally {
			// Restored in finally even if the wait times out, so the paging below and later tests
			// run online.
			shadowOf(cm).setActiveNetworkInfo(net);
		}
		// Paging to the end after both interruptions: a skipped page would give fewer than 13
		// names, and a repeated page more than 13 names or duplicates.
		while (list(s).getFooterViewsCount() == 0) {
			more(s);
		}
		assertEquals(13, new HashSet<String>(names(s)).size());
		assertEquals(13, names(s).size());
	}

	@Test
	public void failedLoadsShowWhyAndLetTheUserPullAgain() throws Exception {
		recovers(MainActivity.class, null, NearbyJobsTest::nearbyNoWait, "数据请求错误");
		recovers(CategoryActivity.class, CategoryActivity.createIntent(RuntimeEnvironment.getApplication(), "美食", "meishi", "", "", ""),
				a -> a.getWindow().getDecorView(), "数据请求错误");
	}

	/** Opens the screen offline, then while the server answers an error or no JSON; each time a pull loads the list once the cause is gone. */
	static <T extends Activity> void recovers(Class<T> type, Intent intent, Function<T, View> screen, String errorToast) throws Exception {
		// The failing server binds the backend's own loopback port, taken from Const.LIUTUAN_URL,
		// so the app needs no other address.
		int port = URI.create(Const.LIUTUAN_URL).getPort();
		// Three rounds: round 0 drops the network, round 1 serves JSON whose return is 0, and
		// round 2 serves text that is not JSON.
		for (int fail = 0; fail < 3; fail++) {
			// The controller is built but not yet set up, so the failure is in place before the
			// screen's first load.
			ActivityController<T> c = Robolectric.buildActivity(type, intent);
			ConnectivityManager cm = (ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			AtomicInteger hits = new AtomicInteger();
			// Bodies are Base64-encoded before sending, the same encoding api() in OrderJobsTest
			// decodes from the real server.
			String body = fail == 1 ? "{\"return\":0}" : "<html>";
			HttpServer down = null;
			if (fail == 0) {
				shadowOf(cm).setActiveNetworkInfo(null);
			} else {
				// The backend is stopped to free the port for the failing server.
				Backend.server.stop();
				down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				down.createContext("/", ex -> {
					byte[] b = Base64.getEncoder().encode(body.getBytes());
					ex.sendResponseHeaders(200, b.length);
					ex.getResponseBody().write(b);
					ex.close();
					hits.incrementAndGet();
				});
				down.start();
			}
			View s;
			// The toast count taken before setup lets the wait ignore toasts from earlier rounds.
			int toasts = ShadowToast.shownToastCount();
			try {
				s = screen.apply(c.setup().get());
				String toast = fail == 0 ? c.get().getString(R.string.msg_unnetwork_connected) : errorToast;
				// With a null errorToast the wait is for a request to reach the failing server;
				// otherwise it is for a new toast with the expected text.
				Backend.waitFor(() -> toast == null ? hits.get() > 0 : ShadowToast.shownToastCount() > toasts && toast.equals(ShadowToast.getTextOfLatestToast()));
				// A failed first load must leave no shop blocks on screen.
				assertTrue(blocks(s).isEmpty());
			} finally {
				// The network and the backend on the same port are restored in finally, so a
				// failed assertion cannot leave later rounds offline.
				shadowOf(cm).setActiveNetworkInfo(net);
				if (down != null) {
					down.stop(0);
					Backend.server.start(port);
				}
			}
			// Pulls again at every check until blocks appear, so the round passes once any pull
			// reaches the restored backend.
			Backend.waitFor(() -> {
				pull(s);
				return !blocks(s).isEmpty();
			});
		}
	}

	static View nearby(MainActivity a) throws Exception {
		// nearbyNoWait switches tabs; the wait then holds until the first page has an adapter and
		// no loading view shows.
		View s = nearbyNoWait(a);
		Backend.waitFor(() -> list(s).getAdapter() != null && !busy(s));
		return s;
	}

	static View nearbyNoWait(MainActivity a) {
		// Idling the main looper runs the tab switch. The screen root is the parent of the filter
		// bar, so later lookups stay inside the nearby tab.
		a.findViewById(R.id.layout_bottom).findViewById(R.id.layout_nearly).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (View) a.findViewById(R.id.layout_select_view).getParent();
	}

	/** Taps the re-locate row with a new fix from the location stand-in, after paging on. */
	static void relocate(View s, String address) throws Exception {
		// Pages on first, so the three-block check below also shows that relocating drops the
		// later pages.
		if (list(s).getFooterViewsCount() == 0) {
			more(s);
		}
		// The new position and address go in as system properties. They are cleared in finally so
		// no later test sees them.
		System.setProperty("liutuan.location.latitude", "24.26");
		System.setProperty("liutuan.location.longitude", "109.333");
		System.setProperty("liutuan.location.address", address);
		try {
			reload(s, () -> header(s).findViewById(R.id.layout_navigation).performClick());
		} finally {
			System.clearProperty("liutuan.location.latitude");
			System.clearProperty("liutuan.location.longitude");
			System.clearProperty("liutuan.location.address");
		}
		assertEquals(address, text(header(s), R.id.tv_address));
		assertEquals(3, blocks(s).size());
	}

	static ListView list(View s) {
		// The ListView inside the pull-to-refresh wrapper, through which every row is read.
		return ((PullToRefreshListView) s.findViewById(R.id.view_pull)).getRefreshableView();
	}

	/** Runs the action and waits for the first page it loads (a new adapter) or the no-data view. */
	static void reload(View s, Runnable action) throws Exception {
		// Compares adapter identity: the first page of a new query sets a new adapter, while
		// paging adds to the current one.
		ListAdapter before = list(s).getAdapter();
		action.run();
		// The no-data view covers a query that returns nothing, where no new adapter may come.
		Backend.waitFor(() -> (list(s).getAdapter() != before || s.findViewById(R.id.layout_no_data).isShown()) && !busy(s));
	}

	/** The loading header or footer the user sees while a page loads. */
	static boolean busy(View s) {
		ViewGroup pull = (ViewGroup) s.findViewById(R.id.view_pull);
		// Children 0 and 2 of view_pull are read as the loading header and footer; reordering that
		// view's children breaks this check.
		return pull.getChildAt(0).isShown() || pull.getChildAt(2).isShown();
	}

	/** Scrolls to the end of the list and waits for the next page or the end footer. */
	static void more(View s) throws Exception {
		// A changed count covers both a new page and the end footer being added, since a footer
		// wraps the adapter in one that counts it.
		int before = list(s).getAdapter().getCount();
		scrollToEnd(s);
		Backend.waitFor(() -> list(s).getAdapter().getCount() != before && !busy(s));
	}

	static void scrollToEnd(View s) {
		// Selecting the last row and idling lays the list out at its end.
		list(s).setSelection(list(s).getAdapter().getCount() - 1);
		// setSelection does not report a scroll-state change, so the idle state is sent to the
		// wrapper by hand to start loading the next page.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((PullToRefreshListView) s.findViewById(R.id.view_pull)).onScrollStateChanged(list(s), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Back to the top of the list and a pull-down gesture. */
	static void pull(View s) {
		// The list must be at its top for a pull-down to count.
		list(s).setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View v = s.findViewById(R.id.view_pull);
		long t = SystemClock.uptimeMillis();
		// The drag goes from y 20 to y 320 in steps of 40, all with one timestamp; the distance
		// must exceed the wrapper's pull threshold for a refresh to start.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 320; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 320, 0));
	}

	static ListView popupList(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if the click showed no popup.
		assertTrue(p.isShowing());
		return (ListView) p.getContentView().findViewById(id);
	}

	/** Each shop block of the list: "shop: deal|deal|more row". */
	static List<String> blocks(View s) {
		List<String> out = new ArrayList<String>();
		// The adapter is checked for null on every pass, so a screen with no list yet gives an
		// empty result.
		for (int i = 0; list(s).getAdapter() != null && i < list(s).getAdapter().getCount(); i++) {
			View row = list(s).getAdapter().getView(i, null, list(s));
			ViewGroup deals = (ViewGroup) row.findViewById(R.id.lv_good);
			// Rows without lv_good, such as the header and footers, are skipped.
			if (deals == null) continue;
			List<String> subs = new ArrayList<String>();
			for (int j = 0; j < deals.getChildCount(); j++) {
				View d = deals.getChildAt(j);
				// A deal row shows its name while layout_deal is visible; otherwise tv_detail
				// holds the text of the expand row.
				subs.add(d.findViewById(R.id.layout_deal).getVisibility() == View.VISIBLE ? text(d, R.id.tv_sub_name) : text(d, R.id.tv_detail));
			}
			out.add(text(row, R.id.tv_name) + ": " + String.join("|", subs));
		}
		return out;
	}

	static View header(View s) {
		return list(s).getAdapter().getView(0, null, list(s));
	}

	/**
	 * Index i counts shops only, so one is added for the header at position 0.
	 */
	static View block(View s, int i) {
		return list(s).getAdapter().getView(i + 1, null, list(s));
	}

	static List<String> names(View s) {
		List<String> out = new ArrayList<String>();
		// The shop name is the part before the first colon of each block.
		for (String b : blocks(s)) out.add(b.split(":")[0]);
		return out;
	}

	static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view drops its whole subtree, so only what the user sees is collected.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		// Depth first in child order, so a row reads in screen order, e.g. [美食, 8, >].
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static String text(View s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}
}

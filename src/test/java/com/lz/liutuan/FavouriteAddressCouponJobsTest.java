/*
 * Drives the favourites, address and coupon screens end to end as a logged-in user. Server state
 * is set up first through the app's own client layer with call(...), and only then is each screen
 * opened. Each test builds an activity with Robolectric and waits in loaded() for the latest
 * dialog to close. It then pulls to refresh, clicks or swipes rows, and checks toasts, list counts
 * and row texts. Robolectric does not start activities by itself, so started intents are taken
 * from the shadow and built by hand, and results are handed back with receiveResult.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lz.liutuan.android.common.PullToRefreshView;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.api.mgr.IOnReceivedHandler;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.param.CollectDealModel;
import com.lz.liutuan.android.http.client.param.MyAddressModel;
import com.lz.liutuan.android.http.client.param.OrderPayByUserMoneyModel;
import com.lz.liutuan.android.http.client.param.SubmitOrderModel;
import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.AddAddressActivity;
import com.lz.liutuan.android.view.activity.CollectActivity;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.LiutuanQuanActivity;
import com.lz.liutuan.android.view.activity.LoginActivity;
import com.lz.liutuan.android.view.activity.MyAddressActivity;
import com.lz.liutuan.android.view.activity.OrderDetailActivity;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: favourites, addresses and coupons, logged in as demo, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteAddressCouponJobsTest {

	/**
	 * Runs before every test, so screens that read the stored login find one. The direct client
	 * calls pass the same credentials in their own models.
	 */
	@Before
	public void logIn() throws Exception {
		Backend.login("demo", "123456");
	}

	@Test
	public void favouritesListPageOpenAndSwipeToUncollect() throws Exception {
		// Puts deal 101 among the favourites before the screen loads, so the list has a row to
		// open and a row to delete.
		collect(101);
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		loaded();
		ListView lv = a.findViewById(R.id.lv_deal);
		// The first load's count is the baseline. A pull-down must reload the same number of rows
		// rather than append, and the delete must leave rows - 1.
		int rows = lv.getAdapter().getCount();
		assertEquals("双人螺蛳粉套餐，免预约", text(lv.getChildAt(0), R.id.tv_sub_name));
		pullAndWait(a, true);
		assertEquals(rows, lv.getAdapter().getCount());
		// Pull-up asks for the next page. When there is none, the screen answers with the "无更多数据了"
		// toast checked below.
		pullAndWait(a, false);
		assertEquals("无更多数据了", ShadowToast.getTextOfLatestToast());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The intent the list fired is read from the shadow and built by hand. The wait ends once
		// the detail screen shows the shop's address among its visible texts.
		DealDetailActivity deal = Robolectric.buildActivity(DealDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> MainActivityStartTest.texts(deal.getWindow().getDecorView()).contains("城中区五星街12号"));

		// Dragging the first row left reveals its menu, and child 1 of that row is the action
		// whose click sends the uncollect request.
		ViewGroup row = swipeOpen(lv);
		row.getChildAt(1).performClick();
		Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows - 1, lv.getAdapter().getCount());
		// The adapter count is checked at once, but the visible rows are polled, because their
		// texts may change after the count does.
		Backend.waitFor(() -> !MainActivityStartTest.texts(lv).contains("双人螺蛳粉套餐，免预约"));
	}

	@Test
	public void addressesAddWithRegionPickersEditAndDelete() throws Exception {
		// One address goes through its whole life here: added with the region spinners, checked on
		// screen and on the server, edited, reopened by the list's item click, and finally
		// deleted.
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		loaded();
		list.findViewById(R.id.btn_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
		Spinner area = form.findViewById(R.id.sp_area);
		assertEquals("广西", text(form.findViewById(R.id.sp_province), R.id.tv_name));
		assertEquals("柳州", text(form.findViewById(R.id.sp_city), R.id.tv_name));
		// Province and city start on 广西 and 柳州, and the district spinner holds 10 entries.
		// Selection 2 is the district read back later as 柳南区, with code 450204.
		assertEquals(10, area.getCount());
		area.setSelection(2);
		save(form, "张三", "13800138000", "河西路101号", "545007");
		// The form's result is handed to the list by hand. The list is then expected to reload,
		// which the following loaded() waits for.
		shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
		loaded();
		ListView lv = list.findViewById(R.id.lv_address);
		int rows = lv.getAdapter().getCount();
		// The saved address is expected as the last row, so index rows - 1 is read on screen and
		// in the server reply alike.
		View row = lv.getChildAt(rows - 1);
		assertEquals("张三 13800138000 广西柳州柳南区 河西路101号",
				text(row, R.id.tv_name) + " " + text(row, R.id.tv_phone) + " " + text(row, R.id.tv_address));
		// Reads the list straight from the server to check the stored region codes, not only the
		// text the row shows.
		JSONObject saved = call(h -> EngineITF.get(IUser.class).GetMyAddress(new MyAddressModel() {{
			act = "user_addr_list"; email = "demo"; pwd = "123456"; }}, h)).getJSONArray("item").getJSONObject(rows - 1);
		// The three region levels are joined into one string, so a single assertion reports all
		// three when any differs.
		assertEquals("450000 450200 450204", saved.getLong("region_lv2") + " " + saved.getLong("region_lv3") + " " + saved.getLong("region_lv4"));

		row.performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
		assertEquals("张三 河西路101号 545007", field(form, R.id.ed_name) + " " + field(form, R.id.ed_address) + " " + field(form, R.id.ed_post_code));
		// Called with a condition that is already true, so the test passes through waitFor once
		// before reading the district spinner.
		Backend.waitFor(() -> true);
		assertEquals("柳南区", text(form.findViewById(R.id.sp_area), R.id.tv_name)); // the saved district, not the first
		save(form, "李四", "13800138000", "河西路101号", "545007");
		// Same hand-delivered result as after the add, this time for the edit intent.
		shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
		loaded();
		// An edit must update the row in place: the count stays the same, and the last row now
		// shows the new name.
		assertEquals(rows, lv.getAdapter().getCount());
		row = lv.getChildAt(rows - 1);
		assertEquals("李四 广西柳州柳南区 河西路101号", text(row, R.id.tv_name) + " " + text(row, R.id.tv_address));
		lv.performItemClick(row, rows - 1, 0); // the list's own item click opens the same address
		form = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("李四 河西路101号", field(form, R.id.ed_name) + " " + field(form, R.id.ed_address));

		// The row's delete view opens a confirmation dialog. Only its positive button goes on to
		// send the delete.
		row.findViewById(R.id.layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows - 1, lv.getAdapter().getCount());
		Backend.waitFor(() -> !MainActivityStartTest.texts(lv).contains("李四"));
	}

	@Test
	public void addressFormShowsTheCodesMessageForEachMistake() throws Exception {
		// Each case below sets all four fields itself, so no case depends on what the one before
		// left in the form.
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class,
				AddAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
		// Each row holds name, phone, address, post code and the expected toast, and breaks one
		// rule. For example, "12345" has 5 digits where 7 are needed, and "1234567" is rejected as
		// all digits although it is long enough.
		String[][] cases = { { "", "13800138000", "河西路101号", "545007", "请输入2-15个字的名称！" },
				{ "张三", "12345", "河西路101号", "545007", "请输入至少7位号码！" },
				{ "张三", "13800138000", "", "545007", "请输入5-60个字，并不能全为数字！" },
				{ "张三", "13800138000", "1234567", "545007", "请输入5-60个字，并不能全为数字！" },
				{ "张三", "13800138000", "河西路101号", "5450", "请输入6位邮政编码！" } };
		for (String[] c : cases) {
			type(form, c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.btn_save).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// A rejected save must leave the form open.
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void couponsListPagePastTheEndAndOpenTheOrder() throws Exception {
		// Places and pays for a one-unit order of deal 101, so a coupon exists. The order_id from
		// the first reply feeds the payment, and order_sn is looked for later on the detail
		// screen.
		JSONObject order = call(h -> EngineITF.get(IShop.class).SubmitOrder(new SubmitOrderModel() {{
			act = "add_order"; deal_id = 101; quantity = 1; coupon_mobile = "13800138000"; email = "demo"; pwd = "123456"; }}, h));
		call(h -> EngineITF.get(IUser.class).OrderPayByUserMoney(new OrderPayByUserMoneyModel() {{
			act = "order_done"; id = order.optLong("order_id"); email = "demo"; pwd = "123456"; }}, h));
		LiutuanQuanActivity a = Robolectric.buildActivity(LiutuanQuanActivity.class).setup().get();
		loaded();
		ListView lv = a.findViewById(R.id.lv_deal);
		int rows = lv.getAdapter().getCount();
		assertEquals("老街螺蛳粉 1张", text(lv.getChildAt(0), R.id.tv_name) + " " + text(lv.getChildAt(0), R.id.tv_count));
		pullAndWait(a, true);
		assertEquals(rows, lv.getAdapter().getCount());
		// Pulls up at most five times, stopping as soon as the end-of-data toast shows. The coupon
		// list may span several pages, depending on the orders already on the server.
		for (int i = 0; i < 5 && !"无更多数据了".equals(ShadowToast.getTextOfLatestToast()); i++) {
			pullAndWait(a, false);
		}
		assertEquals("无更多数据了", ShadowToast.getTextOfLatestToast());
		// After paging past the end, the list itself must still be on screen.
		assertTrue(lv.isShown());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The detail loads asynchronously, so this polls until tv_orderno contains the order_sn of
		// the order placed above.
		Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_orderno).contains(order.optString("order_sn")));
	}

	@Test
	public void listsAndUncollectRefusedOnceLoggedOut() throws Exception {
		// Collects deal 103, so the favourites screen has a row to swipe after the logout.
		collect(103);
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		loaded();
		// After logout, each list screen is built fresh and must answer with the "数据请求错误" toast.
		// The favourites screen opened earlier keeps its rows, so its swipe delete can still be
		// tried.
		LoginUtil.logout(a);
		for (Class<? extends Activity> c : List.of(CollectActivity.class, MyAddressActivity.class, LiutuanQuanActivity.class)) {
			Robolectric.buildActivity(c).setup();
			loaded();
			assertEquals("数据请求错误", ShadowToast.getTextOfLatestToast());
		}
		swipeOpen(a.findViewById(R.id.lv_deal)).getChildAt(1).performClick();
		Backend.waitFor(() -> "您未登陆，请先登陆".equals(ShadowToast.getTextOfLatestToast()));
		// The refused uncollect shows the not-logged-in toast and starts LoginActivity from that
		// same screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Marks the deal as a favourite with collect_status 1 for demo. The reply is waited for but
	 * never checked.
	 */
	private static void collect(long deal) throws Exception {
		call(h -> EngineITF.get(IShop.class).CollectDeal(new CollectDealModel() {{
			act = "collect_deal"; deal_id = deal; collect_status = 1; email = "demo"; pwd = "123456"; }}, h));
	}

	/** One request through the app's client layer, for what an earlier job leaves behind. */
	private static JSONObject call(Consumer<IOnReceivedHandler<String>> send) throws Exception {
		// The one-slot array lets the anonymous handler store the reply where the enclosing method
		// can read it. The error code is ignored, and the wait ends only once a non-null string
		// has arrived.
		String[] reply = new String[1];
		send.accept(new IOnReceivedHandler<String>() {
			public void doOnReceived(String s, int error) {
				reply[0] = s;
			}

			public void doClose() {
			}
		});
		Backend.waitFor(() -> reply[0] != null);
		// The reply must be a JSON object, or JSONObject throws and the test fails here.
		return new JSONObject(reply[0]);
	}

	/** Waits until the screen's loading dialog is dismissed. */
	private static void loaded() throws Exception {
		// Only the most recently shown dialog is checked, so this must follow the action that
		// opened the loading dialog.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void pullAndWait(Activity a, boolean down) throws Exception {
		PullToRefreshView pull = a.findViewById(R.id.view_pull);
		// Calls the pull view's refresh callbacks directly, with the view itself as the argument,
		// so no drag geometry is needed.
		if (down) pull.onPullDownToRefresh(pull); else pull.onPullUpToRefresh(pull);
		loaded();
	}

	/** Swipes the first row to the left and returns it, its menu showing. */
	private static ViewGroup swipeOpen(ListView lv) {
		ViewGroup row = (ViewGroup) lv.getChildAt(0);
		// The touch goes down at the row's vertical middle and drags from x 300 to x 100, 200
		// pixels to the left. The down, move and up events are 50 ms apart.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		// A positive horizontal scroll shows that the row slid over to expose its menu.
		assertTrue(row.getScrollX() > 0);
		return row;
	}

	private static void type(Activity form, String name, String phone, String address, String postcode) {
		((EditText) form.findViewById(R.id.ed_name)).setText(name);
		((EditText) form.findViewById(R.id.ed_phone)).setText(phone);
		((EditText) form.findViewById(R.id.ed_address)).setText(address);
		((EditText) form.findViewById(R.id.ed_post_code)).setText(postcode);
	}

	private static void save(Activity form, String name, String phone, String address, String postcode) throws Exception {
		// Passes through waitFor once before typing. Then it waits until the form finishes and
		// expects "保存成功" as the latest toast.
		Backend.waitFor(() -> true);
		type(form, name, phone, address, postcode);
		form.findViewById(R.id.btn_save).performClick();
		Backend.waitFor(form::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The view found must be a TextView or a subclass of it. Spinner item views and EditTexts
	 * qualify too.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String field(Activity a, int id) {
		// Searches the form's whole window, so any id in its layout can be read.
		return text(a.getWindow().getDecorView(), id);
	}
}

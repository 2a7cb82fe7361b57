/*
 * Exercises the home screen, its bottom tabs, the area picker, the category tiles and the
 * all-categories screen. home() builds MainActivity and waits until its list has more than 2 rows.
 * tap, swipeLeft and pullDown send synthetic touch sequences from the window root and then run the
 * main looper for 500 ms, so click and scroll handlers fire. started() reads the next started
 * intent and checks its target class, and assertCategory checks the bundle a category screen opens
 * with.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.android.common.refresh.PullToRefreshListView;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.view.activity.AllCategoryActivity;
import com.lz.liutuan.android.view.activity.CategoryActivity;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.MainActivity;
import com.lz.liutuan.android.view.activity.SearchActivity;
import com.lz.liutuan.android.view.model.Deal;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the jobs of the bottom tabs, the home tab and all categories, run as a user against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void at() throws Exception {
		Backend.start();
	}

	@Test
	public void tabMarksItsIconAndText() throws Exception {
		MainActivity a = home();
		tap(a.findViewById(R.id.layout_bottom).findViewById(R.id.layout_more));
		// The tapped tab's icon and text switch to their active resources, while the home tab's go
		// back to normal.
		assertEquals(R.drawable.ic_more_active, res(a, R.id.iv_more));
		assertEquals(color(a, R.color.mian_bottom_text_active), ((TextView) a.findViewById(R.id.tv_more)).getCurrentTextColor());
		assertEquals(R.drawable.ic_main_normal, res(a, R.id.iv_main));
		assertEquals(color(a, R.color.mian_bottom_text_normal), ((TextView) a.findViewById(R.id.tv_main)).getCurrentTextColor());
	}

	@Test
	public void userTabTappedAgainKeepsOneUserCentre() throws Exception {
		MainActivity a = home();
		tap(a.findViewById(R.id.layout_bottom).findViewById(R.id.layout_userinfo));
		tap(a.findViewById(R.id.layout_bottom).findViewById(R.id.layout_userinfo));
		// A second tap on the same tab must not add another fragment view to the container.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.fragement)).getChildCount()); // home and one user centre
	}

	@Test
	public void backOnceSaysSoTwiceLeaves() throws Exception {
		MainActivity a = home();
		back(a);
		assertEquals(a.getString(R.string.msg_exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Thread.sleep(2100); // too late: counts as a first press again
		back(a);
		assertFalse(a.isFinishing());
		// Two toasts have been shown, one for each press treated as a first press. The third press
		// comes soon after the second, so it finishes the activity.
		assertEquals(2, ShadowToast.shownToastCount());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aDealRowOpensItsDetailAndTheHeaderIsNoRow() throws Exception {
		MainActivity a = home();
		ListView lv = list(a);
		// Position 0 is the header row, so the first deal sits at position 1.
		Deal first = (Deal) lv.getItemAtPosition(1);
		assertTrue(MainActivityStartTest.texts(lv.getChildAt(1)).contains(first.sub_name));
		tap(lv.getChildAt(1));
		// The detail intent carries the deal's id as "ID" inside the "DEAL" bundle.
		assertEquals(first.id, started(a, DealDetailActivity.class).getBundleExtra("DEAL").getLong("ID"));
		// a tap on the bare header opens nothing
		tap(lv.getChildAt(0).findViewById(R.id.viewGroup));
		assertNull(shadowOf(a).getNextStartedActivity());
		// nor do the header and footer rows when the list hands them on, as a key press on a chosen row does
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		// Scrolling to the last position and idling the looper lays out the footer row, so it
		// exists as a child to hand to performItemClick.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(lv.getChildCount() - 1), lv.getCount() - 1, lv.getItemIdAtPosition(lv.getCount() - 1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void offlineTheLastListShowsAndAPullRetriesOnceOnline() throws Exception {
		home(); // online: page 1 is cached
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the real network info, so it can be restored before the pull.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what the shadow reports as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> true);
		assertEquals(a.getString(R.string.msg_unnetwork_connected), ShadowToast.getTextOfLatestToast());
		assertEquals(11, list(a).getCount()); // the header and the 10 cached deals, no footer
		shadowOf(cm).setActiveNetworkInfo(online);
		pullDown(a);
		Backend.waitFor(() -> list(a).getCount() == 12); // the server's page and the footer
	}

	@Test
	public void areaPickerKeepsTheChoiceAndMarksIt() throws Exception {
		MainActivity a = home();
		tap(a.findViewById(R.id.layout_city));
		// Opening the picker flips the arrow to ic_up, and choosing an area closes the dialog and
		// sets it back to ic_dowm.
		assertEquals(R.drawable.ic_up, res(a, R.id.iv_down));
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(R.id.layout_sanjiang));
		assertFalse(d.isShowing());
		assertEquals("三江县", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		assertEquals(R.drawable.ic_dowm, res(a, R.id.iv_down));
		tap(list(a).findViewById(R.id.layout_food));
		// The chosen area's key, "sanjiang", is what the food tile passes as CATEGORY.
		assertEquals("sanjiang", started(a, CategoryActivity.class).getBundleExtra("Category").getString("CATEGORY"));
		// A fresh MainActivity still shows 三江县, so the choice outlives the activity that made it.
		MainActivity again = home();
		assertEquals("三江县", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
		tap(again.findViewById(R.id.layout_city));
		d = ShadowDialog.getLatestDialog();
		// On reopening, the chosen entry is marked with the selected background and the active
		// text colour.
		assertEquals(R.drawable.city_select_shape_bg, shadowOf(d.findViewById(R.id.layout_sanjiang).getBackground()).getCreatedFromResId());
		assertEquals(color(a, R.color.mian_bottom_text_active), ((TextView) d.findViewById(R.id.tv_sanjiang)).getCurrentTextColor());
		tap(d.findViewById(R.id.layout_city)); // back to the whole city
		assertEquals("柳州", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
		// Choosing the whole city clears the stored area name to the empty string.
		assertEquals("", AreaUtil.getAreaName(a));
	}

	@Test
	public void tilesAndFooterOpenTheirCategory() throws Exception {
		MainActivity a = home();
		// The area is read once, and every category intent below must carry it.
		String area = AreaUtil.getAreaName(a);
		tap(a.findViewById(R.id.layout_ktv));
		assertCategory(started(a, CategoryActivity.class), "KTV", "yule", "ktv", area);
		swipeLeft(a.findViewById(R.id.vp_category));
		// After one page of swipe, the second indicator dot shows the down image.
		assertEquals(R.drawable.icon_shouye_image_down, res((ImageView) ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildAt(1)));
		a.findViewById(R.id.layout_dangao).performClick(); // the page scrolls in on a frame Robolectric does not draw
		assertCategory(started(a, CategoryActivity.class), "蛋糕", "meishi", "tiandian", area);
		ListView lv = list(a);
		// Jumping to the last row brings the footer's all-deals view into the layout, and the wait
		// lasts until it is shown.
		lv.setSelection(lv.getCount() - 1);
		Backend.waitFor(() -> a.findViewById(R.id.layout_all_deal).isShown());
		tap(a.findViewById(R.id.layout_all_deal));
		assertCategory(started(a, CategoryActivity.class), "全部分类", "quanbufenlei", null, area);
	}

	@Test
	public void searchBoxOpensSearchAndMapIconTheNearbyTab() throws Exception {
		MainActivity a = home();
		tap(a.findViewById(R.id.iv_search));
		started(a, SearchActivity.class);
		tap(a.findViewById(R.id.iv_map));
		assertTrue(a.findViewById(R.id.layout_select_view).isShown());
		assertFalse(a.findViewById(R.id.layout_city).isShown());
		assertEquals(R.drawable.ic_near_active, res(a, R.id.iv_nearly));
	}

	@Test
	public void allCategoriesListTheServersOpenOnMoreAndOpenOne() throws Exception {
		MainActivity home = home();
		tap(list(home).findViewById(R.id.layout_more)); // the tile, not the tab
		AllCategoryActivity a = Robolectric.buildActivity(AllCategoryActivity.class, started(home, AllCategoryActivity.class)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_cate);
		Backend.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		// 8 top-level categories. Row 0 must be 美食, and row 1 opens 电影.
		assertEquals(8, lv.getCount());
		assertEquals("美食", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_cate_name)).getText().toString());
		tap(lv.getChildAt(1).findViewById(R.id.layout_cate));
		assertCategory(started(a, CategoryActivity.class), "电影", "dianying", null, AreaUtil.getAreaName(a));
		lv.setSelection(7); // down to 生活服务 (row 5), which has 7 children: 5, then 更多
		Backend.waitFor(() -> lv.getLastVisiblePosition() == 7);
		// ListView reuses its child views, so the child index is the adapter position minus the
		// first visible position.
		GridView gv = (GridView) lv.getChildAt(5 - lv.getFirstVisiblePosition()).findViewById(R.id.gv_cate);
		// Collapsed, the grid shows 5 children plus 更多, 6 cells in all. Tapping 更多 expands it to
		// all 7, whose last cell, at index 6, is 婚纱.
		assertEquals(6, gv.getCount());
		assertEquals("更多", gv.getItemAtPosition(5));
		tap(gv.getChildAt(5));
		// Reread after the tap, since the row may have been bound again.
		GridView open = (GridView) lv.getChildAt(5 - lv.getFirstVisiblePosition()).findViewById(R.id.gv_cate);
		assertEquals(7, open.getCount());
		tap(open.getChildAt(6));
		assertCategory(started(a, CategoryActivity.class), "婚纱", "shenghuo", "hunsha", AreaUtil.getAreaName(a));
		tap(a.findViewById(R.id.layout_back));
		assertTrue(a.isFinishing());
	}

	@Test
	public void allCategoriesOfflineSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AllCategoryActivity a = Robolectric.buildActivity(AllCategoryActivity.class).setup().get();
		assertEquals(a.getString(R.string.msg_unnetwork_connected), ShadowToast.getTextOfLatestToast());
		// Offline, the screen gives the toast and never sets an adapter on the list.
		assertNull(((ListView) a.findViewById(R.id.lv_cate)).getAdapter());
	}

	static MainActivity home() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than 2 rows means at least one deal is present besides the header and the footer.
		Backend.waitFor(() -> list(a).getCount() > 2);
		return a;
	}

	static ListView list(Activity a) {
		// The pull view wraps the actual ListView, and it is that inner list which is returned.
		return ((PullToRefreshListView) a.findViewById(R.id.view_pull)).getRefreshableView();
	}

	static void assertCategory(Intent i, String title, String cate, String type, String area) {
		Bundle b = i.getBundleExtra("Category");
		assertEquals(title, b.getString("TITLE"));
		assertEquals(cate, b.getString("uName"));
		// A null type is compared with "", the value the bundle is expected to carry when no type
		// applies.
		assertEquals(type == null ? "" : type, b.getString("CTYPEID"));
		assertEquals(area, b.getString("CATEGORY"));
	}

	static Intent started(Activity a, Class<?> target) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Comparing class names makes a missing intent fail as an assertion that names the
		// expected class. The returned intent is therefore never null.
		assertEquals(target.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static int res(Activity a, int id) {
		return res((ImageView) a.findViewById(id));
	}

	static int res(ImageView v) {
		// The resource id the shadow records for the drawable set on the view.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static int color(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	static void back(Activity a) {
		// Sends both halves of the key press, down and then up, as a real back press would.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger tap in the middle of the view, dispatched from its window's root as the screen would. */
	static void tap(View v) {
		float[] at = middle(v);
		// The same point twice gives a down and an up with no move in between.
		touch(v.getRootView(), new float[][] { at, at });
	}

	static void pullDown(Activity a) {
		// Starts 100 pixels below the middle of the city box, moves 100 and then 300 pixels
		// further down, and releases at the last point: a 300-pixel downward drag.
		float[] at = middle(a.findViewById(R.id.layout_city));
		at[1] += 100;
		touch(a.getWindow().getDecorView(), new float[][] { at, { at[0], at[1] + 100 }, { at[0], at[1] + 300 }, { at[0], at[1] + 300 } });
	}

	static void swipeLeft(View v) {
		float[] at = middle(v);
		// Goes down at the middle, moves 60 pixels left, then slides to x 10 and lifts there.
		touch(v.getRootView(), new float[][] { at, { at[0] - 60, at[1] }, { 10, at[1] }, { 10, at[1] } });
	}

	private static float[] middle(View v) {
		int[] at = new int[2];
		// Window coordinates match those of the root view the touch events are dispatched to.
		v.getLocationInWindow(at);
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	/** Down at the first point, moves through the others, up at the last. */
	private static void touch(View root, float[][] path) {
		// All events share one down time and are stamped 10 ms apart. Idling the main looper for
		// 500 ms afterwards lets posted clicks and scroll animations run.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, path[0][0], path[0][1], 0));
		for (int i = 1; i < path.length; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					path[i][0], path[i][1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}

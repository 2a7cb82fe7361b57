/*
 * Drives the search screens the way a user would, under Robolectric, and checks the Intents each
 * screen starts instead of letting Android launch them. Each test starts Backend and fixes the
 * location and area before it builds any activity. A results screen is built from the Intent that
 * the search screen started. started() and results() handle this, and they also wait until the
 * list has an adapter and is no longer busy. Reading, tapping and paging views is left to the
 * static helpers imported from NearbyJobsTest.
 */
package com.lz.liutuan;

import static com.lz.liutuan.NearbyJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.LocalData;
import com.lz.liutuan.android.view.activity.DealDetailActivity;
import com.lz.liutuan.android.view.activity.MainActivity;
import com.lz.liutuan.android.view.activity.SearchActivity;
import com.lz.liutuan.android.view.activity.SearchResultActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the search screen and the search results, run as a user against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Before
	public void at() throws Exception {
		// Runs before any activity is built, so the first request of each screen already goes to
		// Backend.
		Backend.start();
		LocalData.latitude = 24.327128;
		LocalData.longitude = 109.415889;
		AreaUtil.writeAreaInfo(RuntimeEnvironment.getApplication(), "柳州", "");
	}

	@Test
	public void hotKeywordsFromTheLastListReplyOpenTheirResults() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click only queues an Intent on MainActivity's shadow, and the next statement turns
		// that Intent into a real SearchActivity.
		nearby(main).findViewById(R.id.iv_search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View hot = search.findViewById(R.id.vp_search);
		assertEquals(Arrays.asList("螺蛳粉", "火锅", "KTV", "电影", "蛋糕", "酒店"), texts(hot));
		assertEquals(1, ((ViewGroup) search.findViewById(R.id.viewGroup)).getChildCount());
		tapText(hot, "火锅");
		// Tapping a hot keyword finishes the search screen as well as starting the results screen
		// for that keyword.
		assertTrue(search.isFinishing());
		SearchResultActivity result = results(search, "火锅");
		View s = result.getWindow().getDecorView();
		assertEquals("火锅", text(s, R.id.tv_title));
		assertEquals("当前搜索：火锅", text(header(s), R.id.tv_address));
		assertEquals("全部分类", text(s, R.id.tv_category));
		assertEquals(Arrays.asList("江滨火锅城: 4人火锅套餐，需预约|双人火锅套餐|查看其他1个团购"), blocks(s));
		((ViewGroup) block(s, 0).findViewById(R.id.lv_good)).getChildAt(1).performClick();
		// The second child of the first block's goods list is a deal row, and its ID travels
		// inside the "DEAL" bundle.
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getBundleExtra("DEAL").getLong("ID"));
	}

	@Test
	public void typedKeywordsAreKeptInHistoryToReuseOrClear() throws Exception {
		// Clearing first makes the history start empty, so the row order checked below depends
		// only on this test's own searches.
		SearchActivity search = open();
		search.findViewById(R.id.layout_clean).performClick();
		((EditText) search.findViewById(R.id.ed_keyword)).setText(" 蛋糕 ");
		// The keyword was typed with spaces around it, yet started() expects 蛋糕, so the search
		// trims the keyword before sending it.
		search.findViewById(R.id.tv_search).performClick();
		started(search, "蛋糕");
		search = open();
		EditText keyword = (EditText) search.findViewById(R.id.ed_keyword);
		keyword.setText("电影");
		// The keyboard's search action is a second way in and must start the same results screen
		// as tv_search.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		started(search, "电影");
		search = open();
		ListView history = (ListView) search.findViewById(R.id.list_history);
		// Newest first: 电影 was searched after 蛋糕.
		assertEquals("[[电影], [蛋糕]]", rows(history).toString());
		// Position 1 is 蛋糕; searching it again moves it to the top, as the next check shows.
		history.performItemClick(null, 1, 1);
		started(search, "蛋糕");
		search = open();
		assertEquals("[[蛋糕], [电影]]", rows((ListView) search.findViewById(R.id.list_history)).toString());
		search.findViewById(R.id.layout_clean).performClick();
		assertFalse(search.findViewById(R.id.layout_history).isShown());
		assertEquals(0, ((ListView) search.findViewById(R.id.list_history)).getCount());
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		SearchActivity search = open();
		((EditText) search.findViewById(R.id.ed_keyword)).setText("  ");
		search.findViewById(R.id.tv_search).performClick();
		// A keyword of only spaces counts as empty, so the screen shows a toast, starts nothing
		// and stays open.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
	}

	@Test
	public void resultsPageOnAndNarrowLikeTheListScreens() throws Exception {
		SearchActivity search = open();
		((EditText) search.findViewById(R.id.ed_keyword)).setText("套餐");
		search.findViewById(R.id.tv_search).performClick();
		View s = results(search, "套餐").getWindow().getDecorView();
		assertEquals(Arrays.asList("老街螺蛳粉", "江滨火锅城", "童趣亲子乐园"), names(s));
		// more() asks for the next page, and the list grows from three names to four while keeping
		// a single footer.
		more(s);
		assertEquals(Arrays.asList("老街螺蛳粉", "江滨火锅城", "童趣亲子乐园", "丽人美发沙龙"), names(s));
		assertEquals(1, list(s).getFooterViewsCount());
		relocate(s, "柳江县拉堡镇柳堡路");
		assertTrue(s.findViewById(R.id.layout_category).isShown());
		s.findViewById(R.id.layout_category).performClick();
		popupList(R.id.lv_category).performItemClick(null, 1, 1);
		ListView child = popupList(R.id.lv_child);
		// Each row is a child category and its count; position 1 of lv_category is the group whose
		// children these are.
		assertEquals("[[全部美食, 8], [火锅, 2], [粉面小吃, 2], [蛋糕甜点, 2], [自助餐, 2]]", rows(child).toString());
		reload(s, () -> child.performItemClick(null, 1, 1));
		assertEquals("火锅", text(s, R.id.tv_category));
		assertEquals(Arrays.asList("江滨火锅城: 4人火锅套餐，需预约|双人火锅套餐"), blocks(s));
	}

	@Test
	public void failedLoadsLetTheUserPullAgain() throws Exception {
		// recovers() is given the results screen's class, an Intent for 火锅 made by createIntent,
		// and a way to reach its root view; the last argument is null here.
		recovers(SearchResultActivity.class, SearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), "全部分类", "", "", "火锅"),
				a -> a.getWindow().getDecorView(), null);
	}

	@Test
	public void resultsPageOnAfterAClosedPopupOrAFailedPage() throws Exception {
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class,
				SearchResultActivity.createIntent(RuntimeEnvironment.getApplication(), "全部分类", "", "", "")).setup().get();
		View s = r.getWindow().getDecorView();
		Backend.waitFor(() -> list(s).getAdapter() != null && !busy(s));
		pagesOnToTheEnd(s);
	}

	/**
	 * Builds a fresh SearchActivity on each call, so each later search in a test sees the history
	 * as it stands after the one before.
	 */
	private static SearchActivity open() {
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** The results screen the search started, after checking it searches the keyword. */
	private static Intent started(SearchActivity search, String keyword) {
		// getNextStartedActivity takes the Intent off the shadow's queue, so results() must not be
		// called for a search that started() has already checked.
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
		// The keyword travels inside the "Category" bundle, not as a plain extra.
		assertEquals(keyword, started.getBundleExtra("Category").getString("keyword"));
		return started;
	}

	private static SearchResultActivity results(SearchActivity search, String keyword) throws Exception {
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, started(search, keyword)).setup().get();
		View s = result.getWindow().getDecorView();
		// Without this wait, assertions could read the list before Backend's reply has filled it.
		Backend.waitFor(() -> list(s).getAdapter() != null && !busy(s));
		return result;
	}

	private static void tapText(View v, String text) {
		// The walk is depth first and does not stop at a match: every TextView whose text equals
		// the given text gets clicked.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tapText(((ViewGroup) v).getChildAt(i), text);
	}
}

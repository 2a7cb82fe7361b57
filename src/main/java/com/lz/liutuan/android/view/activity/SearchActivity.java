/*
 * Search screen. Hot keywords are read from the local database and laid out on ViewPager pages of
 * twelve, with one dot indicator per page. Past searches are listed newest first, with each
 * keyword shown once. A search can start from the keyboard action, the search button, a history
 * row or a hot keyword. Every path goes through search, which trims the text, saves it to history,
 * opens the result screen for the stored area and closes this screen. Clearing history deletes
 * every stored row and rebuilds the list.
 */
package com.lz.liutuan.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lz.liutuan.R;
import com.lz.liutuan.android.adapter.ViewpagerAdapter;
import com.lz.liutuan.android.db.mgr.DBManager;
import com.lz.liutuan.android.db.po.HotKeywordPo;
import com.lz.liutuan.android.db.po.SearchHistoryPo;
import com.lz.liutuan.android.utils.AreaUtil;
import com.lz.liutuan.android.utils.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Twelve cell ids per hot-keyword page; the array length sets the page size used in
	 * setHotKeyword.
	 */
	private static final int[] NAME_IDS = { R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4,
			R.id.tv_name5, R.id.tv_name6, R.id.tv_name7, R.id.tv_name8, R.id.tv_name9, R.id.tv_name10,
			R.id.tv_name11, R.id.tv_name12 };

	private LinearLayout layout_back, layout_hot_keyword, layout_history, layout_clean;
	private TextView tv_search;
	private EditText ed_keyword;
	private ViewPager vp_search;
	private ViewGroup group;
	private ListView list_history;
	private ImageView[] tips;
	/**
	 * This is the list the history adapter displays, so list position i maps to index i here.
	 */
	private List<String> historyList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView must run first, because setHotKeyword and setHistory use the views it looks up.
		initView();
		setHotKeyword();
		setHistory();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		ed_keyword = (EditText) findViewById(R.id.ed_keyword);
		ed_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false leaves every
				// other action to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(ed_keyword.getText().toString());
					return true;
				}
				return false;
			}
		});
		layout_hot_keyword = (LinearLayout) findViewById(R.id.layout_hot_keyword);
		vp_search = (ViewPager) findViewById(R.id.vp_search);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
		list_history = (ListView) findViewById(R.id.list_history);
		list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works because the adapter was built over historyList itself, so positions match.
				search(historyList.get(position));
			}
		});
		layout_clean = (LinearLayout) findViewById(R.id.layout_clean);
		layout_clean.setOnClickListener(this);
	}

	/**
	 * 热门搜索：第一行是"热门搜索"标签，从第二行起每页12个
	 */
	private void setHotKeyword() {
		// Starts empty so that a database error falls through to the hidden-panel case below.
		List<HotKeywordPo> hots = new ArrayList<HotKeywordPo>();
		try {
			Dao<HotKeywordPo, Integer> dao = DBManager.getInstance().getDao(HotKeywordPo.class);
			// Ascending id order decides which row is skipped and the order in which keywords fill
			// the cells.
			hots = dao.queryBuilder().orderBy("id", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With zero or one row there is no keyword to show, so the panel is hidden and neither the
		// dots nor the adapter are set up.
		if (hots.size() <= 1) {
			layout_hot_keyword.setVisibility(View.GONE);
			return;
		}
		List<View> viewlist = new ArrayList<View>();
		View page = null;
		for (int i = 1; i < hots.size(); i++) {
			// Row i goes to cell (i-1) mod 12: rows 1 to 12 fill page one, and row 13 starts page
			// two at cell 0.
			int cell = (i - 1) % NAME_IDS.length;
			if (cell == 0) {
				// Each new page starts with all twelve cells invisible, so a short last page shows
				// only its filled cells. With 15 rows, page two shows cells 0 and 1.
				page = LayoutInflater.from(this).inflate(R.layout.item_hot_search, null);
				for (int id : NAME_IDS) {
					page.findViewById(id).setVisibility(View.INVISIBLE);
				}
				viewlist.add(page);
			}
			TextView tv_name = (TextView) page.findViewById(NAME_IDS[cell]);
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(hots.get(i).name);
			// Rows with is_hot equal to 1 turn red; other rows keep the layout's colour, since
			// every page is freshly inflated.
			if (hots.get(i).is_hot == 1) {
				tv_name.setTextColor(getResources().getColor(R.color.red));
			}
			// Cell clicks fall into onClick's default branch, which searches the cell's text.
			tv_name.setOnClickListener(this);
		}
		// The dots must exist before any page-change callback, because setImageBackground indexes
		// into tips.
		initTips(viewlist.size());
		vp_search.setAdapter(new ViewpagerAdapter(this, viewlist));
		vp_search.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int selectItems) {
				setImageBackground(selectItems);
			}
		});
	}

	private void initTips(int count) {
		// One dot per page is added to group.
		tips = new ImageView[count];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			tips[i] = imageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) (15 * Util.getDensity(this)), (int) (15 * Util.getDensity(this)));
			layoutParams.leftMargin = (int) (5 * Util.getDensity(this));
			layoutParams.rightMargin = (int) (5 * Util.getDensity(this));
			group.addView(imageView, layoutParams);
		}
		// Highlights the first dot to match the pager's starting page 0.
		setImageBackground(0);
	}

	private void setImageBackground(int selectItems) {
		// Only the dot at selectItems gets the selected image; every other dot gets the unselected
		// one.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setImageResource(R.drawable.icon_shouye_image_down);
			} else {
				tips[i].setImageResource(R.drawable.icon_shouye_image_up);
			}
		}
	}

	/**
	 * 搜索历史：最新的在前，重复的只显示一次
	 */
	private void setHistory() {
		// Cleared first because this also runs after history is cleaned, and the adapter is
		// rebuilt over this same list.
		historyList.clear();
		try {
			Dao<SearchHistoryPo, Integer> dao = DBManager.getInstance().getDao(SearchHistoryPo.class);
			// Descending id puts the newest row first, and contains keeps only the first
			// occurrence. Rows A, B, A, oldest to newest, therefore show as A then B.
			for (SearchHistoryPo po : dao.queryBuilder().orderBy("id", false).query()) {
				if (!historyList.contains(po.historyName)) {
					historyList.add(po.historyName);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A new adapter on each call makes the list reflect the reloaded contents.
		list_history.setAdapter(new ArrayAdapter<String>(this, R.layout.item_history_search, R.id.tv_history,
				historyList));
		// The panel is hidden whenever the list ends up empty, including after a failed query.
		layout_history.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void search(String keyword) {
		// Trimming before the empty check means input made only of whitespace is rejected with a
		// toast and nothing is saved.
		keyword = keyword.trim();
		if (TextUtils.isEmpty(keyword)) {
			Util.myToast(this, "请输入搜索关键字");
			return;
		}
		try {
			Dao<SearchHistoryPo, Integer> dao = DBManager.getInstance().getDao(SearchHistoryPo.class);
			SearchHistoryPo po = new SearchHistoryPo();
			po.historyName = keyword;
			// Each search inserts a new row, even for a repeated keyword; setHistory collapses
			// repeats when displaying.
			dao.create(po);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Passes the stored area name, which is empty if none was ever written, along with the
		// trimmed keyword.
		startActivity(SearchResultActivity.createIntent(this, "全部分类", "", AreaUtil.getAreaName(this), keyword));
		// Finishing removes this screen, so going back from the results skips it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_search:
			search(ed_keyword.getText().toString());
			break;
		case R.id.layout_clean:
			try {
				Dao<SearchHistoryPo, Integer> dao = DBManager.getInstance().getDao(SearchHistoryPo.class);
				// A delete builder with no where clause removes every history row.
				dao.deleteBuilder().delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Reloads from the database, so the list and the panel's visibility reflect the
			// now-empty table.
			setHistory();
			break;
		default:// 热门搜索词
			// Only hot-keyword cells reach this branch, because the other three views with this
			// listener have their own cases.
			search(((TextView) v).getText().toString());
			break;
		}
	}
}

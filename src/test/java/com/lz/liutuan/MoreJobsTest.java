/*
 * Drives the More tab of MainActivity through Robolectric as a user would. Each test starts the
 * backend and reaches the tab through the bottom bar with more(). It then taps rows and checks the
 * screen, toasts, dialogs and started intents. Reaching home, tapping and reading started intents
 * go through home, tap and started, which are statically imported from HomeJobsTest. State that
 * must outlive one screen, the no-image switch and the cache, is checked on a second MainActivity
 * or by reading the cache directory and LocalDataManage after the tap.
 */
package com.lz.liutuan;

import static com.lz.liutuan.HomeJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lz.liutuan.android.db.LocalDataManage;
import com.lz.liutuan.android.utils.ImageLoadUtil;
import com.lz.liutuan.android.view.activity.AboutActivity;
import com.lz.liutuan.android.view.activity.AdviceActivity;
import com.lz.liutuan.android.view.activity.MainActivity;
import com.lz.liutuan.android.view.activity.PayHelpActivity;
import com.lz.liutuan.android.view.activity.ServiceActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the jobs of the More tab, run as a user. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	@Before
	public void at() throws Exception {
		// Every test reads home data from the backend as soon as MainActivity is built, so the
		// server is started before each one.
		Backend.start();
	}

	@Test
	public void noImageSwitchFlipsAndIsKept() throws Exception {
		// The icon drawable shows the switch state: icon_open before the tap, icon_close after it.
		MainActivity a = more(home());
		assertEquals(R.drawable.icon_open, res(a, R.id.iv_set_msg));
		tap(a.findViewById(R.id.iv_set_msg));
		assertEquals(R.drawable.icon_close, res(a, R.id.iv_set_msg));
		// A second MainActivity from home() still shows the closed icon, so the choice was stored
		// outside the first activity's views.
		MainActivity again = more(home());
		assertEquals(R.drawable.icon_close, res(again, R.id.iv_set_msg));
		tap(again.findViewById(R.id.iv_set_msg));
		assertEquals(R.drawable.icon_open, res(again, R.id.iv_set_msg));
		// After flipping back to open, ImageLoadUtil.isOpen reads the same stored setting, so the
		// switch and the loader agree.
		assertTrue(ImageLoadUtil.isOpen(again));
	}

	@Test
	public void clearCacheShowsTheSizeClearsAndSaysSo() throws Exception {
		MainActivity a = home(); // the deals are cached too
		// setLength gives the file exactly 2 MiB without writing its bytes, so the cache size the
		// tab shows becomes predictable.
		try (RandomAccessFile f = new RandomAccessFile(new File(a.getCacheDir(), "big"), "rw")) {
			f.setLength(2 * 1024 * 1024);
		}
		more(a);
		String size = ((TextView) a.findViewById(R.id.tv_cache)).getText().toString();
		// The pattern allows 2.00M to 2.09M: the file gives 2M, and the deals cached by home() may
		// add less than 0.1M on top.
		assertTrue(size, size.matches("2\\.0\\dM"));
		tap(a.findViewById(R.id.layout_clear_cache));
		assertEquals("缓存数据已清除", ShadowToast.getTextOfLatestToast());
		// After clearing, the label reads 0k, the file is gone and LocalDataManage holds no deals,
		// so clearing covers both the directory and the stored deals.
		assertEquals("0k", ((TextView) a.findViewById(R.id.tv_cache)).getText().toString());
		assertFalse(new File(a.getCacheDir(), "big").exists());
		assertTrue(LocalDataManage.getAllDeal(a).isEmpty());
	}

	@Test
	public void versionShowsItsDialog() throws Exception {
		MainActivity a = more(home());
		tap(a.findViewById(R.id.layout_version_update));
		// ShadowAlertDialog keeps the latest dialog built, so the version dialog is read without
		// searching the view tree.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(d).getTitle().toString());
		assertEquals("目前已是最新版本！", shadowOf(d).getMessage().toString());
		// Tapping the positive button must close the dialog.
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(d.isShowing());
	}

	@Test
	public void infoPagesOpenAndBackReturns() throws Exception {
		MainActivity a = more(home());
		// The three arrays are parallel: row i must open pages[i], whose title bar reads
		// titles[i], so they must keep the same length and order.
		int[] rows = { R.id.layout_advice, R.id.layout_pay_help, R.id.layout_about, R.id.layout_service };
		Class<?>[] pages = { AdviceActivity.class, PayHelpActivity.class, AboutActivity.class, ServiceActivity.class };
		String[] titles = { "意见反馈", "支付帮助", "关于我们", "客户服务" };
		for (int i = 0; i < rows.length; i++) {
			tap(a.findViewById(rows[i]));
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], started(a, pages[i])).setup().get();
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
			tap(page.findViewById(R.id.layout_phone));
			// The phone row of each info page must start a dial intent, checked by its action
			// alone.
			assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
			tap(page.findViewById(R.id.layout_back));
			assertTrue(page.isFinishing());
		}
	}

	/**
	 * Taps the More entry, looked up inside layout_bottom, and returns the same activity so calls
	 * chain as more(home()).
	 */
	private static MainActivity more(MainActivity a) {
		tap(a.findViewById(R.id.layout_bottom).findViewById(R.id.layout_more));
		return a;
	}
}

/*
 * Starts MainActivity with native graphics and waits until a deal name appears. It then prints the
 * visible texts, writes a PNG snapshot, taps each bottom tab in turn and checks that only that
 * tab's marker view is shown.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.liutuan.android.view.activity.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the app from its manifest against the replacement server; prints the screen's texts, writes target/app-start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

	@Test
	public void startsOnHomeWithServerDealsAndEachTabOpensItsFragment() throws Exception {
		Backend.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.waitFor(() -> texts(activity.getWindow().getDecorView()).contains("老街螺蛳粉"));
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen texts: " + texts(screen));
		// The bitmap takes the decor view's laid-out size. In native graphics mode, draw renders
		// real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// each tab shows a view that only its fragment has
		int[] tabs = { R.id.layout_nearly, R.id.layout_more, R.id.layout_userinfo, R.id.layout_main };
		// marks[i] belongs to tabs[i]. The home tab comes last, so the loop ends back on the home
		// screen.
		int[] marks = { R.id.layout_select_view, R.id.layout_clear_cache, R.id.layout_collect, R.id.layout_city };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(R.id.layout_bottom).findViewById(tabs[i]).performClick();
			Backend.waitFor(() -> true);
			for (int j = 0; j < marks.length; j++) {
				View mark = activity.findViewById(marks[j]);
				// True only on the diagonal: for tab i, mark i must be shown, and every other mark
				// must be missing or hidden.
				assertEquals("tab " + i + " mark " + j, i == j, mark != null && mark.isShown());
			}
		}
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Collects only shown, non-empty TextViews, including subclasses such as buttons. It walks
		// depth first, parent before children, in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}

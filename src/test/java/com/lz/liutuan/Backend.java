package com.lz.liutuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lz.liutuan.android.utils.LoginUtil;
import com.lz.liutuan.android.view.activity.LoginActivity;

import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.server.LiutuanServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The replacement server, started once on the port of Const.LIUTUAN_URL, and a wait that runs the main looper. */
public final class Backend {
	public static LiutuanServer server;

	/**
	 * Starts the server at most once per JVM. The field is set only after start() returns, so a
	 * start that throws is tried again on the next call.
	 */
	public static LiutuanServer start() throws Exception {
		if (server == null) {
			LiutuanServer started = new LiutuanServer();
			// Same port as the app's base URL, so the app's own requests land on this server.
			started.start(URI.create(Const.LIUTUAN_URL).getPort());
			server = started;
		}
		return server;
	}

	/** Logs in through the app's own login screen, as a user does; logs out first. */
	public static void login(String name, String pwd) throws Exception {
		start();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logging out first means isLogin can only turn true through this login.
		LoginUtil.logout(activity);
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_password)).setText(pwd);
		activity.findViewById(R.id.btn_login).performClick();
		waitFor(() -> LoginUtil.isLogin(activity));
	}

	/**
	 * Polls for up to 20 s. The body runs before the first check, so waitFor(() -> true) idles the
	 * main looper exactly once.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) fail("timed out");
			// Gives background request threads time to move while the main looper is idle.
			Thread.sleep(10);
		} while (!done.getAsBoolean());
	}
}

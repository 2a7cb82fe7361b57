package com.lz.liutuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lz.liutuan.android.utils.Const;
import com.lz.liutuan.server.LiutuanServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** The replacement server, started once on the port of Const.LIUTUAN_URL, and a wait that runs the main looper. */
public final class Backend {
	public static LiutuanServer server;

	public static LiutuanServer start() throws Exception {
		if (server == null) {
			server = new LiutuanServer();
			server.start(URI.create(Const.LIUTUAN_URL).getPort());
		}
		return server;
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		} while (!done.getAsBoolean());
	}
}

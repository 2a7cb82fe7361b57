/*
 * Checks under Robolectric that startup installs MainApplication, registers the Temp*Impl clients
 * with EngineITF and delivers a location through BaiduLocManager. It also round-trips one deal
 * through LocalDataManage's local store. The location result arrives on a main-looper Handler, so
 * it is only delivered while Backend.waitFor idles that looper.
 */
package com.lz.liutuan;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lz.liutuan.android.app.BaiduLocManager;
import com.lz.liutuan.android.app.MainApplication;
import com.lz.liutuan.android.db.LocalDataManage;
import com.lz.liutuan.android.http.api.mgr.EngineITF;
import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.impl.TempShopImpl;
import com.lz.liutuan.android.http.client.impl.TempUserImpl;
import com.lz.liutuan.android.view.model.Deal;
import com.lz.liutuan.android.view.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationRegistersClientsAndLocates() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertTrue(EngineITF.get(IShop.class) instanceof TempShopImpl);
		assertTrue(EngineITF.get(IUser.class) instanceof TempUserImpl);

		// A one-element array lets the anonymous Handler pass the result out, because a captured
		// local must be effectively final. It stays null until a message arrives.
		final Location[] got = new Location[1];
		BaiduLocManager.location(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (Location) msg.obj;
			}
		});
		// Start is called only after the handler has been handed over, so the handler is already
		// in place when a fix is requested.
		BaiduLocManager.mLocationClient.start();
		Backend.waitFor(() -> got[0] != null);
		// The latitude is compared within 1e-6 degrees, which lets small floating-point
		// differences pass.
		assertEquals(24.327128, got[0].Latitude, 1e-6);
		assertEquals("柳州", got[0].cityName);
	}

	@Test
	public void dealCacheRoundTrip() {
		List<Deal> deals = new ArrayList<Deal>();
		deals.add(new Deal(7, "螺蛳粉", "双人餐", "icon.png", "40", "29.9", 12, "1.2km", 1, 0, 3));
		// Clearing first makes the size check below independent of rows left by earlier runs.
		// Clearing again at the end checks that clearDealData empties the store.
		LocalDataManage.clearDealData(RuntimeEnvironment.getApplication());
		LocalDataManage.insertAllDeal(RuntimeEnvironment.getApplication(), deals);
		List<Deal> back = LocalDataManage.getAllDeal(RuntimeEnvironment.getApplication());
		assertEquals(1, back.size());
		assertEquals("螺蛳粉", back.get(0).name);
		assertEquals("29.9", back.get(0).current_price);
		LocalDataManage.clearDealData(RuntimeEnvironment.getApplication());
		assertTrue(LocalDataManage.getAllDeal(RuntimeEnvironment.getApplication()).isEmpty());
	}
}

// Stand-in for the Baidu location client: hands the fix from the liutuan.location.* settings to its listeners.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Every listener has the fix before start() returns. */
	public void start() {
		BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("liutuan.location.latitude", "24.327128")),
				Double.parseDouble(System.getProperty("liutuan.location.longitude", "109.415889")),
				option.needAddress ? System.getProperty("liutuan.location.city", "柳州") : null,
				option.needAddress ? System.getProperty("liutuan.location.address", "柳州城中区晨华路") : null);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	/** start() answers once, so there is nothing left to stop. */
	public void stop() {
	}
}

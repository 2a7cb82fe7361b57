// Stand-in for the Baidu map SDK's engine: the stand-in map needs no key and no network, so init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** Succeeds without calling the listener: there is no key to check and no network to lose. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}

/*
 * Process-wide registry from interface names to implementation objects, created lazily and shared
 * by all callers. Registering and lookup both synchronize on the instance, so calls from different
 * threads see one consistent map.
 */
package com.lz.liutuan.android.http.api.mgr;

import com.lz.liutuan.android.http.api.IBase;

import java.util.Map;
import java.util.TreeMap;

public class TaoManager {

    /**
     * Volatile, so the double-checked creation in getSingleton never exposes a partly built
     * instance to another thread.
     */
    private volatile static TaoManager gSingleton = null;

    private TaoManager() {}

    private Map<String, IBase<?>> mInterfaceMap = new TreeMap<String, IBase<?>>();

    /***
     * 获取单例对象
     *
     * @return obj
     */
    public static TaoManager getSingleton() {
        if (gSingleton == null) {
            synchronized (TaoManager.class) {
                if (gSingleton == null) {
                    gSingleton = new TaoManager();
                }
            }
        }
        return gSingleton;
    }

    /**
     * The first registration under a name wins. A duplicate is refused with false, and the earlier
     * object stays in place.
     */
    public synchronized boolean regist(String name, IBase<?> base) {
        if(mInterfaceMap.containsKey(name)) {
            return false;
        }
    
        mInterfaceMap.put(name, base);
        return true;
    }

    /**
     * Returns null when nothing is registered under the name.
     */
    public synchronized IBase<?> get(String name) {
        return mInterfaceMap.get(name);
    }
}

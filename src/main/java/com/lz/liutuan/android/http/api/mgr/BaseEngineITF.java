/*
 * Static front to the TaoManager registry, which keys each implementation by the fully qualified
 * name of its interface class.
 */
package com.lz.liutuan.android.http.api.mgr;

import com.lz.liutuan.android.http.api.IBase;

/**
 * 只能被调用实现,不做过多的功能了,不要再被继承了
 */
public class BaseEngineITF {
    protected static <T> void regist(Class<T> itf, IBase<T> impl) {
        TaoManager.getSingleton().regist(itf.getName(), impl);
    }
    
    /**
     * Returns null for an interface with nothing registered. The cast is unchecked, so a
     * mismatched implementation fails at the caller.
     */
    public static <T> T get(Class<T> itf) {
        return (T) TaoManager.getSingleton().get(itf.getName());
    }
}

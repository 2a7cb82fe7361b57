/*
 * Fills the registry with the current IUser and IShop implementations.
 */
package com.lz.liutuan.android.http.api.mgr;

import com.lz.liutuan.android.http.client.IShop;
import com.lz.liutuan.android.http.client.IUser;
import com.lz.liutuan.android.http.client.impl.TempShopImpl;
import com.lz.liutuan.android.http.client.impl.TempUserImpl;

/**
 * 实现接口生成的引擎,用来做方法的实现的注册
 */
public class EngineITF extends BaseEngineITF {
    /**
     * Must run before BaseEngineITF.get is used for these interfaces. The registry keeps the first
     * entry for each name, so calling this again changes nothing.
     */
    public static void init() {
        regist(IUser.class, new TempUserImpl());
        regist(IShop.class, new TempShopImpl());
    }
}

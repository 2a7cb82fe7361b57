/*
 * Shortcuts for reporting to a handler: a successful result always carries status 200, and an
 * error always carries null data with the given code.
 */
package com.lz.liutuan.android.http.api.mgr;

public class ReceiveHandlerExecutor {
    public static <T> void doHandler(IOnReceivedHandler<T> handler, T t) {
        handler.doOnReceived(t, 200);
    }

    public static <T> void doError(IOnReceivedHandler<T> handler, int errorCode) {
        handler.doOnReceived(null, errorCode);
    }
}

/*
 * Callback contract for delivering a result together with a status code, plus a way to stop
 * further delivery.
 */
package com.lz.liutuan.android.http.api.mgr;

public interface IOnReceivedHandler<T> {
    void doOnReceived(T t, int error);
    void doClose();
}

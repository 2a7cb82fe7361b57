/*
 * Checked exception that HttpClientMgr throws when a request finishes without yielding any
 * response text. The constructors only pass their message and cause on to Exception.
 */
package com.lz.liutuan.android.http.api.exception;

public class NotReceiveException extends Exception{
    public NotReceiveException() {
        super();
    }

    public NotReceiveException(String detailMessage) {
        super(detailMessage);
    }

    public NotReceiveException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotReceiveException(Throwable throwable) {
        super(throwable);
    }
}

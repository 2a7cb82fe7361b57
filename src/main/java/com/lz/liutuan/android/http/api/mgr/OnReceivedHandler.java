/*
 * Hands results to the thread of the Handler's Looper. doOnReceived may be called from any thread:
 * it wraps the data and status in a MessageHolder, and handleMessage later unpacks them into the
 * subclass's onReceived. After doClose, pending messages with the current tag are removed, and any
 * that still arrive are dropped.
 */
package com.lz.liutuan.android.http.api.mgr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public abstract class OnReceivedHandler<T> extends Handler implements IOnReceivedHandler<T>{
    private static class MessageHolder<T>{

        public T data;
        public int error;

        MessageHolder(T data, int error){
            this.data = data;
            this.error = error;
        }
    }

    /**
     * Stays 123 until the first result is sent; from then on it equals this object's hash code,
     * the tag that doClose removes by.
     */
    private int MESSAGE_WHAT = 123;
    private boolean mIsClose = false;

    protected Message obtainMessage(T t, int error) {
        // Set on every send, so the tag checked in handleMessage matches the messages this object
        // posted.
        MESSAGE_WHAT = hashCode();
        Message msg = obtainMessage();
        msg.what = MESSAGE_WHAT;
        msg.obj = new MessageHolder<T>(t, error);
        return msg;
    }

    public abstract void onReceived(T t, int error);

    public void doOnReceived(T t, int error) {
        Message msg = obtainMessage(t, error);
        sendMessage(msg);
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void doClose() {
        mIsClose = true;
        removeMessages(MESSAGE_WHAT);
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if(mIsClose) {
            Log.v("OnReceivedHandler", "close");
        } else if(msg.what != MESSAGE_WHAT || msg.obj == null) {
            onReceived(null, 65537);
        } else {
            MessageHolder<T> msgHolder = (MessageHolder<T>) msg.obj;
            onReceived(msgHolder.data, msgHolder.error);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

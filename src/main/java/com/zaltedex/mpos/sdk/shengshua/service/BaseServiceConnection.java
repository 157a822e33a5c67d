/*
 * Sends one preset request to a bound service: a subclass calls setRequest with a message code, a
 * Bundle and an optional reply Handler, and once the binding completes onServiceConnected wraps
 * the binder in a Messenger and sends that request. The message carries a replyTo Messenger only
 * when a Handler was given. A disconnect clears the request and the service Messenger, so later
 * sendMessage calls send nothing.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zaltedex.mpos.common.utils.AppLogger;

public abstract class BaseServiceConnection implements ServiceConnection{

    /**
     * {@link #logTag} 日志标签，记录当前输出日志的子类名称
     */
    protected String logTag = "BaseServiceConnection";

    /**
     * context 上下文对象
     */
    protected Context context;

    private Bundle data;

    private int messageWhat;

    /** 用于发消息给服务的 messenger(messenger是发消息，handler是接收处理消息) */
    protected Messenger serviceMessenger;

    /** 用于接收服务发来的消息的 messenger */
    protected Messenger replyTo;

    private Handler replyHandler;

    public BaseServiceConnection() {
        logTag = getClass().getSimpleName();
    }

    /**
     * 设置需要处理的消息
     *
     * @param what
     * @param data
     */
    public void setRequest(int what, Bundle data) {
        // Without a Handler, replyTo stays unset and the outgoing message carries no reply
        // address.
        setRequest(what, data, null);
    }

    /**
     * 设置需要处理的消息, 同时设置此次交互返回消息如何处理 {@link #replyHandler}
     *
     * @param what
     * @param data
     * @param replyHandler
     *         用于处理服务反馈来的消息
     */
    public void setRequest(int what, Bundle data, Handler replyHandler) {
        this.messageWhat = what;
        this.data = data;
        this.replyHandler = replyHandler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLogger.debug(logTag, "onServiceConnected");
        if (replyHandler != null) {
            // Replies are processed on the thread of this Handler's Looper.
            this.replyTo = new Messenger(replyHandler);
        }
        serviceMessenger = new Messenger(service);
        // The message target is left null, and Messenger.send delivers the message to the Handler
        // behind the service's Messenger.
        Message msg = Message.obtain(null, messageWhat);
        msg.replyTo = replyTo;
        msg.setData(data);
        boolean sendResult = sendMessage(msg);
        if (!sendResult) {
            AppLogger.error(logTag, "onServiceConnected failed.");
        }
    }

    /**
     * 当服务异常断开调用此函数
     *
     * @param name
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLogger.debug(logTag, "onServiceDisconnected");
        messageWhat = -1;
        data = null;
        serviceMessenger = null;
    }

    /**
     * Returns false only when send throws RemoteException; a null message or a missing
     * serviceMessenger skips sending and still returns true.
     */
    public boolean sendMessage(Message msg) {
        boolean result = true;
        if (msg != null && serviceMessenger != null) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                AppLogger.errorWithCause(logTag, "sendMessage, e={}", e);
                result = false;
            }
        }
        return result;
    }
}

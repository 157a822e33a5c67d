/*
 * Base for message processors built from a Context and a request Bundle, with optional Messengers
 * for replying; the constructor stores everything and loads AppConfig so subclasses find it set.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.zaltedex.mpos.sdk.shengshua.storage.AppConfig;

/**
 * 服务端消息处理基类
 */
public abstract class BaseProcessor {
    // 日志标签，记录当前输出日志的子类名称

    public String logTag = "BaseProcessor";

    protected Messenger replyTo;

    protected Messenger messenger;

    protected Context context;

    protected Bundle bundle;

    /**
     * sdkContext 为上下文环境变量
     */
    protected AppConfig sdkContext;

    public BaseProcessor(Context context, Bundle bundle, Messenger replyTo, Messenger messenger) {
        logTag = getClass().getSimpleName();
        this.context = context;
        this.bundle = bundle;
        this.replyTo = replyTo;
        this.messenger = messenger;
        // Runs inside the base constructor, so sdkContext is already set when a subclass
        // constructor body starts.
        initSdkContext();
    }

    public BaseProcessor(Context context, Bundle bundle) {
        this(context, bundle, null, null);
    }

    private void initSdkContext() {
        sdkContext = AppConfig.getInstance(context);
    }

}

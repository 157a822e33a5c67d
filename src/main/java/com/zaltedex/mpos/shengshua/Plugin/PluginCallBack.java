/*
 * No-argument callback that BasePlugin.checkSign runs once a signature matches.
 */
package com.zaltedex.mpos.shengshua.Plugin;

/**
 *
 * @Description: 插件回调接口
 */

public interface PluginCallBack {
	void call();
}

package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

import java.io.Serializable;

/**
 * type and index are boxed and may be null, while algId is primitive and defaults to 0.
 */
public class ICPubKey implements Serializable {
	public Byte type; // 01：CA密钥 02：卡片公钥 03：IC卡发卡行公钥 04：卡片黑名单（待扩展） 05：脱机PIN密钥信息
	public byte[] rid;
	public Byte index;
	public byte algId; // 加密算法：01：国密 DB： 国际
	public byte[] publicVersion; // 公钥版本号
	public byte[] expireDate; // 失效日期 YYYYMMDD
	public byte[] varifyVal; // 校验值
	public byte[] mod;
	public byte[] exp;
	public byte[] hash;
}

/*
 * Empty Serializable device model with only a no-argument constructor.
 */
package com.zaltedex.mpos.shengshua.model;

import java.io.Serializable;

/**
 * 设备信息。
 *
 */
public class Device implements Serializable {
	public Device (){
		
	}
}

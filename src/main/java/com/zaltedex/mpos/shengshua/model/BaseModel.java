/*
 * Common Serializable parent through which the model subclasses become serializable.
 */
package com.zaltedex.mpos.shengshua.model;

import java.io.Serializable;

/**
 * 序列化基类实体
 *
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}

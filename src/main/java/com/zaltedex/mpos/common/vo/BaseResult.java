/*
 * Adds nothing to BaseVO; it is a serializable result type.
 */
package com.zaltedex.mpos.common.vo;

public class BaseResult extends BaseVO {
}

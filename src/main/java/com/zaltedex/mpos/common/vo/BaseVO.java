package com.zaltedex.mpos.common.vo;

import java.io.Serializable;

/**
 * Constant Model，用于参与传递的实体可以使用该类
 */
public class BaseVO implements Serializable {
}

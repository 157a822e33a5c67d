/*
 * Serializable holder for one coupon: holder, terminal, batch and trace numbers, three
 * serial-number fields, type, discount amount, campaign and usage dates. All fields are public and
 * mutable, and the class has no logic.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>定义 优惠券数据模型
 */
public class CouponModel implements Serializable {
    public String holderName;
    public Long holderId;
    public String initiatorName;
    public String traceNO;
    public String batchNO;
    public String terminalNO;

    public String snDigest;
    public String snCipher;
    public String snDecode;


    public Integer type;//优惠券类型

    public Date inActiveIndate;//优惠券失效时间
    public BigDecimal discountAmount;//优惠券抵扣资金
    public Long activeId;//活动ID,优惠券号码对应的ID
    public Long couponUseId;

    public String activeTitle;//活动标题
    public Date activeBeginDate;
    public Date activeEndDate;

    public Date useBeginDate;
    public Date useEndDate;

}

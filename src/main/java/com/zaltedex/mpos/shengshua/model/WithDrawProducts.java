package com.zaltedex.mpos.shengshua.model;

/**
 * 获取可选提款产品及费率
 */

public class WithDrawProducts extends BaseModel {

    // 提款类型
    public String withdrawType;
    // 提款产品
    public String productType;
    // 风险提示文本
    public String promptMsg;
    // 手续费
    public String withdrawFee;
    // 金额
    public String amount;
}

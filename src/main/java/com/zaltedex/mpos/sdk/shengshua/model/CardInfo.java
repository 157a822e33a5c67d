/*
 * Serializable holder for card data (card number, sequence number, issuer code and name) with no
 * logic.
 */
package com.zaltedex.mpos.sdk.shengshua.model;

import java.io.Serializable;

public class CardInfo implements Serializable {
    public String issCode; //发卡机构代码
    public String cardNo; //卡号
    public String issNo; //卡序列号
    public String issName; //发卡机构名称
}

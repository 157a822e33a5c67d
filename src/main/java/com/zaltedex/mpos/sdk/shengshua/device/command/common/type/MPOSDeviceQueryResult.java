/*
 * Holds a device query answer: device and PSAM numbers, three version values as bytes, a
 * signature-full flag and a key download flag. toString puts one field on each line and turns each
 * array into a String with the platform default charset. It throws NullPointerException if any of
 * those arrays is still null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common.type;

public class MPOSDeviceQueryResult {
	public byte[] deviceNo;
	public byte[] psamNo;
	public byte[] bootVersion;
	public byte[] ctrlVersion;
	public byte[] userVersion;
    public byte isSignFull;// 电子签名是否已满 00: 没有  01: 有
    public byte keyDownloadFlag; //主密钥状态：08：无主密钥 09：有主密钥


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n deviceNo:").append(new String(deviceNo));
        sb.append("\n psamNo:").append(new String(psamNo));
        sb.append("\n bootVersion").append(new String(bootVersion));
        sb.append("\n ctrlVersion").append(new String(ctrlVersion));
        sb.append("\n userVersion").append(new String(userVersion));
        sb.append("\n isSignFull:").append(isSignFull);
        sb.append("\n keyDownloadFlag:").append(keyDownloadFlag);
        return sb.toString();
    }
}

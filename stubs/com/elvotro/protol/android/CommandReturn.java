/*
 * Stand-in (stubs/) for the type I/II reader library: the outcome of one controller call.
 * Return_Result: 0 done, 1 failed, 0x0B no answer from the reader, 0x40 out of paper.
 */
package com.elvotro.protol.android;

public class CommandReturn {
    public int Return_Result;
    public byte[] Return_PSAMMAC;
    public byte[] Return_TerSerialNo;
    public byte[] Return_PSAMNo;
    public byte[] Return_CardNo;
    public byte[] Return_PSAMPIN;
    public byte[] Return_PSAMTrack;
    public byte[] Return_ENCCardNo;
}

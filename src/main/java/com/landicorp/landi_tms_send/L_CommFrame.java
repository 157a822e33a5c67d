/*
 * Holds the fields of one communication frame and serialises them in the wire order STX, type,
 * two-byte frame number, two-byte length, data bytes, LRC, ETX, then any extension bytes. Callers
 * fill the fields through setters and then call toByteArray or toByteList, which give the same
 * sequence. Neither method computes the length or the LRC, so both must be set to match the data
 * before serialising.
 */
package com.landicorp.landi_tms_send;

import java.util.ArrayList;
import java.util.List;

public class L_CommFrame
{
    private byte frameSTX = 0;
    private byte frameETX = 0;
    private int frameNumber = 0;
    private short frameLength = 0;
    private byte frameType = 0x00;
    private byte frameLRC = 0;
    /**
     * Both lists are held by reference, so changes made to a list after setting it show up in
     * later serialisations; null means no bytes.
     */
    private List <Byte> frameData = null;
    private List <Byte> frameExtension = null;
    

    public L_CommFrame()
    {
        frameSTX = 0;
        frameETX = 0;
        frameNumber = 0;
        frameLength = 0;
        frameType = 0x00;
        frameLRC = 0;
        frameData = null;
    }

    public byte getFrameType()
    {
        return frameType;
    }
    public void setFrameType(byte frameType)
    {
        this.frameType = frameType;
    }
    public int getFrameNumber()
    {
        return frameNumber;
    }
    public void setFrameNumber(int frameNumber)
    {
        this.frameNumber = frameNumber;
    }
    public short getFrameLength()
    {
        return frameLength;
    }
    public void setFrameLength(short frameLength)
    {
        this.frameLength = frameLength;
    }
    public byte getFrameLRC()
    {
        return frameLRC;
    }
    public void setFrameLRC(byte frameLRC)
    {
        this.frameLRC = frameLRC;
    }
    public byte getSTX()
    {
        return frameSTX;
    }
    public void setSTX(byte frameSTX)
    {
        this.frameSTX = frameSTX;
    }
    public byte getETX()
    {
        return frameETX;
    }
    public void setETX(byte frameETX)
    {
        this.frameETX = frameETX;
    }
    public List <Byte> getFrameExtension()
    {
        return frameExtension;
    }
    public void setFrameExtension(List <Byte> frameExtension)
    {
        this.frameExtension = frameExtension;
    }
    public List <Byte> getFrameData()
    {
        return frameData;
    }
    public void setFrameData(List <Byte> frameData)
    {
        this.frameData = frameData;
    }
    /**
     * Fills an array sized to fit exactly in one pass; for example 3 data bytes and no extension
     * give 3 + 8 = 11 bytes, with LRC at index 9 and ETX at index 10. A null element in either
     * list throws when unboxed.
     */
    public byte[] toByteArray()
    {
        int index = 0;
        int indexForExt = 0;
        int total = 0;
        if (frameExtension != null)
        {
            total += frameExtension.size();
        }
        if (frameData != null)
        {
            total += frameData.size();
        }
        // STX, type, number (2), length (2), LRC, ETX
        total += 8; 
        byte[] result = new byte[total];
        result[index++] = frameSTX;
        result[index++] = frameType;
        // Only the low 16 bits of frameNumber are written, high byte first: 0x1234 becomes 0x12,
        // 0x34, and 0x12345 is cut to 0x23, 0x45.
        result[index++] = (byte)((frameNumber >> 8) & 0x00FF);
        result[index++] = (byte)(frameNumber & 0x00FF);
        // The stored length is written big-endian; a negative short is sign-extended by the shift,
        // but the mask keeps only its two bytes.
        result[index++] = (byte)((frameLength >> 8) &0x00FF);
        result[index++] = (byte)(frameLength & 0x00FF);
        if (frameData != null)
        {
            for (int i = 0; i < frameData.size(); i++)
            {
                result[index++] = frameData.get(i);
            }
        }
        result[index++] = frameLRC;
        result[index++] = frameETX;
        // Extension bytes are placed after ETX, outside the STX to ETX span.
        if (frameExtension != null)
        {
            while (indexForExt < frameExtension.size())
            {
                result[index++] = frameExtension.get(indexForExt++);
            }
        }
        return result;

    }
    
    /**
     * Builds the same sequence as toByteArray, but as a list whose initial capacity equals the
     * final size.
     */
    public List <Byte> toByteList()
    {
    	int total = 0;
    	if (frameExtension != null)
    	{
    		total += frameExtension.size();
    	}
    	if (frameData != null)
    	{
    		total += frameData.size();
    	}
    	total += 8; 
    	List<Byte> result = new ArrayList<Byte>(total);
    	result.add(frameSTX);
    	result.add(frameType);
    	result.add((byte)((frameNumber >> 8) & 0x00FF));
    	result.add((byte)(frameNumber & 0x00FF));
    	result.add((byte)((frameLength >> 8) &0x00FF));
    	result.add((byte)(frameLength & 0x00FF));
    	if (frameData != null)
        {
    		result.addAll(frameData);
        }
    	result.add(frameLRC);
    	result.add(frameETX);
    	if (frameExtension != null)
    	{
    		result.addAll(frameExtension);
    	}
    	return result;
    }
}

/*
 * Stand-in (stubs/) for the ISO 8583 library the POSP code was written against; that library is
 * not used here for its licence. An ISO 8583 message: field values by number, packed and unpacked
 * by its packager.
 */
package org.jpos.iso;

import com.zaltedex.mpos.common.utils.HexUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class ISOMsg {

    private final Map<Integer, Object> fields = new TreeMap<>();
    private ISOBasePackager packager;

    public void setPackager(ISOBasePackager packager) {
        this.packager = packager;
    }

    /** A null value unsets the field. */
    public void set(int fldno, String value) {
        put(fldno, value);
    }

    public void set(int fldno, byte[] value) {
        put(fldno, value);
    }

    private void put(int fldno, Object value) {
        if (value == null) {
            fields.remove(fldno);
        } else {
            fields.put(fldno, value);
        }
    }

    public boolean hasField(int fldno) {
        return fields.containsKey(fldno);
    }

    public Object getValue(int fldno) {
        return fields.get(fldno);
    }

    /** A binary field comes back as upper-case hex. */
    public String getString(int fldno) {
        Object v = fields.get(fldno);
        return v instanceof byte[] ? HexUtils.bytesToHex((byte[]) v) : (String) v;
    }

    public byte[] getBytes(int fldno) {
        Object v = fields.get(fldno);
        return v instanceof String ? ((String) v).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) v;
    }

    public byte[] pack() throws ISOException {
        if (packager == null) {
            throw new ISOException("no packager");
        }
        return packager.pack(this);
    }

    /** Returns the number of bytes consumed. */
    public int unpack(byte[] b) throws ISOException {
        if (packager == null) {
            throw new ISOException("no packager");
        }
        return packager.unpack(this, b);
    }
}

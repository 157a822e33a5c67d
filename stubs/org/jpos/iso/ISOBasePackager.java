/*
 * Stand-in (stubs/) for the ISO 8583 library the POSP code was written against; that library is
 * not used here for its licence. Packs a message as field 0 (when set), the primary bitmap (field
 * 1) and fields 2..64 in order; unpacks the same layout, field 0 included.
 */
package org.jpos.iso;

import java.io.ByteArrayOutputStream;

public abstract class ISOBasePackager {

    protected ISOFieldPackager[] fld;

    public void setFieldPackager(ISOFieldPackager[] fld) {
        this.fld = fld;
    }

    public byte[] pack(ISOMsg m) throws ISOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (m.hasField(0)) {
            out.writeBytes(field(0).pack(m.getValue(0)));
        }
        byte[] bitmap = new byte[8];
        for (int i = 2; i <= 64; i++) {
            if (m.hasField(i)) {
                bitmap[(i - 1) / 8] |= (byte) (0x80 >> ((i - 1) % 8));
            }
        }
        out.writeBytes(bitmap);
        for (int i = 2; i <= 64; i++) {
            if (m.hasField(i)) {
                out.writeBytes(field(i).pack(m.getValue(i)));
            }
        }
        return out.toByteArray();
    }

    public int unpack(ISOMsg m, byte[] b) throws ISOException {
        try {
            int off = field(0).unpack(m, 0, b, 0);
            int bitmapAt = off;
            if ((b[bitmapAt] & 0x80) != 0) {
                throw new ISOException("secondary bitmap not supported");
            }
            off += 8;
            for (int i = 2; i <= 64; i++) {
                if ((b[bitmapAt + (i - 1) / 8] & (0x80 >> ((i - 1) % 8))) != 0) {
                    off += field(i).unpack(m, i, b, off);
                }
            }
            return off;
        } catch (RuntimeException e) {
            throw new ISOException("unpack failed", e);
        }
    }

    private ISOFieldPackager field(int i) throws ISOException {
        if (fld == null || i >= fld.length || fld[i] == null) {
            throw new ISOException("no packager for field " + i);
        }
        return fld[i];
    }
}

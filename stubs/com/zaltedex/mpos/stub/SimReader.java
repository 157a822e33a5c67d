/*
 * Stand-in (stubs/): the simulated card reader behind the three vendor link libraries. A device
 * can't be had, so this one answers each request frame by computing the reply from it.
 *
 * Request frame: 16-byte header (byte 0: 00 reader command, 01 ISO 8583 data), then CLA INS P1 P2,
 * the TLV data length in two bytes, the TLVs and a 00 trailer. Reply: 16-byte header (bytes 14-15:
 * payload length), TLVs, SW1 SW2 (9000 = OK).
 *
 * Settings (system properties): sim.sn, sim.psam, sim.version - device info; sim.caps - capability
 * bytes in hex; sim.card - the test card as track 2 ("PAN=YYMM..."); sim.card.chip - "none",
 * "inserted" (an IC card: field 55 comes back) or "swiped" (an IC card swiped: SW CE12, insert it);
 * sim.pin - the PIN typed on the reader; sim.paper=out - out of paper (SW 8E31); sim.mute=true -
 * the reader answers nothing; sim.kek - the transport key a key download is decrypted with;
 * sim.pik - the PIN key before any key download; sim.bt - the reader's Bluetooth address.
 *
 * Keys: a key download carries the master key encrypted under sim.kek, the PIN and MAC keys of
 * four groups encrypted under the master key (DES, or 3DES for 16-byte keys, ECB), each with its
 * check value (first 4 bytes of the key encrypting 8 zero bytes), and C_R1 = the last random key
 * encrypted under the master key. The MAC key of group 1 is installed into SimMac, which computes
 * every MAC. The PIN block is ISO 9564 format 0, encrypted under the group's PIN key; track 2 and
 * the PAN are encrypted under the same key.
 *
 * IC parameters: each AID (TLVs, DF20) is kept under its 9F06, each CA public key (TLVs, DF21) under
 * its RID and index (9F06, 9F22) once its DF03 is the SHA-1 of RID, index, modulus and exponent.
 *
 * IC sale: the inserted card answers field 55 (DF12) and its sequence number 01 (5F34). An approved
 * IC online result carries as DF14 the reader's IC data for the receipt: that field 55, then 4F (the
 * AID its 84 names), 50 (the card's application label), 5F34, 9B (the TSI), 9F34 (the CVM result:
 * online PIN when a PIN was entered, else no CVM) and 9F40 (the terminal's additional
 * capabilities). After an issuer script (71 or 72) the script result 9F5B is 20 followed by the
 * 9F18 of the script's template.
 */
package com.zaltedex.mpos.stub;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;
import com.zaltedex.mpos.common.utils.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SimReader {

    /** Where the link delivers frames the reader sends on its own (POS mode). */
    public interface Link {
        void unsolicited(byte[] frame);
    }

    private static final Charset GBK = Charset.forName("GBK");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Link link;
    private static int workMode;
    private static boolean firmwareMode;
    private static byte[] random = new byte[8];
    private static boolean keyDownloaded;
    private static byte[][] pik = new byte[5][];
    private static int signId;
    private static final Map<Integer, byte[]> signs = new LinkedHashMap<>();
    private static byte[] reversal;
    private static byte[] lastField55;
    private static byte[] pendingScript;
    private static int atc;
    private static boolean pinEntered;

    /** What the reader printed, line by line, and what its screen shows. */
    public static final List<String> printed = new ArrayList<>();
    public static String screen = "";
    /** ISO 8583 messages the phone passed to the reader in POS mode. */
    public static final List<byte[]> received8583 = new ArrayList<>();
    /** The IC parameters the reader keeps: AIDs by AID, CA public keys by RID and index (hex). */
    public static final Map<String, byte[]> aids = new LinkedHashMap<>();
    public static final Map<String, byte[]> publicKeys = new LinkedHashMap<>();

    private SimReader() {
    }

    static String setting(String name, String def) {
        return System.getProperty(name, def);
    }

    public static String bluetoothAddress() {
        return setting("sim.bt", "00:11:22:33:44:55");
    }

    public static synchronized void connect(Link l) {
        link = l;
    }

    /** Back to the state of a new reader: keys, stores and mode. */
    public static synchronized void reset() {
        workMode = 0;
        firmwareMode = false;
        keyDownloaded = false;
        pik = new byte[5][];
        signs.clear();
        aids.clear();
        publicKeys.clear();
        printed.clear();
        received8583.clear();
        screen = "";
        reversal = null;
        pendingScript = null;
        SimMac.install(HexUtils.hexToBytes(setting("sim.mak", "3132333435363738")));
    }

    /**
     * The reader's user starts a sale on it while it works as a POS: the reader sends the ISO 8583
     * request to the phone, which passes it on to the host. False when not in POS mode.
     */
    public static synchronized boolean send8583(byte[] iso) {
        if (workMode != 1 || link == null) {
            return false;
        }
        link.unsolicited(frame((byte) 0x01, iso));
        return true;
    }

    /** Firmware download: accepted only after the reader entered its update mode. */
    public static synchronized boolean writeFirmware(byte[] chunk) {
        return firmwareMode && chunk.length > 0;
    }

    public static synchronized void firmwareDone() {
        firmwareMode = false;
    }

    private static byte[] frame(byte kind, byte[] payload) {
        byte[] f = new byte[16 + payload.length];
        f[0] = kind;
        f[14] = (byte) (payload.length >> 8);
        f[15] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 16, payload.length);
        return f;
    }

    /**
     * The reply frame to a request frame, or null when the reader sends none (muted, or ISO 8583
     * data from the phone).
     */
    public static synchronized byte[] exchange(byte[] request) {
        if (Boolean.parseBoolean(setting("sim.mute", "false")) || request.length < 16) {
            return null;
        }
        if (request[0] == 0x01) {
            if (workMode == 1) {
                received8583.add(Arrays.copyOfRange(request, 16, request.length));
            }
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sw;
        if (request.length < 22) {
            sw = 0x6700;
        } else {
            int cmd = ((request[16] & 0xff) << 24) | ((request[17] & 0xff) << 16) | ((request[18] & 0xff) << 8)
                    | (request[19] & 0xff);
            int lc = ((request[20] & 0xff) << 8) | (request[21] & 0xff);
            byte[] data = Arrays.copyOfRange(request, 22, Math.min(request.length, 22 + lc));
            sw = command(cmd, TlvUtils.parseTLV(data), out);
        }
        out.write(sw >> 8);
        out.write(sw);
        return frame((byte) 0x00, out.toByteArray());
    }

    /** Runs one command; the reply tags go to out, the status word is returned. */
    static int command(int cmd, Hashtable<String, BERTLV> in, ByteArrayOutputStream out) {
        switch (cmd) {
            case 0xFF000400: // device info
                put(out, "FF21", setting("sim.sn", "B32026000001").getBytes());
                put(out, "FF22", setting("sim.psam", "PS0000000001").getBytes());
                put(out, "FF26", setting("sim.version", "ZD-1.0.0").getBytes());
                put(out, "FF27", "CTRL-1.0".getBytes());
                put(out, "FF28", "BOOT-1.0".getBytes());
                put(out, "FF2A", "FS-1.0".getBytes());
                put(out, "FF29", "HW-1.0".getBytes());
                put(out, "DF09", new byte[] {(byte) (signs.size() >= 10 ? 1 : 0)});
                put(out, "DF0A", new byte[] {(byte) (keyDownloaded ? 1 : 0)});
                return 0x9000;
            case 0xFF000200: // capability
                put(out, "FF2F", HexUtils.hexToBytes(setting("sim.caps", "804010080201")));
                return 0x9000;
            case 0xFF000000: // link test
                return 0x9000;
            case 0xFF000600: // enter firmware update mode
                firmwareMode = true;
                return 0x9000;
            case 0xFF8A0200: // MAC over FF19
                if (value(in, "FF19") == null) {
                    return 0x6A80;
                }
                put(out, "FF0E", SimMac.mac(value(in, "FF19")));
                return 0x9000;
            case 0xFF8A0300: { // PIN block of the PIN in FF44 (typed on the phone) or on the reader
                byte[] given = value(in, "FF44");
                String pin = given != null ? phonePin(given) : setting("sim.pin", "123456");
                pinEntered = !pin.isEmpty();
                put(out, "FF07", encrypt(pinKey(given != null ? given[0] : 1), pinBlock(pin, pan())));
                return 0x9000;
            }
            case 0xFF8A0400: // plain tracks
                put(out, "FF32", setting("sim.card", "6222600110012345678=25121010000000000").getBytes());
                return 0x9000;
            case 0xFF8A0500: // plain PAN
                put(out, "FF03", pan().getBytes());
                return 0x9000;
            case 0xFF8A0501: // PAN cipher
                put(out, "FF0F", encrypt(pinKey(index(in, "FF1C")), pan().getBytes()));
                return 0x9000;
            case 0xFF050000: { // display lines
                byte[] lines = value(in, "FF13");
                screen = lines == null ? "" : new String(lines, 2, lines.length - 2, GBK);
                return 0x9000;
            }
            case 0xFF050100: // clear screen
                screen = "";
                return 0x9000;
            case 0xFC030300: // idle scroll line
                screen = new String(value(in, "FF2B"), GBK);
                return 0x9000;
            case 0xFF0B0300: // print
                if ("out".equals(setting("sim.paper", ""))) {
                    return 0x8E31;
                }
                print(value(in, "FF12"));
                return 0x9000;
            case 0xFF8C0100:
                reversal = value(in, "DF40");
                return 0x9000;
            case 0xFF8C0200:
                reversal = null;
                return 0x9000;
            case 0xFF8C0300:
                if (reversal == null) {
                    return 0x6A82;
                }
                put(out, "DF40", reversal);
                return 0x9000;
            case 0xFF8E0100: // add AID
                return addIcParameter(aids, value(in, "DF20"), "9F06");
            case 0xFF8E0200: // clear AIDs
                aids.clear();
                return 0x9000;
            case 0xFF8E0300: // add public key
                return addIcParameter(publicKeys, value(in, "DF21"), "9F06", "9F22");
            case 0xFF8E0400: // clear public keys
                publicKeys.clear();
                return 0x9000;
            case 0xFC030000:
                return swipe(in, out);
            case 0xFC030100:
                return icOnline(in, out);
            case 0xFC030200: // script result
                if (pendingScript == null) {
                    put(out, "DF15", new byte[] {1});
                } else {
                    put(out, "DF15", new byte[] {0});
                    put(out, "DF12", pendingScript);
                }
                return 0x9000;
            case 0xFC030201:
                pendingScript = null;
                return 0x9000;
            case 0xFC030500: // work mode
                workMode = index(in, "DF01");
                return 0x9000;
            case 0xFC030600: // POS parameters
                return in.isEmpty() ? 0x6A80 : 0x9000;
            case 0xFC030700: { // e-signature and print
                if ("out".equals(setting("sim.paper", ""))) {
                    return 0x8E31;
                }
                byte[] id = java.nio.ByteBuffer.allocate(4).putInt(++signId).array();
                signs.put(signId, signUpload(in));
                print(value(in, "FF12"));
                put(out, "DF06", id);
                return 0x9000;
            }
            case 0xFC030800: { // signature id list
                ByteArrayOutputStream ids = new ByteArrayOutputStream();
                ids.write(signs.size());
                for (int id : signs.keySet()) {
                    ids.write(id >> 24);
                    ids.write(id >> 16);
                    ids.write(id >> 8);
                    ids.write(id);
                }
                put(out, "DF07", ids.toByteArray());
                return 0x9000;
            }
            case 0xFC030900: { // get signature
                byte[] image = signs.get(signIndex(in));
                if (image == null) {
                    return 0x6A82;
                }
                put(out, "DF08", image);
                return 0x9000;
            }
            case 0xFC030A00: // delete signature
                return signs.remove(signIndex(in)) == null ? 0x6A82 : 0x9000;
            case 0xFC030C00: // random key for a key download
                RANDOM.nextBytes(random);
                put(out, "DF0B", random.clone());
                return 0x9000;
            case 0xFC030D00:
                return downloadKeys(in);
            case 0xFC031000: // clear keys
                pik = new byte[5][];
                keyDownloaded = false;
                return 0x9000;
            default:
                return 0x6D00;
        }
    }

    /**
     * The stored signature as its upload to the host: a POSP frame whose body is 08 20, 00 00 00,
     * terminal id, merchant id, trace and batch (BCD), reference number, flag 00, the signature
     * image and the MAC (see PospHost).
     */
    private static byte[] signUpload(Hashtable<String, BERTLV> in) {
        String head = String.format("%-8s%-15s", text(in, "DF04"), text(in, "FF51"));
        byte[] ids = HexUtils.hexToBytes(String.format("%16s%6s", text(in, "DF05"), text(in, "FF2D")).replace(' ', '0'));
        byte[] image = ("SIGN " + text(in, "DF05") + " " + text(in, "FF2E")).getBytes();
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0);
        f.write(0);
        f.writeBytes(new byte[] {0x60, 0x01, 0, 0, 0, 0x60, 0x21, 0x00, 0x11, 0, 0, 0x08, 0x20, 0, 0, 0});
        f.writeBytes(head.getBytes());
        f.writeBytes(ids);
        f.writeBytes(String.format("%-12s", text(in, "FF2E")).getBytes());
        f.write(0);
        f.writeBytes(image);
        f.writeBytes(new byte[8]);
        byte[] frame = f.toByteArray();
        frame[0] = (byte) ((frame.length - 2) >> 8);
        frame[1] = (byte) (frame.length - 2);
        byte[] body = PospHost.sign(Arrays.copyOfRange(frame, 13, frame.length));
        System.arraycopy(body, 0, frame, 13, body.length);
        return frame;
    }

    private static void put(ByteArrayOutputStream out, String tag, byte[] value) {
        byte[] b = new BERTLV(tag, value).toBytes();
        out.write(b, 0, b.length);
    }

    private static byte[] value(Hashtable<String, BERTLV> in, String tag) {
        BERTLV tlv = in.get(tag);
        return tlv == null ? null : tlv.getValueBytes();
    }

    private static String text(Hashtable<String, BERTLV> in, String tag) {
        byte[] v = value(in, tag);
        return v == null ? "" : new String(v, GBK);
    }

    private static int index(Hashtable<String, BERTLV> in, String tag) {
        byte[] v = value(in, tag);
        return v == null || v.length == 0 ? 0 : v[0] & 0xff;
    }

    private static int signIndex(Hashtable<String, BERTLV> in) {
        byte[] v = value(in, "DF06");
        return v == null || v.length != 4 ? -1 : java.nio.ByteBuffer.wrap(v).getInt();
    }

    /** Print data: blocks of 1B, parameter count, parameters, length (2 bytes), text. */
    private static void print(byte[] data) {
        int i = 0;
        while (data != null && i + 2 <= data.length && data[i] == 0x1B) {
            int at = i + 2 + data[i + 1];
            int len = at + 2 <= data.length ? ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff) : data.length;
            if (at + 2 + len > data.length) {
                break;
            }
            printed.add(new String(data, at + 2, len, GBK));
            i = at + 2 + len;
        }
    }

    private static String track2() {
        return setting("sim.card", "6222600110012345678=25121010000000000");
    }

    private static String pan() {
        return track2().split("=")[0];
    }

    static byte[] pinKey(int group) {
        byte[] key = group >= 1 && group <= 4 ? pik[group] : null;
        return key != null ? key : HexUtils.hexToBytes(setting("sim.pik", "1111111111111111"));
    }

    /** The PIN typed on the phone as DigitSubstitution hands it over: key group, then (d + group + i) mod 10. */
    private static String phonePin(byte[] given) {
        StringBuilder pin = new StringBuilder();
        for (int i = 1; i < given.length; i++) {
            pin.append(Math.floorMod(given[i] - '0' - given[0] - (i - 1), 10));
        }
        return pin.toString();
    }

    /** ISO 9564 format 0: PIN field XOR the 12 PAN digits left of the check digit. */
    static byte[] pinBlock(String pin, String pan) {
        byte[] p = HexUtils.hexToBytes(String.format("%02d", pin.length()) + (pin + "FFFFFFFFFFFFFF").substring(0, 14));
        String digits = pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] a = HexUtils.hexToBytes("0000" + digits);
        for (int i = 0; i < 8; i++) {
            p[i] ^= a[i];
        }
        return p;
    }

    static byte[] encrypt(byte[] key, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }

    static byte[] decrypt(byte[] key, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
            Cipher c;
            if (key.length == 8) {
                c = Cipher.getInstance("DES/ECB/NoPadding");
                c.init(mode, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = Arrays.copyOf(key, 24);
                System.arraycopy(key, 0, k, 16, 8);
                c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(mode, new SecretKeySpec(k, "DESede"));
            }
            return c.doFinal(padded);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** First 4 bytes of the key encrypting 8 zero bytes. */
    private static byte[] checkValue(byte[] key) {
        return Arrays.copyOf(encrypt(key, new byte[8]), 4);
    }

    /** Swipe and PIN entry on the reader with the test card. */
    private static int swipe(Hashtable<String, BERTLV> in, ByteArrayOutputStream out) {
        String chip = setting("sim.card.chip", "none");
        if ("swiped".equals(chip)) {
            return 0xCE12;
        }
        byte[] key = pinKey(index(in, "FF42"));
        String pan = pan();
        String pin = setting("sim.pin", "123456");
        pinEntered = !pin.isEmpty();
        put(out, "FF07", encrypt(key, pinBlock(pin, pan)));
        put(out, "FF08", encrypt(key, track2().getBytes()));
        put(out, "FF0F", encrypt(key, pan.getBytes()));
        put(out, "FF03", pan.getBytes());
        put(out, "5F24", track2().split("=")[1].substring(0, 4).getBytes());
        if ("inserted".equals(chip)) {
            byte[] amount = new byte[6];
            byte[] bcd = value(in, "FF04");
            if (bcd != null) {
                System.arraycopy(bcd, 0, amount, Math.max(0, 6 - bcd.length), Math.min(6, bcd.length));
            }
            byte[] unpredictable = Arrays.copyOf(value(in, "FF40") == null ? new byte[4] : value(in, "FF40"), 4);
            atc++;
            ByteArrayOutputStream f55 = new ByteArrayOutputStream();
            ByteArrayOutputStream arqcData = new ByteArrayOutputStream();
            arqcData.write(amount, 0, 6);
            arqcData.write(unpredictable, 0, 4);
            arqcData.write(atc >> 8);
            arqcData.write(atc);
            put(f55, "9F26", SimMac.mac(arqcData.toByteArray()));
            put(f55, "9F27", new byte[] {(byte) 0x80});
            put(f55, "9F10", HexUtils.hexToBytes("07010103A00000"));
            put(f55, "9F37", unpredictable);
            put(f55, "9F36", new byte[] {(byte) (atc >> 8), (byte) atc});
            put(f55, "95", new byte[5]);
            put(f55, "9F02", amount);
            put(f55, "5F2A", HexUtils.hexToBytes("0156"));
            put(f55, "82", HexUtils.hexToBytes("7C00"));
            put(f55, "84", HexUtils.hexToBytes("A000000333010101"));
            lastField55 = f55.toByteArray();
            put(out, "DF12", lastField55);
            put(out, "5F34", "01".getBytes());
        }
        return 0x9000;
    }

    /**
     * The issuer's answer to an IC sale: approved when DF16 is 1 and the response code 00. Issuer
     * scripts (tags 71, 72) in its field 55 leave a script result to read; see the top of this file.
     */
    private static int icOnline(Hashtable<String, BERTLV> in, ByteArrayOutputStream out) {
        boolean approved = index(in, "DF16") == 1 && "00".equals(text(in, "8A"));
        put(out, "FF71", new byte[] {(byte) (approved ? 0 : 1)});
        Hashtable<String, BERTLV> scripts = TlvUtils.parseTLV(value(in, "DF17"));
        byte[] script = scripts.containsKey("71") ? value(scripts, "71") : value(scripts, "72");
        if (approved && lastField55 != null) {
            ByteArrayOutputStream icData = new ByteArrayOutputStream();
            icData.writeBytes(lastField55);
            put(icData, "4F", value(TlvUtils.parseTLV(lastField55), "84"));
            put(icData, "50", "PBOC DEBIT".getBytes());
            put(icData, "5F34", new byte[] {1});
            put(icData, "9B", new byte[] {(byte) (script == null ? 0xE8 : 0xEC), 0});
            put(icData, "9F34", HexUtils.hexToBytes(pinEntered ? "420300" : "1F0302"));
            put(icData, "9F40", HexUtils.hexToBytes("6000F0A001"));
            put(out, "DF14", icData.toByteArray());
        }
        if (script != null) {
            byte[] id = value(TlvUtils.parseTLV(script), "9F18");
            byte[] scriptResult = new byte[5];
            scriptResult[0] = 0x20;
            if (id != null) {
                System.arraycopy(id, 0, scriptResult, 1, Math.min(4, id.length));
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.write(1);
            put(result, "9F5B", scriptResult);
            pendingScript = result.toByteArray();
        }
        return 0x9000;
    }

    /** Keeps an AID or CA public key under the hex of its key tags; see the top of this file. */
    private static int addIcParameter(Map<String, byte[]> kept, byte[] tlvs, String... keyTags) {
        Hashtable<String, BERTLV> p = TlvUtils.parseTLV(tlvs);
        StringBuilder key = new StringBuilder();
        for (String tag : keyTags) {
            if (value(p, tag) == null) {
                return 0x6A80;
            }
            key.append(HexUtils.bytesToHex(value(p, tag)));
        }
        if (p.containsKey("DF02")) {
            try {
                java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
                for (String tag : new String[] {"9F06", "9F22", "DF02", "DF04"}) {
                    sha1.update(value(p, tag) == null ? new byte[0] : value(p, tag));
                }
                if (!Arrays.equals(sha1.digest(), value(p, "DF03"))) {
                    return 0x6A80;
                }
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        kept.put(key.toString(), tlvs);
        return 0x9000;
    }

    /** Checks and stores a key download; see the top of this file. */
    private static int downloadKeys(Hashtable<String, BERTLV> in) {
        byte[] cr1 = value(in, "DF0C");
        byte[] cmk = value(in, "DF0D");
        byte[] groups = value(in, "DF0E");
        if (cr1 == null || cmk == null || groups == null) {
            return 0x6A80;
        }
        byte[] kek = HexUtils.hexToBytes(setting("sim.kek", "0123456789ABCDEF"));
        int[] at = {0};
        byte[] tmk = key(kek, cmk, at);
        if (tmk == null || !Arrays.equals(Arrays.copyOf(encrypt(tmk, random), cr1.length), cr1)) {
            return 0x6988;
        }
        byte[][] keys = new byte[8][];
        at[0] = 0;
        for (int i = 0; i < 8; i++) {
            keys[i] = key(tmk, groups, at);
            if (keys[i] == null) {
                return 0x6988;
            }
        }
        for (int g = 1; g <= 4; g++) {
            pik[g] = keys[2 * (g - 1)];
        }
        SimMac.install(Arrays.copyOf(keys[1], 8));
        keyDownloaded = true;
        return 0x9000;
    }

    /** One key block (length, cipher, length, check value) at at[0], decrypted and checked. */
    private static byte[] key(byte[] kek, byte[] data, int[] at) {
        try {
            int i = at[0];
            int n = data[i] & 0xff;
            byte[] cipher = Arrays.copyOfRange(data, i + 1, i + 1 + n);
            int m = data[i + 1 + n] & 0xff;
            byte[] cv = Arrays.copyOfRange(data, i + 2 + n, i + 2 + n + m);
            at[0] = i + 2 + n + m;
            byte[] key = decrypt(kek, cipher);
            return Arrays.equals(Arrays.copyOf(checkValue(key), m), cv) ? key : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

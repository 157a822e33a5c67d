/*
 * Stand-in (stubs/) for the payment host (POSP), a server that can't be had here. A TCP server on a
 * loopback port that reads the project's POSP frames (2-byte length, 5-byte prefix, 6-byte header,
 * body), unpacks ISO 8583 bodies with the project's own PospPackager, checks the request MAC with
 * SimMac (the function the simulated reader's CALC_MAC uses, over the XOR digest of the body before
 * its last 8 bytes), decides, and answers in one write with a computed reply: reference number,
 * auth code, date and time, F11 echoed, F39, and a valid F64. F2 is the card number, decrypted from the
 * request's F2 with the terminal's PIN key of the header's key group; F44 the card's issuer
 * institution code: "0", the bank code of the backend data's bank (money.banks) whose bin starts
 * the card, "0000". F48 is the request's first 18 characters (version, trace) followed by the key
 * info, which the app takes as the trace number: the trace again. A chip sale (F55 sent) gets F55
 * back with 8A (the response code) and, when approved, an issuer script 71 (setting posp.script,
 * hex of the template's contents).
 *
 * Rules: a wrong request MAC is refused with "A0". A request other than a reversal whose F52
 * (the PIN block, ISO 9564 format 0, under the PIN key of the header's key group) does not hold
 * the card's PIN (setting posp.card.pin, default 123456) is declined with "55". A sale above
 * 50,000.00 is declined with "51", any other is approved and recorded. A void (consume cancel,
 * scan cancel) names a sale of the terminal by its trace (F48 original trace) and a refund by its reference number (F37); either
 * is refused with "25" when no approved sale matches and with "64" when the amount is not the
 * sale's (void) or exceeds what is left of it (refund). A reversal (0400) undoes the sale it
 * names and is always answered "00". A scan sale is recorded pending and answered "A7"; a scan
 * query naming it settles it ("00") and answers its amount (F4). An IC script upload (0620) is
 * answered "00" and marks the sale it names (F48 original trace); other requests "40".
 *
 * E-signature upload: body = 08 20, 3 bytes 00, terminal id (8 ASCII), merchant id (15 ASCII),
 * trace (8 bytes BCD), batch (3 bytes BCD), reference number (12 ASCII), 1 flag byte, the
 * signature data, MAC (8). The reply repeats the first 51 bytes with 08 30, then the flag (00 when
 * the reference names a recorded sale of that terminal and trace, 25 when not, A0 for a wrong MAC)
 * and its MAC.
 *
 * Start: PospHost.start(port) (0 takes a free port), then getPort(); close() stops it.
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.posp.PospPackager;

import org.jpos.iso.ISOMsg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PospHost {

    /** A recorded sale; state is APPROVED, PENDING, VOIDED or REVERSED; the backend's tradeConfirm sets confirmed. */
    public static final class Sale {
        public String terminalNo;
        public String traceNo;
        public String referenceNo;
        /** The card number (field 2, decrypted with the terminal's PIN key), batch number and approval time. */
        public String pan;
        public String batchNo;
        public long time;
        public long amount;
        public long refunded;
        public String state;
        public boolean signed;
        public boolean confirmed;
        public boolean scriptUploaded;
    }

    private static final long LIMIT = 5000000L;
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final ServerSocket server;
    private final List<Sale> sales = new CopyOnWriteArrayList<>();
    /** The banks of the backend's data (bin, bankCode), which name a card's issuer. */
    JsonArray banks;

    private PospHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static PospHost start(int port) throws IOException {
        PospHost host = new PospHost(port);
        Thread t = new Thread(host::serve, "posp-host");
        t.setDaemon(true);
        t.start();
        return host;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<Sale> sales() {
        return sales;
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                byte[] body = Arrays.copyOfRange(frame, 11, frame.length);
                byte[] reply = body[0] == 0x08 && body[1] == 0x20 ? signUpload(body) : answer(body, frame[8] & 0x0F);
                reply = sign(reply);
                byte[] out = new byte[2 + 11 + reply.length];
                out[0] = (byte) ((11 + reply.length) >> 8);
                out[1] = (byte) (11 + reply.length);
                System.arraycopy(frame, 0, out, 2, 11);
                System.arraycopy(reply, 0, out, 13, reply.length);
                socket.getOutputStream().write(out);
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private byte[] answer(byte[] body, int keyGroup) throws Exception {
        ISOMsg req = new ISOMsg();
        req.setPackager(new PospPackager());
        req.unpack(body);
        String mti = req.getString(0);
        String tid = req.getString(41);
        String f48 = req.getString(48);
        String trace = f48.substring(2, 18);
        String original = f48.length() >= 34 ? f48.substring(18, 34) : "";
        long amount = req.hasField(4) ? Long.parseLong(req.getString(4)) : 0;

        String pan = req.hasField(2) ? new String(SimReader.decrypt(SimReader.pinKey(keyGroup),
                HexUtils.hexToBytes(new String(HexUtils.hexToBytes(req.getString(2)))))).trim() : null;

        ISOMsg rsp = new ISOMsg();
        rsp.setPackager(new PospPackager());
        rsp.set(0, mti.substring(0, 2) + (char) (mti.charAt(2) + 1) + mti.charAt(3));
        for (int f : new int[] {3, 4, 11, 22, 25, 41, 42, 49, 60}) {
            rsp.set(f, req.getString(f));
        }
        rsp.set(2, pan);
        rsp.set(44, issuer(pan));
        rsp.set(48, f48.substring(0, 18) + trace);
        Date now = new Date();
        rsp.set(12, new SimpleDateFormat("HHmmss").format(now));
        rsp.set(13, new SimpleDateFormat("MMdd").format(now));
        int seq = SEQ.incrementAndGet();
        String ref = new SimpleDateFormat("HHmmss").format(now) + String.format("%06d", seq % 1000000);

        String code;
        Sale sale = null;
        String kind = mti + "/" + req.getString(3);
        if (!Arrays.equals(mac(body), Arrays.copyOfRange(body, body.length - 8, body.length))) {
            code = "A0";
        } else if (!mti.equals("0400") && req.hasField(52) && pan != null
                && !Arrays.equals(SimReader.decrypt(SimReader.pinKey(keyGroup), req.getBytes(52)),
                        SimReader.pinBlock(System.getProperty("posp.card.pin", "123456"), pan))) {
            code = "55";
        } else if (kind.equals("0200/000000") || kind.equals("0200/660000")) {
            boolean scan = kind.endsWith("660000");
            code = amount > LIMIT ? "51" : scan ? "A7" : "00";
            if (!"51".equals(code)) {
                sale = new Sale();
                sale.terminalNo = tid;
                sale.traceNo = trace;
                sale.referenceNo = ref;
                sale.amount = amount;
                sale.pan = pan;
                sale.batchNo = req.getString(60).substring(2, 8);
                sale.time = now.getTime();
                sale.state = scan ? "PENDING" : "APPROVED";
                sales.add(sale);
            }
        } else if (kind.equals("0200/670000")) {
            sale = find(tid, original, null, null);
            code = sale != null && ("PENDING".equals(sale.state) || "APPROVED".equals(sale.state)) ? "00" : "25";
            if ("00".equals(code)) {
                sale.state = "APPROVED";
                ref = sale.referenceNo;
                rsp.set(4, String.format("%012d", sale.amount));
            }
        } else if (kind.equals("0200/200000") || kind.equals("0200/680000")) {
            sale = find(tid, original, null, "APPROVED");
            code = sale == null ? "25" : sale.amount != amount ? "64" : "00";
            if ("00".equals(code)) {
                sale.state = "VOIDED";
            }
        } else if (kind.equals("0220/200000")) {
            sale = find(tid, null, req.getString(37), "APPROVED");
            code = sale == null ? "25" : sale.refunded + amount > sale.amount ? "64" : "00";
            if ("00".equals(code)) {
                sale.refunded += amount;
            }
        } else if (mti.equals("0400")) {
            code = "00";
            Sale undone = find(tid, original, null, null);
            if (undone != null) {
                undone.state = "REVERSED";
            }
        } else if (mti.equals("0620")) {
            code = "00";
            Sale scripted = find(tid, original, null, null);
            if (scripted != null) {
                scripted.scriptUploaded = true;
            }
        } else {
            code = "40";
        }
        rsp.set(37, ref);
        if ("00".equals(code)) {
            rsp.set(38, String.format("%06d", (seq * 7919) % 1000000));
        }
        rsp.set(39, code);
        if (req.hasField(55)) {
            ByteArrayOutputStream f55 = new ByteArrayOutputStream();
            f55.writeBytes(new byte[] {(byte) 0x8A, 0x02, (byte) code.charAt(0), (byte) code.charAt(1)});
            if (kind.equals("0200/000000") && "00".equals(code)) {
                byte[] script = HexUtils.hexToBytes(System.getProperty("posp.script", "9F18040000000186058418000000"));
                f55.write(0x71);
                f55.write(script.length);
                f55.writeBytes(script);
            }
            rsp.set(55, f55.toByteArray());
        }
        rsp.set(64, new byte[8]);
        return rsp.pack();
    }

    private byte[] signUpload(byte[] body) {
        byte[] reply = Arrays.copyOf(body, 60);
        reply[1] = 0x30;
        String tid = new String(body, 5, 8);
        String trace = HexUtils.bytesToHex(Arrays.copyOfRange(body, 28, 36));
        String ref = new String(body, 39, 12).trim();
        Sale sale = find(tid, trace, ref, null);
        boolean macOk = Arrays.equals(mac(body), Arrays.copyOfRange(body, body.length - 8, body.length));
        reply[51] = (byte) (!macOk ? 0xA0 : sale == null ? 0x25 : 0x00);
        if (macOk && sale != null) {
            sale.signed = true;
        }
        return reply;
    }

    /** The issuer institution code of the card: 0, the bank code of the data file's bank whose bin starts the card, 0000. */
    private String issuer(String pan) {
        for (int i = 0; pan != null && banks != null && i < banks.size(); i++) {
            JsonObject bank = banks.get(i).getAsJsonObject();
            if (pan.startsWith(bank.get("bin").getAsString())) {
                return "0" + bank.get("bankCode").getAsString() + "0000";
            }
        }
        return null;
    }

    private Sale find(String tid, String trace, String ref, String state) {
        for (Sale s : sales) {
            if (s.terminalNo.equals(tid) && (trace == null || s.traceNo.equals(trace))
                    && (ref == null || s.referenceNo.equals(ref)) && (state == null || s.state.equals(state))) {
                return s;
            }
        }
        return null;
    }

    /** Puts the MAC of the message into its last 8 bytes; the reader signs its signature uploads with it. */
    public static byte[] sign(byte[] message) {
        System.arraycopy(mac(message), 0, message, message.length - 8, 8);
        return message;
    }

    /** SimMac over the XOR digest of 8-byte blocks of all but the last 8 bytes. */
    private static byte[] mac(byte[] message) {
        byte[] digest = new byte[8];
        for (int i = 0; i < message.length - 8; i++) {
            digest[i % 8] ^= message[i];
        }
        return SimMac.mac(digest);
    }
}

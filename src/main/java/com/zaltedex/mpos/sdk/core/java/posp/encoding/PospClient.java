/*
 * Sends one request per TCP connection to a POSP server and reads back one framed reply: a
 * two-byte big-endian length, then a 5-byte TPDU, a 6-byte header and a body whose size is the
 * length minus 11. send hands the body to PospResponseParser, transceive returns the whole frame
 * as read, and exchange splits the frame into an ExchangeResponse and derives extra fields from
 * fixed body offsets. All three use parseLength for the prefix, open and close their own socket on
 * each call, and turn socket failures into PospException. Host and port are set only by the
 * two-argument constructor, so calls need that constructor first.
 */
package com.zaltedex.mpos.sdk.core.java.posp.encoding;

import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponseParser;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * POSP客户端
 *
 */
public class PospClient {
    /**
     * Connection target for every call; the no-argument constructor leaves host null and port 0.
     */
    private String host;
    private int port;
    /**
     * Shared by all calls but used only by send.
     */
    private PospResponseParser parser;

    public PospClient() {
        parser = new PospResponseParser();
    }

    public PospClient(String host, int port) {
        this.host = host;
        this.port = port;
        parser = new PospResponseParser();
    }

    /**
     * Returns null when the reply's length prefix is below 11, otherwise the parsed body; the TPDU
     * and header are read only to move the stream past them and to log them.
     */
    public PospResponse send(PacketMessage message) throws PospException {

        PospResponse posp_response = null;

        Socket socket = null;
        OutputStream output_stream = null;
        DataInputStream in_stream = null;

        try {
            socket = new Socket(host, port);
            // A read that waits longer than 60000 ms raises SocketTimeoutException, an
            // IOException, so it ends in the generic IO branch below.
            socket.setSoTimeout(60000);
            socket.setTcpNoDelay(true);
            in_stream = new DataInputStream(socket.getInputStream());

            output_stream = socket.getOutputStream();
            AppLogger.debugFormatted("PospClient", "SEND: {}", DesUtils.bytesToHexString(message.toBytes()));
            output_stream.write(message.toBytes());

            byte[] twoBytes = new byte[2];
            in_stream.readFully(twoBytes);

            int pospSize = parseLength(twoBytes);

            // Under 11 means there is no room for the TPDU and header; the early return still runs
            // the finally block, so the socket is closed.
            if (pospSize == 0 || pospSize < 5 + 6) {
                return posp_response;
            }

            byte[] tpdu = new byte[5];
            in_stream.readFully(tpdu);
            AppLogger.debugFormatted("PospClient", "RECEIVE: tpdu={}", DesUtils.bytesToHexString(tpdu));

            byte[] header = new byte[6];
            in_stream.readFully(header);
            AppLogger.debugFormatted("PospClient", "RECEIVE: header={}", DesUtils.bytesToHexString(header));

            // The prefix counts TPDU, header and body but not itself, so a prefix of 300 gives a
            // 289-byte body.
            byte[] body = new byte[pospSize - tpdu.length - header.length];
            in_stream.readFully(body);

            AppLogger.debugFormatted("PospClient", "RECEIVE: body={}", DesUtils.bytesToHexString(body));
            posp_response = parser.parse(body);
        } catch (ConnectException e) {
            AppLogger.error("PospClient", "连接服务器失败");
            throw new PospException("连接服务器失败", 2);
        } catch (UnknownHostException e) {
            AppLogger.error("PospClient", "无法访问POSP服务器");
            throw new PospException("无法访问POSP服务器");
        } catch (SocketException e) {
            AppLogger.error("PospClient", "访问POSP服务器失败");
            throw new PospException("访问POSP服务器失败");
        } catch (IOException e) {
            AppLogger.error("PospClient", "访问POSP服务器IO失败");
            throw new PospException("访问POSP服务器IO失败");
        } finally {
            // Close failures are only printed, so they never replace the result or an exception
            // already thrown from the try block.
            try {
                if (in_stream != null) {
                    in_stream.close();
                }
                if (output_stream != null) {
                    output_stream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return posp_response;
    }

    /**
     * Reads the two bytes as an unsigned big-endian count via their hex text: bytes 0x01 0x2C give
     * "012c", so 1 * 256 + 44 = 300.
     */
    private int parseLength(byte[] twoBytes) {
        String hexString = DesUtils.bytesToHexString(twoBytes);
        int size = 0;
        size = Integer.parseInt(hexString.substring(0, 2), 16) * 256
                + Integer.parseInt(hexString.substring(2), 16);

        return size;
    }

    /**
     * Same framing as send, but returns the raw frame including its two-byte prefix, so the result
     * is 2 + prefix bytes long, or null when the prefix is below 11.
     */
    public byte[] transceive(byte[] request) throws PospException {
        Socket socket = null;
        DataInputStream inputStream = null;
        OutputStream outputStream = null;

        byte[] result = null;

        try {
            socket = new Socket(host, port);
            socket.setSoTimeout(60000);
            socket.setTcpNoDelay(true);

            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = socket.getOutputStream();

            AppLogger.debugFormatted("PospClient", "send: {}", DesUtils.bytesToHexString(request));

            outputStream.write(request);

            byte[] twoBytes = new byte[2];
            inputStream.readFully(twoBytes);

            int pospSize = parseLength(twoBytes);

            if (pospSize == 0 || pospSize < 5 + 6) {
                return result;
            }

            byte[] tpdu = new byte[5];
            inputStream.readFully(tpdu);

            byte[] header = new byte[6];
            inputStream.readFully(header);

            byte[] body = new byte[pospSize - tpdu.length - header.length];
            inputStream.readFully(body);

            // Rebuilds the frame in read order: prefix, TPDU, header, body.
            int size = twoBytes.length + tpdu.length + header.length + body.length;

            result = new byte[size];
            int index = 0;

            for (byte b: twoBytes) {
                result[index++] = b;
            }

            for (byte b: tpdu) {
                result[index++] = b;
            }

            for (byte b: header) {
                result[index++] = b;
            }

            for (byte b: body) {
                result[index++] = b;
            }

            AppLogger.debugFormatted("PospClient", "receive: {}", DesUtils.bytesToHexString(result));
        } catch (ConnectException e) {
            AppLogger.error("PospClient","连接服务器失败");
            throw new PospException("连接服务器失败", 2);
        } catch (UnknownHostException e) {
            AppLogger.error("PospClient","无法访问POSP服务器");
            throw new PospException("无法访问POSP服务器");
        } catch (SocketException e) {
            AppLogger.error("PospClient","访问POSP服务器失败");
            throw new PospException("访问POSP服务器失败");
        } catch (IOException e) {
            AppLogger.error("PospClient","访问POSP服务器IO失败");
            throw new PospException("访问POSP服务器IO失败");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null when the prefix is below 63; otherwise fills the TPDU, header and body and
     * derives mode, data, flag and mac from them.
     */
    public ExchangeResponse exchange(byte[] request) throws PospException {
        ExchangeResponse response = new ExchangeResponse();
        Socket socket = null;
        DataInputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            socket = new Socket(host, port);
            socket.setSoTimeout(60000);
            socket.setTcpNoDelay(true);
            inputStream = new DataInputStream(socket.getInputStream());
            outputStream = socket.getOutputStream();

            AppLogger.debug("PospClient", DesUtils.bytesToHexString(request));

            outputStream.write(request);

            byte[] twoBytes = new byte[2];
            inputStream.readFully(twoBytes);

            int pospSize = parseLength(twoBytes);

            // 63 = 5 + 6 + 52, so the body has at least 52 bytes and every fixed offset read
            // below, up to index 51, is in range.
            if (pospSize == 0 || pospSize < 5 + 6 + 52) {
                return null;
            }

            response.tpdu = new byte[5];
            inputStream.readFully(response.tpdu);

            response.header = new byte[6];
            inputStream.readFully(response.header);

            response.body = new byte[pospSize - response.tpdu.length - response.header.length];
            inputStream.readFully(response.body);

            // Keeps the low four bits of the fourth header byte; a byte of 0x63 gives mode 3.
            response.mode = (byte) (response.header[3] & 0x0F);

            byte[] terminalBytes = new byte[8];
            byte[] batNoBytes = new byte[8];
            byte[] listBytes = new byte[3];

            // Fixed body offsets: 8 bytes at 5 become the terminal text, 8 bytes at 28 and 3 bytes
            // at 36 become hex strings.
            System.arraycopy(response.body, 5, terminalBytes, 0, 8);
            System.arraycopy(response.body, 28, batNoBytes, 0, 8);
            System.arraycopy(response.body, 36, listBytes, 0, 3);

            String terminal = new String(terminalBytes);
            String batchNo = HexEncoder.toHex(listBytes);
            String traceNo = HexEncoder.toHex(batNoBytes);

            // The hash from these three strings is copied into data, so data is a separate array
            // from the one concatHash returned.
            byte[] hash = HashHelper.concatHash(terminal, batchNo, traceNo);

            response.data = new byte[hash.length];
            System.arraycopy(hash, 0, response.data, 0, hash.length);

            response.flag = new byte[1];
            System.arraycopy(response.body, 51, response.flag, 0, 1);

            // Everything except the last 8 body bytes goes into the checksum; with a 60-byte body
            // that is bytes 0 to 51.
            byte[] data = new byte[response.body.length - 8];
            System.arraycopy(response.body, 0, data, 0, response.body.length - 8);

            // mac is 16 bytes: the first 8 bytes of the computed checksum, then the last 8 bytes
            // of the body as received. This needs decode to return at least 8 bytes.
            byte[] mac = decode(data);
            response.mac = new byte[16];
            System.arraycopy(mac, 0, response.mac, 0, 8);
            System.arraycopy(response.body, response.body.length - 8, response.mac, 8, 8);
        } catch (ConnectException e) {
            AppLogger.error("PospClient", "连接服务器失败");
            throw new PospException("连接服务器失败", 2);
        } catch (UnknownHostException e) {
            AppLogger.error("PospClient", "无法访问POSP服务器");
            throw new PospException("无法访问POSP服务器");
        } catch (SocketException e) {
            AppLogger.error("PospClient", "访问POSP服务器失败");
            throw new PospException("访问POSP服务器失败");
        } catch (IOException e) {
            AppLogger.error("PospClient", "访问POSP服务器IO失败");
            throw new PospException("访问POSP服务器IO失败");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }


    /**
     * Converts the hex string from DesUtils.xorChecksum back to bytes; null input gives null.
     */
    private byte[] decode(byte[] data) {
        return data != null ? DesUtils.hexStringToBytes(DesUtils.xorChecksum(data)) : null;
    }

    /**
     * Result holder for exchange with public fields, filled in the order the frame is read; fields
     * not reached when a read fails stay null.
     */
    public static class ExchangeResponse {
        public byte[] tpdu;
        public byte[] header;
        public byte[] body;
        public byte[] flag;
        public byte mode;
        public byte[] data;
        public byte[] mac;
    }
}

/*
 * Runs the SDK's transactions through TxnManager on a single worker thread against a local
 * PospHost, with the simulated reader bound over Bluetooth and its keys downloaded in setUp. Each
 * run() builds a new TxnManager, points both POSP clients at the given port and records, through a
 * TxnCallback, the last response, the failing business code and any pending request in the shared
 * fields that the tests then assert on. While work runs on the worker, onWorker keeps idling the
 * main looper so that the reader's answers arrive. line() places a scripted socket relay between
 * the client and the host that can lose replies, drop requests or garble the MAC, which drives the
 * reversal paths; the other tests check the Sale that the host recorded.
 */
package com.zaltedex.mpos.sdk.core.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;


import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceCommandTest;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.stub.PospHost;
import com.zaltedex.mpos.stub.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;


/** The SDK's transactions through TxnManager, the reader stack and the payment host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TxnManagerTest {

    /**
     * Terminal number bound to the reader and put into every transaction; MID is the merchant
     * number passed alongside it.
     */
    private static final String TID = "12345678";
    private static final String MID = "898100012340001";

    /**
     * One thread, so transactions run one at a time in submission order; tearDown shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Application app;
    private PospHost host;
    private String deviceId;
    /** What the last transaction ended with: its response, and its notice when it failed. */
    private PospResponse response;
    /**
     * Set only by onResponseBizCode; run() clears it together with response and failed.
     */
    private TxnBizCode failure;
    private boolean failed;
    /**
     * run() never clears this; JUnit creates a new instance for each test, so each test starts
     * with it empty.
     */
    private final List<Request> pending = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new MPosSdk(app);
        // The reader is reset before it is bound and its keys are loaded, so no test inherits
        // reader state from an earlier one.
        SimReader.reset();
        bindReader(TID);
        // The serial number sent with each transaction; anotherReaderStopsAtTheDeviceCheck
        // overwrites it with one the bound reader does not have.
        deviceId = System.getProperty("sim.sn", "B32026000001");
        // Needs the reader already bound by bindReader above; the host is started only afterwards.
        downloadKeys();
        // Port 0 lets the host pick a free port, which is read back through getPort().
        host = PospHost.start(0);
    }

    /** Binds the simulated type III reader over Bluetooth to the terminal, with external storage mounted. */
    public static void bindReader(String terminalNo) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceModel model = new DeviceModel();
        model.setDeviceType(DeviceTypeEnum.III);
        model.setLinkMode(DeviceLinkModeEnum.BLUETOOTH);
        model.setDeviceMAC(SimReader.bluetoothAddress());
        model.setTerminalNo(terminalNo);
        DeviceManager.getInstance().updateDeviceModel(model);
    }

    @After
    public void tearDown() throws IOException {
        // The host is closed first, then shutdownNow interrupts the worker if a transaction is
        // still running.
        host.close();
        worker.shutdownNow();
    }

    /** Runs work as the SDK's task thread does, while the main looper delivers the reader's answers. */
    private void onWorker(Callable<?> work) throws Exception {
        // The loop polls every 2 ms and idles the main looper each time; f.get() then rethrows any
        // exception the work threw, wrapped in an ExecutionException, so the test fails on it.
        Future<?> f = worker.submit(work);
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        f.get();
    }

    /** Runs the whole flow as MPosTxnTask does, against the given host port. */
    private void run(MPosTxn txn, int port, boolean resume) throws Exception {
        // Results from an earlier run in the same test must not leak into this one's assertions.
        response = null;
        failure = null;
        failed = false;
        // A new TxnManager each time; unfinishedSaleIsReversedByTheNextTransaction shows that a
        // pending reversal still survives into the next instance.
        TxnManager tm = new TxnManager(app, DeviceManager.getInstance().getCommandFactory());
        PospClient posp = new PospClient("127.0.0.1", port);
        // The same client fills both slots, so every request goes to the one port, whether direct
        // or through line().
        tm.setPospClients(posp, posp);
        tm.setStateHandler(new TxnCallback() {
            @Override
            public void onRequest(Request request) {
                pending.add(request);
            }

            @Override
            public void onResponse(PospResponse resp) {
                response = resp;
            }

            @Override
            public void onResponseBizCode(PospResponse resp, TxnBizCode bizCode) {
                response = resp;
                failure = bizCode;
                failed = true;
            }
        });
        // resume true calls the one-argument startTxn, which the scan query uses; false calls
        // startTxn(txn, false).
        onWorker(() -> resume ? tm.startTxn(txn) : tm.startTxn(txn, false));
    }

    private void run(MPosTxn txn) throws Exception {
        run(txn, host.getPort(), false);
    }

    private MPosTxn sale(String amount) {
        // The amount is a decimal string; the host records 12.50 as 1250.
        return TransactionFactory.buildConsume(app, deviceId, TID, amount, MID, null, null, null, null, null, null, null, null);
    }

    private PospResponse approvedSale() throws Exception {
        run(sale("12.50"));
        assertOk();
        return response;
    }

    private void assertOk() {
        // The failure code is the assertion message, so a failed run shows which notice it got.
        assertTrue(String.valueOf(failure), !failed && response != null);
        assertEquals("00", response.getResponseCode());
    }

    /**
     * Matches by reference number; returns null when the host holds no such sale.
     */
    private PospHost.Sale recorded(PospResponse response) {
        for (PospHost.Sale s : host.sales()) {
            if (s.referenceNo.equals(response.getReferenceNo())) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void saleIsApprovedAndRecorded() throws Exception {
        approvedSale();
        assertEquals(TID, response.getTerminalNo());
        assertEquals("APPROVED", recorded(response).state);
        assertEquals(1250, recorded(response).amount);
    }

    @Test
    public void saleAboveTheLimitIsDeclined() throws Exception {
        // 60000 is declined with code 51, and the host records no sale.
        run(sale("60000"));
        assertEquals(TxnBizCode.POS_TRADE_FAILED, failure);
        assertEquals("51", response.getResponseCode());
        assertTrue(host.sales().isEmpty());
    }

    @Test
    public void voidUndoesTheSale() throws Exception {
        PospResponse sale = approvedSale();
        // The void points at the sale by its trace number.
        run(TransactionFactory.buildConsumeCancel(app, deviceId, TID, "12.50", MID, sale.getTraceNo(), null, null, null));
        assertOk();
        assertEquals("VOIDED", recorded(sale).state);
    }

    @Test
    public void refundIsCheckedAgainstTheSale() throws Exception {
        PospResponse sale = approvedSale();
        // Refunding 5 of the 12.50 sale records 500; a further 10 would bring the total to 15,
        // which is over 12.50, so it is refused with 64.
        run(TransactionFactory.buildRefund(app, deviceId, TID, "5", MID, sale.getTransDate(), sale.getTraceNo(),
                sale.getBatchNo(), sale.getReferenceNo(), null, null, null));
        assertOk();
        assertEquals(500, recorded(sale).refunded);
        run(TransactionFactory.buildRefund(app, deviceId, TID, "10", MID, sale.getTransDate(), sale.getTraceNo(),
                sale.getBatchNo(), sale.getReferenceNo(), null, null, null));
        assertEquals("64", response.getResponseCode());
    }

    @Test
    public void unfinishedSaleIsReversedByTheNextTransaction() throws Exception {
        // Script l: the sale reaches the host and is approved, but its reply is lost, so the run
        // ends in POS_REVERSAL_FAIL. The line then closes, and the next sale goes straight to the
        // host and reverses the lost one first.
        ServerSocket line = line("l");
        run(sale("12.50"), line.getLocalPort(), false);
        assertEquals(TxnBizCode.POS_REVERSAL_FAIL, failure);
        PospHost.Sale lost = host.sales().get(0);
        assertEquals("APPROVED", lost.state);
        PospResponse next = approvedSale();
        assertEquals("REVERSED", lost.state);
        assertEquals("APPROVED", recorded(next).state);
    }

    @Test
    public void reversalAfterARetriedReversalStillGetsItsRetry() throws Exception {
        // One letter per connection, as the script is split. First run: sale reply lost (l),
        // reversal and retry dropped (dd). Second run: the carried-over reversal is dropped then
        // retried (dp), the new sale's reply is lost (l), and its reversal is dropped then retried
        // (dp). Both sales end REVERSED.
        ServerSocket line = line("ldd" + "dpldp");
        run(sale("12.50"), line.getLocalPort(), false);
        assertEquals(TxnBizCode.POS_REVERSAL_FAIL, failure);
        run(sale("20"), line.getLocalPort(), false);
        assertEquals("REVERSED", host.sales().get(0).state);
        assertEquals("REVERSED", host.sales().get(1).state);
    }

    @Test
    public void wrongReplyMacFailsTheSaleAndReversesIt() throws Exception {
        // g delivers the sale's reply with a bad MAC, so the sale fails; p then carries the
        // reversal through.
        ServerSocket line = line("gp");
        run(sale("12.50"), line.getLocalPort(), false);
        assertTrue(failed);
        assertEquals("REVERSED", host.sales().get(0).state);
        line.close();
    }

    @Test
    public void scanSaleIsPendingUntilAQuerySettlesIt() throws Exception {
        // The scan sale ends with no response, one request handed to onRequest, and the host's
        // sale PENDING. The query reuses the sale's trace number and runs with resume true.
        MPosMainTxn scan = (MPosMainTxn) TransactionFactory.buildScanConsume(app, deviceId, TID, "30", MID, null, null, null, null,
                "032", null, null);
        run(scan);
        assertNull(response);
        assertEquals(1, pending.size());
        assertEquals("PENDING", host.sales().get(0).state);
        MPosTxn query = TransactionFactory.buildScanQuery(app, deviceId, TID, "30", MID, null, null, null, null, "032", null, null,
                scan.getRequest().getTraceNo());
        run(query, host.getPort(), true);
        assertOk();
        assertEquals("APPROVED", host.sales().get(0).state);
    }

    @Test
    public void signatureIsUploadedAgainstTheSale() throws Exception {
        PospResponse sale = approvedSale();
        Bundle print = new Bundle();
        print.putInt("printNumber", 1);
        // The batch, reference and trace numbers tie the printed slip to the approved sale.
        print.putStringArray("contentToPrint", new String[] {"11MERCHANT COPY", "31"});
        print.putString("batch_no", sale.getBatchNo());
        print.putString("merchantId", MID);
        print.putString("referNum", sale.getReferenceNo());
        print.putString("terminalId", TID);
        print.putString("trace_no", sale.getTraceNo());
        // Single-element arrays let the lambda hand values out of the worker thread.
        byte[][] id = new byte[1][];
        boolean[] uploaded = new boolean[1];
        onWorker(() -> {
            // The PRINT callback carries the signature id at index 1, and the upload then looks up
            // that id.
            DeviceManager.getInstance().getCommandFactory().createCommand(CommandType.PRINT).execute(print, r -> id[0] = (byte[]) r[1]);
            uploaded[0] = UploadSignatureManager.getInstance().uploadSignatureById(id[0]);
            return null;
        });
        assertTrue(uploaded[0]);
        assertTrue(recorded(sale).signed);
    }

    @Test
    public void parameterCheckRefusesANegativeAmount() throws Exception {
        // The negative amount stops at the parameter check, so nothing reaches the host.
        run(sale("-5"));
        assertEquals(TxnBizCode.POS_DEVICE_INVALID, failure);
        assertTrue(host.sales().isEmpty());
    }

    @Test
    public void anotherReaderStopsAtTheDeviceCheck() throws Exception {
        // A serial the bound reader does not have.
        deviceId = "B32026999999";
        run(sale("12.50"));
        assertEquals(TxnBizCode.POS_DEVICE_ILLEGAL, failure);
        assertTrue(host.sales().isEmpty());
    }

    /**
     * A line to the host that takes one step of the script for each connection, then goes down:
     * p passes the request and its reply, g passes the request and its reply with the MAC garbled,
     * l passes the request and loses the reply, d drops the request.
     */
    private ServerSocket line(String script) throws IOException {
        // Loopback only, on a free port, with a backlog of 5 pending connections.
        ServerSocket line = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Each character accepts one connection. Once the script runs out, the server socket
            // closes, so any further connection is refused.
            for (char step : script.toCharArray()) {
                // An IOException ends only the current step; the loop moves on to the next
                // character.
                try (Socket phone = line.accept()) {
                    byte[] request = frame(phone.getInputStream());
                    // d reads the request and closes the connection without forwarding anything.
                    if (step != 'd') {
                        try (Socket posp = new Socket(InetAddress.getLoopbackAddress(), host.getPort())) {
                            posp.getOutputStream().write(request);
                            byte[] reply = frame(posp.getInputStream());
                            // XOR with 1 flips the lowest bit of the last byte for g, so 0x3A
                            // becomes 0x3B; XOR with 0 leaves every other step's reply unchanged.
                            reply[reply.length - 1] ^= step == 'g' ? 1 : 0;
                            // l reads the host's reply but never passes it on.
                            if (step != 'l') {
                                phone.getOutputStream().write(reply);
                            }
                        }
                    }
                } catch (IOException e) {
                    // the line is down
                }
            }
            try {
                line.close();
            } catch (IOException e) {
                // already down
            }
        });
        // A daemon thread, so a relay whose script is not used up does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        return line;
    }

    /** One POSP frame (2-byte length and body) read whole. */
    public static byte[] frame(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        // The length is two bytes, big-endian. The header is rebuilt so the frame can be forwarded
        // unchanged: a length of 300 gives f[0]=0x01, f[1]=0x2C and a 302-byte array.
        int len = d.readUnsignedShort();
        byte[] f = new byte[len + 2];
        f[0] = (byte) (len >> 8);
        f[1] = (byte) len;
        d.readFully(f, 2, len);
        return f;
    }

    /** Binds the reader's keys as the key download job does, with the key server's key set. */
    private void downloadKeys() throws Exception {
        // GET_RANDOM_KEY runs first because its random value feeds keySet; DOWNLOAD_KEY then
        // reports a code.
        CommandFactory factory = DeviceManager.getInstance().getCommandFactory();
        byte[][] random = new byte[1][];
        // The code stays -1 unless the DOWNLOAD_KEY callback fires, so the final check also
        // catches a callback that never ran.
        int[] code = {-1};
        onWorker(() -> {
            factory.createCommand(CommandType.GET_RANDOM_KEY).execute(null, r -> random[0] = (byte[]) r[0]);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", DeviceCommandTest.keySet(random[0], HexUtils.hexToBytes("0102030405060708")));
            factory.createCommand(CommandType.DOWNLOAD_KEY).execute(bundle, r -> code[0] = (Integer) r[0]);
            return null;
        });
        assertEquals(0, code[0]);
    }
}

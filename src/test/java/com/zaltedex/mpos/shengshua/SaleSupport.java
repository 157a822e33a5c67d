/*
 * Makes real card sales from a test. It binds the simulated reader to the merchant's terminal and
 * loads the reader's keys. Then, for each amount, it runs a consume through a new TxnManager that
 * talks to the backend's POSP host on 127.0.0.1. All of this runs on one worker thread while the
 * calling thread keeps idling Robolectric's main looper, so anything posted there during a sale
 * gets run. Each sale is matched back to the host's recorded sales by reference number.
 */
package com.zaltedex.mpos.shengshua;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.TxnManagerTest;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceCommandTest;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Test support: card sales of merchant 13800000001 at the backend's payment host, made with the simulated reader through TxnManager as TxnManagerTest does. */
public final class SaleSupport {

    /**
     * Holds static helpers only.
     */
    private SaleSupport() {
    }

    /** Binds the reader to the merchant's terminal, loads its keys and pays each amount; gives the sales the host recorded. */
    public static PospHost.Sale[] sales(String... amounts) throws Exception {
        MerchantBackend backend = MerchantBackend.startAll();
        JsonObject merchant = backend.merchant("13800000001");
        // The merchant record's terminal id is both bound to the reader and passed to every
        // consume.
        String tid = merchant.get("terminalId").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        TxnManagerTest.bindReader(tid);
        CommandFactory factory = DeviceManager.getInstance().getCommandFactory();
        // Single-element arrays let the lambda and the callback write results back, because the
        // locals they capture must be effectively final.
        PospResponse[] response = new PospResponse[1];
        PospHost.Sale[] sales = new PospHost.Sale[amounts.length];
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<?> done = worker.submit(() -> {
            byte[][] random = new byte[1][];
            // The random arrives as r[0] and is read right after execute, so this relies on
            // execute calling back before it returns.
            factory.createCommand(CommandType.GET_RANDOM_KEY).execute(null, r -> random[0] = (byte[]) r[0]);
            Bundle keys = new Bundle();
            // keySet builds the key bundle from the reader's random and a fixed 8-byte value;
            // DOWNLOAD_KEY then loads it before any sale starts.
            keys.putSerializable("data", DeviceCommandTest.keySet(random[0], HexUtils.hexToBytes("0102030405060708")));
            factory.createCommand(CommandType.DOWNLOAD_KEY).execute(keys, r -> { });
            for (int i = 0; i < amounts.length; i++) {
                // Each amount gets a fresh TxnManager and its own client to the host's port, and
                // that one client fills both slots of setPospClients.
                TxnManager tm = new TxnManager(app, factory);
                PospClient posp = new PospClient("127.0.0.1", backend.posp().getPort());
                tm.setPospClients(posp, posp);
                tm.setStateHandler(new TxnCallback() {
                    @Override
                    public void onResponse(PospResponse resp) {
                        response[0] = resp;
                    }

                    @Override
                    public void onResponseBizCode(PospResponse resp, TxnBizCode bizCode) {
                    }
                });
                // Cleared each round so that assertNotNull proves this sale got a response, not an
                // earlier one; onResponse must have run before startTxn returns.
                response[0] = null;
                tm.startTxn(TransactionFactory.buildConsume(app, merchant.get("deviceId").getAsString(), tid, amounts[i],
                        merchant.get("posMerchantId").getAsString(), null, null, null, null, null, null, null, null), false);
                assertNotNull(response[0]);
                // Checks every recorded sale and keeps the one whose referenceNo equals the
                // response's; if none matches, sales[i] stays null.
                for (PospHost.Sale sale : backend.posp().sales()) {
                    sales[i] = sale.referenceNo.equals(response[0].getReferenceNo()) ? sale : sales[i];
                }
            }
            return null;
        });
        // Runs the main looper's pending work every 2 ms until the worker finishes.
        while (!done.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // get rethrows any failure from the worker, assertion errors included, wrapped in an
        // ExecutionException.
        done.get();
        // Lets the worker thread end once its single task is done.
        worker.shutdown();
        return sales;
    }
}

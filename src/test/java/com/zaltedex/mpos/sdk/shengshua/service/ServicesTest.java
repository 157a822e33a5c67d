/*
 * Robolectric tests of the SDK's confirm and IC-script services against the simulated payment
 * host. setUp logs in with a type V reader bound and keeps the merchant profile. sale runs a real
 * consume through MPosTxnTask, waits for the success callback and finds the host's matching sale
 * by reference number. Each test then starts a service, either MPosService bound with a connection
 * object or TxnConfirmIntentService started directly. It waits until the host records the confirm
 * or the script upload.
 */
package com.zaltedex.mpos.sdk.shengshua.service;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.processor.main.TransactionFactory;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.activity.BoundReader;
import com.zaltedex.mpos.sdk.shengshua.activity.task.MPosTxnTask;
import com.zaltedex.mpos.sdk.shengshua.activity.task.TxnResultHandler;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.sdk.shengshua.service.connection.BindTerminalConnection;
import com.zaltedex.mpos.sdk.shengshua.service.connection.TxnConfirmConnection;
import com.zaltedex.mpos.sdk.shengshua.service.transfer.IcScriptUploadProcessor;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

/**
 * The SDK's services: transaction confirms through MPosService (with those left over), the IC script upload
 * to the payment host, and TxnConfirmIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Reader number under which leftover confirms are stored in ConfirmFileStore and sent by the
     * services.
     */
    private static final String PSAM = "PSAM0001";
    private final Application app = RuntimeEnvironment.getApplication();
    private CustomModel merchant;

    @Before
    public void setUp() throws Exception {
        BoundReader.logIn(DeviceTypeEnum.V);
        merchant = MPosSdk.getInstance().getCustomModel();
    }

    /** A sale through the SDK's transaction task, at the payment host. */
    private PospHost.Sale sale(String amount) throws Exception {
        // One-element array so the anonymous handler can pass the response back to this method.
        PospResponse[] done = new PospResponse[1];
        new MPosTxnTask(app, TransactionFactory.buildConsume(app, merchant.deviceId, merchant.terminalNo, amount,
                merchant.posMerchantID, null, null, null, null, null, null, null, merchant.cityId), new TxnResultHandler<Context>(app) {
                    @Override
                    public void onSuccess(Context base, PospResponse response) {
                        done[0] = response;
                    }

                    @Override
                    public void onFail(Context base, PospResponse response, TxnBizCode code) {
                        // Any failed sale fails the test, with the business code as the message.
                        throw new AssertionError(code);
                    }
                }).start();
        // Idles the main looper until onSuccess has stored the response.
        waitFor(() -> done[0] != null);
        // Looks up the host's record of this sale by reference number; if none matches, the test
        // fails with that reference number.
        for (PospHost.Sale each : MerchantBackend.startAll().posp().sales()) {
            if (each.referenceNo.equals(done[0].getReferenceNo())) {
                return each;
            }
        }
        throw new AssertionError(done[0].getReferenceNo());
    }

    /** Binds MPosService as the SDK's screens do; the connection sends its message once bound. */
    private void bind(BaseServiceConnection connection) {
        app.bindService(new Intent(app, MPosService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Test
    public void confirmServiceSendsTheNewConfirmAndTheOneLeftOver() throws Exception {
        PospHost.Sale earlier = sale("8.00");
        // The earlier sale's reference is stored under PSAM to play a confirm that could not be
        // delivered, which the service must send along with the new one.
        ConfirmFileStore.saveAll(PSAM, earlier.referenceNo); // its confirm could not be sent then
        PospHost.Sale now = sale("9.00");
        bind(new TxnConfirmConnection(app, PSAM, merchant.authId, now.referenceNo));
        // Passes only when both sales are confirmed at the host and the stored leftover has been
        // removed.
        waitFor(() -> now.confirmed && earlier.confirmed && ConfirmFileStore.loadAll(PSAM).isEmpty());
    }

    @Test
    public void icScriptOfAChipSaleReachesThePaymentHost() throws Exception {
        // Makes the simulated card a chip card for this one sale; the finally block clears it even
        // if the sale fails.
        System.setProperty("sim.card.chip", "inserted");
        PospHost.Sale sale;
        try {
            sale = sale("6.00");
        } finally {
            System.clearProperty("sim.card.chip");
        }
        byte[] script = {(byte) 0x9F, 0x5B, 0x05, (byte) 0xA0, 0x00, 0x00, 0x00, 0x01}; // the reader's script result
        // The MAC is computed off the main thread, and waitFor idles the main looper until the
        // task is done, so mac.get() then returns at once.
        FutureTask<byte[]> mac = new FutureTask<>(() -> IcScriptUploadProcessor.calculateMac(merchant.terminalNo, script, new byte[8]));
        new Thread(mac).start(); // the reader command's thread, as GET_IC_SCRIPT computes it
        waitFor(mac::isDone);
        // The connection carries the script, its MAC and the config's token and message; the test
        // passes once the host marks the sale's script as uploaded.
        bind(new BindTerminalConnection(merchant.authId, merchant.terminalNo, DeviceTypeEnum.V.getCode(), script,
                MPosSdk.getInstance().getConfig().token, MPosSdk.getInstance().getConfig().message, mac.get()));
        waitFor(() -> sale.scriptUploaded);
    }

    @Test
    public void confirmIntentServiceConfirmsTheSale() throws Exception {
        PospHost.Sale sale = sale("7.00");
        // The service reads the reader number, the auth id and an array of reference numbers to
        // confirm.
        Intent intent = new Intent(app, TxnConfirmIntentService.class).putExtra("psamNo", PSAM)
                .putExtra("authId", merchant.authId).putExtra("refNo", new String[] {sale.referenceNo});
        // Fails unless the manifest declares the service, which building it directly through
        // Robolectric would not check.
        assertTrue(app.getPackageManager().getServiceInfo(intent.getComponent(), 0) != null);
        // create and then startCommand (flags 0, start id 1) deliver the intent to the service.
        Robolectric.buildIntentService(TxnConfirmIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> sale.confirmed);
    }
}

package com.zaltedex.mpos.sdk.shengshua.service;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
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
import com.zaltedex.mpos.sdk.shengshua.service.connection.TxnConfirmConnection;
import com.zaltedex.mpos.sdk.shengshua.storage.ConfirmFileStore;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's services: transaction confirms through MPosService (with those left over) and TxnConfirmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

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
        PospResponse[] done = new PospResponse[1];
        new MPosTxnTask(app, TransactionFactory.buildConsume(app, merchant.deviceId, merchant.terminalNo, amount,
                merchant.posMerchantID, null, null, null, null, null, null, null, merchant.cityId), new TxnResultHandler<Context>(app) {
                    @Override
                    public void onSuccess(Context base, PospResponse response) {
                        done[0] = response;
                    }

                    @Override
                    public void onFail(Context base, PospResponse response, TxnBizCode code) {
                        throw new AssertionError(code);
                    }
                }).start();
        waitFor(() -> done[0] != null);
        for (PospHost.Sale each : MerchantBackend.startAll().posp().sales()) {
            if (each.referenceNo.equals(done[0].getReferenceNo())) {
                return each;
            }
        }
        throw new AssertionError(done[0].getReferenceNo());
    }

    @Test
    public void confirmServiceSendsTheNewConfirmAndTheOneLeftOver() throws Exception {
        PospHost.Sale earlier = sale("8.00");
        ConfirmFileStore.saveAll(PSAM, earlier.referenceNo); // its confirm could not be sent then
        PospHost.Sale now = sale("9.00");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MPosService.class),
                Robolectric.setupService(MPosService.class).onBind(new Intent()));
        app.bindService(new Intent(app, MPosService.class), new TxnConfirmConnection(app, PSAM, merchant.authId, now.referenceNo),
                Context.BIND_AUTO_CREATE);
        waitFor(() -> now.confirmed && earlier.confirmed && ConfirmFileStore.loadAll(PSAM).isEmpty());
    }

    @Test
    public void confirmIntentServiceConfirmsTheSale() throws Exception {
        PospHost.Sale sale = sale("7.00");
        Intent intent = new Intent(app, TxnConfirmIntentService.class).putExtra("psamNo", PSAM)
                .putExtra("authId", merchant.authId).putExtra("refNo", new String[] {sale.referenceNo});
        assertTrue(app.getPackageManager().getServiceInfo(intent.getComponent(), 0) != null);
        Robolectric.buildIntentService(TxnConfirmIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> sale.confirmed);
    }
}

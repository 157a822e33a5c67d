/*
 * Robolectric tests that run two reader command stacks against the simulated reader. Each test
 * picks a device type and link mode through DeviceManager.updateDeviceModel, checks which command
 * factory that choice produced, and runs commands made by that factory. Answers land in the shared
 * result field, because these stacks call back before execute returns. MAC calculation and
 * validation are checked as a pair. Printing is checked once with paper and once with the
 * "sim.paper" property set to "out", which tearDown clears after every test.
 */
package com.zaltedex.mpos.sdk.shengshua.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.CommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.elvotro.ElvotroCommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.stub.SimMac;
import com.zaltedex.mpos.stub.SimReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The type IV stack (common commands, the Java coder, ITCommunicationManager) and the type I stack
 * (Elvotro commands, CommandController), each through the factory DeviceModel picks.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherReaderStacksTest {

    /**
     * Last answer caught by run; it is reset to null before each command so a command that never
     * answers cannot return the previous command's answer.
     */
    private Object[] result;

    private void use(DeviceTypeEnum type, DeviceLinkModeEnum link) {
        // The SDK is constructed on the Robolectric application and the simulated reader is reset
        // before the device model is set, so each test starts from the same reader state.
        new MPosSdk(RuntimeEnvironment.getApplication());
        SimReader.reset();
        DeviceModel model = new DeviceModel();
        model.setDeviceType(type);
        model.setLinkMode(link);
        model.setDeviceMAC(SimReader.bluetoothAddress());
        // The tests only go on if the manager accepts the model; getCommandFactory then returns
        // the factory chosen for this type and link.
        assertTrue(DeviceManager.getInstance().updateDeviceModel(model));
    }

    /** These stacks answer inside execute. */
    private Object[] run(CommandType type, Bundle bundle) throws Exception {
        result = null;
        // The callback stores the answer, and because it runs inside execute, result is already
        // set when the method returns.
        DeviceManager.getInstance().getCommandFactory().createCommand(type).execute(bundle, r -> result = r);
        return result;
    }

    private void macThenValidate() throws Exception {
        byte[] data = "8583DATA".getBytes();
        // SimMac.mac computes the expected MAC over the same 8 data bytes, so the reader's answer
        // must match it exactly.
        byte[] m = (byte[]) run(CommandType.CALC_MAC, DeviceCommandTest.macBundle(data))[0];
        assertArrayEquals(SimMac.mac(data), m);
        // Builds a 16-byte message with the 8 data bytes in bytes 0 to 7 and the returned MAC in
        // bytes 8 to 15, which VALIDATE_MAC checks as data followed by its MAC.
        byte[] signed = Arrays.copyOf(data, 16);
        System.arraycopy(m, 0, signed, 8, 8);
        assertEquals("YES", run(CommandType.VALIDATE_MAC, DeviceCommandTest.macBundle(signed))[0]);
        // Flipping the low bit of the first MAC byte must turn the answer from "YES" to "NO".
        signed[8] ^= 1;
        assertEquals("NO", run(CommandType.VALIDATE_MAC, DeviceCommandTest.macBundle(signed))[0]);
    }

    @After
    public void tearDown() {
        // Clears the out-of-paper switch that the print tests set, so it does not carry over into
        // the next test.
        System.clearProperty("sim.paper");
    }

    @Test
    public void typeIvOpensQueriesAndMacs() throws Exception {
        use(DeviceTypeEnum.IV, DeviceLinkModeEnum.BLUETOOTH);
        // Type IV over Bluetooth must get the common CommandFactory.
        assertTrue(DeviceManager.getInstance().getCommandFactory() instanceof CommandFactory);
        Bundle open = new Bundle();
        open.putInt("device_link_mode_code", DeviceLinkModeEnum.BLUETOOTH.getCode());
        open.putInt("device_pattern", DevicePatternEnum.READER.getCode());
        open.putString("device_mac", SimReader.bluetoothAddress());
        // OPEN_DEVICE answers 0 when given the link code, the reader pattern and the simulated
        // reader's address.
        assertEquals(0, run(CommandType.OPEN_DEVICE, open)[0]);
        Object[] info = run(CommandType.QUERY_DEVICE_INFO, null);
        assertEquals("B32026000001", info[0]);
        assertEquals("PS0000000001", info[1]);
        // After the info query, the device model's attributes show that the simulated reader
        // supports electronic signatures.
        assertTrue(DeviceManager.getInstance().getDeviceModel().getDeviceAttributes().supportElecSign);
        macThenValidate();
        assertEquals("6222600110012345678", run(CommandType.PLAIN_SWIPING, null)[0]);
    }

    @Test
    public void typeIvKeysSignaturesAndPrint() throws Exception {
        use(DeviceTypeEnum.IV, DeviceLinkModeEnum.BLUETOOTH);
        run(CommandType.QUERY_DEVICE_INFO, null);
        // The random key from the reader goes into DeviceCommandTest.keySet together with the MAK,
        // and SimMac.key then shows which MAC key the reader ended up holding.
        byte[] random = (byte[]) run(CommandType.GET_RANDOM_KEY, null)[0];
        Bundle keys = new Bundle();
        byte[] mak = HexUtils.hexToBytes("0807060504030201");
        keys.putSerializable("data", DeviceCommandTest.keySet(random, mak));
        assertEquals(0, run(CommandType.DOWNLOAD_KEY, keys)[0]);
        assertArrayEquals(mak, SimMac.key());

        Bundle print = new Bundle();
        print.putInt("printNumber", 1);
        // The simulator records the trailing text "OK" of this raw print data as the printed
        // output.
        print.putByteArray("printData", new byte[] {0x1B, 4, 0, 0, 1, 0, 0, 2, 'O', 'K'});
        print.putString("trace_no", "000123");
        print.putString("batch_no", "000001");
        print.putString("merchantId", "898100012340001");
        print.putString("referNum", "123456789012");
        print.putString("terminalId", "12345678");
        Object[] printed = run(CommandType.PRINT, print);
        // A print with paper answers 100, and its second element must equal the first id that
        // GET_ELECSIGN_ID_LIST returns.
        assertEquals(100, printed[0]);
        assertEquals("OK", SimReader.printed.get(0));
        List<?> ids = (List<?>) run(CommandType.GET_ELECSIGN_ID_LIST, null)[0];
        assertArrayEquals((byte[]) printed[1], (byte[]) ids.get(0));
        System.setProperty("sim.paper", "out");
        // The same print with the paper switch set to "out" answers 107.
        assertEquals(107, run(CommandType.PRINT, print)[0]);
    }

    @Test
    public void typeIRunsThroughTheElvotroController() throws Exception {
        use(DeviceTypeEnum.I, DeviceLinkModeEnum.AUDIO);
        assertTrue(DeviceManager.getInstance().getCommandFactory() instanceof ElvotroCommandFactory);
        Object[] info = run(CommandType.QUERY_DEVICE_INFO, null);
        assertEquals("B32026000001", info[0]);
        assertEquals("PS0000000001", info[1]);
        macThenValidate();
        Bundle swipe = new Bundle();
        swipe.putByte("securityIndex", (byte) 1);
        swipe.putByteArray("voucherId", "ABCDEFGH".getBytes());
        swipe.putByteArray("cashAmount", "1000".getBytes());
        Object[] card = run(CommandType.SWIP_CARD, swipe);
        // The swipe answer's first element must be 8 bytes long, and its second and third elements
        // must be present.
        assertEquals(8, ((byte[]) card[0]).length);
        assertTrue(card[1] != null && card[2] != null);
        Bundle print = new Bundle();
        print.putInt("printNumber", 1);
        print.putStringArray("contentToPrint", new String[] {"CUSTOMER COPY"});
        assertEquals(100, run(CommandType.PRINT, print)[0]);
        assertEquals("CUSTOMER COPY", SimReader.printed.get(0));
        System.setProperty("sim.paper", "out");
        assertEquals(107, run(CommandType.PRINT, print)[0]);
    }
}

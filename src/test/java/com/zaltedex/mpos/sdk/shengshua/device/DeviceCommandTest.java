/*
 * Runs each reader command the SDK exposes against the simulated reader, for a type III reader
 * over Bluetooth. setUp registers that model with DeviceManager, and run builds each command from
 * DeviceManager's factory. run executes the command on a single worker thread while the test
 * thread keeps idling the main looper, because the reader's answers arrive there. Each onComplete
 * call is collected as an Object[], and run1 keeps only the last one. tearDown clears the
 * simulator's system properties so modes such as a muted reader or no paper do not leak between
 * tests.
 */
package com.zaltedex.mpos.sdk.shengshua.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.landicorp.mpos.reader.zaltedex.ZalteDexPosParam;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.zaltedex.sync.MPosManager;
import com.zaltedex.mpos.common.utils.HexUtils;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.device.command.coder.CoderFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.ICPrintData;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.DeviceCommandFactory;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.ExchangeDataCommand;
import com.zaltedex.mpos.sdk.shengshua.device.command.device.PosParamCommand;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceLinkModeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DevicePatternEnum;
import com.zaltedex.mpos.sdk.shengshua.device.enums.DeviceTypeEnum;
import com.zaltedex.mpos.sdk.shengshua.device.model.MPosKeyCipher;
import com.zaltedex.mpos.sdk.shengshua.model.DeviceModel;
import com.zaltedex.mpos.sdk.shengshua.storage.DigitSubstitution;
import com.zaltedex.mpos.stub.SimMac;
import com.zaltedex.mpos.stub.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader jobs of the fullest stack (type III over Bluetooth): DeviceManager's factory, the
 * project's commands, MPosManager and ZalteDexReader down to the simulated reader.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandTest {

    /**
     * A single thread stands in for the SDK's device thread, so commands run one at a time and in
     * order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        // The SDK is built on the Robolectric application before DeviceManager is used.
        new MPosSdk(RuntimeEnvironment.getApplication());
        // The simulator is reset before each test, so the state a test checks comes only from its
        // own commands.
        SimReader.reset();
        DeviceModel model = new DeviceModel();
        model.setDeviceType(DeviceTypeEnum.III);
        model.setLinkMode(DeviceLinkModeEnum.BLUETOOTH);
        model.setDeviceMAC(SimReader.bluetoothAddress());
        assertTrue(DeviceManager.getInstance().updateDeviceModel(model));
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        // Each of these properties switches a simulator mode. Clearing all three keeps one test's
        // mode out of the next.
        for (String s : new String[] {"sim.mute", "sim.paper", "sim.card.chip"}) {
            System.clearProperty(s);
        }
    }

    /** Runs work as the SDK's device thread does, while the main looper delivers the reader's answers. */
    private <T> T onWorker(Callable<T> work) throws Exception {
        Future<T> f = worker.submit(work);
        // The worker blocks until an answer reaches the main looper, and only this loop runs that
        // looper. Without idle() the worker would wait until it timed out.
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        return f.get();
    }

    /** Runs a command as the SDK's device thread does, returning every onComplete call. */
    private List<Object[]> run(CommandType type, Bundle bundle) throws Exception {
        Command command = DeviceManager.getInstance().getCommandFactory().createCommand(type);
        List<Object[]> results = new ArrayList<>();
        onWorker(() -> {
            // Every onComplete argument array is appended to results, in order, so multi-step
            // commands such as firmware download keep their progress calls.
            command.execute(bundle, results::add);
            return null;
        });
        return results;
    }

    private Object[] run1(CommandType type, Bundle bundle) throws Exception {
        List<Object[]> r = run(type, bundle);
        // The last onComplete call is the final result. If the command never calls back, get(-1)
        // throws.
        return r.get(r.size() - 1);
    }

    static Bundle macBundle(byte[] data) {
        Bundle b = new Bundle();
        b.putByte("securityIndex", (byte) 1);
        b.putByteArray("voucherId", "12345678".getBytes());
        b.putByteArray("preMacPlain", data);
        return b;
    }

    private static Bundle swipeBundle() {
        Bundle b = new Bundle();
        b.putByte("securityIndex", (byte) 1);
        b.putByteArray("voucherId", "ABCDEFGH".getBytes());
        b.putByteArray("cashAmount", "1000".getBytes());
        b.putString("txn_type", TransCode.CONSUME.toString());
        return b;
    }

    /**
     * ECB with no padding needs 8-byte keys and input lengths that are a multiple of 8, which
     * every caller here provides.
     */
    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c.doFinal(data);
    }

    @Test
    public void openDeviceThenQueryInfo() throws Exception {
        assertTrue(DeviceManager.getInstance().getCommandFactory() instanceof DeviceCommandFactory);
        Bundle open = new Bundle();
        open.putInt("device_link_mode_code", DeviceLinkModeEnum.BLUETOOTH.getCode());
        open.putInt("device_pattern", DevicePatternEnum.READER.getCode());
        open.putString("device_mac", SimReader.bluetoothAddress());
        // Result code 0 means the device opened.
        assertEquals(0, run1(CommandType.OPEN_DEVICE, open)[0]);

        Object[] info = run1(CommandType.QUERY_DEVICE_INFO, new Bundle());
        assertEquals("B32026000001", info[0]);
        assertEquals("PS0000000001", info[1]);
        // The fourth field is false before any key download, and keyDownloadInstallsTheMacKey sees
        // it turn true.
        assertEquals(false, info[2]);
        assertEquals(false, info[3]);
        DeviceModel model = DeviceManager.getInstance().getDeviceModel();
        assertTrue(model.getDeviceAttributes().supportPrint);
        assertTrue(model.getDeviceAttributes().supportElecSign);
    }

    @Test
    public void swipeWithPinGivesCardDataAndPinBlock() throws Exception {
        Object[] r = run1(CommandType.SWIP_CARD, swipeBundle());
        // The PIN block is decrypted under the test PIN key, then XORed with the PAN block to
        // leave the ISO 9564 format 0 PIN field. The PAN block "0000011001234567" is four zeros
        // followed by the 12 digits before the check digit of 6222600110012345678. What remains is
        // length 06, PIN 123456 and F padding.
        byte[] block = des(Cipher.DECRYPT_MODE, HexUtils.hexToBytes("1111111111111111"), (byte[]) r[0]);
        byte[] pan = HexUtils.hexToBytes("0000011001234567");
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        assertArrayEquals(HexUtils.hexToBytes("06123456FFFFFFFF"), block);
        assertEquals("6222600110012345678", r[3]);
        assertEquals("2512", r[5]);
        assertNotNull(r[2]);
    }

    @Test
    public void swipedChipCardAsksForInsertion() throws Exception {
        System.setProperty("sim.card.chip", "swiped");
        // With a chip card swiped, SWIP_CARD returns 0xCE12 in place of card data.
        assertEquals(0xCE12, run1(CommandType.SWIP_CARD, swipeBundle())[0]);
    }

    @Test
    public void pinTypedOnPhoneIsEncryptedByTheReader() throws Exception {
        Bundle b = new Bundle();
        b.putByteArray("ENCRYPT_DATA", DigitSubstitution.substitute("654321".toCharArray(), 1));
        b.putByteArray("voucherId", "ABCDEFGH".getBytes());
        b.putByteArray("cashAmount", "1000".getBytes());
        // The block decrypts directly to the expected value, with no PAN step, unlike the swipe
        // test.
        byte[] block = des(Cipher.DECRYPT_MODE, HexUtils.hexToBytes("1111111111111111"), (byte[]) run1(CommandType.ENCRYPT_DATA, b)[0]);
        assertArrayEquals(HexUtils.hexToBytes("06654231FEDCBA98"), block);
    }

    @Test
    public void readCardNumberDisplayRomVersionAndClearKeys() throws Exception {
        // PLAIN_SWIPING takes a null bundle and returns the card number in clear.
        assertEquals("6222600110012345678", run1(CommandType.PLAIN_SWIPING, null)[0]);
        Bundle b = new Bundle();
        b.putString("contentToDisplay", "请刷卡");
        b.putInt("displayTime", 30);
        assertEquals(0, run1(CommandType.DISPLAY, b)[0]);
        assertEquals("请刷卡", SimReader.screen);
        // CHECK_ROOM_UPGRADE returns the ROM version and the serial number that QUERY_DEVICE_INFO
        // also reports.
        assertArrayEquals(new Object[] {"ZD-1.0.0", "B32026000001"}, run1(CommandType.CHECK_ROOM_UPGRADE, null));
        assertEquals(0, run1(CommandType.CLEAR_KEYS, null)[0]);
    }

    @Test
    public void plainSwipeLeavesTheCardNumberOutOfTheLog() throws Exception {
        ShadowLog.clear();
        assertEquals("6222600110012345678", run1(CommandType.PLAIN_SWIPING, null)[0]);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failure shows which log entry held
            // the card number.
            assertFalse(item.msg, item.msg.contains("6222600110012345678"));
        }
    }

    @Test
    public void chipCardGoesOnlineAndReportsItsScript() throws Exception {
        System.setProperty("sim.card.chip", "inserted");
        Object[] card = run1(CommandType.SWIP_CARD, swipeBundle());
        // An inserted chip card reports "01" at index 4 and its IC data at index 6.
        assertEquals("01", card[4]);
        byte[] field55 = (byte[]) card[6];
        Bundle online = new Bundle();
        online.putBoolean("ic_proced_online", true);
        online.putString("ic_field_39", "00");
        online.putString("ic_field_38", "123456");
        // The response IC data is TLV-encoded, with issuer script tag 72 holding tags 9F18 and 86.
        online.putByteArray("ic_field_55", HexUtils.hexToBytes("720A9F180400000001860100"));
        Object[] r = run1(CommandType.PROC_IC_ONLINE_RESULT, online);
        assertEquals((byte) 0, r[0]);
        // Only the start of r[1] is compared. It begins with the card's own field 55, which the
        // receipt needs.
        assertArrayEquals(field55, Arrays.copyOf((byte[]) r[1], field55.length)); // the IC data for the receipt
        online.putString("ic_field_39", "51");
        // Response code "51" in place of "00" makes the reader return 1.
        assertEquals((byte) 1, run1(CommandType.PROC_IC_ONLINE_RESULT, online)[0]);
    }

    @Test
    public void macValidatesAndTamperedMacFails() throws Exception {
        run1(CommandType.QUERY_DEVICE_INFO, new Bundle());
        byte[] data = "8583DATA".getBytes();
        byte[] mac = (byte[]) run1(CommandType.CALC_MAC, macBundle(data))[0];
        assertArrayEquals(SimMac.mac(data), mac);
        // copyOf pads the 8 data bytes to 16 with zeros, and the MAC then fills bytes 8 to 15.
        byte[] signed = Arrays.copyOf(data, 16);
        System.arraycopy(mac, 0, signed, 8, 8);
        assertEquals("YES", run1(CommandType.VALIDATE_MAC, macBundle(signed))[0]);
        // Flipping one bit in the MAC makes validation answer "NO".
        signed[15] ^= 1;
        assertEquals("NO", run1(CommandType.VALIDATE_MAC, macBundle(signed))[0]);
    }

    @Test
    public void keyDownloadInstallsTheMacKey() throws Exception {
        byte[] random = (byte[]) run1(CommandType.GET_RANDOM_KEY, null)[0];
        byte[] mak = HexUtils.hexToBytes("0102030405060708");
        // The key set answers this random, which the reader checks before installing the keys.
        MPosKeyCipher cipher = keySet(random, mak);
        Bundle b = new Bundle();
        b.putSerializable("data", cipher);
        assertEquals(0, run1(CommandType.DOWNLOAD_KEY, b)[0]);
        assertArrayEquals(mak, SimMac.key());
        // After the download, the key flag at index 3 of the device info turns true.
        assertEquals(true, run1(CommandType.QUERY_DEVICE_INFO, new Bundle())[3]);

        // Encrypting an all-zero random in place of the reader's one gives a C_R1 that does not
        // match, so the same bundle, which holds this same cipher, now fails with 1.
        cipher.C_R1 = keySet(new byte[8], mak).C_R1;
        assertEquals(1, run1(CommandType.DOWNLOAD_KEY, b)[0]);
    }

    /** A key set as the key server sends it: master key under the transport key, the rest under it. */
    public static MPosKeyCipher keySet(byte[] random, byte[] mak) throws Exception {
        byte[] tmk = HexUtils.hexToBytes("1122334455667788");
        MPosKeyCipher cipher = new MPosKeyCipher();
        set(cipher.C_MK, HexUtils.hexToBytes("0123456789ABCDEF"), tmk);
        // All four groups carry the same pair, a first key and the MAC key, each encrypted under
        // tmk.
        for (MPosKeyCipher.KeyGroup g : new MPosKeyCipher.KeyGroup[] {cipher.keyGroup1, cipher.keyGroup2,
                cipher.keyGroup3, cipher.keyGroup4}) {
            set(g.first, tmk, HexUtils.hexToBytes("2233445566778899"));
            set(g.second, tmk, mak);
        }
        // C_R1 proves that the sender holds tmk by encrypting the reader's random under it.
        cipher.C_R1 = des(Cipher.ENCRYPT_MODE, tmk, random);
        return cipher;
    }

    private static void set(MPosKeyCipher.KeyComponent c, byte[] kek, byte[] key) throws Exception {
        c.encKey = des(Cipher.ENCRYPT_MODE, kek, key);
        // The check value is the first 4 bytes of the key encrypting 8 zero bytes, the usual key
        // check value.
        c.checkValue = Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), 4);
    }

    private static Bundle printBundle() {
        Bundle b = new Bundle();
        b.putInt("printNumber", 1);
        // The simulator records these lines without their first two characters, as
        // printAndOutOfPaper checks.
        b.putStringArray("contentToPrint", new String[] {"11MERCHANT COPY", "11AMOUNT 10.00"});
        b.putString("batch_no", "000001");
        b.putString("merchantId", "898100012340001");
        b.putString("referNum", "123456789012");
        b.putString("terminalId", "12345678");
        b.putString("trace_no", "000123");
        return b;
    }

    @Test
    public void printAndOutOfPaper() throws Exception {
        // PRINT returns 100 when the print succeeds and 107 once sim.paper is "out".
        assertEquals(100, run1(CommandType.PRINT, printBundle())[0]);
        assertTrue(SimReader.printed.containsAll(Arrays.asList("MERCHANT COPY", "AMOUNT 10.00")));
        System.setProperty("sim.paper", "out");
        assertEquals(107, run1(CommandType.PRINT, printBundle())[0]);
    }

    @Test
    public void icPrintDataWithoutIssuerApplicationDataHasNoCvr() {
        // The TLV has tag 9F26, the 8-byte application cryptogram, and tag 9F36, the 2-byte
        // transaction counter. It has no 9F10 issuer application data, so there is no CVR to
        // parse.
        ICPrintData printed = CoderFactory.getDecoder().parserICPrintData(HexUtils.hexToBytes("9F260801020304050607089F36020001"));
        assertEquals("0102030405060708", HexUtils.bytesToHex(printed.ARQC));
        assertEquals(null, printed.CVR);
    }

    @Test
    public void elecSignListGetDelete() throws Exception {
        run1(CommandType.QUERY_DEVICE_INFO, new Bundle());
        // PRINT also returns the electronic-sign record id at index 1.
        byte[] id = (byte[]) run1(CommandType.PRINT, printBundle())[1];
        @SuppressWarnings("unchecked")
        List<byte[]> ids = (List<byte[]>) run1(CommandType.GET_ELECSIGN_ID_LIST, null)[0];
        assertEquals(1, ids.size());
        assertArrayEquals(id, ids.get(0));
        Bundle b = new Bundle();
        b.putByteArray("elecSignId", id);
        // The stored record contains the terminal id directly followed by the merchant id.
        assertTrue(new String((byte[]) run1(CommandType.GET_ELECSIGN, b)[0]).contains("12345678898100012340001"));
        assertEquals(0, run1(CommandType.DEL_ELECSIGN, b)[0]);
        // Deleting the same id a second time returns 1, because the record is already gone.
        assertEquals(1, run1(CommandType.DEL_ELECSIGN, b)[0]);
        assertTrue(((List<?>) run1(CommandType.GET_ELECSIGN_ID_LIST, null)[0]).isEmpty());
    }

    @Test
    public void passthroughExchange() throws Exception {
        List<byte[]> fromReader = new ArrayList<>();
        ZalteDexPosParam param = new ZalteDexPosParam();
        param.terminalID = "12345678";
        // Frames that the reader sends in POS mode are handed to this callback, so they collect in
        // fromReader.
        PosParamCommand.setPosConfig(param, fromReader::add);
        Bundle b = new Bundle();
        b.putInt("device_link_mode_code", DeviceLinkModeEnum.BLUETOOTH.getCode());
        b.putInt("device_pattern", DevicePatternEnum.POS.getCode());
        assertEquals(0, run1(CommandType.SWITCH_WORK_MODE, b)[0]);
        assertEquals(DevicePatternEnum.POS, DeviceManager.getInstance().getDeviceModel().getDevicePattern());

        byte[] request = "0200SALE".getBytes();
        assertTrue(SimReader.send8583(request));
        // The frame reaches the callback through the main looper, so it must be idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(request, fromReader.get(0));

        // EXCHANGE_DATA sends whatever bytes were set beforehand, so the order of these two lines
        // matters.
        ExchangeDataCommand.setExchangeData("0210APPROVED".getBytes());
        assertEquals(0, run1(CommandType.EXCHANGE_DATA, null)[0]);
        assertEquals("0210APPROVED", new String(SimReader.received8583.get(0)));
    }

    @Test
    public void firmwareDownloadReportsProgress() throws Exception {
        File rom = File.createTempFile("rom", ".bin");
        // The 2500-byte image goes down in 1024-byte blocks. Progress is reported as 1024, 2048
        // and 2500, each out of 2500, and then a final {0}.
        Files.write(rom.toPath(), new byte[2500]);
        Bundle b = new Bundle();
        b.putString("upgradeFirmwareUrl", rom.getPath());
        List<Object[]> r = run(CommandType.UPGRADE_FIRMWARE, b);
        assertArrayEquals(new Object[] {1024, 2500}, r.get(0));
        assertArrayEquals(new Object[] {2500, 2500}, r.get(2));
        assertArrayEquals(new Object[] {0}, r.get(3));
    }

    @Test
    public void silentReaderTimesOut() throws Exception {
        run1(CommandType.QUERY_DEVICE_INFO, new Bundle());
        System.setProperty("sim.mute", "true");
        MPosManager manager = MPosManager.getInstance(RuntimeEnvironment.getApplication());
        // getDeviceInfo blocks until the reader answers, so it runs on the worker as well. A muted
        // reader never answers, and the call returns TIMEOUT.
        assertEquals(MPosResultCode.TIMEOUT, onWorker(manager::getDeviceInfo).result);
    }
}

/*
 * Pays on the older gathering screen with a chip card and a PIN typed on the phone, then follows
 * the signature and the printing. System properties set the reader's serial, the card data, the
 * chip insertion and later the paper state, and tearDown clears all four. The backend's sales list
 * is read by index: its size before the confirm is the index where the new sale lands. A second
 * test checks the phone keypad on its own, reading its first lit dot by reflection.
 */
package com.zaltedex.mpos.sdk.shengshua.activity.txn;

import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.click;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.logInWithReader;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.next;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.text;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitFor;
import static com.zaltedex.mpos.sdk.shengshua.activity.Screens.waitForReaderIdle;
import static com.zaltedex.mpos.sdk.shengshua.activity.txn.PosWorkNoPinGatheringTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedex.mpos.sdk.shengshua.widget.KeyboardView;
import com.zaltedex.mpos.sdk.shengshua.widget.SignatureView;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;
import com.zaltedex.mpos.stub.SimReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The older gathering screen (opened by its host, here by intent with the home's extras) pays with the PIN typed on
 * the phone with a chip card; merchant 13800000004 (type VII, electronic signature forced) signs, then the receipt
 * is printed with the card's IC data and the sale's issuer script is uploaded, and it is printed again with the
 * reader out of paper.
 */
@RunWith(RobolectricTestRunner.class)
public class GatheringPrintTest {

    @After
    public void tearDown() {
        System.clearProperty("sim.paper");
        System.clearProperty("sim.sn");
        System.clearProperty("sim.card");
        System.clearProperty("sim.card.chip");
    }

    private static void type(android.app.Activity screen, String id, String text) {
        ((EditText) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()))).setText(text);
    }

    @Test
    public void gatheringPaysAndTheReceiptIsPrintedAndReprinted() throws Exception {
        System.setProperty("sim.sn", "B52026000004"); // the merchant's type VII reader
        System.setProperty("sim.card", "6217001234567890=25121010000000000"); // a card of the data file's bank 105
        System.setProperty("sim.card.chip", "inserted");
        logInWithReader("13800000004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatheringActivity.class)
                .putExtra("userName", "赵强").putExtra("feeRate", 0.006).putExtra("feeMax", 25.0);
        GatheringActivity gathering = Robolectric.buildActivity(GatheringActivity.class, intent).setup().get();
        type(gathering, "txnAmoutTxt", "30");
        // The fee for 30 at rate 0.006 is 30 × 0.006 = 0.18, which is under the 25.0 cap.
        assertEquals("0.18", text(gathering, "feeRateTxt"));
        click(gathering, "txnTypeTxt");
        // Picks the first entry of the transaction type dialog that the click opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(gathering, "txnPayerNameTxt", "张三");
        type(gathering, "txnPayerPhoneNumTxt", "13912345678");
        List<PospHost.Sale> sales = MerchantBackend.startAll().posp().sales();
        int before = sales.size();
        click(gathering, "btnconfirm");
        PosWorkNoPinActivity work = next(gathering, PosWorkNoPinActivity.class);
        waitFor(() -> text(work, "tv_card_no").length() > 0);
        // The digit keys have ids 0x300 to 0x309 and the submit key is 0x30A, the same 768 to 778
        // that the home screen test passes.
        typePin(work, 0x300, 0x30A, "123456");
        SignatureActivity sign = next(work, SignatureActivity.class);
        // The sale is on the host by the time the signature screen opens, and 30 is recorded as
        // 3000.
        assertEquals(3000, sales.get(before).amount);

        // This merchant's electronic signature is forced, so a stroke is drawn before the confirm.
        SignatureTest.stroke((SignatureView) sign.findViewById(sign.getResources().getIdentifier("signatureView1", "id", sign.getPackageName())));
        click(sign, "btnconfirm");
        PrintActivity print = next(sign, PrintActivity.class);
        String printed = print.getString(print.getResources().getIdentifier("print_succeed", "string", print.getPackageName()));
        waitFor(() -> printed.equals(text(print, "tv_print_result")));
        // The receipt must carry the sale's reference number, the card number with all but its
        // first six and last four digits masked, the issuer bank, and the chip's AID and
        // application label.
        assertTrue(SimReader.printed.stream().anyMatch(line -> line.contains(sales.get(before).referenceNo)));
        assertTrue(SimReader.printed.stream().anyMatch(line -> line.contains("621700****7890")));
        assertTrue(SimReader.printed.stream().anyMatch(line -> line.contains("发卡行 中国建设银行")));
        assertTrue(SimReader.printed.stream().anyMatch(line -> line.contains("AID: A000000333010101")));
        assertTrue(SimReader.printed.stream().anyMatch(line -> line.contains("APP LABEL: PBOC DEBIT")));
        // The issuer script can be uploaded after printing ends, so the test waits for it.
        waitFor(() -> sales.get(before).scriptUploaded);

        System.setProperty("sim.paper", "out");
        click(print, "btn_print_again");
        // With the paper out, the reprint must end with the failure text instead of the success
        // one.
        String failed = print.getString(print.getResources().getIdentifier("print_failed", "string", print.getPackageName()));
        waitFor(() -> failed.equals(text(print, "tv_print_result")));
        waitForReaderIdle();
    }

    @Test
    public void aDigitTypedOnThePhoneShowsItsDotAfterTheFirstMeasure() throws Exception {
        // The keypad has no parent layout; it is measured at an exact 600 by 900, and the test
        // waits for the first key's label that follows.
        KeyboardView keypad = new KeyboardView(RuntimeEnvironment.getApplication(), null);
        keypad.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
        waitFor(() -> ((TextView) keypad.findViewById(0x300)).getText().length() > 0);
        keypad.findViewById(0x300).performClick();
        // The dot row is the second child of the keypad's first child, and its first view is the
        // dot that the first digit lights.
        View dot = ((ViewGroup) ((ViewGroup) keypad.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // The dot's ShapeDrawable sits in a private field named dot; a black paint and non-empty
        // bounds show it was sized after the measure and then lit.
        Field shape = dot.getClass().getDeclaredField("dot");
        shape.setAccessible(true);
        ShapeDrawable lit = (ShapeDrawable) shape.get(dot);
        assertEquals(Color.BLACK, lit.getPaint().getColor());
        assertFalse(lit.getBounds().isEmpty());
    }
}

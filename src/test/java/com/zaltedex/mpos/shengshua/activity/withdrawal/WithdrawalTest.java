/*
 * Exercises the withdrawal, bank-account, ID-card and settlement screens against the money data
 * kept by the backend stub. Before each test, external storage is marked mounted, a merchant logs
 * in, and its account's authStatus is set to 1. Each screen is built by hand from the intent the
 * previous one started, and results are passed back through the open, back and pick helpers.
 * Results are checked on the screens and in the JSON account that account() looks up for whichever
 * user is logged in. The ID-card tests register MediaStoreProvider under the media-store
 * authority, so camera and album answers point at temporary files the test writes itself.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.MonthListSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.SaleSupport;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.model.QueryWithdrawalGroup;
import com.zaltedex.mpos.stub.MerchantBackend;
import com.zaltedex.mpos.stub.PospHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Withdrawals, the bank-account setting, ID-card photos and the withdrawal records, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /**
     * Home screen of the log-in made before each test. The withdrawal, record and home-tab buttons
     * are clicked on it.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = LoginSupport.logIn("13800000001", "pass1234");
        // Set after the log-in, because account() finds the account by the logged-in user's
        // loginName.
        account().addProperty("authStatus", 1);
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsRecorded() throws Exception {
        JsonObject merchant = MerchantBackend.startAll().merchant("13800000001");
        // The balance is read as a string into BigDecimal, so the later comparison is exact, with
        // no rounding.
        BigDecimal balance = new BigDecimal(merchant.get("balance").getAsString());
        WithdrawalIndexNewActivity index = openWithdrawal();
        assertEquals(balance.toPlainString(), text(index, R.id.withdraw_avaliable_amount));

        // One more than the balance is refused with the amount-range toast.
        type(index, R.id.withdraw_amount_edit_text, balance.add(BigDecimal.ONE).toPlainString());
        index.findViewById(R.id.withdraw_confirm_btn).performClick();
        assertEquals(index.getString(R.string.withdrawal_amount_less_than_1_or_more_than_available), ShadowToast.getTextOfLatestToast());

        // The first row of the time dialog selects the real-time option. Idling lets the dialog's
        // click work finish before the tip is read, and the tip then names a 2.00 fee.
        index.findViewById(R.id.rl_choose_time).performClick();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        times.getListView().performItemClick(null, 0, 0);
        times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("实时到账（手续费2.00元）", text(index, R.id.tv_change_time_tip));
        // Of the 100 withdrawn, the balance loses the full 100, while the record's payAmount is
        // 100 - 2.00 = 98.00, with payStatus 03.
        type(index, R.id.withdraw_amount_edit_text, "100");
        type(index, R.id.withdraw_password_edit_text, "123456");
        index.findViewById(R.id.withdraw_confirm_btn).performClick();
        LoginSupport.waitFor(() -> index.getString(R.string.withdraw_succeed_msg).equals(dialogText()));
        // The success dialog's right button closes the withdrawal screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        LoginSupport.waitFor(index::isFinishing);

        assertEquals(balance.subtract(new BigDecimal(100)).toPlainString(), merchant.get("balance").getAsString());
        JsonArray withdrawals = account().getAsJsonArray("withdrawals");
        JsonObject last = withdrawals.get(withdrawals.size() - 1).getAsJsonObject();
        assertEquals("98.00", last.get("payAmount").getAsString());
        assertEquals("03", last.get("payStatus").getAsString());
    }

    @Test
    public void bankAccountSetUpIsWhatTheWithdrawalScreenThenShows() throws Exception {
        // With no bankAccount, the withdrawal screen next starts the setting screen. That screen's
        // account-name field already shows the store name.
        account().remove("bankAccount");
        WithdrawalSettingByInfoActivity setting = open(openWithdrawal(), WithdrawalSettingByInfoActivity.class);
        assertEquals("明记便利店", text(setting, R.id.withdraw_set_account_textview));
        chooseBankAndBranch(setting);

        // An empty card number and a 20-digit one both give the same toast. submitCard then uses a
        // 19-digit number, which is accepted.
        setting.findViewById(R.id.confirm).performClick();
        assertEquals(setting.getString(R.string.invalid_bankcard_number), ShadowToast.getTextOfLatestToast());
        type(setting, R.id.withdraw_set_bankNumber_textview, "62226001100123456789");
        setting.findViewById(R.id.confirm).performClick();
        assertEquals(setting.getString(R.string.invalid_bankcard_number), ShadowToast.getTextOfLatestToast());
        submitCard(setting);

        // Reopening withdrawal shows the saved bank and the card masked to its first six and last
        // four digits.
        WithdrawalIndexNewActivity index = openWithdrawal();
        assertEquals("交通银行", text(index, R.id.withdraw_bank_textview));
        assertEquals("622260******5678", text(index, R.id.withdraw_bank_card));
    }

    @Test
    public void idCardPhotosGoWithTheAccountSettingForReview() throws Exception {
        // account() now reads this second merchant's account.
        LoginSupport.logIn("13800000004", "pass1234"); // not yet verified: its account is made on first use
        // For this merchant, the settle screen built from its action intent starts the ID-card
        // screen first.
        StraightlySettleActivity settle = Robolectric.buildActivity(StraightlySettleActivity.class,
                new Intent("com.zaltedex.mpos.shengshua.action.STRAIGHTLY_SETTLE")).setup().get();
        WithdrawalSettingByIDCardActivity idCard = open(settle, WithdrawalSettingByIDCardActivity.class);
        idCard.findViewById(R.id.tv_carmare_teach).performClick();
        assertEquals(idCard.getString(R.string.carmera_teach), text(open(idCard, CarmeraTeachActivity.class), R.id.title));
        // Confirming before any photo is taken is refused with a toast.
        idCard.findViewById(R.id.confirm).performClick();
        assertEquals(idCard.getString(R.string.idcard_picture_invalid), ShadowToast.getTextOfLatestToast());

        MediaStoreProvider media = new MediaStoreProvider();
        // From here on, media-store queries and inserts reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Front and hand photos come from the camera and the back photo from the album. All three
        // views must show a drawable before confirming.
        photo(idCard, media, R.id.head_imageview, AlertDialog.BUTTON_POSITIVE);
        photo(idCard, media, R.id.tail_imageview, AlertDialog.BUTTON_NEUTRAL);
        photo(idCard, media, R.id.hand_imageview, AlertDialog.BUTTON_POSITIVE);
        for (int id : new int[] {R.id.head_imageview, R.id.tail_imageview, R.id.hand_imageview}) {
            LoginSupport.waitFor(() -> ((ImageView) idCard.findViewById(id)).getDrawable() != null);
        }
        idCard.findViewById(R.id.confirm).performClick();
        WithdrawalSettingByInfoActivity setting = open(idCard, WithdrawalSettingByInfoActivity.class);
        chooseBankAndBranch(setting);
        submitCard(setting);

        // Submitting the card sends the three photos with the setting. The stub then holds three
        // ID-card photos and authStatus 3.
        assertEquals(3, account().getAsJsonObject("idCardPhotos").size());
        assertEquals(3, account().get("authStatus").getAsInt());
    }

    @Test
    public void idCardPhotosOutliveTheScreenBeingRecreatedWhileTheCameraIsOpen() throws Exception {
        MediaStoreProvider media = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ActivityController<WithdrawalSettingByIDCardActivity> idCard =
                Robolectric.buildActivity(WithdrawalSettingByIDCardActivity.class).setup();
        photo(idCard.get(), media, R.id.tail_imageview, AlertDialog.BUTTON_NEUTRAL);
        photo(idCard.get(), media, R.id.hand_imageview, AlertDialog.BUTTON_POSITIVE);
        // The front photo's camera request is started but only answered after recreate.
        idCard.get().findViewById(R.id.head_imageview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // shot is the output Uri the screen asked the camera to write. jpeg fills its file before
        // the screen is rebuilt.
        Uri shot = shadowOf(idCard.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(media.files.get(shot));
        idCard.recreate(); // the screen is rotated while the camera is open
        // A camera that writes to EXTRA_OUTPUT answers with a null intent, so the rebuilt screen
        // has to recover the Uri itself. Request code 10 is the one passed here for the front
        // photo.
        idCard.get().onActivityResult(10, Activity.RESULT_OK, null);
        idCard.get().findViewById(R.id.confirm).performClick();

        Intent next = LoginSupport.nextStarted(idCard.get());
        // The next intent must carry the same Uri string, showing it survived recreate. For the
        // back and hand photos, only their presence is checked.
        assertEquals(shot.toString(), next.getStringExtra("idCardFront"));
        assertNotNull(next.getStringExtra("idCardBack"));
        assertNotNull(next.getStringExtra("idCardHand"));
    }

    @Test
    public void withdrawalsOfTheMonthLoadTenAtATimeAndOpenTheirDetail() throws Exception {
        // Eleven next-day withdrawals of 1.00 are made by direct backend calls. Records from
        // earlier tests count too, so this month's total counts every createTime that starts with
        // the current yyyy-MM.
        for (int i = 0; i < 11; i++) {
            withdraw("1.00");
        }
        int thisMonth = 0;
        for (int i = 0; i < account().getAsJsonArray("withdrawals").size(); i++) {
            thisMonth += account().getAsJsonArray("withdrawals").get(i).getAsJsonObject().get("createTime").getAsString()
                    .startsWith(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date())) ? 1 : 0;
        }
        main.findViewById(R.id.mainMineBtn).performClick();
        main.findViewById(R.id.withdrawalRecord).performClick();
        QueryWithdrawalActivity records = open(main, QueryWithdrawalActivity.class);
        // Four groups, the first holding one page of ten.
        LoginSupport.waitFor(() -> records.childList.size() == 4);
        assertEquals(10, records.childList.get(0).size());
        View row = records.getExpandableListAdapter().getChildView(0, 0, false, null, records.getExpandableListView());
        // The card text ends with the account's bank name in brackets, and the amount ends in 元.
        assertTrue(((TextView) row.findViewById(R.id.card_no)).getText().toString()
                .endsWith("(" + account().getAsJsonObject("bankAccount").get("bankName").getAsString() + ")"));
        assertEquals("1.00元", ((TextView) row.findViewById(R.id.money)).getText().toString());

        MonthListSupport.loadMore(records);
        // One load-more adds a second page: at most 20 rows, fewer if this month holds fewer
        // records.
        int expected = Math.min(thisMonth, 20);
        LoginSupport.waitFor(() -> records.childList.get(0).size() == expected);

        // Position 1 is the first record under the expanded first group, a 1.00 withdrawal that is
        // still shown as processing.
        records.getExpandableListView().performItemClick(null, 1, 0);
        WithdrawalDetailActivity detail = open(records, WithdrawalDetailActivity.class);
        assertEquals("1.00", text(detail, R.id.withdrawal_money));
        assertEquals("处理中", text(detail, R.id.withdrawal_status));
    }

    @Test
    public void aPullDownWhileTheMonthsLoadShowsEachMonthOnceInOrder() throws Exception {
        String path = "/command/withdraw/queryByMonth";
        CountDownLatch pulledDown = new CountDownLatch(1);
        // The same held-month race as in the transaction list, run on the withdrawal records.
        MerchantBackend.Call own = MonthListSupport.holdLastMonth(path, pulledDown); // last month's records are slow to come
        try {
            QueryWithdrawalActivity records = Robolectric.buildActivity(QueryWithdrawalActivity.class).setup().get();
            LoginSupport.waitFor(() -> records.childList.size() == 1);
            MonthListSupport.pullDown(records);
            pulledDown.countDown();
            LoginSupport.waitFor(() -> records.childList.size() >= 4);
            for (int i = 0; i < 4; i++) {
                Calendar month = Calendar.getInstance();
                month.add(Calendar.MONTH, -i);
                // The first group carries the label for this month, and the others the month
                // number followed by 月. For example, in May, i = 3 gives MONTH 1, so the label is
                // "2月".
                assertEquals(i == 0 ? "本月" : (month.get(Calendar.MONTH) + 1) + "月",
                        ((QueryWithdrawalGroup) records.getExpandableListAdapter().getGroup(i)).date);
            }
        } finally {
            // Counted down again so the held request ends even if a check fails, before the
            // original handler is put back.
            pulledDown.countDown();
            MerchantBackend.startAll().on(path, own);
        }
    }

    @Test
    public void loadingMoreAfterAMonthFailedAsksForTheExpandedGroupsOwnMonth() throws Exception {
        String path = "/command/withdraw/queryByMonth";
        List<String> asked = new CopyOnWriteArrayList<>();
        // Last month is refused, and each request's month value is recorded. The fifth request,
        // made by load-more, must be "-2".
        MerchantBackend.Call own = MonthListSupport.refuseLastMonth(path, asked);
        try {
            QueryWithdrawalActivity records = Robolectric.buildActivity(QueryWithdrawalActivity.class).setup().get();
            LoginSupport.waitFor(() -> asked.size() == 4 && records.childList.size() == 3);
            records.getExpandableListView().expandGroup(1); // two months ago, now the second group
            MonthListSupport.loadMore(records);
            LoginSupport.waitFor(() -> asked.size() == 5);
            assertEquals("-2", asked.get(4));
        } finally {
            MerchantBackend.startAll().on(path, own);
        }
    }

    @Test
    public void fastSettledOrdersLeaveTheSettlementList() throws Exception {
        // Two sales, 30.00 and 20.00. Only the first is settled.
        PospHost.Sale[] sales = SaleSupport.sales("30.00", "20.00");
        String order = sales[0].referenceNo;
        StraightlySettleActivity settle = Robolectric.buildActivity(StraightlySettleActivity.class,
                new Intent("com.zaltedex.mpos.shengshua.action.STRAIGHTLY_SETTLE")).setup().get();
        // orderAdapter stays null until the order list is set, so it is checked before row reads
        // it.
        LoginSupport.waitFor(() -> settle.orderAdapter != null && row(settle, order) >= 0);
        // Confirming with nothing selected shows the choose-a-trade message.
        settle.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择需要快速结算交易", dialogText());

        ListView list = settle.findViewById(R.id.list_trade);
        // Clicking the row's view selects that order, and the tips then show its 30.00.
        list.getAdapter().getView(row(settle, order), null, list).performClick();
        LoginSupport.waitFor(() -> text(settle, R.id.txt_tips).contains("30.00"));
        settle.findViewById(R.id.btn_confirm).performClick();
        assertEquals("是否确认发起结算请求？", dialogText());
        // The first right button sends the settlement request.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        // String.valueOf turns a missing message into "null", so startsWith can run while waiting.
        // The second right button dismisses the result.
        LoginSupport.waitFor(() -> String.valueOf(dialogText()).startsWith("申请金额：30.00元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_right_button).performClick();
        assertTrue(account().getAsJsonArray("settled").contains(new com.google.gson.JsonPrimitive(order)));
        // Waiting for the 20.00 sale to appear shows the list has reloaded, and the settled order
        // must be gone from it.
        LoginSupport.waitFor(() -> row(settle, sales[1].referenceNo) >= 0);
        assertEquals(-1, row(settle, order));
    }

    /** The row of the settlement list that shows the order, or -1. */
    private static int row(StraightlySettleActivity settle, String order) {
        // Linear search over the adapter's items, matching the TradeOrder id.
        for (int i = 0; i < settle.orderAdapter.getCount(); i++) {
            if (order.equals(((com.zaltedex.mpos.shengshua.model.TradeOrder) settle.orderAdapter.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the withdrawal screen from the home tab and waits for its account and products. */
    private WithdrawalIndexNewActivity openWithdrawal() throws Exception {
        main.findViewById(R.id.tixianBtn).performClick();
        WithdrawalIndexNewActivity index = open(main, WithdrawalIndexNewActivity.class);
        // products is set once the screen's data has loaded. Waiting on it keeps later reads from
        // running ahead of the load.
        LoginSupport.waitFor(() -> index.products != null);
        return index;
    }

    /** Bank, province, city and branch (found by a search) through their pickers. */
    private static void chooseBankAndBranch(WithdrawalSettingByInfoActivity setting) throws Exception {
        // Tapping province before a bank is chosen is refused with a toast.
        setting.findViewById(R.id.province).performClick();
        assertEquals(setting.getString(R.string.pls_select_bank), ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.bank).performClick();
        SelectBankActivity bank = open(setting, SelectBankActivity.class);
        // The bank picker returns straight to setting. Province, city and branch are started one
        // from another and handed back in reverse order.
        pick(bank, "交通银行");
        back(bank, setting);
        setting.findViewById(R.id.province).performClick();
        SelectProvinceActivity province = open(setting, SelectProvinceActivity.class);
        pick(province, "江苏省");
        SelectCityActivity city = open(province, SelectCityActivity.class);
        pick(city, "苏州市");
        SelectBranchActivity branch = open(city, SelectBranchActivity.class);
        LoginSupport.waitFor(() -> !branch.branchNames.isEmpty());
        // Confirming in the branch screen opens a success screen, whose confirm finishes it with
        // result code 99. That result is never handed back, and the branch screen is then
        // searched.
        branch.findViewById(R.id.confirm).performClick();
        WithdrawalSuccessActivity done = open(branch, WithdrawalSuccessActivity.class);
        done.findViewById(R.id.confirm).performClick();
        assertEquals(99, shadowOf(done).getResultCode());
        // The search narrows the branches so the named branch can be picked.
        type(branch, R.id.et_search, "苏州");
        pick(branch, "交通银行苏州分行营业部");
        back(branch, city);
        back(city, province);
        back(province, setting);
        // Province and city are joined with a space.
        assertEquals("江苏省 苏州市", text(setting, R.id.withdraw_province_city_textview));
        assertEquals("交通银行苏州分行营业部", text(setting, R.id.withdraw_set_bankbranch_textview));
    }

    /** Types a valid card number, submits the setting and confirms the success screen. */
    private static void submitCard(WithdrawalSettingByInfoActivity setting) throws Exception {
        type(setting, R.id.withdraw_set_bankNumber_textview, "6222600110012345678");
        setting.findViewById(R.id.confirm).performClick();
        WithdrawalSettingSuccessActivitey success = open(setting, WithdrawalSettingSuccessActivitey.class);
        assertEquals("6222600110012345678(交通银行)", text(success, R.id.withdraw_set_banknumber_textview));
        success.findViewById(R.id.confirm).performClick();
        // The success screen's confirm starts home and finishes. Its result then goes back to
        // setting, which must finish in turn.
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        back(success, setting);
        assertTrue(setting.isFinishing());
    }

    /** Takes a photo with the camera (positive) or from the album (neutral), answered as the system would. */
    private static void photo(WithdrawalSettingByIDCardActivity idCard, MediaStoreProvider media, int view, int button) throws Exception {
        idCard.findViewById(view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The image view opens a chooser dialog. Idling lets the chosen button start the camera or
        // album intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(idCard).getNextStartedActivity();
        Intent answer = new Intent();
        // A camera request names its output Uri in EXTRA_OUTPUT; for the album, a new entry is
        // inserted into the provider. In both cases jpeg needs a file that this provider's insert
        // made for that Uri.
        Uri photo = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())
                ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        answer.setData(photo);
        jpeg(media.files.get(photo));
        // The answer is delivered against the screen's own request intent, as the system would
        // return it.
        shadowOf(idCard).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** Writes a small photo to the file, as the camera or the album would. */
    private static void jpeg(File file) throws Exception {
        // Writes a 40 by 30 ARGB bitmap as a JPEG at quality 90.
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The system's media store: each inserted image is a file, and a query gives its path. */
    static class MediaStoreProvider extends ContentProvider {
        /**
         * Maps each Uri made by insert to its temporary file.
         */
        final Map<Uri, File> files = new HashMap<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is files.size() + 1, so the first insert gets id 1 and the next id 2. The
            // file is named by nanoTime in the temp directory and exists only once written.
            Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
            files.put(item, new File(System.getProperty("java.io.tmpdir"), "photo" + System.nanoTime() + ".jpg"));
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever is asked, one row is returned with the file's path, the id parsed from the
            // Uri and 0, filling the projection's columns in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {files.get(uri).getPath(), ContentUris.parseId(uri), 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A withdrawal of the logged-in merchant through the backend's own call (next-day, no fee). */
    private static void withdraw(String amount) throws Exception {
        // Posts form fields for a T1 withdrawal with the fixed pay password and the current user's
        // authId. The stub's answer must contain result true.
        HttpURLConnection c = (HttpURLConnection) new URL(MerchantBackend.startAll().baseUrl() + "/command/withdraw/action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("withdrawType=T1&payPassword=123456&amount=" + amount + "&authId="
                + AppInfoManager.getInstance().getUser().authId).getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":true"));
    }

    /**
     * Looked up on each call under money, then accounts, then the logged-in user's loginName, so
     * it follows a change of user. IOException from the stub is rethrown unchecked.
     */
    private static JsonObject account() {
        try {
            return MerchantBackend.startAll().data().getAsJsonObject("money").getAsJsonObject("accounts")
                    .getAsJsonObject(AppInfoManager.getInstance().getUser().loginName);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen to open the given one and opens it as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // nextStarted yields the intent the screen started, and that intent must name type.
        Intent next = LoginSupport.nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        // child must have finished. Its result code and intent then go to parent against child's
        // starting intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits for the picker's list and taps the row showing the text. */
    private static void pick(Activity picker, String text) throws Exception {
        ListView list = picker.findViewById(R.id.list);
        // Rows are built from the adapter and matched on their R.id.name text. The first match is
        // clicked, and if none matches, the test fails with the text.
        LoginSupport.waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail(text);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * null when no dialog is showing or the dialog has no message view.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.sdk_dialog_message);
        return message == null ? null : message.getText().toString();
    }
}

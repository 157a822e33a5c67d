/*
 * Drives store creation under Robolectric for a merchant that has no store. A refused log-in leads
 * to the create-store form. The industry, address and map pickers are then built by hand from the
 * intents the form starts, and their results are handed back through the open, pick, choose and
 * back helpers. Each picker result returns to the screen that started it, in reverse order of
 * opening. After the form is confirmed, the backend stub's merchant record is read to check what
 * was saved. The other two tests fill the form's fields directly or walk the activity lifecycle,
 * to check validation and relocation.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.JsonArray;
import com.zaltedex.mpos.sdk.shengshua.widget.ConfirmDialog;
import com.google.gson.JsonObject;
import com.zaltedex.mpos.shengshua.LoginSupport;
import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.activity.LoginActivity;
import com.zaltedex.mpos.shengshua.activity.home.MainActivity;
import com.zaltedex.mpos.shengshua.map.MarkerOverlay;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.Poi;
import com.zaltedex.mpos.shengshua.model.Province;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Creating a store: from the log-in refused for want of one, through the industry, address and map
 * pickers and the confirm dialog, to the store and the next log-in; and the checks of the form.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStoreTest {

    /**
     * Runs after every test, so the location property set by one test never reaches the next.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("baidu.location");
        // Gson's add replaces the merchant's stores with an empty array. This undoes the store
        // created by the first test, so a later log-in by this merchant is refused again.
        MerchantBackend.startAll().merchant("13800000002").add("stores", new JsonArray());
    }

    @Test
    public void createsStoreFromRefusedLogInToHome() throws Exception {
        // submit returns the intent the login screen started. For a merchant without a store, that
        // intent names the create-store form rather than the home screen.
        Intent refused = LoginSupport.submit(LoginSupport.openLogin(), "13800000002", "pass1234");
        assertEquals(CreateStoreActivity.class.getName(), refused.getComponent().getClassName());
        CreateStoreActivity form = Robolectric.buildActivity(CreateStoreActivity.class, refused).setup().get();
        // Before any pick, the marker sits at the default location fix. It is compared in degrees:
        // the E6 integer divided by a million, within 1E-5.
        assertEquals(31.2304, marker(form).getLatitudeE6() / 1E6, 1E-5);
        assertEquals(121.4737, marker(form).getLongitudeE6() / 1E6, 1E-5);

        form.findViewById(R.id.stroe_industry).performClick();
        InputCategoryActivity industries = open(form, InputCategoryActivity.class);
        // Row 0 of the category screen starts a subclass picker. choose opens it, picks its first
        // row and hands the result to the category screen, which must then have finished so back
        // can give the form the combined choice.
        pick(industries, 0);
        choose(industries, InputPoiTypSubclass.class, 0);
        back(form, industries);
        // The label joins the parent and subclass names with a hyphen.
        assertEquals("餐饮美食-小吃快餐", text(form, R.id.stroe_industry));

        form.findViewById(R.id.stroe_address).performClick();
        InputStoreAddressActivity address = open(form, InputStoreAddressActivity.class);
        // Province, city and district each start their own list picker from the address screen,
        // and row 1 is chosen each time.
        address.findViewById(R.id.stroe_province).performClick();
        choose(address, InputCategoryActivity.class, 1);
        address.findViewById(R.id.stroe_city).performClick();
        choose(address, InputCategoryActivity.class, 1);
        address.findViewById(R.id.stroe_district).performClick();
        choose(address, InputCategoryActivity.class, 1);
        // The surrounding spaces check trimming: neither the form's label nor the saved address
        // keeps them.
        address.addressInput.setText(" 观前街1号 ");
        address.findViewById(R.id.confirm).performClick();
        back(form, address);
        assertEquals("江苏省,苏州市,姑苏区,观前街1号", text(form, R.id.stroe_address));

        form.mapView.performClick();
        InputStoreMapActivity map = open(form, InputStoreMapActivity.class);
        MapView mapView = (MapView) map.findViewById(R.id.poi_mapView);
        ((MarkerOverlay) mapView.getOverlays().get(0)).onTap(new GeoPoint(31318000, 120618000), mapView);
        // The tap is at 31.318, 120.618 degrees in E6 units. Idling the main looper for 100 ms
        // runs the tasks posted by the tap before next is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        map.findViewById(R.id.btn_next).performClick();
        back(form, map);
        // The form now shows the point the map screen returned, compared in raw E6 units.
        assertEquals(31318000, marker(form).getLatitudeE6());

        form.storeNameInput.setText("华记小吃观前店");
        ((TextView) form.findViewById(R.id.stroe_tel)).setText("0512-6523");
        // With this telephone value, confirming shows a ConfirmDialog carrying the format message,
        // and the form stays open.
        confirm(form);
        LoginSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("门店电话格式不正确", text(ShadowDialog.getLatestDialog(), R.id.sdk_dialog_message));

        ((TextView) form.findViewById(R.id.stroe_tel)).setText("0512-65231234");
        confirm(form);
        // Once the form finishes, the record is read from the backend stub. The latitude is stored
        // in degrees: 31318000 / 1E6 = 31.318, and the address is stored trimmed.
        LoginSupport.waitFor(form::isFinishing);
        JsonObject store = MerchantBackend.startAll().merchant("13800000002").getAsJsonArray("stores").get(0).getAsJsonObject();
        assertEquals("华记小吃观前店", store.get("name").getAsString());
        assertEquals("101", store.get("poiTypeId").getAsString());
        assertEquals("观前街1号", store.get("address").getAsString());
        assertEquals(31.318, store.get("latitudeBaidu").getAsDouble(), 1E-5);
        // After the store is made, the form starts the log-in screen again, and that screen goes
        // on to home. A last full log-in confirms the merchant is now let in.
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent home = LoginSupport.nextStarted(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        LoginSupport.logIn("13800000002", "pass1234");
    }

    /** Blank name, then no position (the location gave none): each is refused before any dialog. */
    @Test
    public void formRefusesBlankNameAndMissingPosition() throws Exception {
        // This property value makes the location give no position, which the second refusal below
        // depends on. tearDown clears it.
        System.setProperty("baidu.location", "0,0,,,,");
        CreateStoreActivity form = Robolectric.buildActivity(CreateStoreActivity.class,
                new Intent().putExtra("KEY_AUTHID", "a1")).setup().get();
        // item fills the public id and name fields by reflection, so all picker choices are set
        // without opening a picker. Only the name and the position remain to be checked.
        form.parentPoi = item(new Poi(), "1");
        form.poiType = item(new Poi(), "101");
        form.province = item(new Province(), "31");
        form.city = item(new City(), "3101");
        form.address = "人民大道200号";
        // A name of spaces alone counts as blank. Once a name is given, the missing position gives
        // the second toast, and neither check ever shows an alert dialog.
        form.storeNameInput.setText("  ");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.error_input_store_info), ShadowToast.getTextOfLatestToast());
        form.storeNameInput.setText("华记小吃");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.error_baidu1), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A picker opened before the first location fix: on the form's return the location starts again. */
    @Test
    public void locatesAgainOnReturnWhenLeftBeforeTheFirstFix() throws Exception {
        // The form is paused and stopped before the main looper has run, as when a picker is
        // opened before the first fix.
        ActivityController<CreateStoreActivity> form = Robolectric.buildActivity(CreateStoreActivity.class,
                new Intent().putExtra("KEY_AUTHID", "a1")).create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the stop delivers no fix, so the overlay holds no marker.
        assertTrue(((MarkerOverlay) form.get().mapView.getOverlays().get(0)).getAllItem().isEmpty());
        // Restarting and idling lets the location run again and place the default fix.
        form.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2304, marker(form.get()).getLatitudeE6() / 1E6, 1E-5);
    }

    /**
     * Point of the first item on the form's first map overlay.
     */
    private static GeoPoint marker(CreateStoreActivity form) {
        return ((MarkerOverlay) form.mapView.getOverlays().get(0)).getAllItem().get(0).getPoint();
    }

    /**
     * getField only sees public fields, so this works for the Poi, Province and City models only
     * as long as their id and name fields are public. Both fields get the same value.
     */
    private static <T> T item(T item, String id) throws ReflectiveOperationException {
        item.getClass().getField("id").set(item, id);
        item.getClass().getField("name").set(item, id);
        return item;
    }

    private static String text(Object screen, int id) {
        // Reads a TextView either from an activity or from a dialog, so the same helper checks
        // both the form and the ConfirmDialog message.
        return ((TextView) (screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id))).getText().toString();
    }

    private static void confirm(CreateStoreActivity form) {
        form.findViewById(R.id.btn_next).performClick();
        // Relies on next having shown an alert dialog. Pressing its positive button is what sends
        // the store to the backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the screen that from started last, as the system would, once its list has come. */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = (ListView) opened.findViewById(R.id.list);
        // Screens without an R.id.list view are returned at once. List screens are returned only
        // after their adapter holds at least one row, so pick never sees an empty list.
        if (list != null) {
            LoginSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        }
        return opened;
    }

    private static void pick(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        // performItemClick needs a row view, so one is made by the adapter for the position, using
        // the position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens the list picker that from started, picks the row and hands the choice back. */
    private static void choose(Activity from, Class<? extends Activity> type, int position) throws InterruptedException {
        Activity picker = open(from, type);
        pick(picker, position);
        back(from, picker);
    }

    /** Hands the result of the finished screen back to the one that started it. */
    private static void back(Activity to, Activity finished) {
        // The finished screen must have called finish. Its result code and intent are then
        // delivered to to, against the intent that started it, as the system would on return.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

}

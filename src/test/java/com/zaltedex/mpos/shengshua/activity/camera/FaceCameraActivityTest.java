/*
 * Drives the face check end to end. Each check sets system properties for a camera frame image and
 * an action status, builds FaceCameraActivity and pumps the main looper until a result dialog
 * shows and the face server has recorded a new status upload. The test then checks the "app"
 * object of that upload and the dialog's title and message, and closing the dialog must finish the
 * activity. setUp starts the face server, gives media players empty info so that sounds can play,
 * and signs in the user whose number names the matching face image.
 */
package com.zaltedex.mpos.shengshua.activity.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltedex.mpos.shengshua.model.User;
import com.zaltedex.mpos.stub.FaceServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The face check from FaceCameraActivity to its result dialog, against the face server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceCameraActivityTest {

    /**
     * Status bodies the face server has received, in arrival order; each check reads from the
     * index where its own run begins.
     */
    private List<JsonObject> statuses;
    private FaceCameraActivity activity;

    @Before
    public void setUp() throws Exception {
        statuses = FaceServer.start().statuses();
        // Without media info the shadow media player rejects unknown data sources; an empty
        // MediaInfo accepts any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        User<?> user = new User<>();
        user.loginName = "13800000001";
        // This login name equals the file name of stubs/faces/13800000001.png, which the tests use
        // as the user's own face, while 13800000002.png is someone else's.
        AppInfoManager.getInstance().setUser(user);
    }

    /** Runs the check with the camera showing the face of the given user; gives the uploaded status. */
    private JsonObject check(String face, String actionStatus) throws Exception {
        // Set before the activity is built, so the camera and the action check started during
        // setup see them.
        System.setProperty("camera_frame", "stubs/faces/" + face + ".png");
        System.setProperty("facial_action_status", actionStatus);
        // Size before this run; the status at this index is the one this run uploads.
        int uploaded = statuses.size();
        activity = Robolectric.buildActivity(FaceCameraActivity.class).setup().get();
        // Loops until a dialog exists and a new status has arrived, or until 90 s of real time
        // pass. The real sleep lets the server threads work while the looper advances 20 ms of
        // clock per round. On timeout statuses.get(uploaded) throws IndexOutOfBoundsException.
        for (long end = System.currentTimeMillis() + 90000; (ShadowAlertDialog.getLatestAlertDialog() == null
                || statuses.size() == uploaded) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return statuses.get(uploaded).getAsJsonObject("app");
    }

    private String closeDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message joined by a bar, e.g. "检测失败|NOT_SAME_PERSON\n身份验证分数:0.0"; an empty
        // message leaves the text ending in the bar.
        String text = shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, so isFinishing can then be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return text;
    }

    @Test
    public void sameFacePassesAndIsSaved() throws Exception {
        JsonObject status = check("13800000001", "1000");
        assertEquals("检测成功(是同一个人)|", closeDialog());
        // In the uploaded status, 0 marks a pass; the other tests show 2 for a different person
        // and 1 for a failed liveness action.
        assertEquals(0, status.get("pair_verify_result").getAsInt());
        assertEquals(100, status.get("pair_verify_similarity").getAsFloat(), 0.01);
        byte[] face = Files.readAllBytes(new File("stubs/faces/13800000001.png").toPath());
        // The same image bytes must reach both the result intent and face.jpg in the app's files
        // folder.
        assertArrayEquals(face, shadowOf(activity).getResultIntent().getByteArrayExtra("face"));
        assertArrayEquals(face, Files.readAllBytes(new File(activity.getFilesDir(), "face.jpg").toPath()));
    }

    @Test
    public void anotherPersonIsRefused() throws Exception {
        JsonObject status = check("13800000002", "1000");
        assertEquals("检测失败|NOT_SAME_PERSON\n身份验证分数:0.0", closeDialog());
        assertEquals(2, status.get("pair_verify_result").getAsInt());
        // A refused run must still have uploaded under a session id other than "invalid".
        assertNotEquals("invalid", status.get("session_id").getAsString());
    }

    @Test
    public void failedActionIsNotLive() throws Exception {
        // Action status 1001 instead of 1000 fails the action check; the dialog shows score -1.0
        // and the first action result is 1.
        JsonObject status = check("13800000001", "1001");
        assertEquals("检测失败|NOT_LIVENESS\n身份验证分数:-1.0", closeDialog());
        assertEquals(1, status.get("pair_verify_result").getAsInt());
        assertEquals(1, status.getAsJsonArray("action_results").get(0).getAsInt());
    }
}

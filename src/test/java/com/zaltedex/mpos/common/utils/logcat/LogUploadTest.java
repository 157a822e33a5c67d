package com.zaltedex.mpos.common.utils.logcat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zaltedex.mpos.sdk.shengshua.MPosSdk;
import com.zaltedex.mpos.sdk.shengshua.model.AuthResult;
import com.zaltedex.mpos.sdk.shengshua.model.CustomModel;
import com.zaltedex.mpos.stub.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Log upload: lines the writer cached in an earlier minute's file reach the backend's log path, also after a trade stopped and restarted the loop. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void cachedLinesReachTheLogPath() throws Exception {
        MerchantBackend backend = MerchantBackend.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        AuthResult auth = new AuthResult();
        auth.customModel = new CustomModel();
        auth.token = backend.pospUrl();
        new MPosSdk(app).init(auth); // starts the upload to AppConfig.getLogApi()
        LogCacheManager manager = LogCacheManager.getInstance(app);
        Thread loop = uploadLoop();
        manager.stopUpload(); // a trade starts while the loop sleeps
        manager.startUploadTimer(); // and ends
        loop.interrupt(); // the loop wakes as at its minute
        Thread.sleep(500);
        assertTrue(loop.isAlive() && manager.uploading); // and goes on uploading what is logged after the trade
        File cached = new File(manager.buildFilePath("20240101080000.log"));
        cached.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(cached)) {
            for (String message : new String[] {"交易失败", "冲正成功"}) {
                out.write(new LogModel(LogLevelEnum.ERROR, LogLabel.TRADE, "PosWorkActivity", "onTxnFailed", message, null, null) + "\r\n");
            }
        }
        manager.uploadLogFiles(); // what the upload timer does each minute
        assertFalse(cached.exists());
        List<String> ours = Arrays.asList("onTxnFailed:交易失败", "onTxnFailed:冲正成功");
        for (long end = System.currentTimeMillis() + 10000; !messages(backend).containsAll(ours) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(messages(backend).containsAll(ours));
    }

    /** The upload loop's thread, once it sleeps. */
    private static Thread uploadLoop() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey().getState() == Thread.State.TIMED_WAITING
                        && Arrays.toString(thread.getValue()).contains(LogUploadTask.class.getName() + ".run")) return thread.getKey();
            }
        }
        throw new AssertionError("no upload loop");
    }

    /** method:message of each line the backend's log path received. */
    private static Set<String> messages(MerchantBackend backend) {
        Set<String> messages = new HashSet<>();
        synchronized (backend) {
            for (JsonElement line : backend.data().has("logs") ? backend.data().getAsJsonArray("logs") : new JsonArray()) {
                messages.add(line.getAsJsonObject().get("method").getAsString() + ":" + line.getAsJsonObject().get("message").getAsString());
            }
        }
        return messages;
    }
}

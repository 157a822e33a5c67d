package com.zaltedex.mpos.shengshua.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltedex.mpos.sdk.shengshua.storage.ToastUtil;
import com.zaltedex.mpos.shengshua.AppInfoManager;
import com.zaltevio.face.utilities.result.AccessInfo;
import com.zaltevio.face.utilities.result.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessCallback;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Face check of the signed-in user: a liveness check whose face is compared with the one the face
 * server holds for the user's login name. The captured face is returned as the "face" extra and
 * saved to face.jpg. The server's access id comes from the setting "face_access_id".
 */
public class FaceCameraActivity extends Activity implements LivenessCallback {
    final String logTag = "FaceCameraActivity";
    LivenessDetectionFragment verificationFragment;
    private LivenessDetectionSDK sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new LivenessDetectionSDK();
        sdk.setResultListener(new LivenessResultListener(this));
        UserInfo userInfo = new UserInfo(AppInfoManager.getInstance().getUser().loginName, null, null,
                new AccessInfo(System.getProperty("face_access_id", "")));
        // The last argument makes the check start when the fragment resumes.
        sdk.init(this, userInfo, this, true);
    }

    @Override
    public void onSuccess() {
        verificationFragment = sdk.getVerificationFragment(this);
        getFragmentManager().beginTransaction().add(android.R.id.content, verificationFragment).commit();
    }

    @Override
    public void onError(Exception error) {
        ToastUtil.showLong(this, "人脸识别启动失败");
        finish();
    }

    void onFaceCaptured(byte[] face) {
        setResult(RESULT_OK, new Intent().putExtra("face", face));
    }

    String saveFace(byte[] face) throws IOException {
        File file = new File(getFilesDir(), "face.jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(face);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}

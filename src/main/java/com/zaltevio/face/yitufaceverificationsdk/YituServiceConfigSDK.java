/*
 * Groups seven service-type constants in a nested enum, covering pair-verification start, run and
 * end, database image upload and check, and user mark and status upload.
 */
package com.zaltevio.face.yitufaceverificationsdk;

public class YituServiceConfigSDK {
    public enum ServiceType {
        YITU_START_PAIR_VERIFICATION,
        YITU_PAIR_VERIFICATION,
        YITU_END_PAIR_VERIFICATION,
        YITU_UPLOAD_DATABASE_IMAGE,
        YITU_CHECK_DATABASE_IMAGE,
        YITU_USER_MARK_UPLOAD_SERVICE,
        YITU_USER_STATUS_UPLOAD
    }
}

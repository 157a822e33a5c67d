/*
 * Holds two enums with no state or logic: a label for an illumination result and a three-way
 * setting for illumination testing.
 */
package com.zaltevio.face.utilities.algorithms;

public class IlluminationResult {

    public enum IllumLabel {
        POSITIVE,
        NEGATIVE,
        UNKNOWN
    }

    public enum EIllumTestConfig {
        EILLUM_DISABLE,
        EILLUM_ENABLE_DNOT_CHECK,
        EILLUM_ENABLE_CHECK
    }
}

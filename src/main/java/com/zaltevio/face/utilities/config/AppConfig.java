/*
 * Global settings held in public static mutable fields that other code reads and changes directly.
 * Initializers run once at class load, so values derived from other fields do not follow later
 * changes.
 */
package com.zaltevio.face.utilities.config;

/**
 * 程序配置类。
 */
public class AppConfig {
    public static long startTime = 0;

    /**
     * This takes startTime's value at load (0) and is not linked to later changes of startTime.
     */
    public static long defaultTime = startTime;

    public static int threshold = 300;

    public static int delayMs = 400;

    public static float scale = 1.0F;

    public static float offset = 0.F;

    public static int angle = 90;

    public static int maxValue = 100;

    public static boolean debugEnabled = false;

    /**
     * Each code here matches a case in FacialActionType.getActionPrompt: 3 eyes, 1 mouth, 53 raise
     * head, 51 turn left, 52 turn right.
     */
    static public final Integer[] actionSequence = new Integer[]{
            3, 1, 53, 51, 52
    };

    public static boolean enableLiveness = true;

    public static boolean checkEnabled = true;

    public static boolean autoStart = true;

    /**
     * 存放 资源文件的目录的根目录。
     */
    public static String storageRoot = "/sdcard";

    /**
     * 存放 模型文件的目录。
     */
    public static String modelPath = storageRoot + "/models/model2";

    public static boolean useCache = false;

    public static boolean forceOffline = false;

    public static boolean skipCheck = false;


    public static boolean showPreview = true;

    public static boolean verbose = false;

    public static boolean recordVideo = true;


    public static int sessionTimeoutMs = 1000;


    public static int retryCount = 3;
}

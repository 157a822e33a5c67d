/*
 * Collects test statistics for a session only when ActionSequencer loaded its sequences from file,
 * and every public method returns at once otherwise. start creates fresh lists and a JSON
 * statistics object, and the record methods append to those lists. recordActionResult rewrites a
 * JSON snapshot of the lists after each result, finish adds the final outcomes, and saveTestResult
 * writes statistics to a file and drops it. The lock guards the statistics object but not the
 * lists.
 */
package com.zaltevio.face.yitufaceverificationsdk.action;

import com.zaltevio.face.utilities.support.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PerformanceMonitor {
  private static String TAG = PerformanceMonitor.class.getSimpleName();
  private static ArrayList<Integer> actionSequence;
  private static ArrayList<Boolean> actionResults;
  private static ArrayList<Integer> appendFrameTimes;
  private static ArrayList<Integer> getResultTimes;
  private static JSONObject statistics;
  private static long startTime;
  /**
   * Guards every read and write of statistics, including its creation in start and its reset to
   * null in saveTestResult.
   */
  private static Object lock = new Object();

  public static void start() {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    // The record methods call add on these lists directly, so start must run before any of them
    // while isFromFile is true.
    actionSequence = new ArrayList<>();
    actionResults = new ArrayList<>();
    appendFrameTimes = new ArrayList<>();
    getResultTimes = new ArrayList<>();
    startTime = System.currentTimeMillis();
    try {
      synchronized (lock) {
        statistics = new JSONObject();
        // SimpleDateFormat without a locale formats in the device's default locale and time zone.
        String test_time = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a").format(new Date()).toString();
        statistics.put("test_time", test_time);
      }
    } catch (Exception e) {
      Logger.log(TAG, "无法设置test_time", e);
    }
  }

  public static void recordAction(int action) {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    actionSequence.add(action);
  }

  public static void recordActionResult(Boolean result) {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    // Each result overwrites the snapshot file with the full lists gathered so far, so the file
    // holds the latest cumulative state. Write failures are logged and leave the lists unchanged.
    actionResults.add(result);
    try {
      JSONObject record = new JSONObject();
      record.put("timestamp", System.currentTimeMillis());
      record.put("app_action_sequence", actionSequence);
      record.put("app_action_result", actionResults);
      record.put("app_action_append_frame_time_cost_milli", appendFrameTimes);
      record.put("app_action_get_result_time_cost_milli", getResultTimes);
      try {
        File localFile = new File("/sdcard/action_result.json");
        if(localFile.exists()) {
          localFile.delete();
        }
        PrintWriter pw = new PrintWriter("/sdcard/action_result.json");
        pw.println(record.toString());
        pw.close();
      }
      catch (IOException iox) {
        Logger.log(TAG, "无法输出比对结果", iox);
      }
    } catch (Exception e) {
      Logger.log(TAG, "无法输出比对结果", e);
    }
  }

  public static void finish (boolean livenessResult, boolean pairVerifyResult, int pairVerifyScore, boolean finalResult) {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    synchronized (lock) {
      // A null statistics means start was not called or saveTestResult already ran, so nothing is
      // recorded.
      if(statistics == null) {
        return;
      }
    }
    try {
      JSONObject livenessVerificationResult = new JSONObject();
      livenessVerificationResult.put("final_result", finalResult);
      livenessVerificationResult.put("pair_verify_result", pairVerifyResult);
      livenessVerificationResult.put("pair_verify_score", pairVerifyScore);
      livenessVerificationResult.put("liveness_verification_result", livenessResult);
      synchronized (lock) {
        statistics.put("app_liveness_verification_result", livenessVerificationResult);
      }
      synchronized (lock) {
        statistics.put("app_action_sequence", actionSequence);
        statistics.put("app_action_result", actionResults);
        // The elapsed milliseconds are cast to int and then divided by 1000.0, so 12345 ms is
        // stored as 12.345 seconds.
        statistics.put("test_duration", (int)(System.currentTimeMillis() - startTime) / 1000.0);
        statistics.put("app_action_append_frame_time_cost_milli", appendFrameTimes);
        statistics.put("app_action_get_result_time_cost_milli", getResultTimes);
      }
    } catch (Exception e) {
      Logger.log(TAG, "无法设置statistic信息", e);
    }
  }

  public static void saveTestResult() {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    synchronized (lock) {
      if(statistics == null) {
        return;
      }
    }
    try {
      File localFile = new File("/sdcard/test_result.json");
      if (localFile.exists()) {
        localFile.delete();
      }
      PrintWriter pw = new PrintWriter("/sdcard/test_result.json");
      synchronized (lock) {
        pw.println(statistics.toString());
      }
      pw.close();
    } catch (Exception e) {
      Logger.log(TAG, "无法写出比对结果", e);
    }
    // Clearing statistics turns later finish and saveTestResult calls into no-ops until start runs
    // again. This happens even when the write failed.
    synchronized (lock) {
      statistics = null;
    }
  }

  public static void recordAppendFrameTime(int time) {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    appendFrameTimes.add(time);
  }

  public static void recordGetResultTime(int time) {
    if(!ActionSequencer.isFromFile()) {
      return;
    }
    getResultTimes.add(time);
  }
}

/*
 * Keeps in-memory debug metrics as a two-level map from metric name to subkey to string value.
 * putValue and addCounter fill it, and getDebugInfo reads one metric back as sorted text. Every
 * public method is synchronized on the class. The reading and writing methods log and swallow
 * their own exceptions, so callers never see one from them.
 */
package com.zaltevio.face.utilities.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricStore {
  static Map<String, Map<String, String>> metrics = new ConcurrentHashMap<>();

  /**
   * Each entry becomes "key : value" plus a newline, and the whole lines are sorted as strings, so
   * the order follows the subkey text. An unknown metric yields an empty string.
   */
  public static synchronized String getDebugInfo(String name) {
    try {
      Map<String, String> values = metrics.get(name);
      if (values == null) {
        return "";
      }
      List<String> sorted = new ArrayList<>();
      for (Map.Entry<String, String> entry: values.entrySet()) {
        String item = entry.getKey() + " : " + entry.getValue() + '\n';
        sorted.add(item);
      }
      Collections.sort(sorted);
      StringBuffer sb = new StringBuffer();
      for (String item : sorted) {
        sb.append(item);
      }
      return sb.toString();
    } catch (Exception e) {
      Logger.log("YituMetric", "invalid debug info ", e);
      return "";
    }
  }

  public static synchronized void reset() {
    // Swaps in a new empty map, so values recorded before this call are no longer visible to any
    // method.
    metrics = new ConcurrentHashMap<>();
  }

  /**
   * Counters are stored as text. The old value is parsed, a missing or unparsable one counts as 0,
   * and the sum is written back with Double.toString. For example, "2.5" plus 1 becomes "3.5", and
   * a first add of 1 stores "1.0".
   */
  public static synchronized void addCounter(String metric, String subkey, double value) {
    try {

      if (!metrics.containsKey(metric)) {
        metrics.put(metric, new ConcurrentHashMap<String, String>());
      }
      Map<String, String> counter = metrics.get(metric);
      String oldvalue = counter.get(subkey);
      double vdouble = 0;
      if (oldvalue == null) {
        vdouble = 0;
      } else {
        try {
          vdouble = Double.parseDouble(oldvalue);
        } catch (Exception e) {
          Logger.log("YituMetric", "invalid double string", e);
        }
      }
      Logger.log("YituMetric", "update " + subkey + " from " + vdouble + " to " + (vdouble + value));
      counter.put(subkey, Double.toString(vdouble + value));
    } catch (Exception e) {
      Logger.log("YituMetric", "add counter ", e);
    }
  }

  public static synchronized void putValue(String metric, String subkey, String value) {
    try {
      if (!metrics.containsKey(metric)) {
        metrics.put(metric, new ConcurrentHashMap<String, String>());
      }
      Map<String, String> counter = metrics.get(metric);
      counter.put(subkey, value);
    } catch (Exception e) {
      Logger.log("YituMetric", "insert error ", e);
    }
  }
}

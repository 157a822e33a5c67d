/*
 * Builds a queue of action sequences for a session and hands them out one at a time.
 * generateSequences must run first, because it resets the queue and position that nextSequence
 * reads. Sequences come from serialList.json in external storage when that file exists and passes
 * validation, and from copies of AppConfig.actionSequence otherwise. The static fromFile flag also
 * decides whether PerformanceMonitor records anything.
 */
package com.zaltevio.face.yitufaceverificationsdk.action;

import android.os.Environment;

import com.zaltevio.face.utilities.config.AppConfig;
import com.zaltevio.face.utilities.support.FileUtils;
import com.zaltevio.face.utilities.support.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSequencer {

    private static String TAG = ActionSequencer.class.getSimpleName();

    private static ArrayList<ArrayList<Integer>> sequences = new ArrayList<>();

    private static int index = 0;

    /**
     * Set only by generateSequences after a successful file load; nothing in this class sets it
     * back to false.
     */
    private static boolean fromFile = false;

    /**
     * The file must be a JSON array of non-empty arrays whose integers all appear in
     * AppConfig.actionSequence. For example, [[a,b],[c]] adds two sequences. A read or parse
     * error, an empty inner array or an unknown action returns false, but inner arrays accepted
     * before the failure have already been added to sequences.
     */
    public static boolean loadSerialList() {
        if (hasSerialListFile()) {
            File file = new File(Environment.getExternalStorageDirectory(), "serialList.json");
            String contents = "";
            try {
                contents = FileUtils.readFile(file);
            } catch (IOException e) {
                Logger.log(TAG, "", e);
                return false;
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(contents);
            } catch (JSONException e) {
                Logger.log(TAG, "", e);
                return false;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<Integer> sequence = new ArrayList<Integer>();
                JSONArray tempJsonArray = null;
                try {
                    tempJsonArray = (JSONArray) jsonArray.get(i);
                } catch (JSONException e) {
                    Logger.log(TAG, "", e);
                    return false;
                }
                if (tempJsonArray == null || tempJsonArray.length() == 0) {
                    return false;
                }
                for (int j = 0; j < tempJsonArray.length(); j++) {
                    int action;
                    try {
                        action = (int) tempJsonArray.get(j);
                    } catch (JSONException e) {
                        Logger.log(TAG, "", e);
                        return false;
                    }
                    if (!Arrays.asList(AppConfig.actionSequence).contains(action)) {
                        return false;
                    }
                    sequence.add(action);
                }
                sequences.add(sequence);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Resets the read position and rebuilds the queue, and a default copy of
     * AppConfig.actionSequence is always appended last. A file with exactly three sequences gets
     * one extra default first, giving five in all. With no usable file there are five defaults
     * plus the final one, six in all.
     */
    public static void generateSequences() {
        index = 0;
        sequences.clear();
        if (loadSerialList()) {
            fromFile = true;
            if(sequences.size() == 3) {
                ArrayList<Integer> sequence = new ArrayList<Integer>(Arrays.asList(AppConfig.actionSequence));
                sequences.add(sequence);
            }
        } else {
            // Clears again because a failed load may already have appended some sequences from the
            // file.
            sequences.clear();
            for (int i = 0; i < 5; i++) {
                ArrayList<Integer> sequence = new ArrayList<Integer>(Arrays.asList(AppConfig.actionSequence));
                sequences.add(sequence);
            }
        }
        ArrayList<Integer> sequence = new ArrayList<Integer>(Arrays.asList(AppConfig.actionSequence));
        sequences.add(sequence);


    }

    /**
     * Returns sequences in insertion order, and null once all are used. Each call moves the
     * position forward. The stored lists themselves are returned, so changing one changes the
     * queue.
     */
    public static ArrayList<Integer> nextSequence() {
        if (index >= sequences.size()) {
            return null;
        }
        ArrayList<Integer> sequence = sequences.get(index);
        index += 1;
        return sequence;
    }

    public static boolean isFromFile() {
        return fromFile;
    }

    /**
     * Only checks that the file exists. An exception while building or testing the path is logged
     * and counts as no file.
     */
    private static boolean hasSerialListFile () {
        boolean result = false;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "serialList.json");
            if (file.exists()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.log(TAG, "", e);
        }
        return result;
    }
}

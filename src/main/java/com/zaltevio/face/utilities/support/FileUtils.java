/*
 * Static file helpers. copyStream moves bytes between two streams that the caller opened and still
 * owns, and readFile loads a whole text file into a string. externalStorageDir is read from
 * Environment once, when the class loads, and SessionResultUploader uses it.
 */
package com.zaltevio.face.utilities.support;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class FileUtils {
    private static String cachedPath = "";
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * Reads into a 4096-byte buffer until read returns -1, then returns the total number of bytes
     * written. For example, a 10000-byte stream is copied in chunks of 4096, 4096 and 1808, and
     * the method returns 10000. Neither stream is flushed or closed here.
     */
    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[4096];
        long count = 0L;

        while (true) {
            int len = inputStream.read(bytes);
            if (-1 == len) {
                return count;
            }

            outputStream.write(bytes, 0, len);
            count += (long) len;
        }
    }

    public static String readFile(File file) throws FileNotFoundException {
        // The capacity is only a size hint taken from the file length. Each line gets the platform
        // line separator appended, so the result ends with a separator even if the file did not.
        StringBuilder fileContents = new StringBuilder((int) file.length());
        Scanner scanner = new Scanner(file);
        String lineSeparator = System.getProperty("line.separator");

        try {
            while (scanner.hasNextLine()) {
                fileContents.append(scanner.nextLine() + lineSeparator);
            }

            return fileContents.toString();
        } finally {
            scanner.close();
        }
    }
}

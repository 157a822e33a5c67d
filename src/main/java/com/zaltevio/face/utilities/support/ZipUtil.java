/*
 * Extracts the files of a zip archive into a target directory, copying entries one at a time
 * through 2048-byte buffers. The archive, each entry's input stream and each output file are
 * closed in nested finally blocks, innermost first. Any exception is logged and stops the
 * extraction, leaving files already written in place, and the method returns normally either way.
 */
package com.zaltevio.face.utilities.support;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    public static void unzip(String zipFile, String location) {
        try {
            int size;
            int BUFFER_SIZE = 2048;
            File zipPath = new File(zipFile);
            ZipFile zip = new ZipFile(zipPath);
            try {
            File unzipPath = new File(location);
            // mkdir makes only the last path element, and its result is ignored. The mkdirs call
            // for each entry's parent creates any missing levels anyway.
            unzipPath.mkdir();
            Enumeration zipFileEntries = zip.entries();
            while (zipFileEntries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                // For example, with location /data/out, an entry named ../x resolves to /data/x
                // and fails the check below. The separator appended to the prefix also keeps a
                // sibling such as /data/out2 from matching.
                File destFile = new File(unzipPath, currentEntry);
                // skip entries whose path would escape the target directory
                if (!destFile.getCanonicalPath().startsWith(unzipPath.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // For a directory entry only its parent is made here; the directory itself appears
                // once a file below it is written.
                File destinationParent = destFile.getParentFile();
                // create the parent directory structure if needed
                destinationParent.mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zip
                            .getInputStream(entry));
                    try {
                    int currentByte;
                    // establish buffer for writing file
                    byte data[] = new byte[BUFFER_SIZE];
                    // write the current file to disk
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            BUFFER_SIZE);
                    try {
                    // read and write until last byte is encountered
                    while ((currentByte = is.read(data, 0, BUFFER_SIZE)) != -1) {
                        // Only as many bytes as the last read returned are written, so a short
                        // final chunk leaves no stale buffer data in the file.
                        dest.write(data, 0, currentByte);
                    }
                    dest.flush();
                    } finally {
                    dest.close();
                    }
                    } finally {
                    is.close();
                    }
                }
            }
            } finally {
            zip.close();
            }
        } catch (Exception e) {
            Logger.log("ZipUtil", "ERROR: ", e);
        }
    }
}

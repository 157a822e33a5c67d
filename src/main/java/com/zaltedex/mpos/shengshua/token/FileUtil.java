/*
 * Works with files under the app's external-storage base directory and unpacks zip archives into a
 * chosen directory. unzip walks every entry of the archive. It creates the entry's parent folders
 * and streams the file bytes out. Each entry path goes through entryFile first, which rejects any
 * path that would land outside the output directory.
 */
package com.zaltedex.mpos.shengshua.token;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.zaltedex.mpos.common.constant.AppConstants;

/**
 *
 * 描述：对文件操作的工具类
 * 
 */
public class FileUtil {

	/**
	 * Computed once when the class loads, from the external storage root plus
	 * AppConstants.APP_DIR_NAME, and always ends with a slash.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.APP_DIR_NAME + "/";
	
	
	/**
	 * Returns the "thirdapp" folder under BASE_DIR, with a trailing slash; the folder is not
	 * created here.
	 */
	public static String getThirdAppDir() {
		return BASE_DIR + "thirdapp/";
	}
	
	/**
	 * Only checks for existence; the path may be a directory as well as a file.
	 */
	public static boolean isThirdAppFileExists(String fileName) {
		File file = new File(BASE_DIR + "thirdapp", fileName);
		return file.exists();
	}

	
	/**
	 * 
	 * 描述：解压到指定目录.
	 * 
	 * 使用前,进行文件判空
	 * 
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws IOException {
		ZipFile zipFile = null;
		try {
			// Entry names are decoded as GBK by the org.apache.tools.zip reader, so archives with
			// Chinese names made on that platform keep their names.
			zipFile = new ZipFile(zipFileName,"GBK");
			Enumeration enumeration = zipFile.getEntries();
			ZipEntry zipEntry = null;
			File dir = new File(outputDirectory);
			// The output root must exist before entryFile canonicalises it and before any entry is
			// written.
			dir.mkdirs();
			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
				String fileName = zipEntry.getName();
				InputStream in = null;
				FileOutputStream out = null;
				try {
					if (zipEntry.isDirectory()) {
						// Extract directory i.e empty folder
						String name = zipEntry.getName();
						// Directory entries end in a separator, so the last character is dropped,
						// e.g. "img/" becomes "img"; the name must be at least one character long.
						name = name.substring(0, name.length()  - 1);
						entryFile(dir, outputDirectory, name).mkdirs();

					} else {
						// Parent folders are created for both backslash and slash separators,
						// since archives can use either; "a\b.txt" creates "a", "a/b.txt" does the
						// same.
						int index = fileName.lastIndexOf("\\");
						if (index != -1) {
							File f = entryFile(dir, outputDirectory, fileName.substring(0, index));
							f.mkdirs();
						}
						int index2 = fileName.lastIndexOf("/");
						if (index2 != -1) {
							File f = entryFile(dir, outputDirectory, fileName.substring(0, index2));
							f.mkdirs();
						}
						// Every write target passes the containment check before a stream is
						// opened.
						File file = entryFile(dir, outputDirectory, zipEntry.getName());
						in = zipFile.getInputStream(zipEntry);
						out = new FileOutputStream(file);
						int len = 0;
						byte[] by = new byte[1024];
						// Copies in 1 KB chunks until read returns -1 at the end of the entry.
						while ((len = in.read(by)) != -1) {
							out.write(by, 0, len);
						}
						out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// This exception is raised inside the outer try, so the outer catch wraps it a
					// second time before it leaves unzip.
					throw new IOException("unzip fail：" + e.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("unzip fail：" + e.toString());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Canonicalises both paths and requires the entry to equal the output root or sit under it.
	 * The separator is appended to the base so that "/a/outside" does not pass as a child of
	 * "/a/out". For example, output "/a/out" with name "../x" resolves to "/a/x" and throws.
	 */
	private static File entryFile(File dir, String outputDirectory, String name) throws IOException {
		File file = new File(outputDirectory + File.separator + name);
		String base = dir.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("zip entry outside target directory: " + name);
		}
		return file;
	}

}

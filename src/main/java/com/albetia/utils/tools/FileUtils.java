package com.albetia.utils.tools;

import java.io.File;

/** File sizes and deletion. */
public class FileUtils {

	/** Size in bytes of a file, or of everything inside a folder. */
	public static long getFileSize(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : files) {
			size += getFileSize(child.getPath());
		}
		return size;
	}

	/** Deletes a file, or everything inside a folder (the folder stays). */
	public static void deleteFile(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files == null) {
			file.delete();
			return;
		}
		for (File child : files) {
			deleteFile(child.getPath());
			child.delete();
		}
	}
}

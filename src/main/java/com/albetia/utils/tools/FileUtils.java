/*
 * Recursive helpers over java.io.File. getFileSize and deleteFile walk folders through listFiles,
 * and copy moves a stream with an 8 KB buffer.
 */
package com.albetia.utils.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File sizes, deletion and copying. */
public class FileUtils {

	/** Size in bytes of a file, or of everything inside a folder (a float, so that a division keeps the fraction). */
	public static float getFileSize(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion; a
		// missing path counts as 0.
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
			// A plain file is deleted directly; a failed delete is ignored.
			file.delete();
			return;
		}
		for (File child : files) {
			deleteFile(child.getPath());
			// Removes a child folder once the recursive call has emptied it; for a file, which is
			// already gone, this call does nothing.
			child.delete();
		}
	}

	/** Copies the stream into out, then closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when the copy throws, so callers must not use or close
			// them afterwards.
			in.close();
			out.close();
		}
	}
}

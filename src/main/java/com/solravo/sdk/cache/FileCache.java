/*
 * Stores byte arrays as files named by the MD5 of the key, spread over two directory levels taken
 * from the name's first four characters. put overwrites, get reads the whole file, remove deletes
 * one file, and purge deletes every file.
 */
package com.solravo.sdk.cache;

import com.solravo.sdk.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache implements CacheStore {

	private File cacheDir;

	public FileCache(File dir) {
		// Creates the root directory at construction.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		this.cacheDir = dir;
	}

	@Override
	public boolean put(String key, byte[] data) {
		// Null key or data is rejected without touching disk.
		if (key == null || data == null) {
			return false;
		}
		try {
			// Passing true creates the two-level subdirectory before writing.
			File cacheFile = getCacheFile(key, true);
			FileOutputStream fos = new FileOutputStream(cacheFile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any write error is printed and reported as false.
		return false;
	}

	@Override
	public byte[] get(String key) {
		// Stays null when the file is absent or reading fails.
		byte[] result = null;
		try {
			File cacheFile = getCacheFile(key, false);
			if (cacheFile.exists()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
				FileInputStream fis = new FileInputStream(cacheFile);
				try {
					byte[] buffer = new byte[1024];
					int count = fis.read(buffer);
					while (count != -1) {
						bos.write(buffer, 0, count);
						count = fis.read(buffer);
					}
				} finally {
					fis.close();
				}
				bos.close();

				result = bos.toByteArray();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean remove(String key) {
		// Returns false both when no file exists and when the delete fails.
		File cacheFile = getCacheFile(key, false);
		if (cacheFile.exists() && cacheFile.delete()) {
			return true;
		}
		return false;
	}

	@Override
	public void purge() {
		// Deletes files only; the directory tree is left in place.
		deleteRecursive(cacheDir);
	}

	private File getCacheFile(String url, boolean creating) {
		String fileName = Md5Utils.md5(url) + ".dat";
		// Example: a hash starting "ab12" maps to cacheDir/ab/12/ab12….dat.
		String cacheFileDirName = cacheDir.getAbsolutePath() + File.separator + fileName.substring(0, 2) + File.separator + fileName.substring(2, 4) + File.separator;
		File cacheFileDir = new File(cacheFileDirName);
		if (creating && !cacheFileDir.exists()) {
			cacheFileDir.mkdirs();
		}
		return new File(cacheFileDir, fileName);
	}

	private void deleteRecursive(File fileOrDirectory) {
		// Skips the "." and ".." entries.
		if (fileOrDirectory == null || fileOrDirectory.getName().equals(".") || fileOrDirectory.getName().equals("..")) {
			return;
		}
		if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			for (File f : files) {
				deleteRecursive(f);
			}
		} else {
			fileOrDirectory.delete();
		}
	}

}

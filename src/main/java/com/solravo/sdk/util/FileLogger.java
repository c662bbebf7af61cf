/*
 * Appends timestamped log lines to a per-day text file. The four level methods pass a
 * five-character level label to writeLog, which builds the line and appends it to a file named by
 * the day's date plus Log.txt under logDir. checkLogEnabled sets logDir and DebugFlags.verbose
 * according to whether the flag path exists under StorageUtils.getStorageDir.
 */
package com.solravo.sdk.util;

import android.content.Context;

import com.solravo.sdk.ads.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	/**
	 * The folder that writes go to; checkLogEnabled points it at the flag folder it found under
	 * getStorageDir.
	 */
	private static String logDir = "/sdcard" + Constants.LOG_FILE_NAME;
	private static String logFileSuffix = "Log.txt";
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static void debug(String tag, String content) {
		writeLog("debug", tag, content);
	}

	public static void info(String tag, String content) {
		writeLog("info ", tag, content);
	}

	public static void warn(String tag, String content) {
		writeLog("warn ", tag, content);
	}

	public static void error(String tag, String content) {
		writeLog("error", tag, content);
	}

	private static void writeLog(String logType, String tag, String text) {// 新建或打开日志文件
		Date now = new Date();
		String day = dateFormat.format(now);
		// Fields are joined by four spaces in this order: time to the second, level, tag and text.
		String line = timeFormat.format(now) + "    " + logType + "    " + tag + "    " + text;
		File file = new File(logDir, day + logFileSuffix);
		// The file is opened in append mode and closed on each call. An IOException is only
		// printed, so a failed write is lost.
		try {
			FileWriter fileWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(fileWriter);
			bufWriter.write(line);
			bufWriter.newLine();
			bufWriter.close();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void checkLogEnabled(Context context) {
		File writeFlagFile = new File(StorageUtils.getStorageDir(context), Constants.LOG_FILE_NAME);
		if (writeFlagFile.exists()) {
			logDir = writeFlagFile.getPath();
			DebugFlags.verbose = true;
		} else {
			DebugFlags.verbose = false;
		}
	}
}

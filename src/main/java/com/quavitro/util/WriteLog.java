/*
 * Appends one timestamped line per call to a fixed file, opening and closing a new writer each
 * time so that nothing stays open between calls.
 */
package com.quavitro.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends the start's progress lines to /sdcard/quavitro/log.txt; failures are only logged.
 */
public class WriteLog {
	public final static String LOG_FILE = "/sdcard/quavitro/log.txt";

	public void write(String line) {
		try {
			// The true flag opens the file for append, so earlier lines are kept; if the quavitro
			// directory does not exist, FileWriter throws and the line is lost.
			FileWriter writer = new FileWriter(LOG_FILE, true);
			// The stamp has second resolution in local time, so lines written within the same
			// second carry the same stamp.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("WriteLog", "write log fail");
		}
	}
}

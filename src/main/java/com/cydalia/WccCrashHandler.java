package com.cydalia;

import android.content.Context;

import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局的Crash处理: writes the stack trace of an uncaught exception to a file in the app's files
 * directory, then hands the exception on to the handler that was there before. The files of earlier
 * runs go out as "crash" usage reports through WccReportManager.
 */
public class WccCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_SUFFIX = ".cr";
	private static WccCrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private WccCrashHandler() {
	}

	public static synchronized WccCrashHandler getInstance() {
		if (instance == null)
			instance = new WccCrashHandler();
		return instance;
	}

	/** Each application of the process calls it; the handler handed on is never this one. */
	public void init(Context ctx) {
		context = ctx;
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(),
					"crash-" + System.currentTimeMillis() + CRASH_SUFFIX));
			out.write(trace.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Each saved crash file becomes one report (act "crash", dobj the first line of the trace, iobj
	 * the whole trace, start the time of the crash) and is deleted; then the stored reports are sent.
	 */
	public void sendPreviousReportsToServer() {
		if (context == null)
			return;
		File[] files = context.getFilesDir().listFiles();
		if (files != null) {
			DataBaseHelper db = DataBaseHelper.getInstance(context);
			for (File file : files) {
				if (!file.getName().endsWith(CRASH_SUFFIX))
					continue;
				try {
					byte[] data = new byte[(int) file.length()];
					FileInputStream in = new FileInputStream(file);
					int off = 0, n;
					try {
						while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
							off += n;
					} finally {
						in.close();
					}
					String trace = new String(data, "UTF-8");
					WccReport report = new WccReport(context);
					report.act = "crash";
					report.dobj = trace.split("\n", 2)[0];
					report.iobj = trace;
					report.start = String.valueOf(file.lastModified());
					report.end = report.start;
					db.addReport(report);
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		WccReportManager.getInstance(context).readAndSendReport(context);
	}
}

/*
 * Runs an external command and returns its standard output and standard error, merged into one
 * stream, read until that stream ends and decoded with the platform default charset.
 */
package com.cydalia.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command in a working directory and returns what it printed.
 */
public class CMDExecute {

	public synchronized String run(String[] cmd, String workdirectory) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(cmd);
		if (workdirectory != null)
			builder.directory(new File(workdirectory));
		// Merging stderr into stdout lets the single read loop drain both streams.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toString();
	}
}

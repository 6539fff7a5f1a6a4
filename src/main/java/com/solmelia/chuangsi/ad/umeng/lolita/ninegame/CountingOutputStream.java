/*
 * Wraps a stream and reports the running total of bytes after every write, so a listener can
 * follow upload progress; ProgressRequestBody supplies it.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	private final ProgressListener listener;
	private long count;

	public CountingOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.count = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		count += 1;
		listener.onBytesWritten(count);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		count += length;
		listener.onBytesWritten(count);
	}
}

/*
 * Multipart entity that writes its serialized bytes through a CountingOutputStream, so the
 * listener receives the cumulative byte count while the body is sent.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressRequestBody extends org.apache.http.entity.mime.MultipartEntity {
	private final ProgressListener listener;

	public ProgressRequestBody(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream stream) throws IOException {
		super.writeTo(new CountingOutputStream(stream, listener));
	}
}

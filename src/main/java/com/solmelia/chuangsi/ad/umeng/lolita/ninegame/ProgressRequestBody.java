package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import java.io.OutputStream;

public class ProgressRequestBody extends a.a.a.a.a.h {
	private final ProgressListener listener;

	public ProgressRequestBody(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream stream) {
		super.writeTo(new CountingOutputStream(stream, listener));
	}
}

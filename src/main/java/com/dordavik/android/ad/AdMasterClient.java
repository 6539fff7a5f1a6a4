/*
 * Authorizes the host's pub with the ad master over HTTP and stores the answer, encrypted, in a
 * key file per pub in the app's files directory. authorize builds the request address through
 * resolveUrl and passes this object to HttpDownloader as the callback. onDownloaded then encrypts
 * and writes the answer and sends message 25 to the host. readKey, which AdConfig.loadConfig
 * calls, reverses that encryption. isKeyExpired uses the file's modification time to decide when
 * to authorize again.
 */
package com.dordavik.android.ad;

import android.content.Context;

import com.dordavik.android.ad.exception.AdException;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.CryptoUtil;
import com.dordavik.android.ad.util.DownloadCallback;
import com.dordavik.android.ad.util.HttpDownloader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

/**
 * Client of the ad master. It authorizes the host's pub with the master server and keeps the
 * configuration the master returns in a key file, ciphered with the SDK's default cipher; then it
 * tells its host with message 25.
 *
 * The setting dordavik.server ("http://host:port") is read here only: it replaces scheme and host
 * of every address the SDK calls. Unset, the SDK's own addresses stand.
 */
public class AdMasterClient implements DownloadCallback {

	private static final String TAG = AdMasterClient.class.getSimpleName();

	private static final String MASTER_URL = "http://admaster.adsdk.example/admaster/auth";

	/** A key is authorized again one day after it was written */
	private static final long KEY_LIFETIME = 24 * 60 * 60 * 1000L;

	private final Context context;

	private final AdHost host;

	public AdMasterClient(Context context, AdHost host) {
		// Keeps the application context, so the client never holds on to an activity passed in.
		this.context = context.getApplicationContext();
		this.host = host;
	}

	/**
	 * @return the address, on the server of the dordavik.server setting when it is set
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty("dordavik.server");
		int start = url.indexOf("://");
		if (server == null || server.isEmpty() || start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		// An address with no path after its host is replaced by the server setting alone.
		return server + (path < 0 ? "" : url.substring(path));
	}

	private String getPub() {
		return AdLogger.getPubInfo(host.getConfig(), context);
	}

	public File getKeyFile() {
		// The file name carries the MD5 of the pub, so each pub has its own key file, and a
		// different pub reads a different file.
		return new File(context.getFilesDir(), "admaster_" + AdLogger.md5(getPub()) + ".key");
	}

	public boolean isKeyExpired() {
		// A missing file has a lastModified of 0, so it always counts as expired.
		return System.currentTimeMillis() - getKeyFile().lastModified() >= KEY_LIFETIME;
	}

	/**
	 * Asks the ad master for the pub's configuration; the answer comes on the downloader's thread.
	 */
	public void authorize() throws AdException {
		String pub = getPub();
		if (pub == null || pub.isEmpty()) {
			throw new AdException("No pub to authorize");
		}
		// The request runs in the background: authorize returns at once, and the answer arrives
		// later in onDownloaded or onError.
		new HttpDownloader(context).start(resolveUrl(MASTER_URL) + "?pub=" + pub, this);
	}

	byte[] readKey() throws IOException {
		File file = getKeyFile();
		// The whole file is read into one array sized by its length, then decrypted with the same
		// default cipher that onDownloaded encrypted with.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return CryptoUtil.getDefaultCipher().decrypt(data);
	}

	@Override
	public void onDownloaded(ByteBuffer buffer, HttpURLConnection connection) {
		try {
			FileOutputStream out = new FileOutputStream(getKeyFile());
			// The buffer's backing array is encrypted as a whole and overwrites any earlier key
			// file.
			out.write(CryptoUtil.getDefaultCipher().encrypt(buffer.array()));
			out.close();
			// Message 25 is sent only after the file has been written and closed, so a host that
			// reacts to it can call AdConfig.loadConfig at once.
			host.sendMessage(25);
		} catch (IOException e) {
			AdLogger.error(TAG, e.toString());
		}
	}

	@Override
	public void onError(int code) {
		// A failure is only logged: any earlier key file stays, and no message reaches the host.
		AdLogger.error(TAG, "Ad master authorization failed: " + code);
	}
}

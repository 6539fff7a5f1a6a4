/*
 * Helpers for a client that downloads game packages over HTTP, unpacks them and keeps local
 * records. downloadGameFile signs its request with md5 over sorted parts and streams the response
 * into the folder from getFileDir, reporting progress through a StatusListener. unzipFile then
 * extracts an archive into a goods-specific folder and records a device token there via
 * saveCompetence, which loadCompetence reads back. The game list is serialized to app-private
 * storage by saveGameData and loadGameData, while the bitmap helpers fetch, downscale, save and
 * animate images. Apart from the one cached Toast, all state shared between calls lives on disk.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.storage.model.CacheEntry;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.ProgressRequestBody;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NineGameUtil {
    /**
     * Single Toast reused by showToast across calls; it keeps the Context given on the first call.
     */
    private static Toast toast;

    /**
     * Fetches an image with a blocking GET and decodes it. Returns null on a malformed URL, an I/O
     * failure or data BitmapFactory cannot decode. It opens a network connection, so it must not
     * run on the main thread.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        URL iconUrl = null;
        try {
            iconUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (iconUrl != null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                final InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Loads a file no larger than width by height, keeping the aspect ratio, in two steps: a
     * subsampled decode, then exact scaling. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample factor can be chosen before the real decode.
        BitmapFactory.decodeFile(filePath, options);
        int heightScale = (int) Math.ceil(options.outHeight / (float) height);
        int widthScale = (int) Math.ceil(options.outWidth / (float) width);

        // 如果超出指定大小，则缩小相应的比例
        if (heightScale > 1 || widthScale > 1) {
            if (heightScale > widthScale) {
                options.inSampleSize = heightScale;
            } else {
                options.inSampleSize = widthScale;
            }
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Subsampling can leave the result still too large, so it is shrunk again: first to
            // the target width, then, using the new size, to the target height. For example,
            // 1200x900 into 1000x1000 gives a scale of about 0.833 and a 1000x750 result, which
            // needs no second step.
            if (bitmapWidth > width || bitmapHeight > height) {
                float scale = 0.0f;
                if (bitmapWidth > width) {
                    scale = (float) width / bitmapWidth;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
                if (bitmapHeight > height) {
                    scale = (float) height / bitmapHeight;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
                }
            }
        }
        System.out.println(filePath + "--" + width + "--" + height + "--" + bitmap);
        return bitmap;
    }

    /**
     * Updates the text of the cached toast instead of creating a new one, so repeated messages
     * replace each other. The toast is returned without being shown, so the caller must call
     * show().
     */
    public static Toast showToast(final Context context, final String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            try {
                toast.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return toast;
    }

    /**
     * Creates each level of the image folder under external storage if it is absent and returns
     * its path. The mkdir results are not checked, so the path is returned even when creation
     * failed.
     */
    public static String getImageDir() {
        final File filePic = new File(Environment.getExternalStorageDirectory().toString(), ".MyApp");
        if (!filePic.exists()) {
            filePic.mkdir();
        }
        final File fileFrame = new File(filePic.toString(), "com.example.myapp1");
        if (!fileFrame.exists()) {
            fileFrame.mkdir();
        }
        final File fileAfterFrame = new File(fileFrame.getPath(), "Image");
        if (!fileAfterFrame.exists()) {
            fileAfterFrame.mkdir();
        }
        return fileAfterFrame.getPath();
    }

    /**
     * Draws each character uniformly from a 72-entry table in which the digits appear twice, so
     * any digit is twice as likely as any letter. A length below 1 returns null.
     */
    public static String randomString(final int length) {
        if (length < 1) {
            return null;
        }
        final Random randGen = new Random();
        final char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        final char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }

    /**
     * Downloads the package for goodsId into getFileDir()/name. Returns "1" when the whole
     * response was read, "" when the listener stopped the transfer, or a localized error message
     * when an exception was caught.
     */
    public static String downloadGameFile(final int goodsId, final String name, final Context context, final StatusListener statusListener) {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String nonce = randomString(7);
        final String[] s = new String[]{"gamedata", timestamp, nonce};
        System.out.println(s[0] + "-" + s[1] + "-" + s[2]);
        // The three parts are sorted before hashing, so the signature depends only on which
        // strings they are, not on their order. Digits sort before upper-case and lower-case
        // letters, so the resulting order varies with the nonce.
        Arrays.sort(s);
        System.out.println(s[0] + "-" + s[1] + "-" + s[2]);
        final String signature = md5(s[0] + s[1] + s[2]);
        final StringBuffer sb = new StringBuffer();
        final String ip = AppConfig.serverUrl("http://203.0.113.10/gamedata");
        sb.append(ip + "/api/download");
        sb.append("?signature=" + signature);
        sb.append("&timestamp=" + timestamp);
        sb.append("&nonce=" + nonce);
        sb.append("&goodsID=" + goodsId);
        final String url = sb.toString();
        System.out.println(url);
        int max = 0;
        String result = "";
        final HttpClient httpClient = new DefaultHttpClient();
        try {
            final HttpPost httpPost = new HttpPost(new URI(url));
            // The POST body is a ProgressRequestBody whose listener ignores updates, so only
            // download progress is reported.
            final ProgressRequestBody requestBody = new ProgressRequestBody(new NoOpProgressListener());
            httpPost.setEntity(requestBody);
            final HttpResponse httpResponse = httpClient.execute(httpPost);
            final HttpEntity resEntity = httpResponse.getEntity();
            InputStream is = resEntity.getContent();
            final long sumlen = resEntity.getContentLength();
            System.out.println("大小=" + sumlen);
            long count = 0;
            final File file = new File(getFileDir() + "/" + name);
            file.createNewFile();
            final OutputStream os = new FileOutputStream(file);
            final byte[] buf = new byte[1024];
            int len = 0;
            try {
                // Reading stops early once the listener reports it is not ready; len then holds
                // the size of the last chunk rather than -1.
                while (((len = is.read(buf)) != -1) && (statusListener == null || statusListener.isReady())) {
                    count += len;
                    os.write(buf, 0, len);
                    // max counts the reports made so far. A chunk reports only while count exceeds
                    // max hundredths of sumlen, at most once per chunk, on a 0 to 1000 scale. For
                    // example, with sumlen 50000 each step is 500, and a first chunk of 1024
                    // reports 1024/50000*1000 = 20. When sumlen is under 100 the step is 0, so
                    // every chunk reports.
                    if (count > sumlen / 100 * max) {
                        max++;
                        float temp = (float) count / (float) sumlen;
                        if (statusListener != null)
                            statusListener.setStatus((int) (temp * 1000));
                    }
                }
                os.flush();
            } finally {
                os.close();
            }
            is.close();
            // a transfer stopped before the end of the response leaves the file short
            result = len == -1 ? "1" : "";
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.client_protocol_exception);
            System.out.println("");
        } catch (final IllegalStateException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.illegal_state_exception);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.file_not_found_exception);
        } catch (final URISyntaxException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.uri_syntax_exception);
        } catch (final IOException e) {
            e.printStackTrace();
            result = context.getResources().getString(R.string.io_exception);
        } finally {
            // Shutting down the connection manager releases the connection whatever the outcome,
            // including after a caught exception.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Joins the device id, timestamp and goodsId with no separator, so the caller's argument order
     * alone decides the layout of the token.
     */
    public static String makeDeviceToken(final String goodsId, final String timestamp, final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceToken = tm.getDeviceId() + timestamp + goodsId;
        return deviceToken;
    }

    /**
     * Reads the list written by saveGameData from app-private storage. Any failure, including a
     * missing file, yields an empty list, so callers never get null.
     */
    public static List loadGameData(final Context context) {
        FileInputStream fis;
        List list = null;
        try {
            fis = context.openFileInput("gameData.dat");
            try {
                final ObjectInputStream ois = new ObjectInputStream(fis);
                list = (List) ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
        } catch (final StreamCorruptedException e) {
        } catch (final OptionalDataException e) {
            e.printStackTrace();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * Sets the image, then attaches a one-second animation that moves the view up by a quarter of
     * the screen height while fading it out; for example, 1920 px moves it 480 px.
     * AnimationSet(false) lets each child keep its own interpolator.
     */
    public static void animateImageView(final Activity context, final ImageView view, final int resource) {
        view.setImageResource(resource);
        final DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        screenHeight = screenHeight / 4;
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -screenHeight);
        translateAnimation.setDuration(1000);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.setAnimation(animationSet);
    }

    /**
     * Writes the bitmap as a PNG into getImageDir(). PNG is lossless, so the quality value 100 has
     * no effect. A null bitmap writes nothing, and I/O errors are only logged.
     */
    public static void saveBitmap(final Bitmap bitmap, final String name) {
        if (bitmap != null) {
            final File file = new File(getImageDir(), name);
            try {
                file.createNewFile();
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serializes the entry to competence.dat inside path, replacing any earlier file. Returns true
     * only if writing and closing succeeded.
     */
    public static boolean saveCompetence(final Context context, final CacheEntry competence, final String path) {
        boolean flag = false;
        try {
            final File file = new File(path, "competence.dat");
            final FileOutputStream fos = new FileOutputStream(file);
            final ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(competence);
            oos.flush();
            fos.flush();
            oos.close();
            flag = true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Extracts zipFile into path/goodsId/fileDesc, then stores a device token in that folder.
     * Returns true once extraction finishes, whether or not saving the token succeeds.
     */
    public static boolean unzipFile(final Context context, final File zipFile, final String path, final String goodsId, final String fileDesc) {
        boolean flag = false;
        System.out.println(path + "-" + goodsId + "-" + fileDesc);
        try {
            final ZipFile zfile = new ZipFile(zipFile);
            final Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            final byte[] buf = new byte[1024];
            final File rootDir = new File(path, goodsId);
            if (rootDir.exists()) {
                rootDir.delete();
            }
            rootDir.mkdir();
            final File finalDir = new File(rootDir.getAbsolutePath(), fileDesc);
            if (finalDir.exists()) {
                finalDir.delete();
            }
            finalDir.mkdir();
            System.out.println(finalDir);
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                if (ze.isDirectory()) {
                    Log.d("upZipFile", "ze.getName() = " + ze.getName());
                    // Directory entries are created relative to path, not finalDir, after their
                    // name is re-read from ISO-8859-1 bytes as GB2312.
                    if (!staysInside(new File(path), ze.getName())) {
                        continue;
                    }
                    final String dirstr = path + "/" + ze.getName();
                    final String str = new String(dirstr.getBytes("8859_1"), "GB2312");
                    Log.d("upZipFile", "str = " + str);
                    final File f = new File(str);
                    f.mkdir();
                    continue;
                }
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                // File entries are flattened: only the last path segment is kept. Entries with the
                // same base name in different folders therefore overwrite each other in finalDir.
                final String path2 = ze.getName();
                final String[] s = path2.split("/");
                // An entry whose name resolves outside the target folder is skipped rather than
                // written.
                if (!staysInside(finalDir, s[s.length - 1])) {
                    continue;
                }
                System.out.println(finalDir.getAbsolutePath() + "/" + s[s.length - 1]);
                final File newFile = new File(finalDir.getAbsolutePath(), s[s.length - 1]);
                newFile.createNewFile();
                final OutputStream os = new BufferedOutputStream(new FileOutputStream(newFile));
                final InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen = 0;
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
            zfile.close();
            flag = true;
            final CacheEntry competence = new CacheEntry();
            competence.setToken(makeDeviceToken(fileDesc, goodsId, context));
            NineGameUtil.saveCompetence(context, competence, finalDir.getAbsolutePath());
        } catch (final ZipException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        Log.d("upZipFile", "finishssssssssssssssssssss");

        return flag;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. For example, base /a/b
     * with entry "../c" resolves to /a/c and is rejected. The appended separator stops /a/bc from
     * passing as inside /a/b.
     */
    private static boolean staysInside(final File base, final String entryName) throws IOException {
        final String basePath = base.getCanonicalPath();
        final String target = new File(base, entryName).getCanonicalPath();
        return target.equals(basePath) || target.startsWith(basePath + File.separator);
    }

    /**
     * Expects descri to be a name and a byte count separated by a comma, such as "game.zip,2048",
     * and opens that whole string as the file name under path. Returns true only if available() on
     * the freshly opened stream equals the number.
     */
    public static boolean checkFileSize(final String path, final String descri) {
        boolean flag = false;
        final File f = new File(path, descri);
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            final String[] s = descri.split(",");
            flag = s[1].equals(String.valueOf(fis.available()));
            fis.close();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Overwrites gameData.dat in app-private storage. Returns false only when opening or writing
     * throws.
     */
    public static boolean saveGameData(final List gameData, final Context context) {
        boolean flag = true;
        FileOutputStream fos;
        try {
            fos = context.openFileOutput("gameData.dat", Context.MODE_PRIVATE);
            final ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(gameData);
            oos.flush();
            fos.flush();
            oos.close();
        } catch (final FileNotFoundException e) {
            flag = false;
            e.printStackTrace();
        } catch (final IOException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reads back what saveCompetence wrote. Returns null when the file is missing or cannot be
     * deserialized.
     */
    public static CacheEntry loadCompetence(final String path) {
        CacheEntry competence = null;
        final File file = new File(path, "competence.dat");
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            final ObjectInputStream ois = new ObjectInputStream(fis);
            competence = (CacheEntry) ois.readObject();
            fis.close();
            ois.close();
        } catch (final StreamCorruptedException e) {
            e.printStackTrace();
        } catch (final OptionalDataException e) {
            e.printStackTrace();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }
        return competence;
    }

    /**
     * Same folder chain as getImageDir but ending in File; downloadGameFile writes its downloads
     * here.
     */
    public static String getFileDir() {
        final File filePic = new File(Environment.getExternalStorageDirectory().toString(), ".MyApp");
        if (!filePic.exists()) {
            filePic.mkdir();
        }
        final File fileFrame = new File(filePic.toString(), "com.example.myapp1");
        if (!fileFrame.exists()) {
            fileFrame.mkdir();
        }
        final File fileAfterFrame = new File(fileFrame.getPath(), "File");
        if (!fileAfterFrame.exists()) {
            fileAfterFrame.mkdir();
        }
        return fileAfterFrame.getPath();
    }

    /**
     * Deletes only the direct children and then the folder itself. File.delete removes only empty
     * directories, so a non-empty subfolder stays, and so does the root. Nothing happens when path
     * is not a listable directory.
     */
    public static void deleteDirectory(final String path) {
        final File root = new File(path);
        final File[] files = root.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            root.delete();
        } else {
            return;
        }
    }

    /**
     * Returns the MD5 of s as 32 lower-case hex digits, or "" if MD5 is unavailable. Each char is
     * cast to a byte, keeping its low 8 bits, so for chars up to U+00FF the hash equals that of
     * the ISO-8859-1 bytes.
     */
    public static String md5(final String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
        final char[] chars = s.toCharArray();
        final byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        final byte[] md5 = digest.digest(bytes);
        final StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5.length; i++) {
            final int val = md5[i] & 0xff;
            // Pads single-digit values so every byte gives two characters; for example, 10 becomes
            // "0a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();

    }

}

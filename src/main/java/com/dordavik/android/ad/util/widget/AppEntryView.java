/*
 * Shows an entry icon pinned to one screen edge, with a count badge over its corner. init builds
 * both child views, then loads the icon from a cached file in app storage or starts an
 * ImageDownloader whose EntryCallback later hands the bitmap to layoutImage. layoutImage rotates
 * the bitmap to face the chosen edge, keeps it for the size methods and adds the image and badge
 * views. It relies on init having created those views first. setCount passes new counts to the
 * badge.
 */
package com.dordavik.android.ad.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.AdMasterClient;
import com.dordavik.android.ad.Countdown;
import com.dordavik.android.ad.util.AdPosition;
import com.dordavik.android.ad.util.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppEntryView extends RelativeLayout implements Countdown {

    public AdPosition position = AdPosition.RIGHT;

    private Bitmap image;
    private ImageView imageView;
    private ImageDownloader downloader;
    private Context context;
    private int count = 1;

    private CountBadge badge;

    public AppEntryView(Context context, int count, AdPosition position) {
        super(context);
        this.count = count;
        this.position = position;
        this.context = context;
        init();
    }

    /**
     * Rotates a copy of the bitmap about its centre by an angle picked from position, keeps that
     * copy in image for the preferred-size methods, and only here adds the two child views.
     */
    void layoutImage(Bitmap image) {

        int bWidth = image.getWidth();
        int bHeight = image.getHeight();

        int middleWidth = (int)(bWidth * 0.5);
        int middleHeight = (int)(bHeight * 0.5);

        RelativeLayout.LayoutParams viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams badgeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The id 1 lets the badge rules below anchor to the image with ALIGN_LEFT, ALIGN_RIGHT and
        // ALIGN_TOP.
        imageView.setId(1);

        int rotate = 0;
        Matrix matrix = new Matrix();

        // LEFT turns the icon 180 degrees and puts the badge at the image's top right. BOTTOM
        // turns it 90 degrees and centres it along the bottom. RIGHT leaves it unrotated. Any
        // other position adds no rules, so both views sit at the layout's top left.
        switch (position) {
            case LEFT: {
                rotate = 180;
                viewLayout.addRule(ALIGN_PARENT_LEFT);
                viewLayout.addRule(CENTER_VERTICAL);

                badgeLayout.addRule(ALIGN_RIGHT, 1);
                badgeLayout.addRule(ALIGN_TOP, 1);
                break;
            }
            case BOTTOM: {

                rotate = 90;

                viewLayout.addRule(ALIGN_PARENT_BOTTOM);
                viewLayout.addRule(CENTER_HORIZONTAL);

                badgeLayout.addRule(ALIGN_LEFT, 1);
                badgeLayout.addRule(ALIGN_TOP, 1);

                break;
            }
            case RIGHT: {
                viewLayout.addRule(ALIGN_PARENT_RIGHT);
                viewLayout.addRule(CENTER_VERTICAL);

                badgeLayout.addRule(ALIGN_LEFT, 1);
                badgeLayout.addRule(ALIGN_TOP, 1);
                rotate = 0;
                break;
            }
            default: {
                rotate = 0;
                break;
            }
        }

        // The pivot is half the width and height, e.g. (15, 46) for a 30x92 bitmap. With a
        // 90-degree turn, the created bitmap's width and height swap.
        matrix.postRotate(rotate, middleWidth, middleHeight);
        this.image = Bitmap.createBitmap(image, 0, 0, bWidth, bHeight, matrix, true);

        imageView.setImageBitmap(this.image);

        this.addView(imageView, viewLayout);
        this.addView(badge, badgeLayout);
    }

    private int getPreferredHeight() {
        // Adds a 20-pixel margin on each side. With no image yet, a height of 92 gives 132.
        return image != null ? image.getHeight() + 20 * 2 : 92 + 20 * 2;
    }

    private int getPreferredWidth() {
        // Same 40-pixel padding. With no image, a width of 30 gives 70.
        return image != null ? image.getWidth() + 20 * 2 : 30 + 20 * 2;
    }

    @Override
    public int getSlotWidth(AdPosition p) {
        switch (position) {
            case BOTTOM: {
                return getPreferredHeight();
            }

            default:return getPreferredHeight();
        }
    }

    @Override
    public int getSlotHeight(AdPosition p) {
        switch (position) {
            case BOTTOM: {
                return getPreferredWidth();
            }

            default:return getPreferredWidth();
        }
    }

    /**
     * The countdown hooks start, stop and setFade do nothing for this view.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setFade(int fade) {

    }

    /**
     * Stores the count even if the badge is not yet built. The badge is null only before init
     * runs.
     */
    @Override
    public void setCount(int count) {
        this.count = count;
        if (badge != null) {
            badge.setCount(this.count);
        }
    }

    public void init() {

        imageView = new ImageView(context);
        badge = new CountBadge(context, count);

        // The cached icon path in the app's files directory. The same File is handed to
        // ImageDownloader when it is absent.
        File imgFile = new File(context.getFilesDir() + "/appentry.png");

        if(imgFile.exists()){

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                FileInputStream in = new FileInputStream(imgFile);
                try {
                    // A file that fails to decode gives null. The view then stays empty, and no
                    // download is tried.
                    Bitmap kept = BitmapFactory.decodeStream(in, null, options);
                    if (kept != null) {
                        layoutImage(kept);
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Runs the download asynchronously, with the URL first passed through
            // AdMasterClient.resolveUrl. EntryCallback lays the image out when a bitmap arrives.
            downloader = new ImageDownloader(imageView, imgFile, new EntryCallback(this));
            downloader.execute(new String[]{AdMasterClient.resolveUrl("http://img.adsdk.example/s/uae/g/09/sdk/appentry.png")});
        }
    }
}

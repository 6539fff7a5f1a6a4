/*
 * A VideoView that plays an mp4 copied from the app's assets into its files directory, or read in
 * place from a given directory. playFile and playFromDirectory record the file, source and repeat
 * flag, then load it at once. When they replace a video below API 14, they instead show its first
 * frame as background, reload 50 ms later and start a PlaybackWatcher that clears that background
 * once playback advances. VideoCompletionListener reads the recorded fields to replay the file or
 * notify the PlaybackCallback.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class VideoSurfaceView extends VideoView {
	/**
	 * Read by the reload runnables and the completion listener when they run; it is null before
	 * the first play call, which skips the thumbnail step.
	 */
	public String videoName;
	boolean repeat;
	boolean autoStart;
	boolean customDir;
	String directory;
	public boolean watching;
	/**
	 * Called without a null check for invalid directory files and for non-repeating completion, so
	 * it must be set first.
	 */
	PlaybackCallback callback;
	private boolean loading;
	private int sdkVersion;
	private int savedPosition = 0;
	Context context;

	public VideoSurfaceView(Context context) {
		super(context, null);
		this.readSdkVersion();
		this.setupContext(context);
		this.context=context;
		bindCompletionListener();
	}

	public VideoSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		this.readSdkVersion();
		this.setupContext(context);
		this.context=context;
		bindCompletionListener();
	}

	private void setupContext(Context context) {
	}

	/**
	 * Reached only when sdkVersion is below 14; the chosen frame stays as the background until
	 * ClearBackgroundRunnable makes it transparent.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void loadThumbnailFromDir(String fileName, String path) {
		MediaMetadataRetriever aMediaMetadataRetriever = new MediaMetadataRetriever();
		aMediaMetadataRetriever.setDataSource(path + "/" + fileName);
		Bitmap thePrimaryThumbNail = null;

		if (sdkVersion > Build.VERSION_CODES.GINGERBREAD
				&& sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// API 10-13: frame nearest the start
			thePrimaryThumbNail = aMediaMetadataRetriever.getFrameAtTime(
					0,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} else if (sdkVersion < Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Below API 10
			thePrimaryThumbNail = aMediaMetadataRetriever.getFrameAtTime();
		}

		this.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
				thePrimaryThumbNail));
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void loadThumbnailFromFiles(String fileName) {
		MediaMetadataRetriever aMediaMetadataRetriever = new MediaMetadataRetriever();
		aMediaMetadataRetriever.setDataSource(context.getFilesDir()
				.getAbsolutePath() + "/" + fileName);
		Bitmap thePrimaryThumbNail = null;

		if (sdkVersion > Build.VERSION_CODES.GINGERBREAD
				&& sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// API 10-13: frame nearest the start
			thePrimaryThumbNail = aMediaMetadataRetriever
					.getFrameAtTime(
							0,
							MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} else if (sdkVersion < Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Below API 10
			thePrimaryThumbNail = aMediaMetadataRetriever.getFrameAtTime();
		}

		this.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
				thePrimaryThumbNail));
	}

	private void bindCompletionListener() {
		this.setOnCompletionListener(new VideoCompletionListener(this));
	}

	/**
	 * VERSION.SDK is a string; if parsing fails, sdkVersion stays 0, which counts as below 14 and
	 * selects the no-argument getFrameAtTime branch.
	 */
	private void readSdkVersion() {
		sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK)
					.intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void pauseIfNotPlaying() {
		if (!this.isPlaying()) {
			this.pause();
		}
	}

	public void setCallback(PlaybackCallback newCallback) {
		this.callback = newCallback;
	}

	public void setRepeat(boolean aRepeat) {
		this.repeat = aRepeat;
	}

	/**
	 * Call this on a Looper thread, because the Handlers created here and in PlaybackWatcher run
	 * the delayed reload and the background clearing on it. Example: a second call on API 13 shows
	 * the first frame, reloads after 50 ms and starts the watcher; on API 14, or for the first
	 * call, it reloads at once.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void playFile(boolean repeatVideo, String fileName,
			boolean startImmediatly) {
		
	 	pause();
		savedPosition   =   getCurrentPosition();   
	 	
		customDir = false;
		// Deletes every files-directory entry whose name ends in mp4 before copying, so earlier
		// copies don't accumulate.
		copyAssetToFiles(context, fileName);
	 

		boolean thumbnailShown = false;
		if (this.videoName != null && sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Before API 14 show the first frame as background while reloading
			this.loadThumbnailFromFiles(fileName);
			thumbnailShown = true;
		}

		this.videoName = fileName;
		this.loading = false;
		this.repeat = repeatVideo;
		System.out.println("isAction=" + thumbnailShown);
		if (thumbnailShown){
			new Handler().postDelayed(new ReloadRunnable(this, startImmediatly),
				50);
		}else{
			
			
			this.stopPlayback();
			 this.setVideoPath(context.getFilesDir()   
			.getAbsolutePath() + "/" + this.videoName);   
			 
			System.out.println("是否播放="+startImmediatly);
			if(startImmediatly){   
			   autoStart = false;

				start();
			}
		 
		}
		
		
		
		
		// In the delayed branch this runs before the posted runnable, which clears autoStart again
		// if it starts playback.
		autoStart = true;
		if (thumbnailShown) {
			new PlaybackWatcher(this).start();
		}
	}
	

	/**
	 * Same flow as playFile, but reads path/fileName in place instead of copying an asset.
	 */
	public void playFromDirectory(boolean repeat, String fileName,
			boolean startImmediatly,String path) {
		pause();
		savedPosition   =   getCurrentPosition(); 
		// On rejection the whole path directory is deleted and onInvalidVideo fires before any
		// field changes, so videoName and directory still name the previous video.
		if (!NineGameUtil.checkFileSize(path,fileName)   ) {
			NineGameUtil.deleteDirectory(path);
			System.out.println("异常视频文件"); 
			callback.onInvalidVideo();
			return;
		}
		
		this.customDir = true;
		boolean thumbnailShown = false;
		if (this.videoName != null && sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Before API 14 show the first frame as background while reloading
			this.loadThumbnailFromDir(fileName,path);
			thumbnailShown = true;
		}

		this.directory = path;
		this.videoName = fileName;
		this.loading = false;
		this.repeat = repeat;
		if (thumbnailShown)
			new Handler().postDelayed(new ReloadFromDirRunnable(this,path,startImmediatly),
					50);
		else{
			
			this.stopPlayback();
			this.setVideoPath(path   
			+ "/" + this.videoName);   
			System.out.println("是否播放="+startImmediatly); 
			if(startImmediatly){
			   autoStart = false;

				start();
			}
		}
		
		autoStart = true;
		if (thumbnailShown) {
			new PlaybackWatcher(this).start();
		}
	}
	

	/**
	 * Returns true only when the copy reaches end of stream; any open, read or write exception is
	 * printed and gives false. A null listFiles result skips the cleanup.
	 */
	public boolean copyAssetToFiles(Context context, String fileName) {
	
		  
		
		  File[] files=new File(this.context  
		.getFilesDir().getAbsolutePath()).listFiles();  
		  
		  System.out.println("报错了哈="+files);
		  if(files!=null){
			  for(int i=0;i<files.length;i++){  
				  
				  if (files[i].getName().endsWith("mp4")) {
					  System.out.println(files[i].getAbsolutePath());
					  files[i].delete(); 
				  }
			  }  
		  }
		  
		  
		
		
		
		
		boolean ret = false;
		try {
			InputStream is = this.getResources().getAssets().open(fileName);
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);
			byte[] buff = new byte[1024];
			int count;

			// Each chunk of up to 1024 bytes is written with its actual count until read returns
			// -1.
			while ((count = is.read(buff)) > -1) {
				fos.write(buff, 0, count);
			}

			is.close();
			fos.close();

			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * aFileName must be non-null.
	 */
	public boolean isCurrent(String aFileName) {
		return ((aFileName.equals(this.videoName)) && this.isPlaying());
	}

	public void resumeIfPaused() {
		if (!this.isPlaying())
			this.start();
	}
}

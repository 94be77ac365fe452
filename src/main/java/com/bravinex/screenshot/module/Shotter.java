/*
 * Captures one frame of the whole device screen through a MediaProjection and saves it as a JPEG
 * under external storage. The constructor turns a granted capture result into a projection and
 * sizes a one-slot RGBA ImageReader to the real display. startScreenShot then mirrors the screen
 * into that reader's surface, waits 800 ms, takes the latest frame and runs SaveTask's body on it.
 * SaveTask converts the frame, writes the file, releases the virtual display, stops the projection
 * and reports the saved path, or an empty string, to the listener.
 */
package com.bravinex.screenshot.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Shotter {

	private OnShotListener mOnShotListener;

	private MediaProjection mMediaProjection;

	private Context activityGb;

	private VirtualDisplay mVirtualDisplay;

	private ImageReader mImageReader;

	/**
	 * Used only to look up MediaProjectionManager; activityGb holds the strong reference used for
	 * the broadcast and toast.
	 */
	private final SoftReference<Context> mRefContext;

	/**
	 * Real display size including system bars, since getRealMetrics is used; the reader and the
	 * virtual display share it.
	 */
	int mWidth;

	int mHeight;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Shotter(Context context, int resultCode, Intent resultData) {

		mRefContext = new SoftReference<>(context);
		activityGb = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// resultCode and resultData must be the result of the screen-capture permission
			// activity; below LOLLIPOP the projection and reader stay null.
			mMediaProjection = getMediaProjectionManager().getMediaProjection(
					resultCode, resultData);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			mWidth = metrics.widthPixels;
			mHeight = metrics.heightPixels;
			// With maxImages 1 the reader holds a single frame, which is why the frame must be
			// closed before another can arrive.
			mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);

		}

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void virtualDisplay() {
		// Android 14 起须先注册回调才能创建虚拟显示
		mMediaProjection.registerCallback(new MediaProjection.Callback() {
		}, null);
		// AUTO_MIRROR copies the default display into the reader's surface at the system density.
		mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
				mWidth, mHeight, Resources.getSystem().getDisplayMetrics().densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public void startScreenShot(OnShotListener listener) {
		mOnShotListener = listener;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			virtualDisplay();
			// new Handler() binds to the calling thread's looper, so startScreenShot must run on a
			// looper thread; if no frame has arrived after 800 ms, acquireLatestImage yields null.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					Image image = mImageReader.acquireLatestImage(); // 获取最新的一帧图片
					// doInBackground is called directly, so saving, releasing and the listener
					// callback all run synchronously on the Handler's thread.
					new SaveTask().doInBackground(image);
				}
			}, 800);
		}
	}


	//定义一个异步的截图操作
	public class SaveTask extends AsyncTask<Image, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Image... params) {
			// A null or empty argument is treated the same as no frame.
			Image image = params == null || params.length < 1 ? null : params[0];

			// 还没有可用的一帧时也要释放虚拟显示并回调
			Bitmap bitmap = null;
			if (image != null) {
				int width = image.getWidth();
				int height = image.getHeight();
				final Image.Plane[] planes = image.getPlanes();
				final ByteBuffer buffer = planes[0].getBuffer();
				int pixelStride = planes[0].getPixelStride();
				int rowStride = planes[0].getRowStride();
				// Rows may carry padding: with width 1080, pixelStride 4 and rowStride 4352,
				// rowPadding is 32 bytes, so the bitmap is made 1088 pixels wide to match the
				// buffer layout, then cropped back to 1080.
				int rowPadding = rowStride - pixelStride * width;
				//截图
				bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(buffer);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
				// Closing returns the buffer to the reader's single slot.
				image.close();
			}


			File fileImage = null;
			//保存到sdcard
			if (bitmap != null) {
				try {
					final String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
					File file = new File(dir, "screenshot");
					if (!file.exists()) {
						file.mkdirs();
					}
					// Names have one-second resolution, so two captures in the same second write
					// the same file.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					final long currentTimeMillis = System.currentTimeMillis();
					final String nowTime = dateFormat.format(new Date(currentTimeMillis));
					final String fileName = nowTime + ".jpg";//图片名

					fileImage = new File(file, fileName);
					FileOutputStream out = new FileOutputStream(fileImage);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

					out.flush();
					out.close();
					// Asks the media scanner to index the file so it shows in the gallery.
					activityGb.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImage)));
					Toast.makeText(activityGb, "图片已保存至相册", Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A failed write leaves fileImage null, so the listener receives an empty
					// path.
					fileImage = null;
				} catch (IOException e) {
					e.printStackTrace();
					fileImage = null;
				}
			}


			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle(); // 回收bitmap空间
				}
			}
			// Release and stop run whether or not a frame was saved, ending this projection.
			if (mVirtualDisplay != null) {
				mVirtualDisplay.release();
			}
			if (mMediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mMediaProjection.stop();
			}

			if (mOnShotListener != null) {
				String imagePath = fileImage != null ? fileImage.getAbsolutePath() : "";
				Log.d("Shotter path:", "" + imagePath);
				mOnShotListener.onFinish(imagePath);
			} else {
				Log.d("Shotter:", "noShotListener");
			}


			if (fileImage != null) {
				return bitmap;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.d("Shotter:", "check onPostExecute");
			super.onPostExecute(bitmap);

		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private MediaProjectionManager getMediaProjectionManager() {
		return (MediaProjectionManager) getContext().getSystemService(
				Context.MEDIA_PROJECTION_SERVICE);
	}

	/**
	 * Returns null once the soft reference has been cleared.
	 */
	private Context getContext() {
		return mRefContext.get();
	}

	public interface OnShotListener {
		void onFinish(String imagePath);
	}


	/**
	 * 获得屏幕宽度
	 */
	private int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获得屏幕高度
	 */
	private int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

}

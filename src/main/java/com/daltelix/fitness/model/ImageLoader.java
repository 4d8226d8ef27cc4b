/*
 * Loads bitmaps for image URLs through three tiers: a memory LruCache sized in bytes, a file cache
 * handled by FileUtils, and an HTTP download. Both tiers are keyed by
 * StringUtils.replaceWithTail(url), and downloads run on a lazily built pool of five threads. The
 * getImage methods return a cached bitmap at once when the memory or file tier has it. Otherwise
 * they return null and later give the downloaded bitmap, which may be null, to the listener
 * through a Handler on the calling thread's looper. After a download the bitmap is saved to the
 * file cache and put in memory, so the next call for that URL hits locally.
 */
package com.daltelix.fitness.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FileUtils;
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* 
* 图片加载功能，包括网络获取图片，内存缓存，文件缓存
*/

public class ImageLoader {
	/**
	 * Shared instance; volatile so the double-checked locking in Instance hands other threads a
	 * fully built object.
	 */
	private volatile static ImageLoader sImageLoader = null;
	private volatile LruCache<String, Bitmap> mMemCache;
	private ExecutorService mImageThreadPool = null;
	private FileUtils mFileUtils;
	private Context mContext;

	/**
	 * The context given here is kept for the life of the singleton and is used for the file cache,
	 * toasts and screen size lookups.
	 */
	private ImageLoader(Context mContext) {
		this.mContext = mContext;
		// 获取虚拟机默认内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes, so half the VM heap limit becomes the cache budget; e.g. a 256 MB
		// limit gives a 128 MB cap as measured by sizeOf.
		int mCacheSize = maxMemory / 2;// 设置缓存的最大内存
		this.mMemCache = getLruCache(mContext, mCacheSize);// 得到内存缓存对象
		this.mFileUtils = new FileUtils(mContext);// 得到文件操作对象
	}

	// 实现单例模式
	public static ImageLoader Instance(Context mContext) {
		// Only the first caller's context is used; later calls get the existing instance whatever
		// context they pass.
		if (sImageLoader == null) {
			synchronized (ImageLoader.class) {
				if (sImageLoader == null) {
					sImageLoader = new ImageLoader(mContext);
				}
			}
		}
		return sImageLoader;
	}

	/**
	 * 添加缓存
	 * 
	 * @param key
	 *            当前图片缓存的key值
	 * @param bitmap
	 *            当前图片缓存的bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A live entry under the key is never replaced, while a recycled one is overwritten
		// because the lookup reports it as missing; null bitmaps from failed loads are dropped.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemCache.put(key, bitmap);
		}
	}

	/**
	 * 根据key值得到图片缓存
	 * 
	 * @param key
	 *            缓存图片对应的key值
	 * @return 对应的图片缓存
	 * 
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bm = mMemCache.get(key);
		if (bm != null) {
			// A recycled bitmap can't be drawn, so it counts as a miss and callers fall through to
			// the file or network tier.
			if (bm.isRecycled()) {
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * 单例私有变量，延迟加载
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		// Built on first use and rebuilt after cancelTask nulls it; at most five downloads run at
		// once and further tasks wait in the pool's queue.
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					// 创建下载图片用的线程池
					mImageThreadPool = Executors.newFixedThreadPool(5);
				}
			}
		}
		return mImageThreadPool;
	}

	/**
	 * 内部抽象类，图片是否被成功加载
	 * 
	 */
	public interface onImageLoaderListener {
		/**
		 * Runs on the thread that called getImage, with the downloaded bitmap (null if the
		 * download or decode failed) and the URL that was asked for.
		 */
		public void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * 初始化图片的内存缓存
	 * 
	 * @param mContext
	 */
	private LruCache<String, Bitmap> getLruCache(Context mContext,
			int cacheSize) {
		return new LruCache<String, Bitmap>(
				cacheSize) {
			// 相应键值对的缓存大小, 如果不重写这函数,LRU缓存大小会误认为Item的个数.
			protected int sizeOf(String key, Bitmap value) {
				// Measures each entry in bytes so the constructor's cap is a byte budget; e.g. a
				// 100x200 ARGB_8888 bitmap has 400 row bytes and costs 80,000.
				return value.getRowBytes() * value.getHeight();
			}

		};
	}

	/**
	 * 从网络下载图片并保存到文件缓存，失败时返回null
	 * 
	 * @param urlString
	 * @return
	 */
	private Bitmap getBitmapFromUrl(String urlString) {

		// A bad URL, a failed write or any other exception is printed and yields null; a non-200
		// status also yields null.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL mImageUrl = new URL(urlString);
			conn = (HttpURLConnection) mImageUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();

			String dirPath = mFileUtils.getStorageDirectory();
			File folderFile = new File(dirPath);
			if (!folderFile.exists()) {
				folderFile.mkdir();
			}
			// Uses the same URL transform that getImage uses for its cache key.
			String filename = StringUtils.replaceWithTail(urlString);
			File file = new File(dirPath + File.separator + filename);
			if (!file.exists())
				file.createNewFile();
			// Copies the body to the file in 1 KB chunks, then decodes it from the file at full
			// size.
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(file);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			os.flush();
			os.close();
			is.close();

			bitmap = BitmapFactory.decodeFile(file.getPath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Reads the whole body into memory and has ImageUtil decode it scaled toward reqWidth by
	 * reqHeight. Unlike the one-argument version it writes no file; the caller saves the result.
	 */
	private Bitmap getBitmapFromUrl(String urlString, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL mImageUrl = new URL(urlString);
			conn = (HttpURLConnection) mImageUrl.openConnection();
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false); // true would turn the GET into a POST
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// This runs on a pool thread, which has no looper, so the toast goes to the main one.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
			InputStream inStream = conn.getInputStream();

			byte[] data = readStream(inStream);
			bitmap = ImageUtil.getResizedBitmap(data, reqWidth, reqHeight);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Reads one byte per call until end of stream, keeps the whole body in memory, and closes the
	 * input stream before returning.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int i = inStream.read();
		while (i != -1) {
			outStream.write(i);
			i = inStream.read();
		}
		outStream.flush();
		outStream.close();
		inStream.close();
		return outStream.toByteArray();

	}

	/**
	 * 从本地获取图片缓存
	 * 
	 * @param filename
	 *            传递过来的文件缓存名
	 * @return
	 */
	public Bitmap getBitmapfromLocal(String filename) {
		Bitmap bitmap = null;
		// Memory tier first. A zero-length file, such as one created but never written, counts as
		// absent and is not decoded.
		if (getBitmapFromMemCache(filename) != null) {// 首先从内存缓存中读取图片
			bitmap = getBitmapFromMemCache(filename);
		} else if (mFileUtils.isFileExists(filename)&&mFileUtils.getFileSize(filename)!=0) {
			bitmap = mFileUtils.getBitmap(filename);// 从文件缓存中读取
			addBitmapToMemoryCache(filename, bitmap);// 加入到内存缓存
		} else {// 没有缓存，那么需要从网络获取下载
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 
	 * 从本地获取指定大小的图片缓存
	 * 
	 * @param fileName
	 *            传递过来的文件缓存名
	 * @param reqWidth
	 *            图片宽度
	 * @param reqHeight
	 *            图片高度
	 * @return bitmap 返回的图片
	 */
	public Bitmap getBitmapfromLocal(String fileName, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		// The memory key ignores size, so whatever bitmap was cached first under this name is
		// returned, even if it was decoded at another size.
		if (getBitmapFromMemCache(fileName) != null) {// 首先从内存缓存中读取图片
			bitmap = getBitmapFromMemCache(fileName);
		} else if (mFileUtils.isFileExists(fileName)&&mFileUtils.getFileSize(fileName)!=0) {// 文件缓存中存在时从文件读取
			String path = mFileUtils.getFilePath(fileName);
			bitmap = ImageUtil.getResizedBitmap(path, reqWidth, reqHeight);
			addBitmapToMemoryCache(fileName, bitmap);// 添加到内存中去
		} else {// 否则网络获取
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 获取图片,先从缓存中获取，缓存中没有再从文件中读取，文件中没有就从网络获取(原始尺寸)
	 * 
	 * @param url
	 * @param listener
	 * @return
	 */
	public Bitmap getImage(final String url,
			final onImageLoaderListener listener) {
		Bitmap bitmap = null;

		final String filename = StringUtils.replaceWithTail(url);
		bitmap = getBitmapfromLocal(filename);
		if (bitmap == null) {
			// Created on the calling thread, so that thread needs a Looper and the listener runs
			// there; the pool thread only sends the message.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listener.onImageLoader((Bitmap) msg.obj, url);
				}
			};
			getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					Bitmap bitmap = getBitmapFromUrl(url);
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);
					try {
						// The listener is messaged before the save; the memory add below skips a
						// null bitmap.
						mFileUtils.savaBitmap(filename, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					addBitmapToMemoryCache(filename, bitmap);
				}
			});
		}
		return bitmap;
	}

	/**
	 * 获取图片,先从缓存中获取，缓存中没有再从文件中读取，文件中没有就从网络获取
	 * 
	 * @param url
	 *            获取图片的url
	 * @param listener
	 *            监听器
	 * @param reqwidth
	 *            需要的图片的宽度
	 * @param reqheight
	 *            需要的图片的高度
	 * @return 获取到的图片，url不合理秩返回null
	 */
	@SuppressLint("HandlerLeak")
	public Bitmap getImage(final String url,
			final onImageLoaderListener listener, final int reqwidth,
			final int reqheight) {
		Bitmap bitmap = null;
		// A null or empty URL returns null and never triggers a callback.
		if ((url != null) && (url.length() != 0)) {
			final String filename = StringUtils.replaceWithTail(url);
			bitmap = getBitmapfromLocal(filename, reqwidth, reqheight);
			if (bitmap == null) {
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						listener.onImageLoader((Bitmap) msg.obj, url);
					}
				};
				getThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						Bitmap bitmap = getBitmapFromUrl(url, reqwidth,
								reqheight);
						// Unlike the full-size getImage, the memory cache is filled before the
						// listener is messaged.
						addBitmapToMemoryCache(filename, bitmap);

						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						handler.sendMessage(msg);
						try {
							mFileUtils.savaBitmap(filename, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
			}
		}

		// Null means either a rejected URL or a pending download; only a pending download later
		// calls the listener.
		return bitmap;
	}

	/**
	 * 从本地的到原始大小的图片
	 * 
	 * @param fileName
	 *            图片缓存名
	 * @return bitmap
	 */
	public Bitmap getOriginBitmapFromLocal(String fileName) {
		Bitmap bitmap = null;

		if (getBitmapFromMemCache(fileName) != null) {// 首先从内存缓存中读取图片
			bitmap = getBitmapFromMemCache(fileName);
		} else if (mFileUtils.isFileExists(fileName)&&mFileUtils.getFileSize(fileName)!=0) {// 文件缓存中存在时从文件读取

			String path = mFileUtils.getFilePath(fileName);
			bitmap = BitmapFactory.decodeFile(path);// 不改变bitmap大小的做法
			addBitmapToMemoryCache(fileName, bitmap);// 添加到内存中去
		} else {// 否则网络获取
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 从本地得到按屏幕尺寸缩放的图片
	 * 
	 * @param fileName
	 *            图片缓存名
	 * @return bitmap
	 */
	public Bitmap getBitmapFromLocal(String fileName) {
		Bitmap bitmap = null;

		if (getBitmapFromMemCache(fileName) != null) {// 首先从内存缓存中读取图片
			bitmap = getBitmapFromMemCache(fileName);
		} else if (mFileUtils.isFileExists(fileName)&&mFileUtils.getFileSize(fileName)!=0) {// 文件缓存中存在时从文件读取

			String path = mFileUtils.getFilePath(fileName);
			int scrrenWidth = DeviceInfo.scrrenWidth(mContext);
			int scrrenHeight = DeviceInfo.scrrenHeight(mContext);
			bitmap = ImageUtil.getResizedBitmap(path, scrrenWidth, scrrenHeight);// 改变bitmap大小的做法
			addBitmapToMemoryCache(fileName, bitmap);// 添加到内存中去
		} else {// 否则网络获取
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 从本地获取特定大小的图片
	 * 
	 * @param fileName
	 *            传递过来的文件缓存名
	 * @param reqWidth
	 *            图片宽度
	 * @param reqHeight
	 *            图片高度
	 * @return bitmap 返回的图片
	 */
	public Bitmap getBitmapFromLocal(String fileName, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		if (getBitmapFromMemCache(fileName) != null) {// 首先从内存缓存中读取图片
			bitmap = getBitmapFromMemCache(fileName);
		}
		// 文件缓存中存在时从文件读取
		else if (mFileUtils.isFileExists(fileName)&&mFileUtils.getFileSize(fileName)!=0) {

			String path = mFileUtils.getFilePath(fileName);

			bitmap = ImageUtil.getResizedBitmap(path, reqWidth, reqHeight);

			addBitmapToMemoryCache(fileName, bitmap);// 添加到内存中去
		} else {// 否则网络获取
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 停止加载
	 */
	public synchronized void cancelTask() {
		// shutdownNow interrupts running downloads and drops queued ones, whose listeners are
		// never called. Nulling the field lets getThreadPool build a fresh pool on the next load.
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}

	/**
	 * 清除图片内存缓存和文件缓存
	 */
	public boolean clearMem() {
		// Empties the memory tier, then returns whatever FileUtils.deleteCache reports for the
		// file tier.
		mMemCache.evictAll();
		return mFileUtils.deleteCache();
	}

	public FileUtils getFileUtils() {
		return mFileUtils;
	}
}

package com.daltelix.fitness.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image file cache: one folder in the app's cache directory, files named by their image URL.
 */
public class FileUtils {

	private String mStorageDir;

	public FileUtils(Context context) {
		mStorageDir = context.getCacheDir().getPath() + File.separator + "images";
	}

	public String getStorageDirectory() {
		new File(mStorageDir).mkdirs();
		return mStorageDir;
	}

	public String getFilePath(String fileName) {
		return mStorageDir + File.separator + fileName;
	}

	public boolean isFileExists(String fileName) {
		return new File(getFilePath(fileName)).exists();
	}

	public long getFileSize(String fileName) {
		return new File(getFilePath(fileName)).length();
	}

	public Bitmap getBitmap(String fileName) {
		return BitmapFactory.decodeFile(getFilePath(fileName));
	}

	/**
	 * Writes the bitmap as a JPEG file; a null bitmap writes nothing.
	 */
	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		OutputStream os = new FileOutputStream(new File(getStorageDirectory(), fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			os.close();
		}
	}

	/**
	 * Moves the file into the cache under fileName, replacing any file of that name.
	 */
	public boolean Move(File file, String fileName) {
		File target = new File(getStorageDirectory(), fileName);
		if (file.renameTo(target)) {
			return true;
		}
		try {
			InputStream in = new FileInputStream(file);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return file.delete();
	}

	/**
	 * Deletes every cached file; true when all are gone.
	 */
	public boolean deleteCache() {
		boolean deleted = true;
		File[] files = new File(getStorageDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				deleted &= file.delete();
			}
		}
		return deleted;
	}
}

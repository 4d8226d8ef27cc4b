/*
 * Uploads one file as a multipart part through Ion, with upload progress reported to a newly
 * created ProgressBar. The reply, parsed as a JSON object, or the error, goes to the caller's
 * FutureCallback.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;

public class UploadPhoto {
	
	public static void uploadPhoto (Context context, String arg, String filePath, FutureCallback futureCallback) {
		Builders.Any.M res = Ion.with(context)
		.load("https://koush.clockworkmod.com/test/echo")
		.uploadProgressBar(new ProgressBar(context)) 
		.setMultipartFile("null", new File(filePath));
		res.asJsonObject()
		.setCallback(futureCallback);
	}
}

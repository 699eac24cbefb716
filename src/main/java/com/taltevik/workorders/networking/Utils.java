/*
 * Helpers for building requests: a User-Agent string built from the installed package's info, and
 * multipart upload parts built from image bytes. getImagePart gets an image stream from ImageUtils
 * and passes it to getFilePart. Both upload helpers catch failures and return null.
 */
package com.taltevik.workorders.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

public class Utils {

    public static String getUserAgent(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Appends package name, version name and version code to the platform http.agent
            // property; e.g. package "a.b", version "2.1", code 21 ends in "a.b/2.1 (21) (gzip)".
            return System.getProperty("http.agent")
                    + packageInfo.packageName + "/" + packageInfo.versionName
                    + " (" + packageInfo.versionCode + ") (gzip)";

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static MultipartBody.Part getImagePart(final Context context, int imageResourceId, String uploadPartName) {
    	try {
			final ByteArrayOutputStream uploadStream = ImageUtils.getImageOutputStream(context, imageResourceId);
			return getFilePart(uploadStream, uploadPartName);
		} catch (Exception e) {
    		Timber.d(e);
			return null;
		}
    }

	public static MultipartBody.Part getFilePart(ByteArrayOutputStream uploadStream, String uploadPartName) {
    	MultipartBody.Part part = null;
    	try {
			RequestBody body = null;
			if (uploadStream != null) {
				body = RequestBody.create(MediaType.parse("image/jpg"), uploadStream.toByteArray());
				uploadStream.close();
			}
			if (body != null) {
				// The form field name is always "file_part", and uploadPartName becomes the
				// filename; a null stream leaves the part null.
				part = MultipartBody.Part.createFormData("file_part", uploadPartName, body);
			}
		} catch (Exception e) {
			Timber.d(e);
		}
		return part;
	}

}

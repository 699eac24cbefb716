/*
 * Shrinks an image from a content Uri or a raw resource to roughly upload size and compresses it
 * to JPEG bytes in memory. The private getImageOutputStream opens the source twice. A bounds-only
 * decode feeds calculateInSampleSize, then a second decode applies that power-of-two sample size
 * before JPEG compression at UPLOAD_IMAGE_QUALLITY.
 */
package com.taltevik.workorders.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtils
{
  public static final String IMAGE_CONTENT_TYPE = "image/jpg";
  public static final int UPLOAD_IMAGE_WIDTH = 800;
  public static final int UPLOAD_IMAGE_HEIGHT = 600;
  public static final int UPLOAD_IMAGE_QUALLITY = 70; // range is 0-100

  /**
   * Doubles the sample size while both halved dimensions divided by it stay above the target. For
   * a 4000 by 3000 image and an 800 by 600 target, the halves are 2000 and 1500, the loop goes 1,
   * 2, 4 and stops at 4, and the image decodes to 1000 by 750.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int resizeToWidth, int resizeToHeight)
  {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > resizeToHeight || width > resizeToWidth)
    {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Largest power of 2 that keeps both halved dimensions above the requested size
      while ((halfHeight / inSampleSize) > resizeToHeight && (halfWidth / inSampleSize) > resizeToWidth)
      {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  public static ByteArrayOutputStream getImageOutputStream(Context context, Integer imageResId) throws Exception
  {
    return getImageOutputStream(context, null, imageResId);
  }

  public static ByteArrayOutputStream getImageOutputStream(Context context, Uri imageUri) throws Exception
  {
    return getImageOutputStream(context, imageUri, null);
  }

  /**
   * The bounds-only decode consumes the first stream and returns no bitmap, so a fresh stream is
   * opened for the real decode.
   */
  private static ByteArrayOutputStream getImageOutputStream(Context context, Uri imageUri, Integer imageResId) throws Exception
  {
    //decode input stream to get size first and calculate inSampleSize
    InputStream inputStreamSize = getImageInputStream(context, imageUri, imageResId);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(inputStreamSize, null, options);
    inputStreamSize.close();

    options.inSampleSize = ImageUtils.calculateInSampleSize(options, ImageUtils.UPLOAD_IMAGE_WIDTH, ImageUtils.UPLOAD_IMAGE_HEIGHT);
    options.inJustDecodeBounds = false;

    //decode to actual bitmap with new options
    InputStream inputStreamBitmap = getImageInputStream(context, imageUri, imageResId);
    Bitmap bitmap = BitmapFactory.decodeStream(inputStreamBitmap, null, options);

    // compress to JPEG
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.UPLOAD_IMAGE_QUALLITY, outputStream);

    inputStreamBitmap.close();
    // Recycling frees the bitmap's pixels once compression has written them into the output
    // stream.
    bitmap.recycle();

    return outputStream;
  }

  /**
   * A Uri wins over a resource id when both are given; with neither, an exception is thrown before
   * any stream is opened.
   */
  private static InputStream getImageInputStream(Context context, Uri imageUri, Integer imageResId) throws Exception
  {
    if (imageUri != null)
    {
      return context.getContentResolver().openInputStream(imageUri);
    }
    else if (imageResId != null)
    {
      return context.getResources().openRawResource(imageResId);
    }
    else
    {
      throw new Exception("Image not found (imageUri = " + imageUri + "; imageResId = " + imageResId + ")");
    }
  }
}

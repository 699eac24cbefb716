/*
 * Takes a camera photo into an app-owned file, shrinks it so that the median text line height
 * found by ML Kit comes near 40 px, and writes Photo rows to the local database for sync.
 * takePhotoFromActivity creates the target file and stores its path and request code in the
 * instance fields. The matching activity result must then reach getPhotoFromActivityResultAsync on
 * the same instance, which checks those fields before doing any work. On an IO coroutine the photo
 * is scanned, resized to a sibling file and scanned again, and the original or a resized copy is
 * chosen by comparing word counts before the result goes to the callback on the main thread.
 * persistPhotoAsync and deletePhotoAsync upsert rows with their sync flags set.
 */
package com.taltevik.workorders.helpers

import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.taltevik.workorders.R
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.data.GranularDatabaseV2Manager
import com.taltevik.workorders.data.Photo
import com.taltevik.workorders.networking.DateTimeUtils
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.sync.log.SyncErrorManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Instance state ties a capture to its result: on a fresh instance localFilePath is empty, so
 * maybeRetrievePhotoAndAttachCurrentDate returns null until takePhotoFromActivity has run on that
 * same instance.
 */
class TakeAPhotoHelper {

    /**
     * Request code that the activity result is matched against; a code passed to
     * takePhotoFromActivity replaces it and stays in place for later captures.
     */
    var imageCaptureCode = 1234565432
    /**
     * Absolute path of the last file made by createImageFile; it is empty until then, and while it
     * is empty result handling returns null.
     */
    var localFilePath = ""

    fun takePhotoFromActivity(
            activity: AppCompatActivity,
            requestCode: Int? = null
    ) {
        try {
            imageCaptureCode = requestCode ?: imageCaptureCode
            // Also sets localFilePath as a side effect, so the path is known before the camera
            // writes to it.
            var photoURI = createImageFile(activity)
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // resolveActivity returns null when no app handles the capture intent; that branch
                // shows a toast and throws, and the catch below only logs the exception, so the
                // caller never sees it.
                takePictureIntent.resolveActivity(activity.packageManager)?.also {
                    activity.startActivityForResult(takePictureIntent, imageCaptureCode)
                } ?: run {
                    val msg = R.string.camera_not_available
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    throw ActivityNotFoundException()
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * If the result does not match, the callback gets null synchronously on the caller's thread.
     * Otherwise the scan-resize-rescan choice runs on IO and the result is delivered on the main
     * thread. The application context is taken so that the coroutine does not hold the context
     * passed in.
     */
    fun getPhotoFromActivityResultAsync(
            context: Context,
            requestCode: Int,
            resultCode: Int,
            callback: (Photo?) -> Unit
    ) {
        try {
            val logicalPhoto =
                    maybeRetrievePhotoAndAttachCurrentDate(requestCode, resultCode)
                            ?: return callback(null)
            val applicationContext = context.applicationContext
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    logicalPhoto.file_path?.let {
                        val untouchedPhotoResult = getPhotoFacts(applicationContext, it)

                        // Traced with 50 words and factor 0.4 (median height 100 px): a resized
                        // copy that still reads at least 40 words is kept. If it reads only 30,
                        // factor 0.4 is below 0.5, so the photo is resized again at 0.5. With
                        // factor 0.8 and a lossy rescan, the original is kept and factor 1.0 is
                        // tracked.
                        val photoFilePathValidated = untouchedPhotoResult.let { result ->
                            val newPhotoFilePath = generateUniqueTemporyPhotoPath(it)

                            // Writes only when the factor shrinks the width; for a factor of 1.0
                            // or more (median line height of 45 px or less) nothing is written to
                            // the new path, and the second scan has no file to read.
                            tryToResizePhotoToPath(it, newPhotoFilePath, result.resizeFactor)
                            getPhotoFacts(applicationContext, newPhotoFilePath)
                                    .let { resizedPhotoResult ->
                                        if ((result.wordCount > MINIMUM_WORDS_TO_APPLY_RESIZE) &&
                                                (resizedPhotoResult.wordCount >= result.wordCount - MINIMUM_WORDS_TO_APPLY_RESIZE)
                                        ) {
                                            trackChosenResizeFactor(result.resizeFactor)
                                            // Pairs the resized file with the original scan's
                                            // metadata, which records the full-size median height.
                                            createCopyWith(
                                                    logicalPhoto,
                                                    untouchedPhotoResult.metadata,
                                                    newPhotoFilePath
                                            )
                                        } else {
                                            // A photo with few words arrives with factor 0.5 and
                                            // wordCount 0, and a failed scan arrives with factor
                                            // 1.0 and wordCount 0. Both fail this test and fall
                                            // through to the 0.5 resize.
                                            if (result.resizeFactor >= DEFAULT_RESIZE_FACTOR &&
                                                    result.wordCount >= MINIMUM_WORDS_TO_APPLY_RESIZE
                                            ) {
                                                // If we reach this point the resized photo loses some significant words we should not resize.
                                                // We had to double parse the photo to know this since the image went through a transformation (scaling+compression).
                                                trackChosenResizeFactor(1.0f)
                                                createCopyWith(
                                                        logicalPhoto,
                                                        untouchedPhotoResult.metadata
                                                )
                                            } else {
                                                // Otherwise fall back to DEFAULT_RESIZE_FACTOR

                                                tryToResizePhotoToPath(
                                                        it,
                                                        newPhotoFilePath,
                                                        DEFAULT_RESIZE_FACTOR
                                                )
                                                // Rewrites newPhotoFilePath from the original at
                                                // 0.5, but the metadata attached comes from the
                                                // rescan of the first resize, not of this one.
                                                trackChosenResizeFactor(DEFAULT_RESIZE_FACTOR)
                                                createCopyWith(
                                                        logicalPhoto,
                                                        resizedPhotoResult.metadata,
                                                        newPhotoFilePath
                                                )
                                            }
                                        }
                                    }
                        }
                        // Switches to the main thread so that the callback can touch UI.
                        withContext(Dispatchers.Main) {
                            callback(photoFilePathValidated)
                        }
                    }
                } catch (e: Exception) {
                    CrashReporter.logException(e)
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            callback(null)
        }

    }

    /**
     * Reports the factor that was finally applied, with 1.0 meaning the original file was kept.
     */
    private fun trackChosenResizeFactor(resizeFactor: Float) {
        GranularAnalytics.trackEvent(
                "add_photo::upload", mapOf(
                "image_resize_factor" to resizeFactor
        )
        )
    }

    /**
     * Copies every field of originalPhoto, replacing metadata and, when a path is given,
     * file_path.
     */
    private fun createCopyWith(
            originalPhoto: Photo,
            metadata: String,
            photoFilePath: String? = null) =
            Photo(
                    photo_id = originalPhoto.photo_id,
                    associated_type = originalPhoto.associated_type,
                    associated_id = originalPhoto.associated_id,
                    url = originalPhoto.url,
                    file_path = photoFilePath ?: originalPhoto.file_path,
                    date_taken = originalPhoto.date_taken,
                    needs_upload = originalPhoto.needs_upload,
                    needs_delete = originalPhoto.needs_delete,
                    metadata = metadata
            )

    /**
     * Keeps the directory and replaces only the file name, e.g. /a/b/x.jpg becomes
     * /a/b/<now>_resized.jpg. Without any '/', replaceAfterLast returns the input unchanged, so
     * the path must contain one, as absolute paths from createImageFile do.
     */
    private fun generateUniqueTemporyPhotoPath(originalPhotoFilePath: String) =
            originalPhotoFilePath
                    .replaceAfterLast('/', "${dateSupplierDefault.getDateTimeInISONow()}_resized$PHOTO_FORMAT")

    /**
     * Builds the unsaved Photo only when the request code is this instance's, the result is
     * RESULT_OK and a capture file was created. The dateSupplier parameter lets callers fix the
     * timestamp. persistPhotoAsync later sets associated_id, and photo_id when url is null, from
     * its own photoId argument.
     */
    fun maybeRetrievePhotoAndAttachCurrentDate(
            requestCode: Int,
            resultCode: Int,
            dateSupplier: DateSupplier = dateSupplierDefault
    ): Photo? {
        return if (requestCode == imageCaptureCode && resultCode == RESULT_OK && localFilePath.isNotEmpty()) {
            Photo(
                    TRANSIENT_PHOTO_ID,
                    TRANSIENT_PHOTO_ID,
                    null,
                    null,
                    null,
                    localFilePath,
                    dateSupplier.getDateTimeInISONow(),
                    true,
                    false
            )
        } else null
    }

    /**
     * Scans the file at photoFilePath. Any failure, including an unreadable file, is reported and
     * yields factor 1.0, empty metadata and zero words, which the caller treats as having no
     * usable text.
     */
    private fun getPhotoFacts(appContext: Context, photoFilePath: String): PhotoResult {
        try {
            val photoImage = InputImage.fromFilePath(appContext, File(photoFilePath).toUri())
            return tryGetResizeFactorAndMetadataFor(photoImage)
        } catch (e: Exception) {
            SyncErrorManager.report(e.toString())
        }
        return PhotoResult(1.0f, "", 0)
    }

    /**
     * Does nothing unless both arguments are non-null. Photos without a url take photoId as their
     * id, while photos with a url keep theirs. associated_id always becomes photoId, a null type
     * becomes generic, and needs_upload is forced to true; failures are only logged.
     */
    fun persistPhotoAsync(photoId: String?, photo: Photo?) {
        if (photoId != null && photo != null) {

            CoroutineScope(Dispatchers.IO).launch {

                val photoType = photo.associated_type ?: TYPE_GENERIC

                val updatedPhoto = Photo(
                        photo_id = if (photo.url != null) photo.photo_id else photoId,
                        associated_id = photoId,
                        associated_type = photoType,
                        url = photo.url,
                        file_path = photo.file_path,
                        date_taken = photo.date_taken,
                        needs_upload = true,
                        needs_delete = photo.needs_delete,
                        metadata = photo.metadata
                )

                if (!storePhotoToDb(updatedPhoto)) {
                    CrashReporter.log("Failed to store Photo to DB Id:$photoId Type:$photoType")
                }
            }
        }
    }

    /**
     * Soft delete: the row stays in the database with needs_delete true and needs_upload false, so
     * sync can act on it.
     */
    fun deletePhotoAsync(photo: Photo?) {
        if (photo == null) return

        CoroutineScope(Dispatchers.IO).launch {
            val deletedPhoto = Photo(
                    photo_id = photo.photo_id,
                    associated_id = photo.associated_id,
                    associated_type = photo.associated_type,
                    url = photo.url,
                    file_path = photo.file_path,
                    date_taken = photo.date_taken,
                    needs_upload = false,
                    needs_delete = true,
                    metadata = photo.metadata
            )

            if (!storePhotoToDb(deletedPhoto)) {
                CrashReporter.log("Failed to mark Photo deleted to DB Id:${photo.photo_id} Type:${photo.associated_type}")
            }
        }
    }

    /**
     * Creates an empty .jpg named from the current time under the app's external Pictures
     * directory and records its absolute path in localFilePath before building the content URI the
     * camera writes to. The authority must match a FileProvider declared by the app. If
     * getExternalFilesDir returns null, createTempFile uses the default temporary directory. Any
     * failure returns null.
     */
    private fun createImageFile(activity: AppCompatActivity): Uri? {
        val now = dateSupplierDefault.getDateTimeInISONow()
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            File.createTempFile(
                    /* prefix = */ now,
                    /* suffix = */ PHOTO_FORMAT,
                    /* directory = */ storageDir
            ).apply {
                localFilePath = absolutePath
            }.let { file ->
                FileProvider.getUriForFile(
                        activity,
                        "${activity.packageName}.provider",
                        file
                )
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            null
        }

    }

    /**
     * Upserts every Photo field and returns false instead of throwing; both callers log their own
     * message on false.
     */
    private suspend fun storePhotoToDb(
            photo: Photo,
    ): Boolean {
        try {
            GranularDatabaseV2Manager.database.photosQueries.upsertPhoto(
                    photo.photo_id,
                    photo.associated_id,
                    photo.associated_type,
                    photo.metadata,
                    photo.url,
                    photo.file_path,
                    photo.date_taken,
                    photo.needs_upload,
                    photo.needs_delete
            )
            return true
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
        return false
    }

    /**
     * Runs ML Kit text recognition synchronously for up to three seconds and derives the factor
     * that would bring the median text line height to DESIRED_TEXT_HEIGHT_PX. Tasks.await blocks
     * and refuses to run on the main thread, so this must be called from a worker, as the IO
     * coroutine does.
     */
    private fun tryGetResizeFactorAndMetadataFor(inputImage: InputImage): PhotoResult {
        val metadataObject = JSONObject()
        metadataObject.put(KEY_METADATA_DESIRED_TEXT_HEIGHT_PX, DESIRED_TEXT_HEIGHT_PX)
        metadataObject.put(KEY_METADATA_PLATFORM, VALUE_METADATA_PLATFORM)
        metadataObject.put(KEY_METADATA_APP_VERSION, "3.22.18")

        try {
            // use closes the recognizer after this one image; a timeout or recognition failure
            // throws into the catch and yields factor 0.5 with zero words.
            val text: Text = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).use { recognizer ->
                Tasks.await(
                        recognizer.process(inputImage),
                        EXTRACT_TEXT_TIMEOUT_SEC,
                        TimeUnit.SECONDS
                )
            }
                    ?: return PhotoResult(DEFAULT_RESIZE_FACTOR, metadataObject.toString(), 0)

            // Counts ML Kit elements across all lines and blocks, e.g. two blocks whose lines hold
            // 4+3 and 5 elements give 12.
            val numWords = text.textBlocks.fold(0, { sum, block ->
                block.lines.fold(sum, { sumLine, line -> sumLine + line.elements.size })
            })

            // Lines without a bounding box are skipped, so this list can be shorter than the
            // number of lines.
            val textLineHeightsPx = mutableListOf<Int>()
            text.textBlocks.forEach {
                it.lines.forEach { textLine ->
                    textLine.boundingBox?.let { textLineBoundingBox ->
                        val textLineHeight = textLineBoundingBox.height()
                        textLineHeightsPx.add(textLineHeight)
                    }
                }
            }

            // With ten words or fewer, or no measurable line, returns factor 0.5 with wordCount 0
            // and leaves the median fields out of the metadata.
            if (textLineHeightsPx.isEmpty() || numWords <= MINIMUM_WORDS_TO_APPLY_RESIZE) {
                return PhotoResult(DEFAULT_RESIZE_FACTOR, metadataObject.toString(), 0)
            }
            // For an even count this picks the upper middle: heights 10, 20, 30, 40 give index 2,
            // so 30.
            val medianIndex = textLineHeightsPx.size / 2

            textLineHeightsPx.sort()
            val medianTextLineHeight = textLineHeightsPx[medianIndex]

            metadataObject.put(KEY_METADATA_LINES_CONSIDERED, textLineHeightsPx.size)
            metadataObject.put(KEY_METADATA_MEDIAN_TEXT_HEIGHT_PX, medianTextLineHeight)

            // Within 5 px of 40 the photo is left unscaled; otherwise factor = 40 / median. For
            // example, median 80 gives 0.5, median 100 gives 0.4, and median 20 gives 2.0, which
            // tryToResizePhotoToPath ignores because it never enlarges.
            val resizeFactor =
                    if (abs(DESIRED_TEXT_HEIGHT_PX - medianTextLineHeight) > RESIZE_MARGIN_ERROR_PX) {
                        DESIRED_TEXT_HEIGHT_PX / medianTextLineHeight
                    } else 1.0f

            return PhotoResult(resizeFactor, metadataObject.toString(), numWords)

        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
        return PhotoResult(DEFAULT_RESIZE_FACTOR, metadataObject.toString(), 0)
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header and return null, leaving the
     * size in options. If decoding fails, outWidth and outHeight are -1, giving a Rect of width
     * -1.
     */
    private fun getImageBounds(photoFileUri: Uri): Rect {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        val photoFile = File(photoFileUri.path)
        BitmapFactory.decodeFile(photoFile.absolutePath, options).let {
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth
            return Rect(0, 0, imageWidth, imageHeight)
        }
    }

    /**
     * Decodes the full bitmap, scales it unfiltered to the given size, compresses it as JPEG at
     * IMAGE_COMPRESS_QUALITY in memory and writes it to destinationPath. Selected EXIF tags are
     * then restored, because Bitmap.compress writes none.
     */
    private fun scaleAndUpdateBitmapFromPath(
            filePath: String,
            destinationPath: String,
            desiredWidth: Int,
            desiredHeight: Int
    ) {
        try {
            val previousExif = ExifInterface(filePath)

            BitmapFactory.decodeFile(filePath).let { bitmap ->
                val scaledImage = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false)
                // These sizes are decoded pixel memory in MiB, not file sizes, and they only feed
                // debug logs.
                val originalImageSize = bitmap.allocationByteCount / MBs
                Timber.d("Original Image Size: $originalImageSize MBs")

                val scaledImageSize = scaledImage.allocationByteCount / MBs
                Timber.d("Scaled Image Size: $scaledImageSize MBs")

                val scaledToOriginal = scaledImage.allocationByteCount.toFloat() / bitmap.allocationByteCount.toFloat()
                Timber.d("Scaled Image is $scaledToOriginal of original image")

                val byteStream = ByteArrayOutputStream()
                scaledImage.apply {
                    this.compress(
                            Bitmap.CompressFormat.JPEG,
                            IMAGE_COMPRESS_QUALITY,
                            byteStream
                    )

                    FileOutputStream(destinationPath).use {
                        it.write(byteStream.toByteArray())
                    }
                }
            }
            // Runs after the output stream is closed, so ExifInterface rewrites the finished JPEG.
            // Orientation is among the copied tags, so the resized file keeps its rotation tag.
            copyExif(previousExif, destinationPath)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Scales both sides by the same factor, e.g. 4000×3000 at 0.4 becomes 1600×1200. It writes
     * toFilePath only when the size was read (width above 0) and the factor shrinks the width, so
     * a factor of 1.0 or more leaves toFilePath untouched.
     */
    internal fun tryToResizePhotoToPath(
            fromFilePath: String,
            toFilePath: String,
            resizeFactor: Float
    ) {
        try {
            val uri = File(fromFilePath).toUri()
            val imageBounds = getImageBounds(uri)
            val imageWidth = imageBounds.width()
            val imageHeight = imageBounds.height()
            val desiredWidth = (imageWidth * resizeFactor).toInt()
            val desiredHeight = (imageHeight * resizeFactor).toInt()

            if (imageWidth > 0 && desiredWidth < imageWidth) {
                Timber.d("Image ResizeFactor is $resizeFactor")
                scaleAndUpdateBitmapFromPath(
                        fromFilePath,
                        toFilePath,
                        desiredWidth,
                        desiredHeight
                )
            }

        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Copies only the listed tags that exist in oldExif, then saves them into the file at newPath;
     * a null or empty path does nothing.
     */
    private fun copyExif(oldExif: ExifInterface?, newPath: String?) {
        if (newPath.isNullOrEmpty()) return

        val attributes = listOf(
                "DateTime",
                "DateTimeDigitized",
                "Flash",
                "FocalLength",
                "GPSAltitude",
                "GPSAltitudeRef",
                "GPSDateStamp",
                "GPSLatitude",
                "GPSLatitudeRef",
                "GPSLongitude",
                "GPSLongitudeRef",
                "GPSTimeStamp",
                "Make",
                "Model",
                "Orientation"
        )

        val newExif = ExifInterface(newPath)
        attributes.forEach { attribute ->
            val value = oldExif?.getAttribute(attribute)
            if (value != null) {
                newExif.setAttribute(attribute, value)
            }
        }

        newExif.saveAttributes()
    }

    /**
     * Supplies the timestamp text used in file names and in date_taken.
     */
    interface DateSupplier {
        fun getDateTimeInISONow(): String
    }

    companion object {

        /**
         * Id given to captured photos before persistPhotoAsync assigns the real one.
         */
        const val TRANSIENT_PHOTO_ID = "ThisIdIsForPhotosNotYetPersistedToDb"

        /**
         * Serves both as the word count a photo must exceed to count as carrying text and as the
         * number of words a resize may lose and still be kept.
         */
        private const val MINIMUM_WORDS_TO_APPLY_RESIZE = 10
        private const val RESIZE_MARGIN_ERROR_PX = 5.0f

        private const val EXTRACT_TEXT_TIMEOUT_SEC = 3L
        private const val PHOTO_FORMAT = ".jpg"
        private const val IMAGE_COMPRESS_QUALITY = 80
        private const val DESIRED_TEXT_HEIGHT_PX = 40.0f

        private const val TYPE_GENERIC = "generic"

        private const val KEY_METADATA_LINES_CONSIDERED = "num_lines_considered"
        private const val KEY_METADATA_DESIRED_TEXT_HEIGHT_PX =
                "num_pixels_downscaling_factor" // User Defined
        private const val KEY_METADATA_MEDIAN_TEXT_HEIGHT_PX =
                "median_character_pixel_height" // ML Kit Observed value
        private const val KEY_METADATA_PLATFORM = "mobile_platform"
        private const val KEY_METADATA_APP_VERSION = "app_version"
        private const val VALUE_METADATA_PLATFORM = "android"

        private const val MBs = 1_048_576f

        /**
         * Fallback factor for photos with little or unreadable text. It is also the threshold
         * below which a lossy resize is redone at this factor instead of keeping the original.
         */
        private const val DEFAULT_RESIZE_FACTOR = 0.5f

        private val dateSupplierDefault: DateSupplier = object : DateSupplier {
            override fun getDateTimeInISONow(): String = DateTimeUtils.DatetimeISONow()
        }

    }

    /**
     * metadata is a JSON string for the Photo, and wordCount is 0 whenever ten or fewer words were
     * found or the scan failed.
     */
    internal data class PhotoResult(val resizeFactor: Float, val metadata: String, val wordCount: Int)
}

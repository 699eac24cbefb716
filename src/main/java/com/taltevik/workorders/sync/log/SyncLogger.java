/*
 * Keeps a timestamped text log for each Type and rotates it across three files in the app's
 * private files directory, each capped at about 512 KB. getInstance hands out one logger per Type.
 * write and the writeEvent and writeException helpers open the current file on first use, switch
 * to the next file when it is full (ensureLogFile, getCurrentLogFile) and append one line per
 * entry. The slot file names and the current slot index are saved in the default
 * SharedPreferences, so rotation picks up where it left off after a restart, and getLogsForEmail
 * reads the same three slots. Failed events and exceptions are also passed to SyncErrorManager.
 */
package com.taltevik.workorders.sync.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SyncLogger
{
    private static final String SUFFIX_NOTIFICATION = "+Notifications";
    private static final String SUFFIX_REQUEST = "+Requests";
    private static final String SUFFIX_ERROR = "+Errors";
    private static final String SUFFIX_SYNC = "+SyncLog";

    private static final String FAILED = "FAILED";
    private static final String SUCCESS = "SUCCESS";
    private static final String MOVING_TO_NEW_LOG = "Moving to new file log:";
    private static final String UPLOAD = "Upload";
    private static final String DOWNLOAD = "Download";
    private static final String STATUS = "Status: ";
    private static final String DURATION = "Duration: ";
    private static final String COUNT = "Count: ";

    /**
     * Each Type has its own instance, filename suffix and preference keys, so the four logs rotate
     * independently; LOCATION maps to the notifications suffix and the "locationlog" keys.
     */
    public enum Type
    {
        SYNC,
        LOCATION,
        ERRORS,
        REQUEST
    }

    /**
     * Holds one logger per Type and is guarded by the class lock in getInstance; entries are never
     * removed.
     */
    private static final HashMap<Type, SyncLogger> mInstances = new HashMap<>();

    private Context mContext;
    private final Type mType;
    private BufferedWriter mWriter = null;
    /**
     * SimpleDateFormat is not thread-safe; both formats are reached only from the synchronized
     * public instance methods.
     */
    private SimpleDateFormat mLogTimeFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.US);
    private SimpleDateFormat mFileTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US);
    private FileOutputStream mSyncFile;
    private final String FILENAME_SUFFIX;
    /**
     * Index 0 to 2 into mLogFilenames of the slot now being written, saved under
     * getCurrentLogPreferenceKey.
     */
    private int mCurrentLogFile;
    /**
     * Holds exactly three entries, one per slot, and is only ever updated with set; a null or
     * empty entry means the slot has no file yet.
     */
    private List<String> mLogFilenames;

    private SyncLogger(Context context, Type type)
    {
        mContext = context;
        mType = type;
        switch (mType) {
            case SYNC:
                FILENAME_SUFFIX = SUFFIX_SYNC;
                break;
            case LOCATION:
                FILENAME_SUFFIX = SUFFIX_NOTIFICATION;
                break;
            case REQUEST:
                FILENAME_SUFFIX = SUFFIX_REQUEST;
                break;
            default:
                FILENAME_SUFFIX = SUFFIX_ERROR;
                break;
        }

        init();
    }

    public static SyncLogger getInstance(Context context)
    {
        return getInstance(context, Type.SYNC);
    }

    public static synchronized SyncLogger getInstance(Context context, Type type)
    {
        // With a null context an existing logger is still returned, but if none exists nothing is
        // cached and null comes back, so a later call with a context can still create it.
        if (!mInstances.containsKey(type) && context != null) {
            mInstances.put(type, new SyncLogger(context, type));
        }
        return mInstances.get(type);
    }

    private String getFilenamePreferenceKey(int i)
    {
        switch (mType) {
            case SYNC:
                return "synclog" + i;
            case LOCATION:
                return "locationlog" + i;
            case REQUEST:
                return "requestlog" + i;
            default:
                return "errorlog" + i;
        }
    }

    private String getCurrentLogPreferenceKey()
    {
        switch (mType) {
            case SYNC:
                return "synclog_last_file";
            case LOCATION:
                return "locationlog_last_file";
            case REQUEST:
                return "requestlog_last_file";
            default:
                return "errorlog_last_file";
        }
    }

    private void init()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        mLogFilenames = new ArrayList<>();

        String currentLogKey = getCurrentLogPreferenceKey();
        mCurrentLogFile = prefs.getInt(currentLogKey, 0);

        // Restores the three slot names saved by checkCurrentLogFilename and moveToNextLogFile;
        // keys that are not there load as null, which keeps the list at three entries.
        for (int i=0; i< 3; i++) {
            mLogFilenames.add(prefs.getString(getFilenamePreferenceKey(i), null));
        }
    }

    private Context getContext()
    {
        return mContext;
    }

    private String getNewLogFilename()
    {
        // The zero-padded timestamp comes first, so names for one Type sort by creation time.
        return mFileTimeFormat.format(new Date()) + "+Android" + Build.VERSION.RELEASE + "+3.22.18" +
                FILENAME_SUFFIX + ".txt";
    }

    private enum FileWritable
    {
        YES,
        NO,
        ERROR
    }

    private FileWritable isLogfileWriteable(FileOutputStream outputStream)
    {
        if (outputStream == null) {
            return FileWritable.NO;
        }

        // Integer division in KB: 524,287 bytes gives 511 and YES, while 524,288 bytes gives 512
        // and NO.
        try {
            // Not writable once the file reaches 512 KB
            return (outputStream.getChannel().size() / 1024 < 512) ? FileWritable.YES : FileWritable.NO;
        } catch (IOException e) {
            return FileWritable.ERROR;
        }
    }

    private FileOutputStream getCurrentLogFile()
    {
        return getCurrentLogFile(false);
    }

    /**
     * Returns an append stream for the current slot, advancing the ring and recursing when the
     * file is full or unusable; alreadyMoved is true only when the previous attempt failed to open
     * or size its file.
     */
    private FileOutputStream getCurrentLogFile(boolean alreadyMoved)
    {
        FileOutputStream fileOutputStream;

        // Makes sure the current slot has a name, creating and saving one if it is empty.
        String logfileName = checkCurrentLogFilename();

        try {
            //Note: This creates the file if not exist
            fileOutputStream =
                    getContext().openFileOutput(logfileName, Context.MODE_APPEND);
        } catch (FileNotFoundException e) {
            Timber.d(e);
            fileOutputStream = null;
        }

        // Only a size-read error or an unopened file sets the flag that can end the retries; a
        // full file just advances and tries again.
        boolean moveToNextLog = true;
        switch (isLogfileWriteable(fileOutputStream)) {
            case YES:
                return fileOutputStream;
            case ERROR:
                Timber.d("Error reading " + logfileName + ", moving to next log file");
                break;
            // NO falls through into default, which clears moveToNextLog unless the file could not
            // be opened.
            case NO:
                Timber.d(logfileName + " is full, moving to next log file");
            default:
                moveToNextLog = fileOutputStream == null;
                break;
        }

        // Every non-YES outcome advances the ring, which deletes the file that held the next slot
        // before a new name is given to it.
        moveToNextLogFile();

        // Two failures in a row end the recursion and return whatever stream was opened, which is
        // null when opening failed.
        if (moveToNextLog && alreadyMoved) {
            Timber.d("Couldn't open new log file. Bailing.");
            return fileOutputStream;
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                Timber.d(e);
            }
        }

        // A full file passes false, so the fresh slot gets a normal attempt; an open or size-read
        // failure passes true, so a second failure stops at the check above.
        return getCurrentLogFile(moveToNextLog);
    }

    private String getCurrentLogFilename()
    {
        return mLogFilenames.get(mCurrentLogFile);
    }

    private void moveToNextLogFile()
    {
        // Slots wrap 0 → 1 → 2 → 0, so moving on from slot 2 reuses slot 0, which holds the oldest
        // log.
        if (++mCurrentLogFile >= 3) {
            mCurrentLogFile = 0;
        }

        String filename = mLogFilenames.get(mCurrentLogFile);
        // The slot's previous file is deleted from disk and its name is cleared, which frees the
        // slot for a new name.
        if (!TextUtils.isEmpty(filename)) {
            deleteLogFileIfExists(filename);
            mLogFilenames.set(mCurrentLogFile, null);
        }

        // The slot is now empty, so this generates a fresh name and saves it.
        mLogFilenames.set(mCurrentLogFile, checkCurrentLogFilename());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getFilenamePreferenceKey(mCurrentLogFile), mLogFilenames.get(mCurrentLogFile));
        // apply writes to disk asynchronously; while the process runs, mLogFilenames and
        // mCurrentLogFile are what the code reads.
        editor.putInt(getCurrentLogPreferenceKey(), mCurrentLogFile);
        editor.apply();
    }

    private String checkCurrentLogFilename()
    {
        String logfileName = mLogFilenames.get(mCurrentLogFile);
        if (TextUtils.isEmpty(logfileName)) {
            logfileName = getNewLogFilename();
            Timber.d(mType + ": Adding " + logfileName + " to log position " + mCurrentLogFile);
            mLogFilenames.set(mCurrentLogFile, logfileName);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getFilenamePreferenceKey(mCurrentLogFile), logfileName);
            editor.apply();
        }
        return logfileName;
    }

    private boolean deleteLogFileIfExists(String filename)
    {
        File file = new File(getContext().getFilesDir(), filename);
        if (file.exists()) {
            Timber.d(mType + ": Deleting " + filename);
            return file.delete();
        }
        return true;
    }

    public synchronized List<String> getLogsForEmail()
    {
        // Walks at most one lap starting at the current slot and skips empty slots; with current
        // slot 1 and names [a, b, c] it returns b, c, a.
        int position = mCurrentLogFile;
        List<String> filenames = new ArrayList<>();
        int count = 0;

        do {
            String filename = mLogFilenames.get(position);
            if (++position >= 3) {
                position = 0;
            }
            if (!TextUtils.isEmpty(filename)) {
                filenames.add(filename);
                ++count;
            }
        } while (count < 3 && position != mCurrentLogFile);

        return filenames;
    }

    /**
     * If no file could be opened, mWriter is left as it was, so write skips output when it was
     * null.
     */
    private void beginSyncLog()
    {
        mSyncFile = getCurrentLogFile();
        if (mSyncFile != null) {
            mWriter = new BufferedWriter(new OutputStreamWriter(mSyncFile));
        }
    }

    /**
     * If no writer is open yet, start the log first and then attempt to write.
     *
     * @param text The text to write
     */
    public synchronized void write(String text)
    {
        if (mWriter == null) {
            beginSyncLog();
        }

        if (mWriter != null) {
            // May switch to a new file and writer when the current file is full; a size-read ERROR
            // does not cause a switch.
            ensureLogFile();

            if (mWriter != null) {
                writeToLog(text);
            }
        }
    }

    private void ensureLogFile()
    {
        if (isLogfileWriteable(mSyncFile) == FileWritable.NO) {
            FileOutputStream newFile = getCurrentLogFile();
            if (newFile != null) {
                // The marker names the new slot's file and is written into the old file before the
                // switch, which links the two logs.
                writeToLog(MOVING_TO_NEW_LOG + getCurrentLogFilename());
                mSyncFile = newFile;
                try {
                    mWriter.close();
                    mWriter = null;
                } catch (IOException e) {
                    Timber.d(e);
                }
                // From here on, entries go to the new slot's file.
                mWriter = new BufferedWriter(new OutputStreamWriter(mSyncFile));
            }
        }
    }

    public synchronized void writeEvent(String type, boolean isDownload, long duration, boolean success, int count)
    {
        // For example, writeEvent("Tasks", true, 120, false, 4) gives "Download Tasks, Duration:
        // 120, Status: FAILED, Count: 4"; a duration of 0 or less leaves out the Duration part.
        String message = (isDownload ? DOWNLOAD : UPLOAD) +
                " " + type + ", " +
                (duration > 0 ? DURATION + duration + ", " : "") +
                STATUS + (success ? SUCCESS : FAILED) + ", " +
                COUNT + count;
        write(message);
        // Failed events are also reported, using the same message text that was logged.
        if (!success) {
            SyncErrorManager.report(message);
        }
    }

    public synchronized void writeEvent(String type, boolean isDownload, long duration, boolean success)
    {
        String message = (isDownload ? DOWNLOAD : UPLOAD) +
                " " + type + ", " +
                (duration > 0 ? DURATION + duration + ", " : "") +
                STATUS + (success ? SUCCESS : FAILED);
        write(message);
        if (!success) {
            SyncErrorManager.report(message);
        }
    }

    public synchronized void writeException(String type, Throwable error)
    {
        if (error != null) {
            StringWriter errors = new StringWriter();
            error.printStackTrace(new PrintWriter(errors));

            // Here a null type becomes an empty prefix, while in the else branch string
            // concatenation turns it into "null exception".
            String message = ((type != null) ? type : "") + " exception: " + error.getMessage();
            // The message and the stack trace are written as two separate timestamped entries but
            // reported as one combined string.
            write(message);
            write(errors.toString());
            SyncErrorManager.report(message + " " + errors.toString());
        } else {
            String message = type + " exception";
            write(message);
            SyncErrorManager.report(message);
        }
    }

    private void writeToLog(String text)
    {
        if (mWriter != null) {
            try {
                // Each entry has the form "yyyy/MM/dd HH:mm:ss:SSS - text" followed by a line
                // break.
                mWriter.write((mLogTimeFormat.format(new Date())) + " - ");
                mWriter.write(text);
                mWriter.newLine();
                // Flushing after every entry puts it in the file immediately, so the size check in
                // ensureLogFile sees its bytes.
                mWriter.flush();
            } catch (IOException e) {
                Timber.d(e);

                try {
                    mWriter.close();
                } catch (IOException closeError) {
                    Timber.d(closeError);
                }
                // After a write error the writer is closed and a fresh stream is opened on the
                // current slot, which may rotate the ring.
                beginSyncLog();
            }
        }
    }
}

/*
 * Tracks newer app versions and their release summaries in default SharedPreferences:
 * addLatestVersion records announced versions, getNewerVersions keeps those numerically above the
 * fixed version "3.22.18", and per-version summaries are stored as JSON arrays. A notification
 * snooze date, set for seven days by trySnoozeNotification and cleared whenever a new version is
 * recorded, decides whether updates may be shown. A single optional listener is told about summary
 * changes and snooze changes.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltevik.workorders.featuretoggle.FeatureToggles;
import com.taltevik.workorders.networking.DateTimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;

import org.json.JSONArray;

import timber.log.Timber;

@Singleton
public class AppVersionUtils {

    /**
     * Callbacks fired after a version, its summary or the snooze date changes.
     */
    public interface OnAppVersionListener {
        /**
         * When the summary details are changed
         * @param version the new version
         * @param summary summary details
         */
        void onVersionDetailsChanged(String version, List<String> summary);
        /**
         * If the snooze interval has changed, this will denote whether we can show the user a notification/alert again
         */
        void onSnoozeIntervalChanged();
    }

    /**
     * Together with the next constant, a snooze lasts seven calendar days from the moment it is
     * set.
     */
    private static final int NOTIFICATION_SNOOZE_INTERVAL = 7; // 7 days
    private static final int NOTIFICATION_SNOOZE_UNIT = Calendar.DATE;

    /**
     * At most one listener; a later call to setAppVersionListener replaces it, and null disables
     * callbacks.
     */
    private OnAppVersionListener mAppVersionListener;
    private Context mContext;

    /**
     * The Context is kept for every preference lookup; no state is loaded up front.
     */
    @Inject
    public AppVersionUtils(Context context) {
        mContext = context;
    }

    public void setAppVersionListener(OnAppVersionListener AppVersionListener) {
        mAppVersionListener = AppVersionListener;
    }

    /**
     * Returns the total number of updates if we can display them else 0 in all other cases
     * @return number of updates
     */
    public int getNumberOfDisplayableUpdates() {
        // Snoozed means zero even when newer versions are stored.
        return canDisplayNotification() ? getNewerVersions().size() : 0;
    }

    /**
     * Only when no snooze is active does it write a new snooze-until date and notify the listener;
     * otherwise it changes nothing and returns false.
     */
    public boolean trySnoozeNotification() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (canDisplayNotification()) {
            Calendar now = Calendar.getInstance();
            now.add(NOTIFICATION_SNOOZE_UNIT, NOTIFICATION_SNOOZE_INTERVAL);
            prefs.edit().putString("version_notification_snooze_until", DateTimeUtils.DatetimeISO(now.getTime())).apply();
            if (mAppVersionListener != null) {
                mAppVersionListener.onSnoozeIntervalChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * Return the latest updated version if available; otherwise returns the current version
     * @return the latest version
     */
    public String getLatestVersion() {
        NavigableSet<String> set = getNewerVersions();
        // The highest newer version by numeric order, else the fixed version string.
        return set.size() > 0 ? set.last() : "3.22.18";
    }

    /**
     * Used to add the latest version to the shared preference if not already present
     * @param version the latest version
     */
    public void addLatestVersion(String version) {
        // only when the feature toggle is enabled
        FeatureToggles.fetchBoolean("new_version_available_check", enabled -> {
            // The toggle answers through a callback, so the version may be recorded after this
            // method has returned.
            if (enabled) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Copied into a new set because Android does not allow modifying the set returned
                // by getStringSet.
                Set<String> versions = new TreeSet<>(prefs.getStringSet("latest_versions", new TreeSet<>()));
                if (!versions.contains(version)) {
                    versions.add(version);
                    // save the version and clear the snooze interval preference so that the notification can be shown to the user again
                    prefs.edit().putStringSet("latest_versions", versions).remove("version_notification_snooze_until").apply();
                    if (mAppVersionListener != null) {
                        mAppVersionListener.onVersionDetailsChanged(version, getVersionSummary(version));
                        mAppVersionListener.onSnoozeIntervalChanged();
                    }
                }
            }
            // The callback is a Kotlin function, so it must return Unit.
            return Unit.INSTANCE;
        });
    }

    public List<String> getLatestVersionSummary() {
        return getVersionSummary(getLatestVersion());
    }

    //Returns the summary of the version, it will be empty if it has not been downloaded
    private List<String> getVersionSummary(String version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each version has its own key, e.g. "update_summary_prefix_3.23.0"; a missing key or a
        // JSON null gives an empty list.
        String jsonStr = prefs.getString("update_summary_prefix_" + version, null);
        List<String> summary = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            final Type listType = new TypeToken<List<String>>() {}.getType();
            final Gson gson = new Gson();
            summary = gson.fromJson(jsonStr, listType);
        }
        return summary != null ? summary : new ArrayList<>();
    }

    public void addSummary(String version, JSONArray jsonArray) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString("update_summary_prefix_" + version, jsonArray.toString()).apply();
        if (mAppVersionListener != null) {
            // The listener is called on the main thread; the field is read again inside the post,
            // so a listener cleared in the meantime is skipped.
            new Handler(Looper.getMainLooper()).post(() -> {
                OnAppVersionListener listener = mAppVersionListener;
                if (listener != null) {
                    listener.onVersionDetailsChanged(version, getVersionSummary(version));
                }
            });
        }
    }

    /**
     * Asks for a download only while the latest version has no stored summary.
     */
    public void tryDownloadLatestSummary() {
        if (getLatestVersionSummary().isEmpty()) {
            RequestServiceHelper.getInstance(mContext).downloadVersionsSummary(getLatestVersion());
        }
    }

    /**
     * Get the list of newer versions
     * @return versions newer than the current one
     */
    private NavigableSet<String> getNewerVersions() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Set<String> versions = prefs.getStringSet("latest_versions", new TreeSet<>());
        // Sorting by numeric parts, so "3.22.9" ranks below "3.22.18" although plain string order
        // puts it above.
        TreeSet<String> newVersions = new TreeSet<>(mVersionComparator);
        newVersions.addAll(versions);
        newVersions.add("3.22.18");
        // Exclusive tail: only versions strictly above "3.22.18" remain. Example: stored
        // {"3.22.9", "3.23.0"} yields {"3.23.0"}.
        return newVersions.tailSet("3.22.18", false);
    }


    private boolean canDisplayNotification() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String dateStr = prefs.getString("version_notification_snooze_until", null);
        // Displayable when no snooze is stored or the snooze date has already passed.
        return dateStr == null || DateTimeUtils.ConvertToDate(dateStr).compareTo(new Date()) < 0;
    }

    private class Version implements Comparable<Version> {

        private String[] mVersionIndicators = {"0", "0", "0", "0"};

        private Version(String version) {
            String[] strs = version.split("\\.");
            System.arraycopy(strs, 0, mVersionIndicators, 0, strs.length);
        }

        /**
         * Compares part by part as integers; if any part is not a number the error is logged and
         * the two versions count as equal.
         */
        @Override
        public int compareTo(Version version) {
            try {
                for (int i = 0; i < mVersionIndicators.length; i++) {
                    Integer currentVer = Integer.valueOf(Integer.parseInt(mVersionIndicators[i]));
                    Integer compareVer = Integer.valueOf(Integer.parseInt(version.mVersionIndicators[i]));
                    int result = currentVer.compareTo(compareVer);
                    if (result != 0) {
                        return result;
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Error while comparing versions: ");
            }
            return 0;
        }
    }

    /**
     * Null versions sort after all non-null ones.
     */
    private Comparator<String> mVersionComparator = (_version1, _version2) -> {
        if (_version1 == null && _version2 == null) {
            return 0;
        } else if (_version1 == null) {
            return 1;
        } else if (_version2 == null) {
            return -1;
        }
        Version version1 = new Version(_version1);
        Version version2 = new Version(_version2);
        return version1.compareTo(version2);
    };
}

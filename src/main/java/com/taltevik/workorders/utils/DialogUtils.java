/*
 * Shows an upgrade-required dialog through one of two dialog fragment types, each added to the
 * activity's fragment manager under its own tag. The first version wires its button to open this
 * app's store listing; the second is built from the same strings with no handler supplied in its
 * call.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment2;

import java.util.List;

public class DialogUtils {
    /**
     * Use this method to send the user to Play Store to perform app upgrade.
     *
     * @param activity that is needed by the dialog
     */
    public static void showUpgradeRequiredDialog(final AppCompatActivity activity) {
        final Context context = activity.getApplicationContext();
        final GranularDialogFragment dialogFragment = GranularDialogFragment.newInstance(
                null,
                context.getString(R.string.upgrade_required_message),
                context.getString(R.string.upgrade),
                null,
                (dialog, which) -> {
                    // The store URI targets this app's package name. If no installed activity
                    // resolves it, the click does nothing instead of failing to start an activity.
                    final Uri playStoreUri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                    PackageManager packageManager = context.getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(playStoreIntent, 0);
                    boolean isIntentSafe = activities.size() > 0;
                    if (isIntentSafe) {
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not an activity; EXCLUDE_FROM_RECENTS keeps the store screen
                        // out of the recent-apps list.
                        playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(playStoreIntent);
                    }
                },
                null);
        // commitAllowingStateLoss avoids an exception when the activity has already saved its
        // state, at the cost of the dialog possibly being dropped on restore.
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, "dialog")
                .commitAllowingStateLoss();


    }

    public static void showUpgradeRequiredDialog2(FragmentActivity fragmentActivity) {
        final GranularDialogFragment2 dialogFragment = GranularDialogFragment2.NewInstance(
                null,
                fragmentActivity.getString(R.string.upgrade_required_message),
                fragmentActivity.getString(R.string.upgrade),
                null);

        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, "dialog_upgrade_required")
                .commitAllowingStateLoss();
    }
}

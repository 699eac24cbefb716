/*
 * Checks and requests runtime permissions for location and for image or storage access, mapping
 * its own int codes to manifest permissions. Location prompts go either straight to the system
 * dialog or through a rationale dialog, and closing that dialog prompts again. Storage prompts
 * started from a plain Context are sent as a broadcast for a receiver to handle.
 * checkNecessaryPermissions walks the required set and honors a "location_history" preference. The
 * int codes double as request codes, so results return to the activity with 0 or 1.
 */
package com.taltevik.workorders.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.R;

import javax.inject.Inject;

import timber.log.Timber;

public class PermissionsUtils {

    /**
     * These codes are keys for getManifestPermission and requestPermission, and they are also the
     * request codes passed to requestPermissions.
     */
    public final static int PERMISSION_LOCATION = 0;
    public final static int PERMISSION_STORAGE = 1;

    /**
     * Request code under which the app settings screen returns its result.
     */
    public final static int REQUEST_PERMISSION_SETTING = 1337;
    /**
     * Only location is checked by checkNecessaryPermissions.
     */
    private final static int[] NECESSARY_PERMISSIONS = {PERMISSION_LOCATION};

    /**
     * Injectable constructor; checkNecessaryPermissions is the only instance method.
     */
    @Inject
    PermissionsUtils() {
    }

    /**
     * Only fine location counts; a grant of coarse location alone gives false.
     */
    public static boolean checkLocationPermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                PermissionsUtils.getManifestPermission(PermissionsUtils.PERMISSION_LOCATION));
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the state before any prompt, since the prompt's answer arrives later. With
     * checkIfRationaleNeeded false it goes straight to the system dialog, which is how a closed
     * rationale prompts again without showing the rationale a second time.
     */
    public static boolean checkLocationPermissionAndPrompt(Activity activity, boolean checkIfRationaleNeeded) {
        String permission = PermissionsUtils.getManifestPermission(PermissionsUtils.PERMISSION_LOCATION);

        boolean hasPermission = (ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            if(checkIfRationaleNeeded && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
                PermissionsUtils.displayRationale(activity, PermissionsUtils.PERMISSION_LOCATION, false);
            } else{
                PermissionsUtils.displayPermissionDialog(PermissionsUtils.PERMISSION_LOCATION, activity);
            }
        }
        return hasPermission;
    }

    /**
     * Returns false at once when not granted, while the broadcast asks some receiver to show the
     * request.
     */
    public static boolean checkStoragePermission(Context context) {
        boolean result = ContextCompat.checkSelfPermission(context, PermissionsUtils.getManifestPermission(PermissionsUtils.PERMISSION_STORAGE)) == PackageManager.PERMISSION_GRANTED;
        if (!result) {
            // Ask for the permission dialog through a broadcast
            PermissionsUtils.displayPermissionDialogWithIntent(PermissionsUtils.PERMISSION_STORAGE, context);
        }
        return result;
    }

    public static void displayPermissionDialog(int permission, Activity activity) {
        requestPermission(permission, activity);
    }

    private static void displayPermissionDialogWithIntent(int permission, Context context) {
        Intent requestPermissionDialog = new Intent();
        // A receiver must match this action and read the int extra "permission_type", which is
        // PERMISSION_STORAGE here.
        requestPermissionDialog.setAction("com.taltevik.intent.action.SHOW_PERMISSION_DIALOG");
        requestPermissionDialog.putExtra("permission_type", permission);
        context.sendBroadcast(requestPermissionDialog);
    }

    private static void requestPermission(int permission, Activity activity) {
        switch (permission) {
            case PERMISSION_LOCATION:
                // Asks for coarse and fine location in one dialog; codes other than the two known
                // ones are ignored.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_LOCATION);
                break;

            case PERMISSION_STORAGE:
                // API 33 and later asks for READ_MEDIA_IMAGES, and older versions ask for
                // WRITE_EXTERNAL_STORAGE. This matches getManifestPermission, so the check and the
                // request concern the same permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            PERMISSION_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_STORAGE);
                }
                break;
        }
    }

    private static String getManifestPermission(int permission) {
        // Stays null for codes other than the two known ones.
        String result = null;
        switch (permission) {
            case PERMISSION_LOCATION:
                result = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case PERMISSION_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    result = Manifest.permission.READ_MEDIA_IMAGES;
                else
                    result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
        }

        return result;
    }

    /**
     * Returns how many required permissions were missing and prompted for. It returns 0 when the
     * context is not an Activity or when location history is turned off. Example: location missing
     * with the preference true gives 1 plus a prompt.
     */
    public int checkNecessaryPermissions(Context context) {
        int notGranted = 0;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

            for (int permission : NECESSARY_PERMISSIONS) {
                // if there is option for disabling location history don't
                // request permissions anymore
                if (permission == PermissionsUtils.PERMISSION_LOCATION && !defaultSharedPreferences.getBoolean("location_history", true)) {
                    continue;
                }

                boolean result = false;
                try {
                    result = ContextCompat.checkSelfPermission(activity,
                            PermissionsUtils.getManifestPermission(permission)) == PackageManager.PERMISSION_GRANTED;
                    if (!result) {
                        notGranted++;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionsUtils.getManifestPermission(permission))) {
                            PermissionsUtils.displayRationale(activity, permission, false);
                        } else {
                            PermissionsUtils.displayPermissionDialog(permission, activity);
                        }
                    }

                } catch (IllegalArgumentException e) {
                    Timber.d(e);
                }
            }
        }
        return notGranted;
    }

    /**
     * Shows a dialog only for location; other codes return without a dialog. neveraskagain picks
     * the message and adds a button that opens the app's settings.
     */
    public static void displayRationale(final Activity activity, final int permission, final boolean neveraskagain) {

        String message = null;
        switch (permission) {
            case PERMISSION_LOCATION:
                message = neveraskagain ? activity.getString(R.string.rationale_neveraskagain) : activity.getString(R.string.rationale_location);
                break;
            default:
                return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the OK button and cancelling go through onRationaleClosed, so
                        // dismissing the dialog in either way behaves the same.
                        onRationaleClosed(activity, permission, neveraskagain);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onRationaleClosed(activity, permission, neveraskagain);
                    }
                });
        if (neveraskagain) {
            builder.setNeutralButton(R.string.rationale_location_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens this app's details page in system settings; the result returns under
                    // REQUEST_PERMISSION_SETTING.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                }
            });
        }
        builder.create().show();
    }

    private static void onRationaleClosed(Activity context, int permission, boolean neveraskagain) {
        // Only a location rationale without neveraskagain prompts again, and it passes false so
        // the system dialog shows instead of another rationale.
        if (!neveraskagain && permission == PermissionsUtils.PERMISSION_LOCATION) {
            PermissionsUtils.checkLocationPermissionAndPrompt(context, false);
        }
    }

}

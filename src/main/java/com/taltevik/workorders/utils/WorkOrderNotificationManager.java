/*
 * Turns boundary crossings into delayed prompts that ask the user to start, pause or complete a
 * work order. Public callbacks are queued as Event messages onto one HandlerThread, so the handle*
 * methods run one at a time. Those callbacks are boundary transitions, alarm intents, notification
 * answers and content changes on the work order and work fact URIs. The handle* methods share the
 * last transition, the last boundary shape id and the list of already-notified work order ids. A
 * crossing arms an AlarmManager alarm aimed at LocationService; when that alarm intent is handed
 * to onAlarmTriggered, the state is rechecked and a notification with action buttons may be
 * posted. Whether an alarm is pending or a notification is showing is read from whether a matching
 * PendingIntent exists, so schedule, cancel and the checks must build intents with identical
 * action, component and category.
 */
package com.taltevik.workorders.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.LocationDebugActivity;
import com.taltevik.workorders.activities.editactuals.EditActualsActivity;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsActivity;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.WorkOrderOnBoundary;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.services.LocationService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Registered as a BoundaryManager transition listener; the owner must call onCreate before any
 * callback arrives and onDestroy to stop the worker thread.
 */
public class WorkOrderNotificationManager implements BoundaryManager.OnBoundaryTransitionedListener
{
  /**
   * Outcome of shouldNotifyWithError; shouldNotify turns each non-success value into its own
   * status message and suppresses the notification.
   */
  private enum NotifyCheckError
  {
    NO_ERROR,
    WRONG_SCREEN,
    LOCATION_STALE,
    SETTINGS_OFF
  }

  /**
   * Used as the name of the worker HandlerThread started in onCreate; log() does not pass it to
   * Timber.
   */
  private static final String TAG = "WONotificationManager";

  /**
   * Prefix for the notification click actions; the transition name is appended, and
   * buildBoundaryCrossingNotificationDialog recognises a notification click by this prefix.
   */
  private static final String ACTION_TRANSITION = "com.taltevik.workorder.services.notification.ACTION_STUB_";
  /**
   * Alarm intents get this prefix plus the transition name as a category, so ENTER and EXIT alarms
   * have separate PendingIntent identities and can be scheduled, checked and cancelled
   * independently.
   */
  private static final String CATEGORY_TRANSITION = "com.taltevik.workorder.services.location.category";
  /**
   * Extras on alarm intents; they take no part in PendingIntent matching, so only the category
   * tells alarms apart, and handleAlarm treats an intent lacking either extra as invalid.
   */
  private static final String EXTRA_TRANSITION_TYPE = "extra_transition_type";
  private static final String EXTRA_BOUNDARY_SHAPE_ID = "extra_boundary_shape_id";

  private final Context mContext;
  /**
   * Worker-thread handler; null until onCreate, so every public on* callback requires onCreate to
   * have run first.
   */
  private Event.Handler mHandler;

  /**
   * Ids of work orders already shown in a notification; ENTER alarms skip these so repeated
   * prompts move on to the next work order. Cleared only on a real crossing, not when
   * handleDatabaseChanged replays the last one.
   */
  private List<String> mIgnoredWorkOrders;

  /**
   * Shape id and type of the most recent crossing, written by handleBoundaryEntry and
   * handleBoundaryExit; both stay null until the first crossing, which handleDatabaseChanged
   * detects through mLastTransition.
   */
  private String mLastBoundaryShapeId;
  private BoundaryManager.TransitionType mLastTransition;

  /**
   * Built with a null Handler, so onChange is not posted to a looper; it only forwards to
   * mHandler, which moves the actual checks onto the worker thread. Self changes are ignored.
   */
  private ContentObserver mObserver = new ContentObserver(null) {
    @Override
    public void onChange(boolean selfChange) {
      // The one-argument form delegates with a null Uri, so both overloads end in the same
      // forwarding.
      onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
      if (!selfChange) {
        WorkOrderNotificationManager.this.mHandler.databaseChanged(uri);
      }
    }
  };

  private static void log(@NonNull String message) {
    Timber.d(message);
  }

  /**
   * Both helpers derive identifiers from the enum constant name; the same type must always produce
   * the same string so schedule, cancel and isAlarmScheduled hit the same PendingIntent.
   */
  private static String transitionToCategory(@NonNull BoundaryManager.TransitionType type) {
    return CATEGORY_TRANSITION + type.name();
  }

  private static String transitionToAction(@NonNull BoundaryManager.TransitionType type) {
    return ACTION_TRANSITION + type.name();
  }

  /**
   * Converts the check result to a boolean and reports the reason for any refusal; a false result
   * makes handleAlarm re-arm the same alarm ten minutes later.
   */
  private boolean shouldNotify() {
    switch (shouldNotifyWithError()) {
      case NO_ERROR:
        return true;
      case LOCATION_STALE:
        LocationDebugActivity.updateWONotifStatus(mContext,
                "Not showing notification: last location is stale");
        return false;
      case SETTINGS_OFF:
        LocationDebugActivity.updateWONotifStatus(mContext,
                "Not showing notification: location setting is turned off");
        return false;
      case WRONG_SCREEN:
        LocationDebugActivity.updateWONotifStatus(mContext,
                "Not showing notification: the user is in a no-notification-screen");
        return false;
    }
    // Java requires a return after a switch over an enum even when every constant has a case, so
    // this is reached only for a value no case matches.
    LocationDebugActivity.updateWONotifStatus(mContext, "Not showing notification: unknown error");
    return false;
  }

  /**
   * Checks run in a fixed order: a stale location wins over the setting, which wins over the
   * foreground screen. Only the stale case has a side effect, a LocationService refresh call.
   */
  private NotifyCheckError shouldNotifyWithError() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    String timeString = AccountUtils.getPreference(mContext, "last_location_timestamp");
    long lastLocationTimestamp;

    // A missing timestamp becomes 0, which isLocationTooOld treats as stale unless the device has
    // been up for less than fifteen minutes.
    if (timeString == null) {
      lastLocationTimestamp = 0;
    } else {
      lastLocationTimestamp = Long.valueOf(timeString);
    }

    if (isLocationTooOld(lastLocationTimestamp)) {
      log("Last location is stale. Ignoring...");
      LocationService.refresh(mContext);
      return NotifyCheckError.LOCATION_STALE;
    }

    // The location_history preference defaults to true, so notifications are allowed when it was
    // never set.
    if (!preferences.getBoolean("location_history", true)) {
      // Tracking is off.
      return NotifyCheckError.SETTINGS_OFF;
    } else {
      // Show the WO notification only if none of these screens are in the foreground
      Class<?> lastActivity =
              ((GranularApplication) mContext.getApplicationContext()).getCurrentActivity();
      // A null current activity passes the screen check.
      if (lastActivity != null) {
        if (lastActivity == EditActualsActivity.class) {
          return NotifyCheckError.WRONG_SCREEN;
        }
        if (lastActivity == EquipmentTotalsActivity.class) {
          return NotifyCheckError.WRONG_SCREEN;
        }
      }
    }
    return NotifyCheckError.NO_ERROR;
  }

  /**
   * Age is milliseconds since boot from SystemClock minus the stored value, so the stored
   * timestamp is read as elapsed-realtime milliseconds. Example: stored 1,000,000 and now
   * 1,950,000 gives 950,000, which is at least 900,000 (15 minutes), so the location is stale.
   */
  private boolean isLocationTooOld(long locationTimestamp) {
    log("location age: " + (SystemClock.elapsedRealtimeNanos() / 1000000 - locationTimestamp));
    // Stale after 15 minutes
    return SystemClock.elapsedRealtimeNanos() / 1000000 - locationTimestamp >= 900000.0;
  }

  /**
   * Called when the user enters or exits a WO
   */
  private void notifyUser(@NonNull BoundaryManager.TransitionType type,
                          @NonNull WorkOrderOnBoundary workOrder) {

    // Goes on only when StringUtils.isEmpty reports the four fields as not empty; otherwise the
    // work order is reported as malformed and nothing is shown.
    if (!StringUtils.isEmpty(workOrder.boundaryName, workOrder.id, workOrder.name,
            workOrder.status)) {
      log("notifyUser type: " + type + " workOrderId: " + workOrder.id);
      switch (type) {
        case ENTER:
          // ENTER asks to start work and is shown only for ASSIGNED, PAUSED or INCOMPLETE status,
          // compared case-insensitively, so a status of "paused" qualifies.
          if (workOrder.status.equalsIgnoreCase(StatusType.ASSIGNED.toString())
                  || workOrder.status.equalsIgnoreCase(StatusType.PAUSED.toString())
                  || workOrder.status.equalsIgnoreCase(StatusType.INCOMPLETE.toString())) {
            // The same formatted string is passed as both the text and the big text.
            showBoundaryCrossingNotification(workOrder, mContext.getString(R.string.app_name),
                    mContext.getString(R.string.boundary_enter_notification_text,
                            workOrder.boundaryName, workOrder.name),
                    mContext.getString(R.string.boundary_enter_notification_text,
                            workOrder.boundaryName, workOrder.name), type);
          } else {
            LocationDebugActivity.updateWONotifStatus(mContext,
                    "Wrong state for WO: " + workOrder.status);
          }
          break;
        case EXIT:
          // EXIT asks to finish work and is shown only for an IN_PROGRESS work order.
          if (workOrder.status.equalsIgnoreCase(StatusType.IN_PROGRESS.toString())) {
            showBoundaryCrossingNotification(workOrder, mContext.getString(R.string.app_name),
                    mContext.getString(R.string.boundary_exit_notification_text, workOrder.name),
                    mContext.getString(R.string.boundary_exit_notification_text, workOrder.name),
                    type);
          } else {
            LocationDebugActivity.updateWONotifStatus(mContext,
                    "Wrong state for WO: " + workOrder.status);
          }
          break;
      }
    } else {
      LocationDebugActivity.updateWONotifStatus(mContext,
              "Alarm info is malformed, can't show notification");
    }
  }

  /**
   * Click intent for the notification, targeting MainActivity, with an action that encodes the
   * transition. PendingIntent matching ignores extras, so hideNotification and
   * isNotificationShowing rebuild this bare intent to find the content PendingIntent made in
   * showBoundaryCrossingNotification.
   */
  private static Intent getNotificationBaseIntent(@NonNull Context context,
                                                  @NonNull BoundaryManager.TransitionType type) {
    Intent intent = new Intent(transitionToAction(type));
    intent.setComponent(new ComponentName(context, MainActivity.class));
    return intent;
  }

  /**
   * Posts the prompt and records the work order as notified. The content PendingIntent created
   * here doubles as the marker that isNotificationShowing and hideNotification look for.
   */
  private void showBoundaryCrossingNotification(@NonNull WorkOrderOnBoundary workOrder,
                                                @NonNull String title,
                                                @NonNull String text,
                                                @NonNull String bigText,
                                                @NonNull BoundaryManager.TransitionType type) {
    // Update Notification Status
    LocationDebugActivity.updateWONotifStatus(mContext, "Showing notification (" + type + ")");

    Uri workOrderUri = workOrder.getUri();
    Context context = mContext;
    NotificationCompat.Builder builder =
            NotificationUtils.GetNotificationBuilder(context, NotificationUtils.Channel.BoundaryCrossing)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(text)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

    // General click handler
    Intent intent = getNotificationBaseIntent(context, type);

    // These five extras plus the action prefix are exactly what
    // buildBoundaryCrossingNotificationDialog requires; renaming a key here without renaming it
    // there makes the dialog builder return null.
    intent.putExtra("work_orders", workOrder.getUri());
    intent.putExtra("work_order_type", workOrder.type);
    intent.putExtra("task_type_name", workOrder.taskType);
    intent.putExtra("display_name", bigText);
    intent.putExtra("type", type.toString());
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // FLAG_CANCEL_CURRENT drops any earlier content PendingIntent with the same action, so the new
    // notification never reuses old extras.
    PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(pendingIntent);

    // Actions
    if (type == BoundaryManager.TransitionType.ENTER) {
      // All action PendingIntents share request code 0 but stay distinct because their actions
      // differ; the work order URI set as data ties each one to this work order.
      Intent yesIntent = getYesIntent(context, type, bigText, workOrderUri,
              workOrder.type, workOrder.taskType);
      pendingIntent = PendingIntent.getService(context, 0, yesIntent,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.addAction(android.R.drawable.ic_menu_send,
              context.getString(R.string.yes), pendingIntent);

      Intent noIntent = getNoIntent(context, type, bigText, workOrderUri);
      pendingIntent = PendingIntent.getService(context, 0, noIntent,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
              context.getString(R.string.no), pendingIntent);
    } else if (type == BoundaryManager.TransitionType.EXIT) {
      Intent completeIntent = getCompleteIntent(context, type, bigText, workOrderUri,
              workOrder.type, workOrder.taskType);
      pendingIntent = PendingIntent.getService(context, 0, completeIntent,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // The EXIT buttons carry no icon (0).
      builder.addAction(0, context.getString(R.string.complete), pendingIntent);

      Intent pauseIntent = getPauseIntent(context, type, bigText, workOrderUri,
              workOrder.type, workOrder.taskType);
      pendingIntent = PendingIntent.getService(context, 0, pauseIntent,
              PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.addAction(0, context.getString(R.string.pause), pendingIntent);
    }

    // Delete
    Intent dismissIntent = getDismissIntent(context, type, bigText, workOrderUri);
    // The delete intent carries the dismiss action; handleNotificationDissmiss shows the next
    // candidate for ENTER or schedules a snooze reminder for EXIT when given such an intent.
    pendingIntent = PendingIntent.getService(context, 0, dismissIntent,
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setDeleteIntent(pendingIntent);

    Notification notification = builder.build();
    // Vibration is added only when the VIBRATE permission is granted.
    if (ContextCompat.checkSelfPermission(
            context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
      notification.defaults |= Notification.DEFAULT_VIBRATE;
    }
    notification.sound = Uri.parse("content://settings/system/notification_sound");
    // Auto-cancel is cleared again after build, so tapping the body leaves the notification up
    // until hideNotification or a replacement removes it.
    notification.flags &= ~Notification.FLAG_AUTO_CANCEL;

    NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Both transitions use one notification id, so a new prompt replaces the previous one whatever
    // its type.
    notificationManager.notify(Config.NotificationType.BoundaryCrossing.ordinal(), notification);
    // Recording the id lets later ENTER alarms and handleNextNotification skip this work order;
    // EXIT prompts do not consult the list.
    mIgnoredWorkOrders.add(workOrder.id);

    // Analytics event for the prompt, one per transition type.
    switch (type) { // Mixpanel track
      case ENTER:
        Config.Mixpanel.PromptNearFieldWithWorkOrder(context, workOrder.id, workOrder.name,
                bigText);
        break;
      case EXIT:
        Config.Mixpanel.PromptCompleteWorkOrder(context, workOrder.id, workOrder.name, bigText);
        break;
    }
  }

  /**
   * Service intent for the Yes button; the other intent builders below share its shape and differ
   * in action and in whether work order and task type names are attached. The type extra must hold
   * a TransitionType name because every handler parses it with valueOf.
   */
  private static Intent getYesIntent(@NonNull Context context,
                                     @NonNull BoundaryManager.TransitionType type,
                                     @NonNull String text,
                                     @NonNull Uri workOrderUri,
                                     @NonNull String workOrderType,
                                     @NonNull String taskTypeName) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_START_WORK_ORDER");
    intent.setData(workOrderUri);
    intent.putExtra("display_name", text);
    intent.putExtra("type", type.toString());
    intent.putExtra("work_order_type", workOrderType);
    intent.putExtra("task_type_name", taskTypeName);

    return intent;
  }

  /**
   * No and dismiss intents carry only display name and type; handlers that need the work order
   * resolve it from the data URI.
   */
  private static Intent getNoIntent(@NonNull Context context,
                                    @NonNull BoundaryManager.TransitionType type,
                                    @NonNull String text,
                                    @NonNull Uri workOrderUri) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_DONT_START_WORK_ORDER");
    intent.setData(workOrderUri);
    intent.putExtra("display_name", text);
    intent.putExtra("type", type.toString());
    return intent;
  }

  /**
   * This action maps to COMPLETE in canMakeChange and handleNotificationPositiveAnswer.
   */
  private static Intent getCompleteIntent(@NonNull Context context,
                                          @NonNull BoundaryManager.TransitionType type,
                                          @NonNull String text,
                                          @NonNull Uri workOrderUri,
                                          @NonNull String workOrderType,
                                          @NonNull String taskTypeName) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_COMPLETE_WORK_ORDER");
    intent.setData(workOrderUri);
    intent.putExtra("display_name", text);
    intent.putExtra("type", type.toString());
    intent.putExtra("work_order_type", workOrderType);
    intent.putExtra("task_type_name", taskTypeName);

    return intent;
  }

  /**
   * This action maps to PAUSED in canMakeChange and handleNotificationPositiveAnswer.
   */
  private static Intent getPauseIntent(@NonNull Context context,
                                       @NonNull BoundaryManager.TransitionType type,
                                       @NonNull String text,
                                       @NonNull Uri workOrderUri,
                                       @NonNull String workOrderType,
                                       @NonNull String taskTypeName) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_PAUSE_WORK_ORDER");
    intent.setData(workOrderUri);
    intent.putExtra("display_name", text);
    intent.putExtra("type", type.toString());
    intent.putExtra("work_order_type", workOrderType);
    intent.putExtra("task_type_name", taskTypeName);

    return intent;
  }

  /**
   * Used as the notification delete intent and as the dismiss callback of the in-app dialog.
   */
  private static Intent getDismissIntent(@NonNull Context context,
                                         @NonNull BoundaryManager.TransitionType type,
                                         @NonNull String text,
                                         @NonNull Uri workOrderUri) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_DISMISS_NOTIFICATION");
    intent.setData(workOrderUri);
    intent.putExtra("display_name", text);
    intent.putExtra("type", type.toString());
    return intent;
  }

  /**
   * Turns a notification click that reached an activity into an in-app dialog with the same
   * choices. Returns null for a null intent, an action without the transition prefix or any
   * missing extra; an unknown type string makes valueOf throw. The notification for that type is
   * hidden and system dialogs are closed before the dialog is built.
   */
  @Nullable
  public static DialogFragment buildBoundaryCrossingNotificationDialog(Context context,
                                                                       Intent intent) {

    if (intent == null) {
      return null;
    }

    String action = intent.getAction();
    if (action == null || !action.startsWith(ACTION_TRANSITION)
            || !intent.hasExtra("display_name")
            || !intent.hasExtra("type")
            || !intent.hasExtra("work_orders")
            || !intent.hasExtra("task_type_name")
            || !intent.hasExtra("work_order_type")) {
      return null;
    }

    String text = intent.getStringExtra("display_name");
    BoundaryManager.TransitionType type = BoundaryManager.TransitionType.valueOf(
            intent.getStringExtra("type"));
    // The work_orders key holds a single Uri, as put by showBoundaryCrossingNotification.
    Uri workOrderUris = intent.getParcelableExtra("work_orders");
    String workOrderType = intent.getStringExtra("work_order_type");
    String taskTypeName = intent.getStringExtra("task_type_name");

    log("buildBoundaryCrossingNotificationDialog(" + type + ")");
    DialogFragment dialog;
    // Hiding cancels the content PendingIntent for this type; the base PendingIntent passed to the
    // dialog below creates it again, so isNotificationShowing reports true for this type
    // afterwards.
    hideNotification(context, type, true);

    Intent dismissIntent = getDismissIntent(context, type, text, workOrderUris);

    switch (type) {
      case ENTER:
        Intent yesIntent = getYesIntent(context, type, text, workOrderUris,
                workOrderType, taskTypeName);
        Intent noIntent = getNoIntent(context, type, text, workOrderUris);

        // Here the button PendingIntents use FLAG_UPDATE_CURRENT, refreshing the extras of any
        // existing match, while the base and dismiss intents are recreated with
        // FLAG_CANCEL_CURRENT.
        dialog = StartWorkOrderNotificationDialog.newInstance(
                text,
                PendingIntent.getActivity(context, 0, getNotificationBaseIntent(context, type),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, yesIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, noIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, dismissIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        break;
      case EXIT:
        Intent completeIntent = getCompleteIntent(context, type, text, workOrderUris,
                workOrderType, taskTypeName);
        Intent pauseIntent = getPauseIntent(context, type, text, workOrderUris,
                workOrderType, taskTypeName);

        dialog = CompleteWorkOrderNotificationDialog.newInstance(
                text,
                PendingIntent.getActivity(context, 0, getNotificationBaseIntent(context, type),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, completeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, pauseIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getService(context, 0, dismissIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        break;
      // Any other transition value yields no dialog.
      default:
        dialog = null;
    }

    return dialog;
  }

  /**
   * Runs on the caller's thread instead of going through the handler; cancels both alarms and
   * hides the notification for each type whose marker still exists.
   */
  public void hideBoundaryCrossingNotification() {
    cancel(BoundaryManager.TransitionType.ENTER);
    cancel(BoundaryManager.TransitionType.EXIT);
  }

  /**
   * Sends a tap event with the button label and the display text; nothing is tracked when the data
   * URI does not resolve to a work order.
   */
  private void trackNotificationTap(Intent intent, String buttonTitle) {
    String text = intent.getStringExtra("display_name");
    BoundaryManager.TransitionType type = BoundaryManager.TransitionType.valueOf(
            intent.getStringExtra("type"));

    WorkOrderOnBoundary workOrder = WorkOrderOnBoundary.fromUri(mContext, intent.getData());
    if (workOrder != null) {
      switch (type) { // Mixpanel track
        case ENTER:
          Config.Mixpanel.TapNearFieldWithWorkOrder(mContext, workOrder.id, workOrder.name, text,
                  buttonTitle);
          break;
        case EXIT:
          Config.Mixpanel.TapCompleteWorkOrder(mContext, workOrder.id, workOrder.name, text,
                  buttonTitle);
          break;
      }
    }
  }

  /**
   * Does nothing when no content PendingIntent exists for this type. Otherwise it cancels the
   * shared notification id, cancels the marker so isNotificationShowing turns false, and can
   * broadcast ACTION_CLOSE_SYSTEM_DIALOGS to collapse the notification shade.
   */
  private static void hideNotification(Context context, BoundaryManager.TransitionType type,
                                       boolean dismissDialog) {
    Intent intent = getNotificationBaseIntent(context, type);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    if (pendingIntent != null) {
      NotificationManager mNotificationManager =
              (NotificationManager)
                      context.getSystemService(Context.NOTIFICATION_SERVICE);
      mNotificationManager.cancel(Config.NotificationType.BoundaryCrossing.ordinal());
      pendingIntent.cancel();

      if (dismissDialog) {
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
      }
    }
  }

  /**
   * FLAG_NO_CREATE returns null instead of creating, so this reports whether the marker content
   * PendingIntent exists, not whether the system still displays the notification.
   */
  private boolean isNotificationShowing(BoundaryManager.TransitionType type) {
    Intent intent = getNotificationBaseIntent(mContext, type);
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    log("isNotificationShowing(" + type + ") " + (pendingIntent != null));
    return pendingIntent != null;
  }

  /**
   * Schedule an alarm that will send an ACTION_ALARM intent to {@link LocationService} upon
   * triggering. This is meant to delay the decision to show a notification until a defined time.
   *
   * @param type            the transition the alarm is for
   * @param boundaryShapeId the boundary shape the alarm is for
   * @param alarmTime       delay in milliseconds
   */
  private void schedule(final BoundaryManager.TransitionType type,
                        final String boundaryShapeId, final long alarmTime) {
    // An already pending alarm of this type is left untouched, even if its shape or delay differ;
    // handleAlarm cancels the fired alarm's PendingIntent so its own retries get past this check.
    if (!isAlarmScheduled(type)) {
      log("schedule(" + type + ", " + boundaryShapeId + ", " + alarmTime + ")");
      // Example: a delay of 1,200,000 ms is reported as 1200 seconds.
      LocationDebugActivity.updateWONotifStatus(mContext,
              "schedule(" + type + ", " + alarmTime / 1000 + " seconds)");
      AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(mContext, LocationService.class);
      intent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
      intent.addCategory(transitionToCategory(type));
      intent.putExtra(EXTRA_BOUNDARY_SHAPE_ID, boundaryShapeId);
      intent.putExtra(EXTRA_TRANSITION_TYPE, type.toString());

      // Identity is action, component and category; the shape id and type travel in extras, which
      // FLAG_UPDATE_CURRENT would overwrite on an existing match.
      PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT
                      | PendingIntent.FLAG_IMMUTABLE);
      // The delay is relative to the elapsed-realtime clock and wakes the device, so it counts
      // time asleep and ignores wall-clock changes.
      manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
              SystemClock.elapsedRealtime() + alarmTime, pendingIntent);
    }
  }

  /**
   * Cancels the alarm of a given type as well as the notification if present.
   *
   * @param type The alarm type ({@link BoundaryManager.TransitionType#ENTER} or
   *             {@link BoundaryManager.TransitionType#EXIT}).
   */
  private void cancel(BoundaryManager.TransitionType type) {
    String message = "cancel(" + type + ")";
    log(message);
    LocationDebugActivity.updateWONotifStatus(mContext, message);
    // Rebuilds the alarm identity used by schedule; extras are left out because matching ignores
    // them.
    Intent intent = new Intent(mContext, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
    intent.addCategory(transitionToCategory(type));

    AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    // The alarm is cancelled in AlarmManager and then the PendingIntent itself, because
    // isAlarmScheduled only checks whether that PendingIntent exists.
    manager.cancel(PendingIntent.getService(mContext, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    PendingIntent pendingIntent
            = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            | PendingIntent.FLAG_IMMUTABLE);
    pendingIntent.cancel();
    // Also hides a notification of this type and closes system dialogs.
    hideNotification(mContext, type, true);
  }

  /**
   * A PendingIntent with this identity stays after the alarm fires, until handleAlarm or cancel
   * cancels it.
   */
  private boolean isAlarmScheduled(BoundaryManager.TransitionType type) {
    Intent intent = new Intent(mContext, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
    intent.addCategory(transitionToCategory(type));
    PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent,
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    log("isAlarmScheduled(" + type + ") " + (pendingIntent != null));
    return pendingIntent != null;
  }

  // STATE MACHINE //
  @Override
  public void onBoundaryTransition(BoundaryManager.TransitionType type, String boundaryShapeId) {
    String message = "onBoundaryTransition " + type + " for " + boundaryShapeId;
    log(message);
    LocationDebugActivity.updateWONotifStatus(mContext, message);
    // Only queues the crossing; handleBoundaryEntry and handleBoundaryExit run later on the worker
    // thread with wakeUpSystem true.
    switch (type) {
      case ENTER:
        mHandler.boundaryEntered(boundaryShapeId);
        break;
      case EXIT:
        mHandler.boundaryExited(boundaryShapeId);
        break;
    }
  }

  /**
   * Handler for the ACTION_ALARM event.
   */
  public void onAlarmTriggered(Intent intent) {
    mHandler.alarmTriggered(intent);
  }

  /**
   * Called when the boundary crossing notification is dismissed.
   */
  public void onNotificationDismissed(Intent intent) {
    mHandler.notificationDismissed(intent);
  }

  /**
   * Called when the user answers a notification positively (yes, complete or pause).
   */
  public void onNotificationPositiveAnswer(Intent intent) {
    mHandler.notificationPositiveAction(intent);
  }

  /**
   * Called when the user specifically says "no" to a notification.
   */
  public void onNotificationNegativeAnswer(Intent intent) {
    mHandler.notificationNegativeAction(intent);
  }

  /**
   * Only stores the context and creates the ignore list; the worker thread and observers start in
   * onCreate.
   */
  public WorkOrderNotificationManager(@NonNull Context context) {
    mContext = context;
    mIgnoredWorkOrders = new ArrayList<>();
  }

  public void onCreate() {
    log("onCreate()");
    // A dedicated looper thread runs every handle* method in turn, so the state fields are changed
    // from one thread.
    HandlerThread thread = new HandlerThread(TAG);
    thread.start();
    mHandler = new Event.Handler(thread.getLooper(), this);
    // Registered with descendants, so changes anywhere under either URI are forwarded; the one
    // observer is registered twice, and the single unregister call in onDestroy removes it.
    mContext.getContentResolver().registerContentObserver(GranularDatabase.WorkOrder.CONTENT_URI, true, mObserver);
    mContext.getContentResolver().registerContentObserver(GranularDatabase.WorkFact.CONTENT_URI, true, mObserver);
  }

  public void onDestroy() {
    log("onDestroy()");
    // The observer goes first so no more DatabaseChanged events are queued. CancelAlarms is queued
    // before Exit and messages run in order, so alarms are cancelled before the looper quits;
    // enabled keeps a second onDestroy from posting to a quit looper.
    mContext.getContentResolver().unregisterContentObserver(mObserver);
    if (mHandler.enabled) {
      mHandler.cancelAlarms();
      mHandler.exit();
    }
  }

  /**
   * With nothing in progress and work orders on the shape, arms a 20-minute ENTER alarm (20 x 60 x
   * 1000 = 1,200,000 ms). When the in-progress work order belongs to this shape, it cancels any
   * pending EXIT prompt instead. wakeUpSystem is true for a real crossing and false for a replay
   * from handleDatabaseChanged.
   */
  private void handleBoundaryEntry(String boundaryShapeId, boolean wakeUpSystem) {
    log("handleBoundaryEntry(" + boundaryShapeId + ")");
    mLastBoundaryShapeId = boundaryShapeId;
    mLastTransition = BoundaryManager.TransitionType.ENTER;

    if (wakeUpSystem) {
      mIgnoredWorkOrders.clear();
    }

    WorkOrderOnBoundary inProgressWorkOrder = WorkOrderOnBoundary.inProgress(mContext);
    if (inProgressWorkOrder == null) {
      List<WorkOrderOnBoundary> workOrders =
              WorkOrderOnBoundary.forBoundaryShape(mContext, boundaryShapeId, true);

      if (!workOrders.isEmpty()) {
        // 20 minutes
        schedule(BoundaryManager.TransitionType.ENTER, boundaryShapeId, 1200000L);
      }
    } else if (inProgressWorkOrder.boundaryShapeId.equals(mLastBoundaryShapeId)) {
      // Coming back into the in-progress work order's shape drops its pending completion alarm and
      // hides an EXIT notification.
      cancel(BoundaryManager.TransitionType.EXIT);
    }
  }

  /**
   * The ENTER alarm and notification are cancelled first, since leaving a shape ends any start
   * prompt. An EXIT alarm one hour out (3,600,000 ms) is armed only when the in-progress work
   * order has valid equipment and lies in the shape just left.
   */
  private void handleBoundaryExit(String boundaryShapeId, boolean wakeUpSystem) {
    log("handleBoundaryExit(" + boundaryShapeId + ")");
    mLastBoundaryShapeId = boundaryShapeId;
    mLastTransition = BoundaryManager.TransitionType.EXIT;

    if (wakeUpSystem) {
      mIgnoredWorkOrders.clear();
    }

    cancel(BoundaryManager.TransitionType.ENTER);
    WorkOrderOnBoundary inProgressWorkOrder = WorkOrderOnBoundary.inProgress(mContext);

    if (inProgressWorkOrder != null
            && inProgressWorkOrder.hasValidEquipment(mContext)) {
      if (inProgressWorkOrder.boundaryShapeId.equals(mLastBoundaryShapeId)) {
        // An hour later
        schedule(BoundaryManager.TransitionType.EXIT, inProgressWorkOrder.boundaryShapeId,
                3600000L);
      }
    }
  }

  /**
   * Handles a triggered alarm.
   */
  private void handleAlarm(@NonNull Intent intent) {
    log("handleAlarm()");
    // The delivered intent has the alarm's action, component and category, so this finds and
    // cancels its PendingIntent, letting schedule arm a retry below. An intent from
    // handleNextNotification cancels a pending ENTER alarm the same way.
    final int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
    PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, flags);
    if (pendingIntent != null) {
      pendingIntent.cancel();
    }

    // schedule and handleNextNotification always set both extras; without them no work is done.
    if (intent.hasExtra(EXTRA_TRANSITION_TYPE) && intent.hasExtra(EXTRA_BOUNDARY_SHAPE_ID)) {
      BoundaryManager.TransitionType type =
              BoundaryManager.TransitionType.valueOf(intent.getStringExtra(EXTRA_TRANSITION_TYPE));
      String boundaryShapeId = intent.getStringExtra(EXTRA_BOUNDARY_SHAPE_ID);
      LocationDebugActivity.updateWONotifStatus(mContext, "alarm triggered for transition " + type);
      // When notifying is blocked for now, the same alarm is re-armed ten minutes out (600,000 ms)
      // in the else branch.
      if (shouldNotify()) {
        WorkOrderOnBoundary workOrderToNotify = null;
        switch (type) {
          case ENTER:
            // An in-progress work order blocks every start prompt; workOrderToNotify stays null
            // and the no-match status is reported.
            WorkOrderOnBoundary inProgressWO = WorkOrderOnBoundary.inProgress(mContext);
            // if in Progress, we shouldn't notify any new WO
            if (inProgressWO == null) {
              // Two lists for the same shape, fetched with the flag false and true; the pick uses
              // the false list, while a longer true list leads to a ten-minute retry instead of
              // giving up.
              List<WorkOrderOnBoundary> notStarted =
                      WorkOrderOnBoundary.forBoundaryShape(mContext, boundaryShapeId, false);
              List<WorkOrderOnBoundary> notStartedEditable =
                      WorkOrderOnBoundary.forBoundaryShape(mContext, boundaryShapeId, true);
              if (!notStarted.isEmpty()) {
                // Takes the first work order not yet shown since the last real crossing. Example:
                // list A, B, C with A in the ignore list picks B.
                for (WorkOrderOnBoundary wo : notStarted) {
                  if (!mIgnoredWorkOrders.contains(wo.id)) {
                    workOrderToNotify = wo;
                    break;
                  }
                }

                if (workOrderToNotify == null) {
                  LocationDebugActivity.updateWONotifStatus(mContext,
                          "Already showed notification for all not started WOs");
                  // Every candidate has been shown; only a longer true list leads to a retry,
                  // otherwise ENTER prompts stop until a new crossing clears the list.
                  if (notStartedEditable.size() > notStarted.size()) {
                    log("Work Order statuses are marked. Ignoring...");
                    LocationDebugActivity.updateWONotifStatus(mContext,
                            "Not Started WOs statuses were modified, rescheduling");
                    // Try again in 10 minutes
                    long nextAlarmTime = 600000L;
                    schedule(type, boundaryShapeId, nextAlarmTime);
                  }
                }
              } else {
                // Check if WO list changed, because status was modified manually (Or WO overlap)
                if (notStartedEditable.size() > notStarted.size()) {
                  log("Work Order statuses are marked. Ignoring...");
                  LocationDebugActivity.updateWONotifStatus(mContext,
                          "Not Started WOs statuses were modified, rescheduling");
                  // Try again in 10 minutes
                  long nextAlarmTime = 600000L;
                  schedule(type, boundaryShapeId, nextAlarmTime);
                }
              }
            }
            break;
          case EXIT:
            // EXIT targets the in-progress work order; when there is none, workOrderToNotify stays
            // null and only a status is reported.
            WorkOrderOnBoundary workOrder = WorkOrderOnBoundary.inProgress(mContext);

            // A work order without valid equipment gets no completion prompt.
            if (workOrder != null && !workOrder.hasValidEquipment(mContext)) {
              // Dont show notification for TRUCK Work Orders
              LocationDebugActivity.updateWONotifStatus(mContext, "Truck WO - no notification");
              break;
            }

            workOrderToNotify = workOrder;
            break;
        }
        if (workOrderToNotify != null) {
          // notifyUser still checks the fields and status before posting anything.
          notifyUser(type, workOrderToNotify);
        } else {
          LocationDebugActivity.updateWONotifStatus(mContext,
                  "No WO which meets conditions was found");
        }
      } else {
        // Try again in 10 minutes
        long nextAlarmTime = 600000L;
        // The retry reuses type and shape; schedule passes its check because the fired alarm's
        // PendingIntent was cancelled at the top.
        schedule(type, boundaryShapeId, nextAlarmTime);
      }
    } else {
      LocationDebugActivity.updateWONotifStatus(mContext, "triggered alarm is invalid");
    }
  }

  /**
   * Handles Yes, Complete and Pause. The target status and label come from the action; the details
   * screen opens only when canMakeChange allows it. The tap is tracked and the notification
   * hidden, with system dialogs closed, in every case.
   */
  private void handleNotificationPositiveAnswer(@NonNull Intent intent) {
    log("handleNotificationPositiveAnswer()");
    LocationDebugActivity.updateWONotifStatus(mContext, "handleNotificationPositiveAnswer()");
    String buttonLabel = null;
    BoundaryManager.TransitionType type =
            BoundaryManager.TransitionType.valueOf(intent.getStringExtra("type"));
    // The target status only rides on this intent; the details screen gets it, together with the
    // original action, if it is started.
    Intent workOrderDetailsActivityIntent = WorkOrderUtils.GetWorkOrderDetailsActivityIntent();

    switch (intent.getAction()) {
      case "com.taltevik.workorder.services.location.ACTION_START_WORK_ORDER":
        workOrderDetailsActivityIntent.putExtra("work_order_status",
                StatusType.IN_PROGRESS.toString());
        buttonLabel = mContext.getString(R.string.yes);
        break;

      case "com.taltevik.workorder.services.location.ACTION_COMPLETE_WORK_ORDER":
        workOrderDetailsActivityIntent.putExtra("work_order_status",
                StatusType.COMPLETE.toString());
        buttonLabel = mContext.getString(R.string.complete);
        break;

      case "com.taltevik.workorder.services.location.ACTION_PAUSE_WORK_ORDER":
        workOrderDetailsActivityIntent.putExtra("work_order_status",
                StatusType.PAUSED.toString());
        buttonLabel = mContext.getString(R.string.pause);
        break;
    }

    if (canMakeChange(intent)) {
      workOrderDetailsActivityIntent.putExtra("work_orders",
              intent.getData());

      workOrderDetailsActivityIntent.putExtra("work_order_action",
              intent.getAction());

      workOrderDetailsActivityIntent.putExtra("display_name",
              intent.getStringExtra("display_name"));
      workOrderDetailsActivityIntent.putExtra("type", intent.getStringExtra("type"));
      TaskStackBuilder taskStackBuilder =
              TaskStackBuilder.create(mContext);
      // The parent stack goes first so Back from the details screen leads through its declared
      // parents.
      taskStackBuilder.addParentStack(WorkOrderDetailsActivity3.class);
      taskStackBuilder.addNextIntent(workOrderDetailsActivityIntent);

      taskStackBuilder.startActivities();
    }

    trackNotificationTap(intent, buttonLabel);
    hideNotification(mContext, type, true);
  }

  /**
   * True only when the work order is found, the action is start, complete or pause, its status is
   * non-empty, differs from the target and is not COMPLETE, and no start is asked while some work
   * order is in progress. Example: PAUSED with start while another is IN_PROGRESS gives false;
   * IN_PROGRESS with pause gives true.
   */
  private boolean canMakeChange(@NonNull Intent intent) {
    WorkOrderOnBoundary workOrder = WorkOrderOnBoundary.fromUri(mContext, intent.getData());

    if (workOrder == null) {
      return false;
    }

    String newStatus = null;
    switch (intent.getAction()) {
      case "com.taltevik.workorder.services.location.ACTION_START_WORK_ORDER":
        newStatus = StatusType.IN_PROGRESS.toString();
        break;

      case "com.taltevik.workorder.services.location.ACTION_COMPLETE_WORK_ORDER":
        newStatus = StatusType.COMPLETE.toString();
        break;

      case "com.taltevik.workorder.services.location.ACTION_PAUSE_WORK_ORDER":
        newStatus = StatusType.PAUSED.toString();
        break;
    }

    if (newStatus == null) {
      return false;
    }

    if (!TextUtils.isEmpty(workOrder.status)) {
      // Current Status is the same as new Status?
      if (workOrder.status.equalsIgnoreCase(newStatus)) {
        return false;
      }
      // It's Complete?
      if (workOrder.status.equalsIgnoreCase(StatusType.COMPLETE.toString())) {
        return false;
      }
      // You can't start a WO while another one is In Progress
      WorkOrderOnBoundary inProgressWorkOrder = WorkOrderOnBoundary.inProgress(mContext);

      return inProgressWorkOrder == null
              || !newStatus.equalsIgnoreCase(StatusType.IN_PROGRESS.toString());

    }
    return false;
  }

  /**
   * Replays the last ENTER alarm at once so the next work order not yet shown gets a prompt; the
   * one just shown is in the ignore list, so handleAlarm picks another. A type other than the last
   * crossing means the user has since crossed the other way, so nothing happens.
   */
  private void handleNextNotification(@NonNull BoundaryManager.TransitionType type) {
    // if it is not the last transition, it doesn't make any sense to continue showing notifications
    if (type != mLastTransition) {
      return;
    }

    // Re-issue ALARM
    Intent intent = new Intent(mContext, LocationService.class);
    intent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
    intent.addCategory(transitionToCategory(type));
    intent.putExtra(EXTRA_BOUNDARY_SHAPE_ID, mLastBoundaryShapeId);
    intent.putExtra(EXTRA_TRANSITION_TYPE, type.toString());
    // Called directly, not queued, since this already runs on the worker thread.
    handleAlarm(intent);
  }

  /**
   * A No answer hides without closing system dialogs; for ENTER it moves on to the next candidate,
   * for EXIT it only hides.
   */
  private void handleNotificationNegativeAnswer(@NonNull Intent intent) {
    log("handleNotificationNegativeAnswer()");
    LocationDebugActivity.updateWONotifStatus(mContext, "handleNotificationNegativeAnswer()");
    BoundaryManager.TransitionType type =
            BoundaryManager.TransitionType.valueOf(intent.getStringExtra("type"));

    trackNotificationTap(intent, mContext.getString(R.string.no));

    hideNotification(mContext, type, false);
    if (type == BoundaryManager.TransitionType.ENTER) {
      // Show next notification in which the user has not said no
      handleNextNotification(type);
    }
  }

  /**
   * For ENTER a dismissal counts like No and shows the next candidate. For EXIT it is tracked as a
   * snooze and re-arms the EXIT alarm after notification_snooze_interval minutes, default 5, so 5
   * x 60 x 1000 = 300,000 ms. A non-numeric preference is logged and no reminder is set.
   */
  private void handleNotificationDissmiss(Intent intent) {
    log("handleNotificationDismiss()");
    LocationDebugActivity.updateWONotifStatus(mContext, "handleNotificationDismiss()");
    BoundaryManager.TransitionType type =
            BoundaryManager.TransitionType.valueOf(intent.getStringExtra("type"));

    hideNotification(mContext, type, false);
    if (type == BoundaryManager.TransitionType.ENTER) {
      trackNotificationTap(intent, mContext.getString(R.string.dismiss));
      // Show next notification in which the user has not said no
      handleNextNotification(type);
    } else {
      trackNotificationTap(intent, mContext.getString(R.string.notification_snooze));
      // Schedule a reminder after the snooze interval (in minutes) set in the preferences
      WorkOrderOnBoundary workOrder = WorkOrderOnBoundary.fromUri(mContext, intent.getData());
      // The reminder uses the work order's own shape, not the last crossed one, and is skipped
      // when an EXIT alarm is already pending.
      if (workOrder != null) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String key = preferences.getString("notification_snooze_interval", "5");
        try {
          long millisTiming = Long.valueOf(key) * 60 * 1000;
          schedule(type, workOrder.boundaryShapeId, millisTiming);
        } catch (NumberFormatException e) {
          Timber.d("Could not set reminder for key: " + key);
        }
      }
    }
  }

  /**
   * Re-evaluates alarms after work order or work fact data changed, based on the last crossing.
   * Before any crossing, whichever prompt no longer fits is cancelled: ENTER when something is in
   * progress, EXIT otherwise.
   */
  private void handleDatabaseChanged(Uri uri) {
    log("handleDatabaseChange()");
    LocationDebugActivity.updateWONotifStatus(mContext,
            "DB change (WOs), checking alarms/notifications");
    WorkOrderOnBoundary inProgressWorkOrder = WorkOrderOnBoundary.inProgress(mContext);

    if (mLastTransition != null) {
      log("handleDatabaseChange() last_transition=" + mLastTransition);
      // After an ENTER with nothing in progress and neither alarm nor notification, the entry is
      // replayed without clearing the ignore list and the method returns.
      if (mLastTransition == BoundaryManager.TransitionType.ENTER) {
        // The user would cross a boundary. Is there an In Progress Work Order?
        if (inProgressWorkOrder == null) {
          // Is there an ENTER ALARM scheduled or the notification already showing?
          if (!isAlarmScheduled(mLastTransition) && !isNotificationShowing(mLastTransition)) {
            if (mLastBoundaryShapeId != null) {
              handleBoundaryEntry(mLastBoundaryShapeId, false);
              return;
            }
          }

          // Reached when an alarm or notification already exists; if the shape now has no work
          // orders, both are cancelled.
          List<WorkOrderOnBoundary> workOrders =
                  WorkOrderOnBoundary.forBoundaryShape(mContext, mLastBoundaryShapeId, true);
          // in case one of the WO that was in the boundary goes to pause or complete,
          // we should not show any notification
          if (workOrders.isEmpty()) {
            cancel(BoundaryManager.TransitionType.ENTER);
          }

        } else {
          // Work has started, so start prompts end; if it belongs to a shape other than the one
          // last entered, a one-hour EXIT alarm is armed unless an EXIT notification is up or an
          // alarm is already pending.
          cancel(BoundaryManager.TransitionType.ENTER);

          if (!inProgressWorkOrder.boundaryShapeId.equals(mLastBoundaryShapeId)) {
            if (inProgressWorkOrder.hasValidEquipment(mContext) && !isNotificationShowing(BoundaryManager.TransitionType.EXIT)) {
              final long alarmTime = 3600000L; // An hour later
              schedule(BoundaryManager.TransitionType.EXIT, inProgressWorkOrder.boundaryShapeId,
                      alarmTime);
            }
          }
        }
      } else { // The user exited a boundary.
        // After an EXIT, no in-progress work order or no valid equipment means no completion
        // prompt is due; otherwise the exit is replayed when neither an EXIT alarm nor an EXIT
        // notification exists.
        if (inProgressWorkOrder == null || !inProgressWorkOrder.hasValidEquipment(mContext)) {
          cancel(BoundaryManager.TransitionType.EXIT);
        } else if (mLastBoundaryShapeId != null
                && !isAlarmScheduled(mLastTransition)
                && !isNotificationShowing(mLastTransition)) {
          handleBoundaryExit(mLastBoundaryShapeId, false);
        }
      }
    } else {
      if (inProgressWorkOrder != null) {
        cancel(BoundaryManager.TransitionType.ENTER);
      } else {
        cancel(BoundaryManager.TransitionType.EXIT);
      }
    }
  }

  /**
   * Cancels both alarms and their PendingIntents like cancel but leaves any notification up; runs
   * on the worker thread from the CancelAlarms event queued by onDestroy.
   */
  private void cancelAlarms() {
    log("cancelling all alarms");
    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

    Intent enterIntent = new Intent(mContext, LocationService.class);
    enterIntent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
    enterIntent.addCategory(transitionToCategory(BoundaryManager.TransitionType.ENTER));
    PendingIntent enterAlarm = PendingIntent.getService(mContext, 0, enterIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    alarmManager.cancel(enterAlarm);
    enterAlarm.cancel();

    Intent exitIntent = new Intent(mContext, LocationService.class);
    exitIntent.setAction("com.taltevik.workorder.services.location.ACTION_ALARM");
    exitIntent.addCategory(transitionToCategory(BoundaryManager.TransitionType.EXIT));
    PendingIntent exitAlarm = PendingIntent.getService(mContext, 0, exitIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    alarmManager.cancel(exitAlarm);
    exitAlarm.cancel();
  }

  /**
   * Message codes for the worker handler; each constant's ordinal is sent as Message.what and
   * mapped back by position.
   */
  private enum Event {
    BoundaryEntered,
    BoundaryExited,
    AlarmTriggered,
    NotificationPositive,
    NotificationNegative,
    NotificationDismissed,
    DatabaseChanged,
    CancelAlarms,
    Exit;

    /**
     * Static nested handler holding the manager as a callback; its methods queue events and
     * handleMessage calls the matching handle* method on the looper thread.
     */
    private static class Handler extends android.os.Handler {
      private WorkOrderNotificationManager mCallback;
      /**
       * Set false when Exit is handled; onDestroy reads it to skip queuing onto a quit looper.
       */
      public boolean enabled = true;

      Handler(Looper looper, WorkOrderNotificationManager callback) {
        super(looper);
        mCallback = callback;
      }

      private void dispatchEvent(Event event) {
        sendEmptyMessage(event.ordinal());
      }

      private void dispatchEvent(Event event, Object extra) {
        // The extra (shape id, Intent or Uri) travels in Message.obj and is cast back by event
        // type in handleMessage.
        sendMessage(obtainMessage(event.ordinal(), extra));
      }

      private Event retrieveEvent(Message message) {
        // Lookup by position: constants may be reordered, but what must come from dispatchEvent.
        return Event.values()[message.what];
      }

      void boundaryEntered(String boundaryShapeId) {
        dispatchEvent(Event.BoundaryEntered, boundaryShapeId);
      }

      void boundaryExited(String boundaryShapeId) {
        dispatchEvent(Event.BoundaryExited, boundaryShapeId);
      }

      void alarmTriggered(Intent intent) {
        dispatchEvent(Event.AlarmTriggered, intent);
      }

      void notificationPositiveAction(Intent intent) {
        dispatchEvent(Event.NotificationPositive, intent);
      }

      void notificationNegativeAction(Intent intent) {
        dispatchEvent(Event.NotificationNegative, intent);
      }

      void notificationDismissed(Intent intent) {
        dispatchEvent(Event.NotificationDismissed, intent);
      }

      void cancelAlarms() {
        dispatchEvent(Event.CancelAlarms);
      }

      void databaseChanged(Uri uri) {
        dispatchEvent(Event.DatabaseChanged, uri);
      }

      void exit() {
        dispatchEvent(Event.Exit);
      }

      @Override
      public void handleMessage(Message message) {
        switch (retrieveEvent(message)) {
          case BoundaryEntered:
            // Handler-originated crossings pass true, so a real crossing resets the ignore list.
            mCallback.handleBoundaryEntry((String) message.obj, true);
            break;

          case BoundaryExited:
            mCallback.handleBoundaryExit((String) message.obj, true);
            break;

          case AlarmTriggered:
            mCallback.handleAlarm((Intent) message.obj);
            break;

          case NotificationPositive:
            mCallback.handleNotificationPositiveAnswer((Intent) message.obj);
            break;

          case NotificationNegative:
            mCallback.handleNotificationNegativeAnswer((Intent) message.obj);
            break;

          case NotificationDismissed:
            mCallback.handleNotificationDissmiss((Intent) message.obj);
            break;

          case DatabaseChanged:
            mCallback.handleDatabaseChanged((Uri) message.obj);
            break;

          case CancelAlarms:
            mCallback.cancelAlarms();
            break;

          case Exit:
            enabled = false;
            // quit drops messages still queued, so anything posted after Exit is never handled.
            getLooper().quit();
            break;
        }
      }
    }
  }
}

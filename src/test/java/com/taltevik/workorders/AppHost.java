package com.taltevik.workorders;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.sync.SyncService;
import com.taltevik.workorders.sync.SyncUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric: starts the backend stand-in, points the
 * app's "host" preference and its requests for Google's directions at it, launches activities as
 * Android would (each started intent is opened, each result goes back to its caller), runs the
 * services that it starts and the syncs that it requests as Android and its sync manager would,
 * and prints the screen after every change.
 */
public class AppHost {
  private static final String ACCOUNT_TYPE = "com.taltevik.workorders";
  private static final String AUTHORITY = "com.taltevik.content.provider";
  /** Time the main looper moves on per step, and how long the app must stay unchanged to rest (ms). */
  private static final long STEP = 10;
  private static final long REST = 600;
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
  private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
  private final PrintStream out;
  private final File shots;
  private Object shown;
  private int screen;
  private CountDownLatch syncDone;
  private final Map<String, Service> services = new HashMap<>();
  private final Map<String, Function<Intent, Intent>> others = new HashMap<>();
  private int startId;
  public final BackendServer server;

  public AppHost(PrintStream out, File shots) {
    this.out = out;
    this.shots = shots;
    // The device's clock, which framework code reads (e.g. Time.setToNow), starts at today's date
    // rather than at Robolectric's 1970.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    // a new process: the app's sync adapter and sync queue of an earlier test are gone
    ReflectionHelpers.setStaticField(SyncService.class, "sSyncAdapter", null);
    ReflectionHelpers.<List<?>>getStaticField(SyncUtils.class, "sSyncRequests").clear();
    // and so is the lifecycle library's view model factory, which holds the earlier test's application
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    try {
      server = BackendServer.start(0);
      PlayServicesHost.routeDirections(server.port());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("host", "http://127.0.0.1:" + server.port()).commit();
    Config.Url.createInstance(RuntimeEnvironment.getApplication());
  }

  /**
   * Installs another app with an activity for the action, as the camera app handles
   * ACTION_IMAGE_CAPTURE: an intent the app starts for it gets answer's result, RESULT_OK with its
   * data, or RESULT_CANCELED when it gives null.
   */
  public void install(String action, Function<Intent, Intent> answer) {
    ComponentName other = new ComponentName("host.other." + others.size(), "host.other.Activity");
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
    others.put(action, answer);
  }

  /** Launches the launcher activity and follows the app until it settles. */
  public Activity launch(Class<? extends Activity> launcher) {
    open(new Intent(RuntimeEnvironment.getApplication(), launcher), -1);
    return settle();
  }

  /**
   * Signs in from the login screen (launching the app first if nothing is open) as a user would:
   * types both fields and taps sign in, or presses Enter while the button is disabled. Returns
   * the activity shown once the answer, and on success the first download, is done.
   */
  public Activity signIn(String user, String password) {
    if (stack.isEmpty()) {
      launch(MainActivity.class);
    }
    Activity login = top();
    ((EditText) login.findViewById(R.id.username)).setText(user);
    EditText passwordView = login.findViewById(R.id.password);
    passwordView.setText(password);
    View button = login.findViewById(R.id.sign_in_button);
    if (button.isEnabled()) {
      button.performClick();
    } else {
      passwordView.onEditorAction(EditorInfo.IME_NULL);
    }
    View progress = login.findViewById(R.id.login_status);
    return settle(() -> top() == login && progress.getVisibility() == View.VISIBLE);
  }

  /** Clicks the first visible view on the top screen that shows the text, and lets the app settle. */
  public Activity click(String text) {
    List<TextView> views = new ArrayList<>();
    collectTexts(topView(), views);
    for (TextView view : views) {
      if (text.contentEquals(text(view))) {
        // a label inside a clickable row or tab stands for it
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
          target = (View) target.getParent();
        }
        target.performClick();
        return settle();
      }
    }
    throw new AssertionError("no \"" + text + "\" on the screen: " + texts());
  }

  @SuppressWarnings("unchecked")
  private void open(Intent intent, int requestCode) {
    try {
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && top() != null && top().getClass() == cls) {
        // brought to the front: the one on top takes the intent (Android would finish it and make
        // a new one, unless it is single-top)
        stack.peek().newIntent(intent);
        return;
      }
      if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
        // the new task takes the place of the app's one, whose activities close
        while (!stack.isEmpty()) {
          stack.pop().pause().stop().destroy();
          requests.pop();
        }
      }
      if (!stack.isEmpty()) {
        stack.peek().pause().stop();
      }
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
      stack.push(controller);
      requests.push(new ShadowActivity.IntentForResult(intent, requestCode, null));
      controller.setup();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Lets the app run as on a device until it rests: the main looper runs as time passes, started
   * activities are opened, finished ones closed with their results sent back, requested syncs
   * run. Prints the screen it rests on and returns its activity.
   */
  public Activity settle() {
    return settle(() -> false);
  }

  private Activity settle(BooleanSupplier busy) {
    long rested = 0;
    long deadline = System.currentTimeMillis() + 120_000;
    while (!stack.isEmpty() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
      Activity top = stack.peek().get();
      frame(top.getWindow().getDecorView());
      ShadowActivity.IntentForResult next = nextStarted(top);
      if (next != null && next.intent.getComponent() == null) {
        // an implicit intent goes to the app's activity whose intent filter matches, as Android resolves it
        ResolveInfo match = top.getPackageManager().resolveActivity(next.intent, 0);
        if (match != null && match.activityInfo.packageName.equals(top.getPackageName())) {
          next.intent.setClassName(match.activityInfo.packageName, match.activityInfo.name);
        }
      }
      if (next != null && next.intent.getComponent() == null && others.containsKey(next.intent.getAction())) {
        // the other app takes the screen, and the caller gets its result on returning
        stack.peek().pause().stop();
        Intent data = others.get(next.intent.getAction()).apply(next.intent);
        if (next.requestCode >= 0) {
          shadowOf(top).receiveResult(next.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        stack.peek().start().resume();
        rested = 0;
      } else if (next != null && next.intent.getComponent() != null) {
        open(next.intent, next.requestCode);
        rested = 0;
      } else if (top.isFinishing()) {
        ActivityController<? extends Activity> done = stack.pop();
        ShadowActivity.IntentForResult request = requests.pop();
        int resultCode = shadowOf(top).getResultCode();
        Intent data = shadowOf(top).getResultIntent();
        done.pause().stop().destroy();
        if (stack.isEmpty()) {
          out.println("[host] the app closed its last activity");
          return null;
        }
        Activity caller = stack.peek().get();
        if (request.requestCode >= 0) {
          shadowOf(caller).receiveResult(request.intent, resultCode, data);
        }
        stack.peek().start().resume();
        rested = 0;
      } else if (startServices() || syncing() || busy.getAsBoolean()) {
        rested = 0;
        pause();
      } else if ((rested += STEP) >= REST) {
        print(top);
        return top;
      }
    }
    if (!stack.isEmpty()) {
      throw new IllegalStateException("the app did not come to rest on " + top());
    }
    return null;
  }

  /**
   * The part of a frame's draw pass that moves scrolls in flight, such as a sliding drawer:
   * Robolectric draws no frames, so they would never end.
   */
  private static void frame(View view) {
    view.computeScroll();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        frame(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  /**
   * Runs the app's services that it started, as Android does: a service is created on its first
   * start, gets each start in onStartCommand, and is destroyed once it stops itself.
   *
   * @return whether a start was delivered
   */
  private boolean startServices() {
    Application app = RuntimeEnvironment.getApplication();
    boolean started = false;
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
      if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
        continue;
      }
      Service service = services.get(intent.getComponent().getClassName());
      if (service == null || shadowOf(service).isStoppedBySelf()) {
        if (service != null) {
          service.onDestroy();
        }
        try {
          service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
              .create().get();
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
        services.put(intent.getComponent().getClassName(), service);
      }
      service.onStartCommand(intent, 0, ++startId);
      started = true;
    }
    return started;
  }

  /**
   * Does for ContentResolver.requestSync what Android's sync manager does: for an account of the
   * app's type with a request for the app's authority, binds the sync adapter service that the
   * manifest registers and starts the sync, one at a time; requests made meanwhile wait.
   *
   * @return whether a sync is running
   */
  private boolean syncing() {
    if (syncDone != null && syncDone.getCount() > 0) {
      return true;
    }
    for (Account account : AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE)) {
      ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
      if (status != null && status.syncRequests > 0) {
        CountDownLatch done = new CountDownLatch(1);
        Bundle extras = status.syncExtras;
        syncDone = done;
        out.println("[host] sync " + extras);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
          ISyncAdapter.Stub.asInterface(bind(new Intent("android.content.SyncAdapter"))).startSync(
              new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult result) {
                  out.println("[host] sync finished " + result.toDebugString());
                  // no longer active; a request made meanwhile (it replaced the extras) waits
                  status.syncRequests = status.syncExtras == extras ? 0 : 1;
                  done.countDown();
                }
              }, AUTHORITY, account, new Bundle(extras));
        } catch (RemoteException e) {
          throw new IllegalStateException(e);
        } finally {
          ShadowBinder.setCallingUid(Process.myUid());
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Creates the app's service that the manifest registers for the intent's action and binds it,
   * on the main thread as Android does.
   */
  static IBinder bind(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    intent.setPackage(app.getPackageName());
    ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
    FutureTask<IBinder> binding = new FutureTask<>(() -> Robolectric.buildService(
        Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().get().onBind(intent));
    if (Looper.myLooper() == Looper.getMainLooper()) {
      binding.run();
    } else {
      new Handler(Looper.getMainLooper()).post(binding);
    }
    try {
      return binding.get();
    } catch (InterruptedException | ExecutionException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The texts that the screen on top shows (its latest dialog, if one is showing, else the activity). */
  public List<String> texts() {
    List<TextView> views = new ArrayList<>();
    collectTexts(topView(), views);
    List<String> texts = new ArrayList<>();
    views.forEach(view -> texts.add(text(view)));
    return texts;
  }

  private View topView() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
  }

  /**
   * The next activity the app started, oldest first (Robolectric lists the latest first): of
   * several started at once, as by a task stack, the last one ends on top.
   */
  private ShadowActivity.IntentForResult nextStarted(Activity top) {
    if (started.isEmpty()) {
      for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
        started.push(next);
      }
      if (!started.isEmpty() && (started.peek().intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
        // a new task, as a notification's stack opens: no activity started with it returns a result
        // (Robolectric gives them the PendingIntent's request code)
        List<ShadowActivity.IntentForResult> task = new ArrayList<>(started);
        started.clear();
        task.forEach(next -> started.add(new ShadowActivity.IntentForResult(next.intent, -1, next.options)));
      }
    }
    return started.poll();
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.peek().get();
  }

  private void print(Activity activity) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    Object now = dialog != null && dialog.isShowing() ? dialog : activity;
    if (now == shown) {
      return;
    }
    shown = now;
    out.println("[host] screen: " + activity.getClass().getSimpleName()
        + (now == dialog ? " with dialog" : ""));
    View root = now == dialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    List<TextView> texts = new ArrayList<>();
    collectTexts(root, texts);
    texts.forEach(view -> out.println("  " + view.getClass().getSimpleName() + ": " + text(view)));
    save(root);
  }

  /** The visible text views under view with a text (an empty field's hint counts as its text). */
  private static void collectTexts(View view, List<TextView> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && text((TextView) view).length() > 0) {
      texts.add((TextView) view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }

  private static String text(TextView view) {
    CharSequence value = view.getText().length() > 0 || !(view instanceof EditText) ? view.getText() : view.getHint();
    return value == null ? "" : value.toString();
  }

  private void save(View root) {
    if (shots == null || root.getWidth() == 0 || root.getHeight() == 0) {
      return;
    }
    try {
      shots.mkdirs();
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File file = new File(shots, String.format("screen-%02d.png", ++screen));
      try (FileOutputStream stream = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      }
      out.println("[host] saved " + file);
    } catch (Exception | UnsatisfiedLinkError e) {
      out.println("[host] no picture: " + e);
    }
  }

  private static void pause() {
    try {
      Thread.sleep(STEP);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Waits for a running sync, closes the activities and stops the server. */
  public void stop() {
    long deadline = System.currentTimeMillis() + 120_000;
    while (syncDone != null && syncDone.getCount() > 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
      pause();
    }
    while (!stack.isEmpty()) {
      stack.pop().pause().stop().destroy();
    }
    server.stop();
  }
}

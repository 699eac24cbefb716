package com.taltevik.workorders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric: starts the backend stand-in, points the
 * app's "host" preference at it, launches activities as Android would (each started intent is
 * opened, each result goes back to its caller) and prints the screen after every change.
 */
public class AppHost {
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
  private final PrintStream out;
  private final File shots;
  private Object shown;
  private int screen;
  public final BackendServer server;

  public AppHost(PrintStream out, File shots) {
    this.out = out;
    this.shots = shots;
    try {
      server = BackendServer.start(0);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("host", "http://127.0.0.1:" + server.port()).commit();
    Config.Url.createInstance(RuntimeEnvironment.getApplication());
  }

  /** Launches the launcher activity and follows the app until it settles. */
  public Activity launch(Class<? extends Activity> launcher) {
    return open(new Intent(RuntimeEnvironment.getApplication(), launcher), -1);
  }

  @SuppressWarnings("unchecked")
  private Activity open(Intent intent, int requestCode) {
    try {
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
    return settle();
  }

  /** Runs the main looper, opens started activities, closes finished ones; prints each new screen. */
  public Activity settle() {
    for (int i = 0; i < 50 && !stack.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Activity top = stack.peek().get();
      ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
      if (next != null && next.intent.getComponent() != null) {
        return open(next.intent, next.requestCode);
      }
      if (top.isFinishing()) {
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
        continue;
      }
      print(top);
      return top;
    }
    return stack.isEmpty() ? null : stack.peek().get();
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
    printTexts(root, "  ");
    save(root);
  }

  private void printTexts(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence value = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
      if (value != null && value.length() > 0) {
        out.println(indent + view.getClass().getSimpleName() + ": " + value);
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i), indent);
      }
    }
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

  public void stop() {
    while (!stack.isEmpty()) {
      stack.pop().pause().stop().destroy();
    }
    server.stop();
  }
}

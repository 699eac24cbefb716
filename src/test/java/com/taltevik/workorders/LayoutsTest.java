/*
 * Inflates each file under src/main/res/layout once per theme wrapper around a bare
 * AppCompatActivity, and records each failure instead of stopping at the first. Each inflated root
 * is stored by layout name; the second theme's root replaces the first's. It then walks the
 * compiled databinding package, works out each binding class's layout name, and calls its static
 * bind on that root. All failures are joined into the message of the final assertion, so one run
 * reports every broken layout and binding.
 */
package com.taltevik.workorders;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inflates every layout in src/main/res/layout inside an activity, with the manifest's two themes,
 * and binds each checked-in view-binding class to the root of the layout that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

  @Test
  public void everyLayoutInflatesAndBinds() throws Exception {
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    Context[] themes = {
        new ContextThemeWrapper(host, R.style.AppTheme),
        new ContextThemeWrapper(host, R.style.AppTheme_NoActionBar)};
    List<String> failures = new ArrayList<>();
    Map<String, View> roots = new HashMap<>();
    // The relative path resolves against the working directory, so the test has to run from the
    // module directory.
    String[] files = new File("src/main/res/layout").list();
    for (String file : files) {
      String name = file.replaceAll("\\.xml$", "");
      // A file with no matching R.layout field throws here, outside the try, and fails the whole
      // test rather than being collected.
      int layout = R.layout.class.getField(name).getInt(null);
      for (Context themed : themes) {
        try {
          roots.put(name, inflate(themed, layout));
          // a <fragment> tag adds its fragment to the host, which takes an id only once
          for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
          }
        } catch (RuntimeException e) {
          failures.add(name + ": " + causes(e));
        }
      }
    }
    // Runs the tasks that the inflated views posted to the main looper before the bindings are
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    // A count over 100 shows the real layout directory was listed, not some other folder.
    assertTrue("layouts found", files.length > 100);

    String pkg = "com.taltevik.workorders.databinding";
    File dir = new File(getClass().getClassLoader().getResource(pkg.replace('.', '/')).toURI());
    int bindings = 0;
    for (String file : dir.list()) {
      if (!file.endsWith("Binding.class")) continue;
      bindings++;
      // Cutting six characters strips ".class", leaving the binding class's simple name.
      Class<?> binding = Class.forName(pkg + "." + file.substring(0, file.length() - 6));
      Method bind = binding.getMethod("bind", View.class);
      // EditMixHeaderBinding binds vtl_edit_mix_header, EditSeedPlanBinding vtl_edit_seed_plan_view
      String name = binding.getSimpleName().replaceAll("Binding$", "")
          .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
      // Names are tried as given, then with a "vtl_" prefix, then with that prefix and a "_view"
      // suffix.
      View root = roots.get(name);
      if (root == null) root = roots.get("vtl_" + name);
      if (root == null) root = roots.get("vtl_" + name + "_view");
      if (root == null) {
        failures.add(binding.getSimpleName() + ": its layout did not inflate");
        continue;
      }
      try {
        assertNotNull(bind.invoke(null, root));
      } catch (InvocationTargetException e) {
        // A bind that throws is wrapped by reflection, so its own cause is the one recorded.
        failures.add(binding.getSimpleName() + ": " + causes(e.getCause()));
      }
    }
    assertTrue("bindings found", bindings > 100);
    assertEquals(String.join("\n", failures), 0, failures.size());
  }

  /** A merge layout is inflated into a parent, which its binding then takes as the root. */
  private static View inflate(Context themed, int layout) throws Exception {
    XmlResourceParser xml = themed.getResources().getLayout(layout);
    // Skips to the first start tag, which is the layout's root element.
    while (xml.next() != XmlPullParser.START_TAG) { }
    boolean merge = "merge".equals(xml.getName());
    xml.close();
    // Only a merge layout is attached, since it cannot stand without a parent; other layouts come
    // back as their own root.
    return LayoutInflater.from(themed).inflate(layout, new FrameLayout(themed), merge);
  }

  /** The innermost inflate message and the root cause. */
  private static String causes(Throwable e) {
    String where = "";
    Throwable cause = e;
    for (Throwable t = e; t != null; t = t.getCause()) {
      // The last "Binary XML" message met along the chain is the innermost. With none, the result
      // starts with " <- ".
      if (t.getMessage() != null && t.getMessage().startsWith("Binary XML")) where = t.getMessage();
      cause = t;
    }
    return where + " <- " + cause;
  }
}

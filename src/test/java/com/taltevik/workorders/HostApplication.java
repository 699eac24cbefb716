package com.taltevik.workorders;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * GranularApplication as Android starts it: before Application.onCreate the host creates the
 * manifest's content providers, highest initOrder first (Firebase's init provider makes the
 * default FirebaseApp there). Robolectric creates providers only when first asked for. Each test
 * starts the app as a new process would, but library classes stay loaded from one test to the
 * next: ML Kit's init provider refuses to run twice, so its context of the last test is dropped.
 */
public class HostApplication extends GranularApplication {
  @Override
  @SuppressWarnings("unchecked")
  public void onCreate() {
    try {
      for (Field field : MlKitContext.class.getDeclaredFields()) {
        if (field.getType() == MlKitContext.class) {
          field.setAccessible(true);
          field.set(null, null);
        }
      }
      ProviderInfo[] providers = getPackageManager()
          .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
      Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
      for (ProviderInfo provider : providers) {
        Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name))
            .create(provider);
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}

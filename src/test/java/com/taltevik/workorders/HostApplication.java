package com.taltevik.workorders;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Comparator;

/**
 * GranularApplication as Android starts it: before Application.onCreate the host creates the
 * manifest's content providers, highest initOrder first (Firebase's init provider makes the
 * default FirebaseApp there). Robolectric creates providers only when first asked for.
 */
public class HostApplication extends GranularApplication {
  @Override
  @SuppressWarnings("unchecked")
  public void onCreate() {
    try {
      ProviderInfo[] providers = getPackageManager()
          .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
      Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
      for (ProviderInfo provider : providers) {
        Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name))
            .create(provider);
      }
    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}

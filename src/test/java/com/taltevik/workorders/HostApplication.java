package com.taltevik.workorders;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.bluetooth.BluetoothService;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.services.RequestService;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.ThreadUtils;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 * GranularApplication as Android starts it: before Application.onCreate the host creates the
 * manifest's content providers, highest initOrder first (Firebase's init provider makes the
 * default FirebaseApp there). Robolectric creates providers only when first asked for. Each test
 * starts the app as a new process would, but library classes stay loaded from one test to the
 * next: ML Kit's init provider refuses to run twice, so its context of the last test is dropped,
 * and so are the app's own singletons, which would keep the last test's Application and data, and
 * RequestService's thread pool, whose threads may still wait on the last test's requests, and
 * WorkManager's and androidx.startup's, so that the startup provider sets WorkManager up anew. The
 * process is named after the package, as Android does when the manifest names none (WorkManager
 * runs work only in the app's main process). The device has shared storage (external and media
 * dirs), as a phone does.
 */
public class HostApplication extends GranularApplication {
  @Override
  @SuppressWarnings("unchecked")
  public void onCreate() {
    try {
      for (Class<?> type : new Class<?>[] {MlKitContext.class, SIUnits.class, TemplateElementDefinitionCache.class,
          BluetoothService.class, RequestServiceHelper.class, EasyTracker.class, CropHaulingHeaderManager.class,
          WorkManagerImpl.class, AppInitializer.class}) {
        for (Field field : type.getDeclaredFields()) {
          if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
            field.setAccessible(true);
            field.set(null, null);
          }
        }
      }
      ReflectionHelpers.setStaticField(RequestService.class, "sThreadPoolExecutor", ThreadUtils.GetNewThreadPool(2));
      // Android runs the app in a process named after its package (WorkManager runs work in
      // process only there); Robolectric leaves the name unset
      getApplicationInfo().processName = getPackageName();
      // the device's shared storage, which Robolectric leaves out, is there before the providers
      ShadowEnvironment.addExternalDir(new File(getDataDir(), "shared-storage").getPath());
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

package com.taltevik.workorders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.analytics.DatadogAnalyticsTracker;
import com.taltevik.workorders.analytics.DebugAnalyticsTracker;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.dagger.components.AppComponent;
import com.taltevik.workorders.dagger.components.DaggerAppComponent;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.modules.AppModule;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.modules.ListPickerModule;
import com.taltevik.workorders.data.GranularDatabaseV2Manager;
import com.taltevik.workorders.featuretoggle.FeatureToggles;
import com.taltevik.workorders.helpers.GoogleApiHelper;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.ImageUtils;
import com.taltevik.workorders.utils.NotificationUtils;
import com.taltevik.workorders.utils.SignalStrengthManager;
import com.taltevik.workorders.vtl.Showcase;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import timber.log.Timber;

public class GranularApplication extends MultiDexApplication implements SharedPreferences.OnSharedPreferenceChangeListener {

  private AppComponent mAppComponent;
  private Class<? extends Activity> mCurrentActivity = null;
  private RequestQueue mRequestQueue;

  @Override
  public void onCreate() {
    super.onCreate();

    // StrictMode leak checks run only in development or debug builds that are not QA builds.
    // penaltyLog only logs a violation and never stops the app.
    if (Config.isDevelopmentOrDebugBuild() && !Config.isQaBuild()) {
      detectLeaks();
    }

    // TODO: why do we do this here?  can we do it in Splash or something?
    removeGranularHostIfApplicable();
    // Logging is set up before the other startup steps, so their Timber warnings and errors reach
    // the error sync log.
    setupLogging();
    setUpAnalytics();
    // Firebase is initialised before FirebaseInstanceId.getInstance below, which needs the default
    // FirebaseApp to exist.
    FirebaseApp.initializeApp(this);  // built in, we can ignore return value
    FeatureToggles.initialize();
    FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(task -> {
          if (!task.isComplete() || !task.isSuccessful()) {
            Timber.d("Firebase task not unsuccessful%s", task.getException().getMessage());
          } else {
            Timber.d("Firebase token: %s", task.getResult().getToken());
          }
        });

    // initialize the AppComponent with all Modules we have/need and their dependencies.
    mAppComponent = DaggerAppComponent.builder()
        .appModule(new AppModule(this))
        .build();
    /*
     * To use Dagger in non-Android classes we need to:
     * 1) Add @Inject to the constructor of the class.
     * 2) Add the class (not instance) to the AppComponent, similar to the methods below.
     * 3) Have this call the getter that returns instance, like below.
     * 4) In the constructor for the class, add any params it needs to @Inject. These need
     *    to already be available in other modules in the AppComponent.
     */
    mAppComponent.modelLoader();  // we wouldn't normally do must here, item is injected when we need it

    GoogleApiHelper.initGoogleApiClient(this);

    // The application object lives as long as the process, so this registration stays active while
    // the app runs.
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

    LocationService.start(this);

    GranularDatabaseV2Manager.init(this);

    HurlStack stack = new HurlStack();
    // We should choose to disable caching, once other image loading mechanism are deprecated.
    enableHttpResponseCache();

    // One queue is created here and shared through getVolleyQueue. It stays null until onCreate
    // reaches this line.
    mRequestQueue = Volley.newRequestQueue(this, stack);

    // This runs on every launch and compares the stored version code with the one written into the
    // code.
    checkApplicationUpgrade();

    StatusType.Init(getApplicationContext());
    DateTimeUtils.Format.UpdateTranslations(getApplicationContext());

    ImageUtils.setAuthToken(AccountUtils.getAuthToken(this));

    TemplateElementDefinitionCache.RetrieveAll(getContentResolver());

    NotificationUtils.Initialize(this);
    AndroidThreeTen.init(this);
    SignalStrengthManager.init(this);

    // Due to a bug on Google Maps, cache must be cleared once and only once
    fixForGoogleMapsBubu();

  }

    public AppComponent getAppComponent() {
    return mAppComponent;
  }

  /**
   * For use by Activities that support DI.
   * @param activity the activity
   * @return the activity components for a given activity
   */
  public ActivityComponent getActivityComponent(AppCompatActivity activity) {
    // once we build this, and inject it, we can never get access to it again
    // so we probably want to cache up the components here.
    // only one Activity should be active at a given time so it should be possible.
    return mAppComponent.activityComponent()
        .activityModule(new ActivityModule(activity))
        .build();
  }

  /**
   * Get the FragmentComponent for use in the picker, or other similar Fragments.  Eventually we may
   * need to make this more generic to work in other places, but right now it is only used for
   * Pickers in the main Step flow screens
   */
  public FragmentComponent getPickerComponent(ListPickerFragment fragment, Bundle bundle) {
    // TODO: is there a way this can be private?  Or should getActivityComponent be public instead?
    return ((BaseActivity) fragment.getActivity())
        .getActivityComponent()
        .fragmentComponent()
        .fragmentModule(new FragmentModule(fragment))
        .listPickerModule(new ListPickerModule(bundle, fragment))
        .build();
  }

  /**
   * This must run in attachBaseContext, before onCreate, so classes held in secondary dex files
   * can be loaded.
   */
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  private void checkApplicationUpgrade() {
    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    // -1 means no version was ever stored, which is a first install. That case skips the migration
    // but still stores the current code below.
    int oldVersionCode = appPrefs.getInt("saved_version_code", -1);
    int newVersionCode = BuildConfig.VERSION_CODE;
    SharedPreferences.Editor appPrefsEditor = appPrefs.edit();

    Timber.i("checkApplicationUpgrade: oldVersionCode: " + oldVersionCode + " new version code: " + newVersionCode);

    if (oldVersionCode < 0) {
      // App was just installed
    } else if (oldVersionCode != newVersionCode) {
      SharedPreferences syncPrefs = SyncUtils.getSyncPreferences(this);
      SharedPreferences.Editor syncPrefsEditor = syncPrefs.edit();
      // Clear daily sync date so it re-executes
      syncPrefsEditor.putString("sync_daily_last_executed", "1970-01-01T12:00:00.000000+00:00");
      syncPrefsEditor.apply();

      // TODO: is this needed?
      SyncUtils.setSyncFrequency(this, Config.DEFAULT_SYNC_FREQUENCY);

      Config.Url.createInstance(this);

      removeEntitiesWithInvalidParents();

      // Pretend user already viewed onboarding screens when upgrading from older versions
      appPrefsEditor.putBoolean("onboarding_finished", true);
      Showcase.OnAppUpgraded(this);

      appPrefsEditor.apply();
      // This is called after the earlier edits are applied. It makes its own edit of the same
      // default preferences.
      clearPreferences(oldVersionCode);
    }

    // The version code is written on every launch, so each change of version is migrated once.
    appPrefsEditor.putInt("saved_version_code", newVersionCode);
    appPrefsEditor.apply();
  }

  private void clearPreferences(int oldVersionCode) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

    // Keys are removed by the version being upgraded from. Coming from 629 removes this key, but
    // coming from 630 or later keeps it.
    if (oldVersionCode < Config.Versions.FLEX_UNITS) {
      sharedPrefsEditor.remove("last_hauling_transfer_details");
    }

    sharedPrefsEditor.apply();
  }

  private void removeGranularHostIfApplicable() {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    // A missing key reads as "", which never matches. The match is case-sensitive and finds the
    // text anywhere in the host.
    String host = sharedPrefs.getString("host", "");
    if (host.contains("granular")) {
      SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      prefsEditor.remove("host");
      prefsEditor.apply();
    }
  }

  /**
   * Removes WorkOrder descendant entities with invalid parents (orphans) from the DB.
   */
  private void removeEntitiesWithInvalidParents() {
    ContentLoader loader = new ContentLoader(this);
    loader.removeInvalidWODescendants();
  }


  private void enableHttpResponseCache() {
    try {
      // 50 × 1024 × 1024 = 52,428,800 bytes.
      long httpCacheSize = 50 * 1024 * 1024; // 50 MiB
      File httpCacheDir = new File(getCacheDir(), "http");
      // The cache is installed through reflection. Any failure, including a missing class, is only
      // logged, and startup goes on without the cache.
      Class.forName("android.net.http.HttpResponseCache")
          .getMethod("install", File.class, long.class)
          .invoke(null, httpCacheDir, httpCacheSize);
    } catch (Exception httpResponseCacheNotAvailable) {
      Timber.e("HTTP response cache is unavailable.");
    }
  }

  /**
   * Handles changes in the app.preferences.
   * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // The key can be null, for example when the preferences are cleared, so it is checked before
    // comparing. A missing value reads as false and stops the service.
    if (key != null && key.equalsIgnoreCase("location_history")) {
      boolean data = sharedPreferences.getBoolean(key, false);
      if (data)
        LocationService.start(this);
      else
        LocationService.stop(this);
    }
  }

  /**
   * This is null until something calls setCurrentActivity.
   */
  public Class<? extends Activity> getCurrentActivity() {
    return mCurrentActivity;
  }

  public void setCurrentActivity(Class<? extends Activity> activity) {
    mCurrentActivity = activity;
  }

  public RequestQueue getVolleyQueue() {
    return mRequestQueue;
  }

  private static void TrustAllCertificates() {
    try {
      // Create a trust manager that does not validate certificate chains
      TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }

        public void checkClientTrusted(java.security.cert.X509Certificate[] certs,
                                       String authType) {
        }

        public void checkServerTrusted(java.security.cert.X509Certificate[] certs,
                                       String authType) {
        }
      } };

      // Install the all-trusting trust manager
      SSLContext sc = SSLContext.getInstance("SSL");
      sc.init(null, trustAllCerts, new java.security.SecureRandom());
      HttpsURLConnection
          .setDefaultSSLSocketFactory(sc.getSocketFactory());

      // Create all-trusting host name verifier
      HostnameVerifier allHostsValid = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
          return true;
        }
      };

      // Install the all-trusting host verifier
      HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
    } catch (Exception ex) {}
  }


  private static void detectLeaks() {
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
        .detectLeakedClosableObjects()
        .penaltyLog()
        .build());
  }

  /**
   * Each logger is first created here with a context. ErrorLoggingTree later asks for the ERRORS
   * logger with a null context.
   */
  private void setupLogging() {
    // TODO: this should all be swapped out for the new Timber tree, `ErrorLoggingTree`
    // Prime loggers
    SyncLogger.getInstance(this, SyncLogger.Type.SYNC);
    SyncLogger.getInstance(this, SyncLogger.Type.LOCATION);
    SyncLogger.getInstance(this, SyncLogger.Type.ERRORS);

    Timber.plant(new ErrorLoggingTree());

    SyncErrorManager.scheduleUpload();
  }

  /**
   * Sets up our Analytics platform.  We currently add a debug logger and our Datadog tracker.
   */
  private void setUpAnalytics() {
    // The Datadog tracker is always added. Development and debug builds also get the local debug
    // tracker.
    if (Config.isDevelopmentOrDebugBuild()) {
      // Only want local logging in debug
      GranularAnalytics.addTracker(new DebugAnalyticsTracker());
    }
    GranularAnalytics.addTracker(new DatadogAnalyticsTracker(this));
  }

  private void fixForGoogleMapsBubu() {
    try {
      // A separate preferences file holds the "fixed" flag, so the file is deleted at most once
      // per install.
      SharedPreferences sharedPreferences = getSharedPreferences("google_bug_154855417", MODE_PRIVATE);
      boolean fixed = sharedPreferences.getBoolean("fixed", false);
      if (!fixed) {
        // Removes the cached zoom tables file of Google Maps
        File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
        // The result of delete is ignored, and a missing file is fine. The flag is set either way.
        corruptedZoomTables.delete();
        sharedPreferences.edit().putBoolean("fixed", true).apply();
      }
    } catch (Exception e) {
      // If an exception happens before the flag is written, the step is retried on the next
      // launch. Startup is never stopped.
      CrashReporter.logException(e);
    }
  }

  /**
   * A tree which writes only warning and error messages to the error sync log.
   */
  private static class ErrorLoggingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
      // Debug and info messages are dropped. That includes the Timber.d calls inside this tree, so
      // a write failure cannot log back into itself.
      if (priority == android.util.Log.WARN || priority == android.util.Log.ERROR) {
        // A null result is skipped quietly when no ERRORS logger exists yet.
        SyncLogger syncLogger = SyncLogger.getInstance(null, SyncLogger.Type.ERRORS);
        if (syncLogger != null) {
          // An empty message is skipped, but a throwable that comes with it is still written
          // below.
          if (!TextUtils.isEmpty(message)) {
            try {
              message = ((tag != null) ? (tag + ": ") : "") + message;
              syncLogger.write(message);
              // Only ERROR messages are also passed to SyncErrorManager. Warnings go only to the
              // log file.
              if (priority == android.util.Log.ERROR)
                SyncErrorManager.report(message);
            } catch (Exception e) {
              Timber.d("Failed writing message to sync log");
            }
          }
          // This has its own try, so a failed message write does not stop the exception from being
          // written.
          if (t != null) {
            try {
              syncLogger.writeException(tag, t);
            } catch (Exception e) {
              Timber.d("Failed writing exception to sync log");
            }
          }
        }
      }
    }
  }

}

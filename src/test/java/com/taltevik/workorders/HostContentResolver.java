package com.taltevik.workorders;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * ContentResolver's sync state as the host keeps it: Robolectric counts a requested sync as active
 * until it is cancelled (AppHost runs it and then clears it), so no sync is ever pending; its own
 * shadow leaves isSyncPending to the missing system service. A change also reaches the observers of
 * the uri's descendants, as on Android. Registered in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {
  @Implementation
  protected static boolean isSyncPending(Account account, String authority) {
    return false;
  }

  /**
   * Android tells a change to content://a/b also to the observers of content://a/b/c (a cursor on
   * work_fact_sets/work_facts hears a saved work_fact_sets row); Robolectric's shadow tells only
   * those of the uri itself and of its ancestors.
   */
  @Implementation
  @Override
  protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
    super.notifyChange(uri, observer, flags);
    for (Object entry : ReflectionHelpers.<List<?>>getStaticField(ShadowContentResolver.class, "contentObservers")) {
      Uri watched = ReflectionHelpers.getField(entry, "uri");
      ContentObserver watcher = ReflectionHelpers.getField(entry, "observer");
      if (watcher != observer && uri.getAuthority().equals(watched.getAuthority())
          && watched.getPath().startsWith(uri.getPath() + "/")) {
        watcher.dispatchChange(false, uri);
      }
    }
  }
}

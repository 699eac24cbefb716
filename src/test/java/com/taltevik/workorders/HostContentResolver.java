package com.taltevik.workorders;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * ContentResolver's sync state as the host keeps it: Robolectric counts a requested sync as active
 * until it is cancelled (AppHost runs it and then clears it), so no sync is ever pending; its own
 * shadow leaves isSyncPending to the missing system service. Registered in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {
  @Implementation
  protected static boolean isSyncPending(Account account, String authority) {
    return false;
  }
}

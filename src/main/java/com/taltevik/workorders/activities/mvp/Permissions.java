/*
 * Keeps the granted permissions in a set that is itself a HashSet of Permission values. reload
 * fills it from a User's flags, and revoke removes an entry. A revoked permission is also locked
 * in a second set, and add will not put a locked one back until clearRevokedPermissions runs.
 * Listeners hear of changes made through reload (only when something changed) and through revoke,
 * and a logout event from the bus triggers a reload from a fresh User. BlockedFunctionality pairs
 * each blocked feature with the title and message string resources to show for it.
 */
package com.taltevik.workorders.activities.mvp;

import com.taltevik.workorders.R;
import com.taltevik.workorders.events.LogoutEvent;
import com.taltevik.workorders.fragments.hauling.InventoryFragment;
import com.taltevik.workorders.networking.model.User;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Permissions extends HashSet<Permissions.Permission> {
    /**
     * Callbacks for onPermissionsChanged; added, removed and iterated only while holding this
     * instance's monitor.
     */
    private final Set<Listener> mListeners = new HashSet<>();
    /**
     * Permissions taken away through revoke, which add refuses to insert; this set also serves as
     * the lock shared by add and revoke.
     */
    private final Set<Permission> mLockedPermissions = new HashSet<>();

    /**
     * Builds the set straight from a user's flags. It never registers on the bus, so logout events
     * do not reach an instance made this way.
     */
    public Permissions(User user) {
        super();
        reload(user);
    }

    /**
     * Starts empty and registers on the bus so that onLoggedOut is delivered. An exception from
     * registration is swallowed, which leaves the instance unsubscribed.
     */
    @Inject
    public Permissions(Bus bus) {
        super();
        notifyListeners();
        try {
            bus.register(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * Starts with the given permissions. addAll goes through the overridden add, but no lock
     * exists yet at this point, so every value is added.
     */
    public Permissions(Permission... permissions) {
        super();
        addAll(Arrays.asList(permissions));
        notifyListeners();
    }

    /**
     * Brings each permission in line with its user flag and notifies listeners at most once.
     * Example: with an empty set and a user who can view other operators but not tasks,
     * ViewOtherOperators is added, the second block does nothing, and listeners hear a single
     * change.
     */
    public void reload(User user) {
        boolean updated = false;
        if (user.getCanViewOtherOperators()) {
            if (!contains(Permission.ViewOtherOperators)) {
                add(Permission.ViewOtherOperators);
                updated = true;
            }
        } else {
            if (contains(Permission.ViewOtherOperators)) {
                remove(Permission.ViewOtherOperators);
                updated = true;
            }
        }

        if (user.getCanViewTasksAndWorkOrders()) {
            if (!contains(Permission.ViewTasksAndWorkOrders)) {
                add(Permission.ViewTasksAndWorkOrders);
                updated = true;
            }
        } else {
            if (contains(Permission.ViewTasksAndWorkOrders)) {
                remove(Permission.ViewTasksAndWorkOrders);
                updated = true;
            }
        }

        if (updated) {
            notifyListeners();
        }
    }

    /**
     * While a permission is locked, the call returns true without changing the set, so a revoked
     * entry stays out even through reload or addAll.
     */
    @Override
    public boolean add(Permission permission) {
        synchronized (mLockedPermissions) {
            if (mLockedPermissions.contains(permission)) {
                return true;
            }

            return super.add(permission);
        }
    }

    /**
     * Only lifts the locks; revoked permissions come back only through a later add or reload.
     */
    public void clearRevokedPermissions() {
        synchronized (mLockedPermissions) {
            mLockedPermissions.clear();
        }
    }

    public boolean hasPermission(Permission permission) {
        return contains(permission);
    }

    /**
     * Marks a permission as revoked permanently, unless its locks are cleared. Note that this applies to the permission instance, not to the parent user.
     *
     * @param permission The permission to revoke
     */
    public void revoke(Permission permission) {
        // Locking and removing under the same monitor as add stops a concurrent add from putting
        // the permission back between the two steps.
        synchronized (mLockedPermissions) {
            mLockedPermissions.add(permission);
            remove(permission);
        }
        // Listeners are told even when the permission was already absent.
        notifyListeners();
    }

    private void notifyListeners() {
        synchronized (this) {
            for (Listener listener : mListeners) {
                listener.onPermissionsChanged();
            }
        }
    }

    public void addOnPermissionsChangedListener(Listener listener) {
        synchronized (this) {
            mListeners.add(listener);
        }
    }

    public void removeOnPermissionsChangedListener(Listener listener) {
        synchronized (this) {
            mListeners.remove(listener);
        }
    }

    @Subscribe
    public void onLoggedOut(LogoutEvent event) {
        // Reloads from a newly constructed User, so the set takes whatever flags that default user
        // carries.
        reload(new User());
    }

    public interface Listener {
        void onPermissionsChanged();
    }

    public enum Permission {
        ViewOtherOperators,
        ViewTasksAndWorkOrders
    }

    /**
     * Each value holds a title and a message string resource for the screen shown when a feature
     * is blocked.
     */
    public enum BlockedFunctionality {
        Default(
                R.string.not_permitted,
                R.string.not_permitted_default),
        Tasks(
                R.string.tasks,
                R.string.not_permitted_tasks),
        ActivityFeed(
                R.string.activity_feed,
                R.string.not_permitted_activity_feed),
        Hauling(
                R.string.hauling,
                R.string.not_permitted_hauling),
        RecordWork(
                R.string.record_work,
                R.string.not_permitted_record_work),
        AssignWork(
                R.string.work_order,
                R.string.not_permitted_assign_work);

        public final int title, text;

        BlockedFunctionality(int title, int text) {
            this.title = title;
            this.text = text;
        }

        /**
         * Only InventoryFragment maps to Hauling; every other class, including null, falls back to
         * Default.
         */
        public static BlockedFunctionality forClass(Class viewClass) {
            if (viewClass == InventoryFragment.class) {
                return Hauling;
            }
            return Default;
        }

        /**
         * Returns a screen-name string resource for this value; Default and any unmatched value
         * get the generic operation name.
         */
        public int getMixpanelTracker() {
            switch (this) {
                case Tasks:
                    return R.string.screen_tasks;

                case ActivityFeed:
                    return R.string.screen_activity_feed;

                case Hauling:
                    return R.string.screen_hauling;

                case RecordWork:
                    return R.string.screen_record_work;

                case AssignWork:
                    return R.string.screen_assign_work;

                case Default:
                default:
                    return R.string.screen_generic_operation;
            }
        }
    }
}

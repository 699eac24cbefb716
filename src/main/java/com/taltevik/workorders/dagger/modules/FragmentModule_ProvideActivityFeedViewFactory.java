/*
 * Supplies the ActivityFeedContract.View binding by asking FragmentModule to cast its fragment on
 * each get(). The static method lets callers with only a module get the same result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activityfeed.ActivityFeedContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideActivityFeedViewFactory implements Factory<ActivityFeedContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideActivityFeedViewFactory(FragmentModule fragmentModule) {
        module = fragmentModule;
    }

    @Override
    public ActivityFeedContract.View get() {
        return proxyProvideActivityFeedView(module);
    }

    public static FragmentModule_ProvideActivityFeedViewFactory create(FragmentModule fragmentModule) {
        return new FragmentModule_ProvideActivityFeedViewFactory(fragmentModule);
    }

    /**
     * A fragment that does not implement the contract fails in the module's cast before the null
     * check is reached.
     */
    public static ActivityFeedContract.View proxyProvideActivityFeedView(FragmentModule fragmentModule) {
        return Preconditions.checkNotNull(fragmentModule.provideActivityFeedView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies Permissions instances through Dagger's Factory. get builds a new instance with the bus
 * constructor, taking a bus from the provider on each call. newPermissions does the same with a
 * bus passed in directly.
 */
package com.taltevik.workorders.activities.mvp;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Permissions_Factory implements Factory<Permissions> {
    private final Provider<Bus> busProvider;

    public Permissions_Factory(Provider<Bus> busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public Permissions get() {
        return new Permissions(busProvider.get());
    }

    public static Permissions_Factory create(Provider<Bus> busProvider) {
        return new Permissions_Factory(busProvider);
    }

    /**
     * Proxies {@link Permissions#Permissions(Bus)}.
     */
    public static Permissions newPermissions(Bus bus) {
        return new Permissions(bus);
    }
}

/*
 * Fills a CustomOtherFragment's repository and bus fields from two providers, which injectMembers
 * queries again on every call. The static setters can be called alone to set a single field.
 */
package com.taltevik.workorders.fragments.unplannedwork.customother;

import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomOtherFragment_MembersInjector
    implements MembersInjector<CustomOtherFragment> {
  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Bus> mBusProvider;

  public CustomOtherFragment_MembersInjector(
      Provider<Repository> mRepositoryProvider,
      Provider<Bus> mBusProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CustomOtherFragment> create(
      Provider<Repository> mRepositoryProvider,
      Provider<Bus> mBusProvider) {
    return new CustomOtherFragment_MembersInjector(mRepositoryProvider, mBusProvider);
  }

  @Override
  public void injectMembers(CustomOtherFragment instance) {
    injectMRepository(instance, mRepositoryProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Works only because the target fields are package-visible and this class is in the same
   * package.
   */
  public static void injectMRepository(CustomOtherFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMBus(CustomOtherFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}

/*
 * Dagger MembersInjector that fills the view, context, bus and DependencyLoaderManager fields of
 * an existing EditMixPresenter. injectMembers takes one value from each provider and hands it to
 * the matching static inject method. The factory also calls those static methods directly right
 * after construction. Both routes therefore set the same four fields in the same order.
 */
package com.taltevik.workorders.activities.editmix;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditMixPresenter_MembersInjector implements MembersInjector<EditMixPresenter> {
  private final Provider<EditMixContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public EditMixPresenter_MembersInjector(
      Provider<EditMixContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  public static MembersInjector<EditMixPresenter> create(
      Provider<EditMixContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new EditMixPresenter_MembersInjector(
        mViewProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider);
  }

  @Override
  public void injectMembers(EditMixPresenter instance) {
    // Each call writes a separate field. If a provider throws, the fields set before it stay set
    // and the later ones are left untouched.
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
  }

  /**
   * Assigns the field directly, so these presenter fields must stay non-private and in this
   * package. The value is stored as given, with no null check.
   */
  public static void injectMView(EditMixPresenter instance, EditMixContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(EditMixPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(EditMixPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(
      EditMixPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }
}

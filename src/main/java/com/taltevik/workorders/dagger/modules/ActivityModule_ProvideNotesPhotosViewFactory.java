/*
 * Adapts provideNotesPhotosView to Factory: get forwards to the static proxy, which calls the
 * module on each request and demands a non-null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.notesphotos.NotesPhotosContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideNotesPhotosViewFactory
    implements Factory<NotesPhotosContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideNotesPhotosViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public NotesPhotosContract.View get() {
    return proxyProvideNotesPhotosView(module);
  }

  public static ActivityModule_ProvideNotesPhotosViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideNotesPhotosViewFactory(module);
  }

  /**
   * Only a module wrapping a NotesPhotosActivity succeeds; the module's cast throws
   * ClassCastException for any other activity, and a null result raises NullPointerException.
   */
  public static NotesPhotosContract.View proxyProvideNotesPhotosView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNotesPhotosView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

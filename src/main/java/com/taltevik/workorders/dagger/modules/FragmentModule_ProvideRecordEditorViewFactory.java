/*
 * Adapts FragmentModule.provideRecordEditorView to Dagger's Factory interface. get goes through
 * the static proxy, which calls the module anew on every request and rejects a null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideRecordEditorViewFactory implements Factory<RecordEditorContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideRecordEditorViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public RecordEditorContract.View get() {
    return proxyProvideRecordEditorView(module);
  }

  public static FragmentModule_ProvideRecordEditorViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideRecordEditorViewFactory(module);
  }

  /**
   * Calls provideRecordEditorView each time, without caching. Preconditions.checkNotNull throws a
   * NullPointerException with the message below when the module returns null.
   */
  public static RecordEditorContract.View proxyProvideRecordEditorView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRecordEditorView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

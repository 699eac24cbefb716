/*
 * Dagger factory for ModelLoader: on each call, get pulls a Context from the injected provider and
 * passes it to newModelLoader, which constructs a new ModelLoader without caching.
 */
package com.taltevik.workorders.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModelLoader_Factory implements Factory<ModelLoader> {
  private final Provider<Context> contextProvider;

  public ModelLoader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ModelLoader get() {
    return newModelLoader(contextProvider.get());
  }

  public static ModelLoader_Factory create(Provider<Context> contextProvider) {
    return new ModelLoader_Factory(contextProvider);
  }

  public static ModelLoader newModelLoader(Context context) {
    return new ModelLoader(context);
  }
}

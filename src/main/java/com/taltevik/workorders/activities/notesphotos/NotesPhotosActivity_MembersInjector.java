/*
 * Injects the presenter into NotesPhotosActivity. injectMembers takes a presenter from the
 * provider on each call and writes it straight into the activity's field, so that field must stay
 * non-private and in this package.
 */
package com.taltevik.workorders.activities.notesphotos;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesPhotosActivity_MembersInjector implements MembersInjector<NotesPhotosActivity> {
    private final Provider<NotesPhotosPresenter> mPresenterProvider;

    public NotesPhotosActivity_MembersInjector(Provider<NotesPhotosPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<NotesPhotosActivity> create(Provider<NotesPhotosPresenter> mPresenterProvider) {
        return new NotesPhotosActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(NotesPhotosActivity instance) {
        injectMPresenter(instance, mPresenterProvider.get());
    }

    /**
     * Can also be called directly to assign a presenter that has already been obtained.
     */
    public static void injectMPresenter(NotesPhotosActivity instance, NotesPhotosPresenter mPresenter) {
        instance.mPresenter = mPresenter;
    }
}

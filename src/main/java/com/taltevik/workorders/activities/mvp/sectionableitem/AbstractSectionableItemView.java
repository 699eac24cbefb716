/*
 * Row view holder that creates, binds and starts its own presenter while it is being constructed.
 */
package com.taltevik.workorders.activities.mvp.sectionableitem;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class AbstractSectionableItemView<P extends AbstractSectionableItemPresenter> extends FlexibleViewHolder {
    protected P mPresenter;

    protected P getPresenter() {
        return mPresenter;
    }

    public AbstractSectionableItemView(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        // createPresenter runs inside this superclass constructor, before subclass fields are
        // initialized, so it must not rely on them.
        mPresenter = createPresenter();
        mPresenter.bindView(this);
        mPresenter.start();
    }

    public abstract P createPresenter();
}

/*
 * Base presenter for a list row: bound to its holder, started, handed the item's data map on each
 * bind, and stopped on release.
 */
package com.taltevik.workorders.activities.mvp.sectionableitem;

import java.util.Map;

public abstract class AbstractSectionableItemPresenter<V extends AbstractSectionableItemView> {
    protected V mView;

    protected void bindView(V view) {
        mView = view;
    }

    protected abstract void bindData(Map<String, Object> data);

    protected abstract void start();

    protected abstract void stop();
}

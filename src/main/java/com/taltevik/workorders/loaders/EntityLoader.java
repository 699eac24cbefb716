/*
 * Runs a content-provider query and fills one caller-supplied DBManageable from the first row of
 * the result. The nested Callbacks loads that target object through ModelLoader.INSTANCE. It
 * passes the object, or null when the query returned no rows, to its abstract onLoadFinished. The
 * active flag gates delivery, and when autoCancel is set the cursor is closed and the loader
 * deactivates after the first delivery.
 */
package com.taltevik.workorders.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

public class EntityLoader extends CursorLoader {

    /**
     * The same instance is filled in place and handed back on every load.
     */
    private final DBManageable mTargetObject;
    private boolean mAutoCancel;
    private boolean mIsActive;

    public static abstract class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            DBManageable entity;

            EntityLoader entityLoader = (EntityLoader) loader;
            entity = entityLoader.getTargetObject();

            if (data != null && !data.isClosed() && entityLoader.isActive()) {
                if (data.moveToFirst()) {
                    // The target is null only for the context-only constructor.
                    if (entity != null) {
                        entity.load(ModelLoader.INSTANCE, data);
                    }
                } else {
                    // No rows means not found: null is delivered and the target keeps its previous
                    // state.
                    entity = null;
                }
                if (entityLoader.hasAutoCancel()) {
                    data.close();
                }
            }

            if (entityLoader.isActive()) {
                if (entityLoader.hasAutoCancel()) {
                    entityLoader.setActive(false);
                }
                // If the cursor was null or already closed, the target is delivered without being
                // loaded from it.
                onLoadFinished(loader, entity);
            }
        }

        public abstract void onLoadFinished(Loader<Cursor> loader, DBManageable entity);
    }

    public EntityLoader(Context context, DBManageable targetObject, Uri uri) {
        this(context, targetObject, uri, null, null, null, null);
    }

    public EntityLoader(Context context, DBManageable targetObject, Uri uri, SelectionQueryBuilder queryBuilder) {
        this(context, targetObject, uri, null, queryBuilder.getSelection(), queryBuilder.getArgsArray(), null);
    }

    public EntityLoader(Context context, DBManageable targetObject, Uri uri, String[] projection, SelectionQueryBuilder queryBuilder) {
        this(context, targetObject, uri, projection, queryBuilder.getSelection(), queryBuilder.getArgsArray(), null);
    }

    public EntityLoader(Context context, DBManageable targetObject, Uri uri, String[] projection, SelectionQueryBuilder queryBuilder, String sortOrder) {
        this(context, targetObject, uri, projection, queryBuilder.getSelection(), queryBuilder.getArgsArray(), sortOrder);
    }

    public EntityLoader(Context context, DBManageable targetObject, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, (projection == null ? GranularContentProvider.getMappedProjection(uri, null) : projection), selection, selectionArgs, sortOrder);
        mTargetObject = targetObject;
        // Auto-cancel is off by default here; setAutoCancel turns it on.
        mAutoCancel = false;
        mIsActive = true;

        // A null target throws IllegalArgumentException, checked after the required super call.
        if (mTargetObject == null) {
            throw new IllegalArgumentException("Target object cannot be null");
        }
    }

    /**
     * Placeholder loader with an empty URI and no target, so it can deliver only null; auto-cancel
     * is on.
     */
    public EntityLoader(Context context) {
        super(context, Uri.parse(""), null, null, null, null);
        mTargetObject = null;
        mAutoCancel = true;
        mIsActive = true;
    }


    /**
     * Read on each onLoadFinished, so it takes effect for the next delivery.
     */
    public void setAutoCancel(boolean autoCancel) {
        mAutoCancel = autoCancel;
    }

    private boolean hasAutoCancel() {
        return mAutoCancel;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    private DBManageable getTargetObject() {
        return mTargetObject;
    }
}

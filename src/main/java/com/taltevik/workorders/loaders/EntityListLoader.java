/*
 * Runs a content-provider query and converts the resulting cursor into a list of entities. The
 * nested Callbacks reads each row into a fresh DBManageable from the EntityFactory, fills it
 * through ModelLoader.INSTANCE and passes the list to its abstract onLoadFinished. The active flag
 * gates both reading and delivery. With autoCancel the cursor is closed after reading and the
 * loader turns itself inactive after the first delivery. setArgs and popArgs carry a one-shot
 * Bundle alongside a load.
 */
package com.taltevik.workorders.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class EntityListLoader extends CursorLoader {

    /**
     * Called once per cursor row; the main constructor rejects null.
     */
    private final EntityFactory mEntityFactory;
    /**
     * Starts true; onLoadFinished reads and delivers nothing while it is false.
     */
    private boolean mIsActive;
    private final boolean mAutoCancel;
    private Bundle mArgs;

    /**
     * A factory that returns null makes that row be skipped rather than delivered.
     */
    public static interface EntityFactory {
        public DBManageable newEntity();
    }

    public static abstract class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Stays empty when the cursor is null, closed or has no rows, and is still delivered
            // to the subclass if the loader is active.
            List<DBManageable> entities = new ArrayList<>();
            DBManageable entity;

            EntityListLoader entityLoader = (EntityListLoader) loader;
            EntityListLoader.EntityFactory entityFactory = entityLoader.getEntityFactory();

            if (data != null && !data.isClosed() && entityLoader.isActive()) {
                if (data.moveToFirst()) {
                    do {
                        entity = entityFactory.newEntity();
                        if (entity != null) {
                            entity.load(ModelLoader.INSTANCE, data);
                            entities.add(entity);
                        }
                    } while (data.moveToNext());
                }
                // With autoCancel the callback closes the cursor itself; otherwise the cursor is
                // left open.
                if (entityLoader.hasAutoCancel()) {
                    data.close();
                }
            }

            if (entityLoader.isActive()) {
                if (entityLoader.hasAutoCancel()) {
                    // Deactivating after the first delivery means any later cursor for this loader
                    // is ignored until setActive(true) is called.
                    entityLoader.setActive(false);
                }
                onLoadFinished(loader, entities);
            }
        }

        public abstract void onLoadFinished(Loader<Cursor> loader, List<DBManageable> entities);
    }

    public EntityListLoader(Context context, EntityFactory entityFactory, Uri uri, boolean autoCancel) {
        this(context, entityFactory, uri, null, null, null, null, autoCancel);
    }

    public EntityListLoader(Context context, EntityFactory entityFactory, Uri uri, SelectionQueryBuilder queryBuilder, boolean autoCancel) {
        // queryBuilder must be non-null; its selection and argument array are read once here.
        this(context, entityFactory, uri, null, queryBuilder.getSelection(), queryBuilder.getArgsArray(), null, autoCancel);
    }

    public EntityListLoader(Context context, EntityFactory entityFactory, Uri uri, String[] projection, SelectionQueryBuilder queryBuilder, boolean autoCancel) {
        this(context, entityFactory, uri, projection, queryBuilder.getSelection(), queryBuilder.getArgsArray(), null, autoCancel);
    }

    public EntityListLoader(Context context, EntityFactory entityFactory, Uri uri, String[] projection, SelectionQueryBuilder queryBuilder, String sortOrder, boolean autoCancel) {
        this(context, entityFactory, uri, projection, queryBuilder.getSelection(), queryBuilder.getArgsArray(), sortOrder, autoCancel);
    }

    public EntityListLoader(Context context, EntityFactory entityFactory, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean autoCancel) {
        // A null projection is replaced by the provider's mapped projection for this URI.
        super(context, uri, (projection == null ? GranularContentProvider.getMappedProjection(uri, null) : projection), selection, selectionArgs, sortOrder);
        mEntityFactory = entityFactory;
        mAutoCancel = autoCancel;
        mIsActive = true;

        // Checked after super because the superclass call must come first; a null factory throws
        // IllegalArgumentException.
        if (mEntityFactory == null) {
            throw new IllegalArgumentException("Entity Factory cannot be null");
        }
    }

    /**
     * Placeholder loader with an empty URI and a factory that returns null, so every row is
     * skipped and any delivery is an empty list.
     */
    public EntityListLoader(Context context) {
        super(context, Uri.parse(""), null, null, null, null);
        mEntityFactory = () -> null;
        mIsActive = true;
        mAutoCancel = true;
    }

    private EntityListLoader.EntityFactory getEntityFactory() {
        return mEntityFactory;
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

    /**
     * A state bundle that can be used to add information to the returned bundle
     * in the loader callback. Note! This bundle is cleared after the first use.
     * @param args the bundle to be advertised on the next callback
     */
    public void setArgs(Bundle args) {
        mArgs = args;
    }

    /**
     * Retrieve the bundle and clear it from the object
     * @return the set bundle
     */
    public Bundle popArgs() {
        // A second call without a new setArgs returns null.
        Bundle args = mArgs;
        mArgs = null;
        return args;
    }
}

/*
 * Loads every template element definition from the content provider into one shared static list
 * and answers lookups against that list. Retrieve and RetrieveAll first call BuildCache, which
 * builds a new instance when there is none or when the loaded list is empty, so an empty table is
 * queried again on each call. Predicate lookups return the first matching element in cursor order.
 * All static entry points are synchronized on the class.
 */
package com.taltevik.workorders.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.common.util.Predicate;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.provider.GranularDatabase;

import java.util.ArrayList;
import java.util.List;

public class TemplateElementDefinitionCache {

    protected static TemplateElementDefinitionCache sInstance;

    protected final List<TemplateElementDefinition> mTemplateElementDefinitions = new ArrayList<>();

    protected TemplateElementDefinitionCache() {
        // Avoid instantiation
    }

    private TemplateElementDefinitionCache(final ContentResolver cr) {
        this();

        // A null projection returns every column; a null cursor leaves the list empty, so the next
        // BuildCache call treats the cache as invalid and queries again.
        final Cursor cursor = cr.query(GranularDatabase.TemplateElementDefinition.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final com.taltevik.workorders.networking.model.TemplateElementDefinition element = new com.taltevik.workorders.networking.model.TemplateElementDefinition().load(ModelLoader.INSTANCE, cursor);
                mTemplateElementDefinitions.add(element);
            }
            cursor.close();
        }
    }

    /**
     * An empty list counts as invalid, so a table with no rows is never cached and is re-read on
     * every lookup.
     */
    private boolean isInvalid() {
        return mTemplateElementDefinitions.isEmpty();
    }

    /**
     * Linear scan in load order that stops at the first match; returns null when nothing matches
     * or the list is empty.
     */
    private TemplateElementDefinition get(final Predicate<TemplateElementDefinition> predicate) {
        for (TemplateElementDefinition element : mTemplateElementDefinitions) {
            if (predicate.apply(element)) {
                return element;
            }
        }

        return null;
    }

    public synchronized static TemplateElementDefinition Retrieve(Context context,
                                                                  Predicate<TemplateElementDefinition> predicate) {
        return Retrieve(context.getContentResolver(), predicate);
    }

    public synchronized static TemplateElementDefinition Retrieve(ContentResolver cr,
                                                                  Predicate<TemplateElementDefinition> predicate) {
        BuildCache(cr);

        return sInstance.get(predicate);
    }

    public synchronized static List<TemplateElementDefinition> RetrieveAll(ContentResolver cr) {
        BuildCache(cr);

        // Callers get the cache's own list, not a copy.
        return sInstance.mTemplateElementDefinitions;
    }

    private synchronized static void BuildCache(ContentResolver cr) {
        if (sInstance == null || sInstance.isInvalid()) {
            sInstance = new TemplateElementDefinitionCache(cr);
        }
    }

    /**
     * Reads only what is already loaded without touching the provider, and returns null when no
     * instance has been built yet.
     */
    private synchronized static TemplateElementDefinition CacheRetrieve(Predicate<TemplateElementDefinition> predicate) {
        if (sInstance != null) {
            return sInstance.get(predicate);
        }
        return null;
    }

    public static class KeywordPredicate implements Predicate<TemplateElementDefinition> {
        TemplateElementDefinition.KeyWord mKeyword;

        public KeywordPredicate(final TemplateElementDefinition.KeyWord keyword) {
            mKeyword = keyword;
        }

        @Override
        public boolean apply(TemplateElementDefinition indicator) {
            // Matches the element's stored keyword string against the enum constant's name, so the
            // stored value must be spelled exactly like the constant.
            return indicator.getKeyWord().equals(mKeyword.name());
        }
    }

    public static class IdPredicate implements Predicate<TemplateElementDefinition> {
        String mId;

        public IdPredicate(final String id) {
            mId = id;
        }

        @Override
        public boolean apply(TemplateElementDefinition indicator) {
            // Exact, case-sensitive string match on the element id.
            return indicator.getId().equals(mId);
        }
    }

}

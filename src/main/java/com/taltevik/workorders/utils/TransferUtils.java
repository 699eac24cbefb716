/*
 * Collects the value ids of work-fact rows linked to the template element definition that matches
 * a keyword, optionally leaving out ids already selected. The first overload finds the definition
 * in TemplateElementDefinitionCache and queries work facts by its id through DBUtils. The second
 * overload calls the first and subtracts the selection.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.provider.GranularDatabase;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class TransferUtils {
    /**
     * Returns a new empty ArrayList when no definition matches or its id is empty; a null context
     * fails at the precondition check.
     */
    public static List<String> getWorkFactTransferIds(final Context context, TemplateElementDefinition.KeyWord keyWord) {
        Preconditions.checkNotNull(context);

        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(context, new TemplateElementDefinitionCache.KeywordPredicate(keyWord));

        if (templateElementDefinition != null && !TextUtils.isEmpty(templateElementDefinition.getId())) {
            return DBUtils.getResourceArray(context,
                    GranularDatabase.WorkFact.CONTENT_URI,
                    "value_id",
                    "template_element_definition_id",
                    templateElementDefinition.getId());
        }
        return new ArrayList<>();
    }

    public static List<String> getWorkFactTransferIds(final Context context, TemplateElementDefinition.KeyWord keyWord, @NonNull List<String> selectedIds) {
        // removeAll drops every occurrence of each selected id, modifying the returned list in
        // place: [a, b, c] minus [b] gives [a, c].
        List<String> unSelectedIds = getWorkFactTransferIds(context, keyWord);
        unSelectedIds.removeAll(selectedIds);
        return unSelectedIds;
    }
}

/*
 * Fills the translated display fields of downloaded model objects from the stored translations and
 * falls back to their raw names. Each public translate overload ignores null input and sends its
 * lookups through translate(i18nId, fallback, capitalizationType), which reads TranslationStorage
 * and then formats the text with Capitalize. Until translations have been stored, only the
 * formatted fallbacks appear.
 */
package com.taltevik.workorders.translations;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.FinancialAccount;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslationLayer
{
    private Context mContext;

    public TranslationLayer(Context context)
    {
        mContext = context;
    }

    /**
     * Expects getTaskAttributes() to be non-null; the name is formatted with ALL_WORDS, and each
     * attribute type falls back to a fixed English label from FallbackValues.
     */
    public void translate(TaskDefinition taskDefinition)
    {
        if (taskDefinition != null) {
            taskDefinition.setTranslatedName(
                    translate(taskDefinition.getI18N(), taskDefinition.getName(), CapitalizationType.ALL_WORDS));
            translate(taskDefinition.getTaskAttributes().getType(), FallbackValues.TYPE);
            translate(taskDefinition.getTaskAttributes().getCustomTypeValue(), FallbackValues.CUSTOM_TYPE_VALUE);
            translate(taskDefinition.getTaskAttributes().getDepth(), FallbackValues.DEPTH);
            translate(taskDefinition.getTaskAttributes().getDepthUnitId(), FallbackValues.DEPTH_UNIT_ID);
            translate(taskDefinition.getTaskAttributes().getCompletionBy(), FallbackValues.COMPLETION_BY);
            translate(taskDefinition.getTaskAttributes().getImplement(), FallbackValues.IMPLEMENT);
        }
    }

    /**
     * Translates an attribute's label and its option list. Options are translated pairwise only
     * when both lists exist and have the same size, e.g. options [a, b] with keys [X, Y] give
     * translate(X, a) and translate(Y, b); otherwise the translated options are not set.
     */
    private void translate(TaskDefinition.TaskAttributes.Type type, String fallback)
    {
        if (type != null) {
            type.setTranslatedKey(
                    translate(type.getI18N(), fallback, CapitalizationType.FIRST_LETTER));

            List<String> translatedOptions = new ArrayList<>();
            List<String> options = type.getOptions();
            List<String> optionsI18n = type.getOptionsI18N();

            if (options != null && optionsI18n != null && options.size() == optionsI18n.size()) {
                for (int i = 0; i < optionsI18n.size(); ++i) {
                    translatedOptions.add(
                            translate(optionsI18n.get(i), options.get(i), CapitalizationType.ALL_WORDS));
                }

                type.setTranslatedOptions(translatedOptions);
            }
        }
    }

    public void translate(CropType cropType)
    {
        if (cropType != null) {
            // One translated string serves as both the name and the display name.
            String name = translate(cropType.getI18N(), cropType.getName(), CapitalizationType.ALL_WORDS);
            cropType.setTranslatedName(name);
            cropType.setTranslatedDisplayName(name);
        }
    }

    public void translate(EquipmentType equipment)
    {
        if (equipment != null) {
            equipment.setTranslatedName(
                    translate(equipment.getI18N(), equipment.getName(), CapitalizationType.ALL_WORDS));
        }
    }

    /**
     * Builds the display name as "variety1, variety2: product". Each variety string is both its
     * own lookup key and its fallback, and the harvest product falls back to the translated tag
     * name. With no varieties, only the product part remains.
     */
    public void translate(Tag tag)
    {
        if (tag != null) {
            StringBuilder varieties = new StringBuilder();
            for (String variety : tag.getVariant().getVarieties()) {
                if (varieties.length() > 0) {
                    varieties.append(", ");
                }
                varieties.append(translate(variety, variety, CapitalizationType.ALL_WORDS));
            }

            StringBuilder displayName = varieties.append(varieties.length() > 0 ? ": " : "");
            String name = translate(tag.getI18N(), tag.getName(), CapitalizationType.ALL_WORDS);
            displayName.append(translate(tag.getVariant().getHarvestProduct(), name, CapitalizationType.ALL_WORDS));

            tag.setTranslatedName(name);
            tag.setTranslatedDisplayName(displayName.toString());
        }
    }

    public void translate(TemplateElementDefinition definition)
    {
        if (definition != null) {
            definition.setTranslatedKeyWord(
                    translate(definition.getI18N(), definition.getKeyWord(), CapitalizationType.ALL_WORDS));
        }
    }

    public void translate(Unit unit)
    {
        if (unit != null) {
            // NONE keeps unit names exactly as stored or translated, with no change to case or
            // separators.
            unit.setTranslatedName(
                    translate(unit.getI18N(), unit.getName(), CapitalizationType.NONE));
        }
    }

    public void translate(QualityMetric qualityMetric)
    {
        if (qualityMetric != null) {
            qualityMetric.setTranslatedName(
                    translate(qualityMetric.getI18N(), qualityMetric.getName(), CapitalizationType.ALL_WORDS));
        }
    }

    public void translate(FinancialAccount financialAccount)
    {
        if (financialAccount != null) {
            financialAccount.setTranslatedName(
                    translate(financialAccount.getI18N(), financialAccount.getName(), CapitalizationType.ALL_WORDS));
        }
    }

    public void translate(ProductCategory productCategory)
    {
        if (productCategory != null) {
            productCategory.setTranslatedName(
                    translate(productCategory.getI18N(), productCategory.getName(), CapitalizationType.ALL_WORDS));
        }
    }

    public void translate(Location location)
    {
        // The key is "POPUP.TASK.STORAGES." plus the upper-cased type, so "shelf" is looked up as
        // "POPUP.TASK.STORAGES.SHELF"; the result replaces the location type itself.
        if (location != null && location.getLocationType() != null) {
            String i18nKey = "POPUP.TASK.STORAGES." + location.getLocationType().toUpperCase();
            location.setLocationType(
                    translate(i18nKey, location.getLocationType(), CapitalizationType.FIRST_LETTER));
        }
    }

    /**
     * Uses the stored translation when the id is non-empty and a non-empty translation exists, and
     * otherwise the fallback; it returns null only when both are empty.
     */
    public String translate(String i18nId, String fallback, CapitalizationType capitalizationType)
    {
        String translation = null;

        if (!TextUtils.isEmpty(i18nId)) {
            translation = TranslationStorage.GetTranslation(mContext, i18nId);
        }

        if (!TextUtils.isEmpty(translation)) {
            fallback = translation;
        }

        return !TextUtils.isEmpty(fallback) ? Capitalize(fallback, capitalizationType) : null;
    }

    private String Capitalize(String txt, CapitalizationType capitalizationType)
    {
        if (!TextUtils.isEmpty(txt)) {
            switch (capitalizationType) {
                case ALL_WORDS:
                    // After StringUtils.capitalize with '_' and '-' as separators, both characters
                    // become spaces.
                    return StringUtils.capitalize(txt, '_', '-').replace("_", " ").replace("-", " ");
                case FIRST_LETTER:
                    // Text containing a slash is capitalized around '/', and underscores and
                    // hyphens are kept.
                    if (txt.contains("/")) {
                        return StringUtils.capitalize(txt, '/');
                    }
                    return StringUtils.Capitalize(txt).replace("_", " ").replace("-", " ");
                case NONE:
                    return txt;
            }
        }

        return null;
    }

    enum CapitalizationType
    {
        ALL_WORDS,
        FIRST_LETTER,
        NONE
    }

    /**
     * Plain labels used as fallbacks when a task attribute has no translation.
     */
    interface FallbackValues
    {
        String TYPE = "type";
        String CUSTOM_TYPE_VALUE = "custom type value";
        String DEPTH = "depth";
        String DEPTH_UNIT_ID = "depth unit id";
        String COMPLETION_BY = "completion by";
        String IMPLEMENT = "implement";
    }
}

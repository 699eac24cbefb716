package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the definition of an element which can be added to a task template.  It holds the
 * key word and type of the element, as well as rules such as the maximum allowed count and whether users
 * can add elements of that type.
 */
public class TemplateElementDefinition extends Base implements DBManageable<TemplateElementDefinition>
{
    /**
     * Constant names must match incoming key-word strings exactly if resolved with Enum.valueOf,
     * so renaming one changes that mapping. NULL is an ordinary constant, not Java null.
     */
    public enum KeyWord
    {
        equipment, equipment_hours, operator, work_order_message,
        duration, start, end, photo, coverage, input_application,
        harvest_equipment_transfer, harvest_inventory_delivery,
        work_order, file_record, harvested_quantity, average_moisture, note, NULL;

        // The entity name used for the object link of an element with this key word, or null if it has none.
        public String getObjectLinkEntityName()
        {
            switch (this)
            {
                case equipment:
                    return "equipment";
                case operator:
                    return "organization_user";
                case work_order_message:
                    return "work_order_message";
                case photo:
                    return "task_file";
                // Both key words fall through to the same "transfer" entity.
                case input_application:
                case harvest_equipment_transfer:
                    return "transfer";
                case work_order:
                    return "work_order";
                // Every other key word, NULL included, has no object link.
                default:
                    return null;
            }
        }
    }

    /**
     * Stored as the raw string rather than KeyWord, so values not listed in the enum still load.
     */
    @SerializedName("key_word")
    String mKeyWord;

    @SerializedName("definition_type")
    String mDefinitionType;

    /**
     * Boxed types stay null when the field is absent, so callers must handle null rather than
     * assume 0 or false.
     */
    @SerializedName("maximum_allowed")
    Integer mMaximumAllowed;

    @SerializedName("allow_record_creation")
    Boolean mAllowRecordCreation;

    @SerializedName("allow_user_addition")
    Boolean mAllowUserAddition;

    @SerializedName("display_grouping_priority")
    Double mDisplayGroupingPriority;

    @SerializedName("show_include")
    Boolean mShowInclude;

    @SerializedName("i18n")
    String mI18N;

    /**
     * Transient and never loaded from JSON; it stays null until setTranslatedKeyWord is called.
     */
    transient String mTranslatedKeyWord;

    public TemplateElementDefinition()
    {
    }

    public TemplateElementDefinition(String mSQLID, String mKeyWord, String mDefinitionType, Integer mMaximumAllowed, Boolean mAllowRecordCreation, Boolean mAllowUserAddition, Double mDisplayGroupingPriority, Boolean mShowInclude)
    {
        super();

        this.mId = mSQLID;
        this.mKeyWord = mKeyWord;
        this.mDefinitionType = mDefinitionType;
        this.mMaximumAllowed = mMaximumAllowed;
        this.mAllowRecordCreation = mAllowRecordCreation;
        this.mAllowUserAddition = mAllowUserAddition;
        this.mDisplayGroupingPriority = mDisplayGroupingPriority;
        this.mShowInclude = mShowInclude;
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        // Always throws. Definitions are read-only on this client, so any code path that saves one
        // fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("Template Element Definitions cannot be created from the mobile client");
    }

    @Override
    public TemplateElementDefinition load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    public String getKeyWord()
    {
        return mKeyWord;
    }

    public void setKeyWord(String mKeyWord)
    {
        this.mKeyWord = mKeyWord;
    }

    public String getDefinitionType()
    {
        return mDefinitionType;
    }

    public void setDefinitionType(String mDefinitionType)
    {
        this.mDefinitionType = mDefinitionType;
    }

    public Integer getMaximumAllowed()
    {
        return mMaximumAllowed;
    }

    public void setMaximumAllowed(Integer mMaximumAllowed)
    {
        this.mMaximumAllowed = mMaximumAllowed;
    }

    public Boolean getAllowRecordCreation()
    {
        return mAllowRecordCreation;
    }

    public void setAllowRecordCreation(Boolean mAllowRecordCreation)
    {
        this.mAllowRecordCreation = mAllowRecordCreation;
    }

    public Boolean getAllowUserAddition()
    {
        return mAllowUserAddition;
    }

    public void setAllowUserAddition(Boolean mAllowUserAddition)
    {
        this.mAllowUserAddition = mAllowUserAddition;
    }

    public Double getDisplayGroupingPriority()
    {
        return mDisplayGroupingPriority;
    }

    public void setDisplayGroupingPriority(Double mDisplayGroupingPriority)
    {
        this.mDisplayGroupingPriority = mDisplayGroupingPriority;
    }

    public Boolean getShowInclude()
    {
        return mShowInclude;
    }

    public void setShowInclude(Boolean mShowInclude)
    {
        this.mShowInclude = mShowInclude;
    }

    /**
     * Get the I18N property, for use in UI translation.
     *
     * @return the I18N
     */

    public String getI18N()
    {
        return mI18N;
    }

    /**
     * Set the I18N property, for use in UI translation.
     *
     * @param i18n the i18n to set
     */
    public void setI18N(String i18n)
    {
        mI18N = i18n;
    }

    /**
     * Get the translated key word, for use in the UI.
     *
     * @return the mTranslatedKeyWord
     */

    public String getTranslatedKeyWord()
    {
        return mTranslatedKeyWord;
    }

    /**
     * Set the translated key word, for use in the UI.
     *
     * @param translatedKeyWord
     */
    public void setTranslatedKeyWord(String translatedKeyWord)
    {
        mTranslatedKeyWord = translatedKeyWord;
    }
}

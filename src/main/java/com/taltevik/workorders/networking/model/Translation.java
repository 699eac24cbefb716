/*
 * Gson model for a downloaded set of translations, where Response pairs one language value with a
 * list of Translation entries, each entry linking a msgid key to its msgstr text.
 */
package com.taltevik.workorders.networking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Translation {

    public static class Response {
        @SerializedName("language")
        private String mLanguage;

        /**
         * Gson leaves this null when the key is absent from the JSON, so getTranslations can
         * return null rather than an empty list.
         */
        @SerializedName("translations")
        private List<Translation> mTranslations;

        public String getLanguage() {
            return mLanguage;
        }

        public void setLanguage(String language) {
            mLanguage = language;
        }

        public List<Translation> getTranslations() {
            return mTranslations;
        }

        public void setTranslations(List<Translation> translations) {
            mTranslations = translations;
        }
    }

    /**
     * Lookup key of one entry, with mString holding the text for Response's language.
     */
    @SerializedName("msgid")
    private String mId;

    @SerializedName("msgstr")
    private String mString;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        mString = string;
    }
}

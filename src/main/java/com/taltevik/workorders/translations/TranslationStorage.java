/*
 * Replaces the whole stored translation set in a private SharedPreferences file, then announces
 * the change with a local broadcast that carries the language. TranslationLayer reads single
 * strings back through GetTranslation.
 */
package com.taltevik.workorders.translations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevik.workorders.networking.model.Translation;

import java.util.List;

public class TranslationStorage
{
    private static final String LANGUAGE_STORE_NAME = "translations";

    public static void StoreTranslations(Context context, String language, List<Translation> translations)
    {
        // Storing comes before the broadcast; apply updates the in-memory preferences at once, so
        // receivers can already read the new strings.
        StoreTranslationsImpl(context, translations);
        NotifyTranslationsStored(context, language);
    }

    private static SharedPreferences GetTranslations(Context context)
    {
        return context.getSharedPreferences(LANGUAGE_STORE_NAME, Context.MODE_PRIVATE);
    }

    private static void NotifyTranslationsStored(Context context, String language)
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent languageDownloadedIntent = new Intent("com.taltevik.workorders.LANGUAGE_DOWNLOADED");
        languageDownloadedIntent.putExtra("language", language);
        lbm.sendBroadcast(languageDownloadedIntent);
    }

    private static void StoreTranslationsImpl(Context context, List<Translation> translations)
    {
        SharedPreferences.Editor editor = GetTranslations(context).edit();
        // Clearing first means ids missing from the new list disappear; for duplicate ids the last
        // one wins. translations must not be null.
        editor.clear();
        for (Translation t : translations) {
            editor.putString(t.getId(), t.getString());
        }
        editor.apply();
    }

    static String GetTranslation(Context context, String id)
    {
        // Returns null for an unknown id, which makes TranslationLayer use its fallback.
        return GetTranslations(context).getString(id, null);
    }
}

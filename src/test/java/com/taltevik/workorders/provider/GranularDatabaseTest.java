/*
 * Checks that the database behind the content provider answers the queries its callers make, and
 * that an insert through a combined uri can be read back. The first test queries each nested class
 * of GranularDatabase that has a CONTENT_URI the provider's matcher knows. It then runs each
 * joined table expression from GranularDatabase.Tables straight against the database. Errors go
 * into one list, so a single run reports every broken uri or join together.
 */
package com.taltevik.workorders.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GranularDatabaseTest {
  /** Every table URI the code queries through the provider, and every join it names, opens. */
  @Test
  public void createdDatabaseHoldsTheTablesItsCallersQuery() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    List<String> failures = new ArrayList<>();
    for (Class<?> type : GranularDatabase.class.getClasses()) {
      Uri uri;
      try {
        // getField finds only public fields, and get(null) reads the field as static; a nested
        // class without CONTENT_URI is skipped.
        uri = (Uri) type.getField("CONTENT_URI").get(null);
      } catch (NoSuchFieldException e) {
        continue;
      }
      // A uri the provider's matcher does not know is skipped, so only routed uris are tested.
      if (GranularContentProvider.getMatcher().match(uri) == UriMatcher.NO_MATCH) {
        continue;
      }
      // The cursor is opened only to prove the query runs, then closed at once by
      // try-with-resources.
      try (Cursor ignored = app.getContentResolver().query(uri, null, null, null, null)) {
      } catch (RuntimeException e) {
        failures.add(uri + ": " + e.getMessage());
      }
    }
    SQLiteDatabase db = new GranularDatabase(app).getReadableDatabase();
    for (Field field : GranularDatabase.Tables.class.getFields()) {
      // The placeholder in a constant is filled with task_mixtures, and String.format ignores the
      // extra argument where a constant has none.
      String tables = String.format((String) field.get(null), "task_mixtures");
      if (field.isAnnotationPresent(Deprecated.class) || !tables.contains(" JOIN ")) {
        continue;
      }
      // LIMIT 0 makes SQLite prepare the join, so a missing table or column throws without any
      // rows being read.
      try (Cursor ignored = db.rawQuery("SELECT * FROM " + tables + " LIMIT 0", null)) {
      } catch (RuntimeException e) {
        failures.add(field.getName() + ": " + e.getMessage());
      }
    }
    // Comparing with an empty list puts every collected failure into the assertion message.
    assertEquals(Collections.emptyList(), failures);
  }

  /** A mixture inserted through the combined catalog mixtures uri is listed by that uri. */
  @Test
  public void catalogMixtureInsertedThroughTheCombinedUriIsListedThere() {
    Context app = RuntimeEnvironment.getApplication();
    ContentValues values = new ContentValues();
    values.put("name", "Burndown");
    values.put("is_active", true);
    values.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
    app.getContentResolver().insert(GranularDatabase.AllCatalogMixtures.CONTENT_URI, values);
    try (Cursor cursor = app.getContentResolver().query(GranularDatabase.AllCatalogMixtures.CONTENT_URI,
        null, "name=?", new String[]{"Burndown"}, null)) {
      // A count of exactly one shows the row is listed by the same uri it went in through.
      assertEquals(1, cursor.getCount());
    }
  }
}

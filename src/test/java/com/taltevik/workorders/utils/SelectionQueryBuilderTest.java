package com.taltevik.workorders.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SelectionQueryBuilderTest {
  @Test
  public void selectionsAndArgsAsCallersBuildThem() {
    // DataProcessor's template selection: and(), a nested group with or() and a raw expression
    SelectionQueryBuilder templates = SelectionQueryBuilder.build()
        .expr("production_cycle_id", " = ", "pc-1").and()
        .expr("task_type", " = ", "harvest").and()
        .expr("is_template", " = ", true)
        .and().expr(SelectionQueryBuilder.build().expr("crop_type_id", " = ", "ct-1").or()
            .rawExpr("crop_type_id IS NULL "));
    assertEquals("production_cycle_id = ? AND task_type = ? AND is_template = ?"
        + " AND (crop_type_id = ? OR crop_type_id IS NULL )", templates.getSelection());
    assertArrayEquals(new String[] {"pc-1", "harvest", "1", "ct-1"}, templates.getArgsArray());

    // SyncManager.getOldTaskIds: a trailing or() after each id, the whole nested as one group,
    // which getResourceArray extends with no operator between and a trailing and()
    SelectionQueryBuilder ids = SelectionQueryBuilder.build();
    for (String id : new String[] {"t1", "t2"}) {
      ids.expr("id", " = ", id).or();
    }
    SelectionQueryBuilder old = SelectionQueryBuilder.build().expr(ids);
    old.expr("sync_status", " != ", 3).and();
    assertEquals("(id = ? OR id = ?) AND sync_status != ?", old.getSelection());
    assertArrayEquals(new String[] {"t1", "t2", "3"}, old.getArgsArray());

    // SyncManager.getResourceArray: NOT IN over a list, values as args
    SelectionQueryBuilder except = SelectionQueryBuilder.build()
        .inExpr("id", " NOT IN ", Arrays.asList("a", "b", "c"));
    assertEquals("id NOT IN (?,?,?)", except.getSelection());
    assertArrayEquals(new String[] {"a", "b", "c"}, except.getArgsArray());

    // DependencyLoaderManager's mixture loaders: a leading and() on an empty builder is no
    // condition, and an empty group ORed with the selected id keeps every row
    SelectionQueryBuilder empty = SelectionQueryBuilder.build().and();
    assertNull(empty.getSelection());
    assertNull(empty.getArgsArray());
    SelectionQueryBuilder mixtures = SelectionQueryBuilder.build().expr(empty).or().expr("id", " = ", "m1");
    assertEquals("1 OR id = ?", mixtures.getSelection());
    assertArrayEquals(new String[] {"m1"}, mixtures.getArgsArray());
  }
}

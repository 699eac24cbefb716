package com.taltevik.workorders.activities.activityrecords;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.recordeditor.RecordEditorActivity;
import com.taltevik.workorders.provider.GranularDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ActivityRecordsTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * On the running harvest the operator adds a record for the grain cart driven by Mark Manager,
   * both picked from the lists, with its times: the list shows it next to the open record, and the
   * upload puts the record and its facts on the server. Editing the record's operator later
   * shows and uploads the change, and a second record added in the same visit is listed too.
   */
  @Test
  public void harvestRecordIsListedAndUploaded() throws Exception {
    Activity records = records("operator@example.org", "operator-pass", "Harvest North 40");
    // the running harvest already has its open record
    List<String> open = List.of(today() + "|Olga Operator|Combine 1|0 loads");
    assertEquals(open, shown(host, () -> records(records), open));

    assertTrue(host.click("Add Record") instanceof RecordEditorActivity);
    host.click("Combine 1");
    host.click("Grain Cart");
    host.click("Olga Operator");
    host.click("Mark Manager");
    String id = confirmWithTimes();
    List<String> rows = shown(host, () -> records(records).size(), 2) == 2 ? records(records) : null;
    assertNotNull(rows);
    assertTrue(rows.toString(), rows.contains(today() + "|Mark Manager|Grain Cart|0 loads"));
    assertUploaded(id, "task-harvest-north");
    assertTrue(fact(id, "ted-equipment"), fact(id, "ted-equipment").contains("\"id\":\"eq-cart\""));
    assertTrue(fact(id, "ted-operator"), fact(id, "ted-operator").contains("\"id\":\"ou-manager\""));

    // the operator drove the cart after all: the edit shows in the list and reaches the server too
    assertTrue(host.click("Grain Cart") instanceof RecordEditorActivity);
    host.click("Mark Manager");
    host.click("Olga Operator (You)");
    assertTrue(host.click("Confirm") instanceof ActivityRecordsActivity);
    String edited = today() + "|Olga Operator|Grain Cart|0 loads";
    assertTrue(records(records).toString(), shown(host, () -> records(records).contains(edited), true));
    assertTrue(fact(id, "ted-operator"), fact(id, "ted-operator").contains("\"id\":\"ou-operator\""));

    // a second record in the same visit is listed too
    assertTrue(host.click("Add Record") instanceof RecordEditorActivity);
    confirmWithTimes();
    assertEquals(3, (int) shown(host, () -> records(records).size(), 3));
  }

  /** The sampler records an hour of sampling on the soil work order, not started yet. */
  @Test
  public void soilSamplingRecordIsListedAndUploaded() throws Exception {
    Activity records = records("sampler@example.org", "sampler-pass", "Soil samples North 40");
    // the details made the record that the work order's start will use
    assertEquals(1, (int) shown(host, () -> records(records).size(), 1));

    assertTrue(host.click("Add Record") instanceof RecordEditorActivity);
    String id = confirmWithTimes();
    List<String> rows = shown(host, () -> records(records).size(), 2) == 2 ? records(records) : null;
    assertNotNull(rows);
    assertEquals(List.of(today() + "|Sam Sampler", today() + "|Sam Sampler"), rows);
    assertUploaded(id, "task-soil-north");
    // the hour between start and stop is the record's duration
    JSONObject duration = new JSONObject(fact(id, "ted-duration")).getJSONObject("value");
    assertEquals("unit-hr", duration.getString("unit_id"));
    assertEquals(1, duration.getDouble("value"), 0.001);
  }

  /**
   * The editor saves nothing while the record holds no work, nor while its stop falls on a day
   * before the record's date; once the date is the stop's day the record saves.
   */
  @Test
  public void editorRefusesIncompleteAndOutOfOrderRecords() throws Exception {
    Activity records = records("sampler@example.org", "sampler-pass", "Soil samples North 40");
    shown(host, () -> records(records).size(), 1);
    Activity editor = host.click("Add Record");
    host.click("Confirm");
    assertTrue(host.texts().contains("This record is incomplete."));
    host.click("OK");

    host.click("Start and Stop Time");
    host.click("Done");
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    pickDate(editor, tomorrow);
    host.click("Confirm");
    assertTrue(host.texts().toString(), host.texts().contains("The start date must be before the end date."));
    host.click("OK");
    assertEquals(1, records(records).size());

    pickDate(editor, Calendar.getInstance());
    assertTrue(host.click("Confirm") instanceof ActivityRecordsActivity);
    assertEquals(2, (int) shown(host, () -> records(records).size(), 2));
  }

  /** Sets the record's date through the editor's date picker. */
  private void pickDate(Activity editor, Calendar day) {
    host.click("Date");
    DialogFragment dialog = (DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("date");
    ((DatePicker) dialog.getDialog().findViewById(R.id.work_order_date_picker))
        .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    // "Done"
    dialog.getDialog().findViewById(android.R.id.button1).performClick();
    host.settle();
  }

  /** Signs in, opens the work order's details and from there its activity records. */
  private Activity records(String user, String password, String workOrder) throws InterruptedException {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn(user, password);
    Activity main = host.click("Agree");
    shown(host, () -> names(rows(main)).contains(workOrder), true);
    Activity details = host.click(workOrder);
    details.findViewById(R.id.activity_records_container).performClick();
    Activity records = host.settle();
    assertTrue(String.valueOf(records), records instanceof ActivityRecordsActivity);
    return records;
  }

  /**
   * Gives the record in the editor a stop now and a start an hour before (a first time picked
   * sets both), confirms it, and returns the id of its work fact set.
   */
  private String confirmWithTimes() throws InterruptedException {
    shown(host, () -> host.texts().contains("Start and Stop Time"), true);
    host.click("Start and Stop Time");
    host.click("Done");
    assertTrue(host.texts().contains("Stop Time"));
    assertTrue(host.click("Confirm") instanceof ActivityRecordsActivity);
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.WorkFactSet.CONTENT_URI, new String[]{"id"}, null, null, "create_date DESC")) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  /** The server holds the set with every fact that the app stored for it. */
  private void assertUploaded(String setId, String taskId) {
    String set = host.server.find("work_fact_sets", setId);
    assertTrue(set, set != null && set.contains("\"anchor_task_id\":\"" + taskId + "\""));
    for (String ted : List.of("ted-start", "ted-end", "ted-operator", "ted-work-order")) {
      assertNotNull(ted, fact(setId, ted));
    }
  }

  /** The server's row of the set's fact for the element definition, or null. */
  private String fact(String setId, String ted) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.WorkFact.CONTENT_URI, new String[]{"id"},
        "work_fact_set_id = ? AND template_element_definition_id = ?", new String[]{setId, ted}, null)) {
      return c.moveToFirst() ? host.server.find("work_facts", c.getString(0)) : null;
    }
  }

  private static String today() {
    return new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.US).format(new java.util.Date());
  }

  /** The rows of the records list, each as its visible texts joined by "|". */
  private static List<String> records(Activity records) {
    RecyclerView list = records.findViewById(R.id.recycler_view);
    List<String> rows = new ArrayList<>();
    if (list.getVisibility() != View.VISIBLE) {
      return rows;
    }
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, list.getWidth(), 20000);
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      texts(list.getChildAt(i), texts);
      rows.add(String.join("|", texts));
    }
    return rows;
  }

  private static void texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}

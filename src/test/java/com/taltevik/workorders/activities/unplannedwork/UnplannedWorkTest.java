package com.taltevik.workorders.activities.unplannedwork;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.adapters.FieldPlanAdapter;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.RequestServiceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "+" tab's Record work and Assign work wizards from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp", shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class UnplannedWorkTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The manager records a finished tilling job on South 80, then assigns its seeding to Olga
   * Operator: each wizard ends back on the work-order list, and the upload puts the task, the work
   * order and (for the record) its Complete status and record, or (for the assignment) the planned
   * seed, on the server.
   */
  @Test
  public void recordTillingThenAssignSeedingToAnotherOperator() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");

    add(main, "Record Work");
    tap("South 80 - ");
    tap("Tilling");
    press(R.id.btn_create_task_outside);
    for (String step : new String[]{"Primary", "Grain Cart", "Disk", "None", "Next"}) {
      tap(step);
    }
    assertTrue(host.texts().contains("EDIT RECORD"));
    tap("Complete");
    assertTrue(host.top() instanceof MainActivity);
    assertTrue(host.texts().contains("Tilling: South 80"));
    String[] recorded = workOrder("Tilling: South 80");
    assertEquals("Complete", recorded[2]);
    JSONObject task = new JSONObject(host.server.find("tasks", recorded[1]));
    assertEquals("plan-south", task.getString("plan_id"));
    assertEquals("tilling", task.getString("task_type"));
    assertEquals("{\"type\":\"primary\",\"implement\":\"disk\"}", task.getJSONObject("task_attribute").toString());
    assertEquals("Complete", new JSONObject(host.server.find("work_orders", recorded[0])).getString("current_status"));
    assertNotNull(host.server.find("work_fact_sets", row(GranularDatabase.WorkFactSet.CONTENT_URI, "anchor_task_id", recorded[1])));

    add(main, "Assign Work");
    tap("South 80 - ");
    tap("Planting");
    press(R.id.btn_create_task_outside);
    for (String step : new String[]{"Planting", "Yellow Corn", "P1185", "Next", "Chemical Shed", "None", "Olga Operator", "Next", "Grain Cart"}) {
      tap(step);
    }
    assertTrue(host.texts().contains("Check the work order before assigning it."));
    tap("Confirm");
    for (int i = 0; i < 50 && !(host.top() instanceof MainActivity); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertTrue(host.top() instanceof MainActivity);
    assertTrue(host.texts().contains("Work order assigned"));
    String[] assigned = workOrder("Planting: South 80");
    assertEquals("Assigned", assigned[2]);
    JSONObject held = new JSONObject(host.server.find("work_orders", assigned[0]));
    assertEquals("ou-operator", held.getString("assignee_organization_user_id"));
    assertEquals("Assigned", held.getString("current_status"));
    task = new JSONObject(host.server.find("tasks", assigned[1]));
    assertEquals("crop-yellow-corn", task.getString("crop_type_id"));
    assertEquals("seed-p1185", task.getString("planned_seed_id"));
    assertNotNull(host.server.find("task_seeds", row(GranularDatabase.TaskSeed.CONTENT_URI, "task_id", assigned[1])));

    // listed among Olga's work orders
    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    tap("Olga Operator");
    tap("Planting: South 80");
  }

  /**
   * Planting South 80 with P1185: the seed starts with the whole field, and lowering its planned
   * area to 10 shows the rest of the field as remaining to plant.
   */
  @Test
  public void lowerPlantedAreaShowsTheRemainingArea() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    add(main, "Assign Work");
    tap("South 80 - ");
    tap("Planting");
    press(R.id.btn_create_task_outside);
    for (String step : new String[]{"Planting", "Yellow Corn", "P1185"}) {
      tap(step);
    }
    TextView balance = host.top().findViewById(R.id.balance);
    assertNotNull(host.texts().toString(), balance);
    String before = balance.getText().toString();

    // typed as on a keyboard: the value is taken once the field loses focus
    EditText area = host.top().findViewById(R.id.planned_area).findViewById(R.id.value);
    area.requestFocus();
    area.getEditableText().replace(0, area.getEditableText().length(), "10");
    area.clearFocus();
    host.settle();
    balance = host.top().findViewById(R.id.balance);
    assertNotEquals(before, balance.getText().toString());
    assertTrue(balance.getText().toString(), balance.getText().toString().startsWith("70"));
  }

  /** Assigning to no operator creates the task alone, which the upload puts on the server. */
  @Test
  public void assignWithoutOperatorCreatesTheTaskOnly() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    add(main, "Assign Work");
    tap("North 40 - ");
    tap("Tilling");
    press(R.id.btn_create_task_outside);
    for (String step : new String[]{"Secondary", "Chisel plow", "None", "None"}) {
      tap(step);
    }
    assertTrue(host.texts().contains("Enter the details of the new task."));
    tap("Confirm");
    assertTrue(host.top() instanceof MainActivity);
    String task = row(GranularDatabase.Task.CONTENT_URI, "plan_id = 'plan-north' AND task_type", "tilling");
    assertEquals("{\"type\":\"secondary\",\"implement\":\"chisel\"}",
        new JSONObject(host.server.find("tasks", task)).getJSONObject("task_attribute").toString());
    try (Cursor c = main.getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI, new String[]{"id"},
        "task_id = ?", new String[]{task}, null)) {
      assertEquals(0, c.getCount());
    }
  }

  /**
   * Assigning the plan's existing scouting task shows its details, with the Type row that the task
   * definition's type attribute names, then takes an operator and puts the work order on the server.
   */
  @Test
  public void assignExistingScoutingTaskToAnOperator() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    add(main, "Assign Work");
    tap("South 80 - ");
    tap("Scouting");
    shows("Scout South 80");
    // the loading row that a further page of the plan's tasks adds and drops is announced as such
    RecyclerView.Adapter<?> tasks = ((RecyclerView) host.top().findViewById(R.id.concrete_task_list)).getAdapter();
    List<Integer> held = new ArrayList<>();
    List<String> wrong = new ArrayList<>();
    tasks.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      int rows = tasks.getItemCount();
      @Override public void onChanged() { rows = tasks.getItemCount(); held.add(rows); }
      @Override public void onItemRangeChanged(int start, int count) { check(0); }
      @Override public void onItemRangeInserted(int start, int count) { check(count); }
      @Override public void onItemRangeRemoved(int start, int count) { check(-count); }
      private void check(int added) {
        rows += added;
        held.add(tasks.getItemCount());
        if (rows != tasks.getItemCount()) wrong.add(rows + " rows announced, " + tasks.getItemCount() + " held");
      }
    });
    RequestServiceHelper.getInstance(host.top()).downloadTasksForPlanPage(25, 25);
    for (int i = 0; i < 50 && !(held.contains(2) && tasks.getItemCount() == 1); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertEquals(1, tasks.getItemCount());
    assertEquals(new ArrayList<>(), wrong);
    tap("Scout South 80");
    shows("Insects");
    assertEquals(host.texts().indexOf("Type") + 1, host.texts().indexOf("Insects"));
    for (String step : new String[]{"Next", "Olga Operator", "Next", "Confirm"}) {
      tap(step);
    }
    for (int i = 0; i < 50 && !(host.top() instanceof MainActivity); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertTrue(host.top() instanceof MainActivity);
    String[] assigned = workOrder("Scout South 80: South 80");
    assertEquals("task-scout-south", assigned[1]);
    assertEquals("ou-operator", new JSONObject(host.server.find("work_orders", assigned[0])).getString("assignee_organization_user_id"));
  }

  /**
   * The field list's crop filter offers species, whose ids the plan search takes: Corn keeps both
   * corn plans.
   */
  @Test
  public void fieldPlansFilteredByCropSpecies() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    add(main, "Record Work");
    shows("South 80 - ");
    shadowOf(host.top()).clickMenuItem(R.id.filter_btn);
    host.settle();
    for (String step : new String[]{"Crops", "Corn", "Back", "Back"}) {
      tap(step);
    }
    for (int i = 0; i < 50 && !String.valueOf(host.server.lastBody("/api/v1/plan_search")).contains("crop_type_ids"); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertEquals("[\"crop-corn\"]", new JSONObject(host.server.lastBody("/api/v1/plan_search")).getJSONArray("crop_type_ids").toString());
    shows("North 40 - ");
    shows("South 80 - ");
  }

  /**
   * A field plan row redrawn for a plan without a boundary thumbnail shows no other plan's
   * thumbnail.
   */
  @Test
  public void planWithoutThumbnailShowsNoOtherThumbnail() throws Exception {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    add(main, "Record Work");
    shows("South 80 - ");
    RecyclerView plans = host.top().findViewById(R.id.plan_list);
    ImageView boundary = plans.findViewById(R.id.field_plan_boundary);
    for (int i = 0; i < 50 && boundary.getDrawable() == null; i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertNotNull(boundary.getDrawable());
    Plan pasture = new Plan();
    pasture.setName("Pasture");
    ((FieldPlanAdapter) plans.getAdapter()).setData(Arrays.asList(pasture, pasture));
    shows("Pasture");
    for (int i = 0; i < plans.getChildCount(); i++) {
      ImageView row = plans.getChildAt(i).findViewById(R.id.field_plan_boundary);
      assertTrue(row == null || row.getDrawable() == null);
    }
  }

  /** A storage carried in a parcel, as the storage picker's result may be, keeps its id and modify date. */
  @Test
  public void parcelledStorageKeepsItsIdAndModifyDate() {
    InputStorage storage = new InputStorage();
    storage.setId("is-shed");
    storage.setModifyDate("2024-01-05");
    storage.setName("Chemical Shed");
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(storage, 0);
    parcel.setDataPosition(0);
    InputStorage restored = parcel.readParcelable(InputStorage.class.getClassLoader());
    parcel.recycle();
    assertEquals("is-shed", restored.getId());
    assertEquals("2024-01-05", restored.getModifyDate());
    assertEquals("Chemical Shed", restored.getName());
  }

  /** The id, task id and status of the work order stored under the name. */
  private static String[] workOrder(String name) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI,
        new String[]{"id", "task_id", "current_status"}, "name = ?", new String[]{name}, null)) {
      assertTrue(name, c.moveToFirst());
      return new String[]{c.getString(0), c.getString(1), c.getString(2)};
    }
  }

  /** The id of the stored row whose column holds the value. */
  private static String row(Uri table, String column, String value) {
    Context app = RuntimeEnvironment.getApplication();
    try (Cursor c = app.getContentResolver().query(table, new String[]{"id"}, column + " = ?", new String[]{value}, null)) {
      assertTrue(table + " " + value, c.moveToFirst());
      return c.getString(0);
    }
  }

  /** Taps "+" and the flow in its popup. */
  private void add(Activity main, String flow) {
    main.findViewById(R.id.add).performClick();
    host.settle();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    View button = textView(popup.getContentView(), flow);
    assertNotNull(flow, button);
    button.performClick();
    host.settle();
  }

  private void press(int id) {
    host.top().findViewById(id).performClick();
    host.settle();
  }

  /**
   * Taps the first text on the top screen that starts with prefix, once it shows (searches and
   * lists load on the app's own threads).
   */
  private void tap(String prefix) throws InterruptedException {
    host.click(shows(prefix));
  }

  /** The first text on the top screen that starts with prefix, once it shows. */
  private String shows(String prefix) throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      for (String text : host.texts()) {
        if (text.startsWith(prefix)) {
          return text;
        }
      }
      Thread.sleep(100);
      host.settle();
    }
    throw new AssertionError("no " + prefix + " in " + host.texts());
  }

  private static View textView(View view, String text) {
    if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = textView(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}

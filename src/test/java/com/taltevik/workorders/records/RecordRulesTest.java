package com.taltevik.workorders.records;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TemplateElementDefinition.KeyWord;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.records.exceptions.MissingEquipment;
import com.taltevik.workorders.records.exceptions.RecordAlreadyStarted;
import com.taltevik.workorders.records.exceptions.RecordNotStarted;
import com.taltevik.workorders.utils.WorkOrderUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of records (start, end, duration, operator, harvest totals) and of the records that a
 * sync changes, on the seed's harvest work order after the operator's first download.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {
  private final AppHost host = new AppHost(System.out, null);
  private final Context context = RuntimeEnvironment.getApplication();
  private WorkOrder harvest;

  @Before
  public void signIn() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("operator@example.org", "operator-pass");
    harvest = row(GranularDatabase.WorkOrder.CONTENT_URI, "wo-harvest-north", new WorkOrder());
  }

  @After
  public void stop() {
    host.stop();
  }

  /**
   * A record starts once and ends only once started; a start element can't be added twice; the
   * end takes the time since the start as the duration, and a start in the future gives an end at
   * the start and no time.
   */
  @Test
  public void startAndEndKeepTheTimeRange() throws Exception {
    HarvestRecord record = HarvestRecord.New(context, harvest);
    assertThrows(RecordNotStarted.class, record::end);
    assertThrows(RecordNotStarted.class, record::getElapsed);
    assertThrows(RecordNotStarted.class, record::cancelStart);

    record.start();
    assertTrue(record.isStarted());
    assertThrows(RecordAlreadyStarted.class, record::start);
    assertThrows(InvalidOperation.class,
        () -> record.createRecordElement(KeyWord.start, time(0), WorkFact.Policy.UserEntered));

    record.updateRecordElement(KeyWord.start, time(-2 * 3600), WorkFact.Policy.UserEntered);
    record.end();
    assertAbout(2 * 3600, record.getDuration());
    // a second end keeps the end and the duration that the first one wrote
    String end = record.getRecordElement(KeyWord.end).getValue().getValue();
    record.end();
    assertEquals(end, record.getRecordElement(KeyWord.end).getValue().getValue());
    assertAbout(2 * 3600, record.getDuration());

    // cancelling the start takes the end with it
    record.cancelStart();
    assertFalse(record.isStarted());
    assertNull(record.getRecordElement(KeyWord.end));

    HarvestRecord early = HarvestRecord.New(context, harvest);
    early.start();
    early.updateRecordElement(KeyWord.start, time(3600), WorkFact.Policy.UserEntered);
    early.end();
    assertEquals(early.getRecordElement(KeyWord.start).getValue().getValue(),
        early.getRecordElement(KeyWord.end).getValue().getValue());
    assertEquals(Long.valueOf(0), early.getDuration());
  }

  /**
   * Closing adds the time since the start to the duration already recorded, and the next record
   * goes on the same work order with the assignee as its operator, on a new work fact set.
   */
  @Test
  public void closeAddsTheTimeSinceStartToTheDuration() throws Exception {
    HarvestRecord record = HarvestRecord.New(context, harvest);
    record.start();
    record.updateRecordElement(KeyWord.start, time(-3600), WorkFact.Policy.UserEntered);
    record.duration(600L, true);

    Record next = record.close(true);
    assertAbout(600 + 3600, record.getDuration());
    assertNotNull(record.getRecordElement(KeyWord.end));

    assertTrue(next instanceof HarvestRecord);
    assertNotEquals(record.getWorkFactSet().getId(), next.getWorkFactSet().getId());
    assertEquals("wo-harvest-north", next.getWorkOrder().getId());
    assertEquals("ou-operator", next.getOperator().getId());
    assertFalse(next.isStarted());
    assertNull(next.getDuration());
  }

  /**
   * Harvest totals need the equipment first; once the record holds a total, or is started, its
   * operator and equipment stay. A harvest record holds data for the editor once it has a total,
   * not with its operator alone.
   */
  @Test
  public void operatorAndTotalsNeedTheirPrerequisites() throws Exception {
    HarvestRecord record = HarvestRecord.New(context, harvest);
    OrganizationUser manager = row(GranularDatabase.User.CONTENT_URI, "ou-manager", new OrganizationUser());
    record.operator(manager);
    assertEquals("ou-manager", record.getOperator().getId());

    EquipmentTotal coverage = new EquipmentTotal(12.5,
        row(GranularDatabase.Unit.CONTENT_URI, "unit-ac", new Unit()), EquipmentTotal.Type.COVERAGE);
    assertThrows(MissingEquipment.class, () -> record.coverage(coverage));
    assertThrows(MissingEquipment.class, () -> record.harvestedQuantity(coverage));
    assertFalse(RecordUtils.HasData(record, WorkOrderUtils.WorkOrderType.Harvest));

    record.equipment(row(GranularDatabase.Equipment.CONTENT_URI, "eq-combine", new Equipment()), true);
    record.coverage(coverage);
    assertEquals(12.5, Double.parseDouble(record.getRecordElement(KeyWord.coverage).getValue().getValue()), 0);
    assertTrue(RecordUtils.HasData(record, WorkOrderUtils.WorkOrderType.Harvest));
    // a harvest total means nothing on a soil sample
    assertFalse(RecordUtils.HasData(record, WorkOrderUtils.WorkOrderType.SoilSampling));

    OrganizationUser operator = row(GranularDatabase.User.CONTENT_URI, "ou-operator", new OrganizationUser());
    assertThrows(InvalidOperation.class, () -> record.operator(operator));
    assertThrows(InvalidOperation.class,
        () -> record.equipment(row(GranularDatabase.Equipment.CONTENT_URI, "eq-cart", new Equipment()), true));
    assertEquals("ou-manager", record.getOperator().getId());

    HarvestRecord started = HarvestRecord.New(context, harvest);
    started.start();
    assertThrows(InvalidOperation.class, () -> started.operator(manager));
  }

  /**
   * A synced fact of an element allowed once replaces the other copies in its set, a fact of an
   * element allowed many times keeps them; the end of the sync tells the work order's observers
   * once.
   */
  @Test
  public void syncedFactsReplaceDuplicatesAndNotifyTheWorkOrder() throws Exception {
    HarvestRecord record = HarvestRecord.New(context, harvest);
    record.start();
    String setId = record.getWorkFactSet().getId();
    String local = record.getRecordElement(KeyWord.start).getId();
    insertFact("wf-server-start", setId, "ted-start");
    insertFact("wf-server-photo", setId, "ted-photo");
    insertFact("wf-server-photo-2", setId, "ted-photo");

    AtomicInteger changes = new AtomicInteger();
    Set<String> ids = new HashSet<>(Set.of("wo-harvest-north"));
    RecordManager.RecordObserver observer = new RecordManager.RecordObserver(ids) {
      @Override
      public void onWorkOrderDeleted() {
      }

      @Override
      public void onRecordChanged() {
        changes.incrementAndGet();
      }
    };
    RecordManager.RegisterObserver(context, observer);

    JSONObject result = new JSONObject().put("data", new JSONObject().put("work_facts", new org.json.JSONArray()
        .put(new JSONObject().put("id", "wf-server-start").put("work_fact_set_id", setId)
            .put("template_element_definition_id", "ted-start"))
        .put(new JSONObject().put("id", "wf-server-photo").put("work_fact_set_id", setId)
            .put("template_element_definition_id", "ted-photo"))));
    RecordManager.updateRecordData(context, "work_facts", result, "ou-operator");

    assertFalse(exists(local));
    assertTrue(exists("wf-server-start") && exists("wf-server-photo") && exists("wf-server-photo-2"));
    assertEquals(0, changes.get());
    RecordManager.syncEnded(context);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(1, changes.get());
    RecordManager.syncEnded(context);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(1, changes.get());
    RecordManager.UnregisterObserver(context, observer);
  }

  private static WorkFact.Value time(long secondsFromNow) {
    WorkFact.Value value = new WorkFact.Value();
    value.setType(WorkFact.Value.Type.timestamp.toString());
    value.setValue(DateTimeUtils.DatetimeISO(new Date(System.currentTimeMillis() + secondsFromNow * 1000)));
    return value;
  }

  private static void assertAbout(long seconds, Long actual) {
    assertNotNull(actual);
    assertTrue(actual + " s", Math.abs(actual - seconds) < 60);
  }

  private <T extends DBManageable<T>> T row(Uri uri, String id, T empty) {
    try (Cursor c = context.getContentResolver().query(uri, null, "id = ?", new String[]{id}, null)) {
      assertTrue(id, c.moveToFirst());
      return empty.load(ModelLoader.INSTANCE, c);
    }
  }

  private void insertFact(String id, String setId, String ted) {
    ContentValues values = new ContentValues();
    values.put("id", id);
    values.put("work_fact_set_id", setId);
    values.put("template_element_definition_id", ted);
    values.put("collection_timestamp", DateTimeUtils.DatetimeISONow());
    values.put("sync_status", 2);
    context.getContentResolver().insert(GranularDatabase.WorkFact.CONTENT_URI, values);
  }

  private boolean exists(String factId) {
    try (Cursor c = context.getContentResolver().query(GranularDatabase.WorkFact.CONTENT_URI,
        new String[]{"id"}, "id = ?", new String[]{factId}, null)) {
      return c.moveToFirst();
    }
  }
}

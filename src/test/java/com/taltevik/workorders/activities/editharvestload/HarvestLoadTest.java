package com.taltevik.workorders.activities.editharvestload;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.bluetooth.Scale;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HarvestLoadTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The operator adds a load to the running harvest: into Bin 1 through the transfer-to and
   * storage pickers, on the elevator's contract, with the moisture from the details screen and the
   * final quantity typed in. The work order lists it, and the upload puts it on the server.
   */
  @Test
  public void loadAddedToTheHarvestReachesTheServer() throws Exception {
    Activity load = openAddLoad(host);
    toBin1(host, load);
    tap(host, load, R.id.equipment_contract_section);
    String contract = "C-" + java.time.Year.now() + "-01 - County Elevator";
    shown(host, () -> host.texts().contains(contract), true);
    host.click(contract);
    tap(host, load, R.id.transfer_edit_details);
    Activity details = host.top();
    assertTrue(details instanceof EditHarvestDetailsActivity);
    shown(host, () -> details.findViewById(R.id.quality_metric_edit_text) != null, true);
    ((EditText) details.findViewById(R.id.quality_metric_edit_text)).setText("17.5");
    host.click("Confirm");
    type(host, load, R.id.add_load_final_quantity, "850");

    assertTrue(host.click("Save") instanceof WorkOrderDetailsActivity3);
    assertTrue(host.texts().toString(), host.texts().containsAll(List.of("1 load", "850.00 bu")));
    List<String> ids = newTransfers();
    assertEquals(1, ids.size());
    String server = host.server.find("transfers", ids.get(0));
    assertTrue(server, server != null && server.contains("\"business_object_id\":\"bin-1\"")
        && server.contains("\"contract_id\":\"contract-1\"") && server.contains("\"percent_moisture\":0.175")
        && server.contains("\"account_quantity\":850"));
  }

  /** A percent metric validated as an integer is kept as typed, so the details show it again so. */
  @Test
  public void integerPercentMetricReopensAsTyped() throws Exception {
    Activity load = openAddLoad(host);
    ContentValues metric = new ContentValues();
    metric.put(GranularDatabase.QualityMetric.VALIDATION_TYPE, "integer");
    metric.put(GranularDatabase.QualityMetric.VALIDATION_MAXIMUM, 100);
    RuntimeEnvironment.getApplication().getContentResolver().update(
        GranularDatabase.QualityMetric.CONTENT_URI, metric, "id = ?", new String[]{"qm-moisture"});
    toBin1(host, load);
    tap(host, load, R.id.transfer_edit_details);
    Activity details = host.top();
    shown(host, () -> details.findViewById(R.id.quality_metric_edit_text) != null, true);
    ((EditText) details.findViewById(R.id.quality_metric_edit_text)).setText("18");
    host.click("Confirm");
    tap(host, load, R.id.transfer_edit_details);
    Activity reopened = host.top();
    shown(host, () -> reopened.findViewById(R.id.quality_metric_edit_text) != null, true);
    assertEquals("18", text(reopened, R.id.quality_metric_edit_text));
  }

  /** A moisture typed after the final quantity leaves the load's final quantity as typed. */
  @Test
  public void moistureAfterTheFinalQuantityKeepsIt() throws Exception {
    Activity load = openAddLoad(host);
    toBin1(host, load);
    type(host, load, R.id.add_load_final_quantity, "850");
    type(host, load, R.id.add_load_moisture, "20");
    assertEquals("850.00", text(load, R.id.add_load_final_quantity));
  }

  /** Saving without a final quantity is refused with the code's message, and nothing is stored. */
  @Test
  public void loadWithoutFinalQuantityIsRefused() throws Exception {
    Activity load = openAddLoad(host);
    toBin1(host, load);

    host.click("Save");
    assertTrue(host.texts().toString(), host.texts().contains("Enter the final quantity."));
    host.click("OK");
    assertTrue(host.top() == load && newTransfers().isEmpty());
  }

  /**
   * A split load needs an origin for each of its transfers: saving while the new transfer has
   * none is refused, and once it comes from the harvest's own field through the origin picker,
   * both transfers are stored and uploaded.
   */
  @Test
  public void splitLoadTakesAnOriginForEachTransfer() throws Exception {
    Activity load = openAddLoad(host);
    toBin1(host, load);
    type(host, load, R.id.add_load_final_quantity, "850");
    host.click("Split Hauling Load");
    save(load);
    assertTrue(host.texts().toString(), host.texts().contains("Select an origin."));
    host.click("OK");

    // the first transfer keeps the load's origin, the harvest's field; the second has none yet
    RecyclerView rows = load.findViewById(R.id.load_container);
    rows.scrollToPosition(2);
    host.settle();
    rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.origin_section).performClick();
    host.settle();
    shown(host, () -> host.texts().contains("North 40 - Harvest North 40"), true);
    host.click("North 40 - Harvest North 40");
    save(load);
    assertTrue(host.top() instanceof WorkOrderDetailsActivity3);
    List<String> ids = newTransfers();
    assertEquals(2, ids.size());
    for (String id : ids) {
      String server = host.server.find("transfers", id);
      assertTrue(server, server != null && server.contains("\"of_task_id\":\"task-harvest-north\""));
    }
  }

  /** Taps Save below the load's rows. */
  private void save(Activity load) {
    RecyclerView rows = load.findViewById(R.id.load_container);
    rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
    host.settle();
    host.click("Save");
  }

  /**
   * With the grain cart on the harvest, the load screen connects to the cart's scale: the device
   * list shows the paired radio and, from a scan, the scale, which pairs when picked. The gross
   * and tare read from the scale give the net of the load that goes onto the grain truck, bound
   * for Bin 1; a load onto equipment keeps no gross or tare.
   */
  @Test
  public void weightsReadFromTheScaleGoIntoTheLoad() throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice radio = adapter.getRemoteDevice("00:11:22:33:44:66");
    shadowOf(radio).setName("Cab radio");
    shadowOf(radio).setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Set.of(radio));
    BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
    shadowOf(scale).setName("Cart scale");
    // Android starts pairing when asked to
    shadowOf(scale).setCreatedBond(true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

    signIn(host);
    host.click("Combine 1");
    shown(host, () -> host.texts().contains("Grain Cart"), true);
    host.click("Grain Cart");
    Activity load = loads(host);
    // a cart unloads onto a truck
    assertTrue(host.texts().containsAll(List.of("Truck", "Start Weight", "End Weight")));
    tap(host, load, R.id.equipment_contract_section);
    host.click("Grain Truck");
    tap(host, load, R.id.intended_dest_section);
    shown(host, () -> host.texts().contains("Home Yard - Bin 1"), true);
    host.click("Home Yard - Bin 1");

    tap(host, load, R.id.bluetooth_status);
    host.click("Scan");
    assertTrue(adapter.isDiscovering());
    broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
    List<String> texts = host.texts();
    assertTrue(texts.toString(), texts.indexOf("Paired Devices") < texts.indexOf("Cab radio")
        && texts.indexOf("Cab radio") < texts.indexOf("Found Devices") && texts.indexOf("Found Devices") < texts.indexOf("Cart scale"));
    host.click("Cart scale");
    // Android pairs the scale, then reports the bond
    shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
    broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, scale)
        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    // the link comes up on the service's own thread
    assertTrue(shown(host, () -> host.texts().contains("Connected to Cart scale"), true));
    Scale indicator = new Scale();
    // the scale answers the program id request that the app sends on connecting
    shown(host, () -> !indicator.commands.isEmpty() && indicator.answered(), true);
    Thread.sleep(100);
    host.settle();
    indicator.weight = "  1,450 lb\r\n";
    tap(host, load, R.id.bluetooth_button_gross);
    shown(host, () -> text(load, R.id.add_load_gross_weight), "1450.00");
    indicator.weight = "   600 lb\r\n";
    tap(host, load, R.id.bluetooth_button_tare);
    shown(host, () -> text(load, R.id.add_load_tare_weight), "600.00");
    assertEquals(List.of("GW", "Gs02", "Gs02"), indicator.commands);
    assertEquals("850.00", text(load, R.id.add_load_net_weight));
    // a reading with decimals keeps its decimal point
    indicator.weight = "  1,450.5 lb\r\n";
    tap(host, load, R.id.bluetooth_button_gross);
    shown(host, () -> text(load, R.id.add_load_gross_weight), "1450.50");
    assertEquals("850.50", text(load, R.id.add_load_net_weight));

    // the connection banner pushes the buttons below the screen
    ((RecyclerView) load.findViewById(R.id.load_container)).scrollToPosition(1);
    host.settle();
    host.click("Save");
    String server = host.server.find("transfers", newTransfers().get(0));
    assertTrue(server, server.contains("\"business_object_id\":\"eq-truck\"")
        && server.contains("\"intended_destination_id\":\"bin-1\"") && server.contains("\"transfer_quantity\":850")
        && !server.contains("\"gross_quantity\":1450"));
  }

  private void broadcast(Intent intent) {
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    host.settle();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Signs in as the operator and opens the harvest work order. */
  public static void signIn(AppHost host) throws InterruptedException {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("operator@example.org", "operator-pass");
    Activity main = host.click("Agree");
    shown(host, () -> names(rows(main)).contains("Harvest North 40"), true);
    host.click("Harvest North 40");
    shown(host, () -> host.texts().contains("Combine 1"), true);
  }

  /** Signs in as the operator and taps the harvest's Loads row: the add-load screen. */
  static Activity openAddLoad(AppHost host) throws InterruptedException {
    signIn(host);
    return loads(host);
  }

  private static Activity loads(AppHost host) throws InterruptedException {
    Activity load = host.click("Loads");
    assertTrue(load instanceof EditHarvestLoadActivity);
    // the load shows once the screen's loaders are done
    shown(host, () -> load.findViewById(R.id.transfer_to_section) != null, true);
    return load;
  }

  /** Sends the load to Bin 1 through the transfer-to and storage pickers. */
  private static void toBin1(AppHost host, Activity load) throws InterruptedException {
    tap(host, load, R.id.transfer_to_section);
    host.click("Location");
    shown(host, () -> host.texts().contains("Home Yard - Bin 1"), true);
    host.click("Home Yard - Bin 1");
  }

  static void tap(AppHost host, Activity activity, int id) {
    activity.findViewById(id).performClick();
    host.settle();
  }

  /** Types into the field as the keyboard would; the screen takes the value when focus leaves. */
  static void type(AppHost host, Activity activity, int id, String text) {
    EditText field = activity.findViewById(id);
    field.requestFocus();
    field.setText(text);
    field.clearFocus();
    host.settle();
  }

  /** The ids of the transfers stored for the harvest work order besides the seed's. */
  static List<String> newTransfers() {
    List<String> ids = new ArrayList<>();
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.Transfer2.CONTENT_URI, new String[]{"id"}, "work_order_id = ? AND id != 'tr-1'",
        new String[]{"wo-harvest-north"}, null)) {
      while (c.moveToNext()) {
        ids.add(c.getString(0));
      }
    }
    return ids;
  }
}

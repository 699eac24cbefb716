package com.taltevik.workorders.activities.hauling;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.CropHaulingSummaryActivity;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.activities.EditCropHaulingTransferDetailsActivity;
import com.taltevik.workorders.data.GranularDatabaseV2Manager;
import com.taltevik.workorders.data.Photo;
import com.taltevik.workorders.fragments.hauling.ScaleTicketPreviewFragment;
import com.taltevik.workorders.provider.GranularDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hauling loads from the start: the add screen, its details, the scale-ticket photo, the summary and the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp", shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class HaulingLoadTest {

  @Test
  public void haulALoadWithAScaleTicketPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppHost host = new AppHost(System.out, null);
    try {
      addLoad(host);
      header(host, "Corn - Grain", "Home Yard - Bin 2", "Home Yard - Bin 1");
      tap(host, R.id.equipment_section);
      pick(host, "Grain Truck");
      type(host, R.id.gross_value, "1200");
      type(host, R.id.tare_value, "200");
      type(host, R.id.moisture_value, "20");
      assertEquals("1000.00", text(host, R.id.net_value));
      // corn is corrected to the 15% target moisture: 1000 x 0.80 / 0.85
      assertEquals(941.18, Double.parseDouble(text(host, R.id.final_quantity_value)), 0.005);

      // the camera writes its picture to the file that the app's uri names and answers RESULT_OK
      host.install(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (OutputStream stream = new FileOutputStream(file)) {
          picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
        return new Intent();
      });
      tap(host, R.id.take_photo_section);
      waitFor(host, t -> t.startsWith("Added on"));
      tap(host, R.id.scale_ticket_photo);
      AppCompatActivity edit = (AppCompatActivity) host.top();
      assertTrue(edit.getSupportFragmentManager().findFragmentByTag("ScaleTicketFragmentTag") instanceof ScaleTicketPreviewFragment);
      edit.onBackPressed();
      host.settle();

      tap(host, R.id.transfer_edit_details);
      assertTrue(host.top() instanceof EditCropHaulingTransferDetailsActivity);
      ((EditText) host.top().findViewById(R.id.bol_number)).setText("BOL-7");
      // the moisture quality metric stands beside the moisture typed above, and is saved as it
      waitFor(host, "Destination Moisture");
      ((EditText) host.top().findViewById(R.id.quality_metrics_to_container).findViewById(R.id.quality_metric_edit_text)).setText("20");
      tap(host, R.id.confirm_button);
      assertTrue(host.top() instanceof EditCropHaulingLoadActivity);

      save(host);
      assertTrue(host.top() instanceof CropHaulingSummaryActivity);
      waitFor(host, "Origin: Home Yard: Bin 2");
      assertTrue(host.texts().contains("941.18 bu"));

      // the upload sync sent the load, and the photo went up on its own once stored
      String transferId = newTransferId(app);
      JSONObject held = new JSONObject(host.server.find("transfers", transferId));
      JSONObject to = held.getJSONObject("to");
      assertEquals("bin-1", to.getString("business_object_id"));
      assertEquals(941.18, to.getJSONObject("metrics").getDouble("account_quantity"), 0.005);
      assertEquals(1000, to.getJSONObject("metrics").getDouble("transfer_quantity"), 1e-9);
      assertEquals(0.2, to.getJSONObject("metrics").getDouble("percent_moisture"), 1e-9);
      assertEquals(1200, to.getJSONObject("group_metrics").getDouble("gross_quantity"), 1e-9);
      assertEquals("BOL-7", to.getJSONObject("group_metrics").getString("bol_id"));
      assertEquals("bin-2", held.getJSONObject("from").getString("business_object_id"));
      assertEquals("eq-truck", held.getString("equipment_id"));
      Photo photo = uploadedPhoto(host, transferId);
      JSONObject stored = new JSONObject(host.server.find("photos", photo.getPhoto_id()));
      assertEquals(transferId, stored.getString("parent_id"));
      assertEquals("android", stored.getJSONObject("metadata").getString("mobile_platform"));
      assertEquals(photo.getUrl(), stored.getString("download_url"));

      // the summary refreshed each load once, not again on each reload those refreshes caused,
      // so the saved load reopens from it: its own refresh ends and the editor loads it
      for (int i = 0; i < 30; i++) {
        Thread.sleep(100);
        host.settle();
      }
      assertTrue(String.valueOf(refreshes(app)), refreshes(app) <= 2);
      RecyclerView loads = host.top().findViewById(R.id.crop_hauling_container);
      loads.findViewHolderForAdapterPosition(0).itemView.performClick();
      host.settle();
      assertTrue(host.top() instanceof EditCropHaulingLoadActivity);
      assertTrue(!"tg-1".equals(host.top().getIntent().getStringExtra("id")));
      waitFor(host, "Grain Truck");
      assertEquals(android.view.View.GONE, host.top().findViewById(R.id.loading_container).getVisibility());
    } finally {
      host.stop();
    }
  }

  /** Save stops at the first missing field, as the adapter's validation finds it; nothing is stored. */
  @Test
  public void aLoadWithoutDestinationOrQuantityIsRefused() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppHost host = new AppHost(System.out, null);
    try {
      addLoad(host);
      header(host, "Corn - Grain", "Home Yard - Bin 2", null);
      save(host);
      assertTrue(host.texts().contains("Error\n" + app.getString(R.string.error_select_destination)));
      host.click(app.getString(R.string.ok));

      ((RecyclerView) host.top().findViewById(R.id.load_container)).scrollToPosition(0);
      host.settle();
      tap(host, R.id.destination_section);
      pick(host, "Home Yard - Bin 1");
      save(host);
      assertTrue(host.texts().contains(app.getString(R.string.final_quantity_not_selected)));
      host.click(app.getString(R.string.ok));
      assertTrue(host.top() instanceof EditCropHaulingLoadActivity);
      try (Cursor c = app.getContentResolver().query(GranularDatabase.TransferGroup.CONTENT_URI, null, "id != ?", new String[]{"tg-1"}, null)) {
        assertEquals(0, c.getCount());
      }
    } finally {
      host.stop();
    }
  }

  /**
   * The next load can take the header of the last one saved (BundleUtils in the default
   * preferences); a final quantity typed without a net gets its net worked back from the moisture.
   */
  @Test
  public void theNextLoadReusesTheLastTransfer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppHost host = new AppHost(System.out, null);
    try {
      addLoad(host);
      header(host, "Corn - Grain", "Home Yard - Bin 2", "Home Yard - Bin 1");
      tap(host, R.id.equipment_section);
      pick(host, "Grain Truck");
      type(host, R.id.moisture_value, "20");
      type(host, R.id.final_quantity_value, "470.5882353");
      save(host);
      waitFor(host, "Origin: Home Yard: Bin 2");
      JSONObject to = new JSONObject(host.server.find("transfers", newTransferId(app))).getJSONObject("to");
      // 470.59 at 20% moisture is 500 at the scale before drying to 15%
      assertEquals(500, to.getJSONObject("metrics").getDouble("transfer_quantity"), 1e-6);

      shadowOf(host.top()).clickMenuItem(R.id.btn_add);
      host.settle();
      assertEquals(List.of("Select", "Select", "Select"), List.of(selected(host, R.id.crop_section), selected(host, R.id.origin_section), selected(host, R.id.destination_section)));
      tap(host, R.id.reuse_previous_info);
      waitFor(host, "Grain Truck");
      assertEquals("Corn - Grain", selected(host, R.id.crop_section));
      assertEquals("Home Yard - Bin 2", selected(host, R.id.origin_section));
      assertEquals("Home Yard - Bin 1", selected(host, R.id.destination_section));
      assertEquals("Grain Truck", selected(host, R.id.equipment_section));
      assertTrue(!host.top().findViewById(R.id.reuse_previous_info).isEnabled());
    } finally {
      host.stop();
    }
  }

  /** The transfer-group refreshes that ended, as RequestService broadcasts them. */
  static long refreshes(Application app) {
    return shadowOf(app).getBroadcastIntents().stream()
        .filter(i -> "com.taltevik.workorders.intent.action.SYNC_TRANSFER_GROUP".equals(i.getAction()) && "DONE".equals(i.getStringExtra("sync_status")))
        .count();
  }

  static String selected(AppHost host, int section) {
    return ((android.widget.TextView) host.top().findViewById(section).findViewById(R.id.select)).getText().toString();
  }

  /** Signs in as the manager (hauling needs to see other operators) and opens More > Hauling > add. */
  static void addLoad(AppHost host) {
    host.signIn("manager@example.org", "manager-pass");
    host.click(RuntimeEnvironment.getApplication().getString(R.string.agree));
    host.click("More");
    host.click("Hauling");
    shadowOf(host.top()).clickMenuItem(R.id.btn_add);
    host.settle();
    assertTrue(host.top() instanceof EditCropHaulingLoadActivity);
  }

  /** Picks the crop, then the origin and destination that are not null. */
  static void header(AppHost host, String crop, String origin, String destination) throws InterruptedException {
    tap(host, R.id.crop_section);
    pick(host, crop);
    if (destination != null) {
      tap(host, R.id.destination_section);
      pick(host, destination);
    }
    if (origin != null) {
      tap(host, R.id.origin_section);
      pick(host, origin);
    }
  }

  static void save(AppHost host) {
    RecyclerView list = host.top().findViewById(R.id.load_container);
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    host.settle();
    tap(host, R.id.save_load);
  }

  /** The id of the transfer that the app added (the seed holds tr-1). */
  static String newTransferId(Application app) {
    try (Cursor c = app.getContentResolver().query(GranularDatabase.Transfer2.CONTENT_URI, new String[]{"id"},
        "id != ?", new String[]{"tr-1"}, null)) {
      assertTrue(c.moveToFirst());
      return c.getString(0);
    }
  }

  /** The transfer's scale ticket once the upload work has replaced it with the server's photo. */
  static Photo uploadedPhoto(AppHost host, String transferId) throws InterruptedException {
    for (int i = 0; i < 600; i++) {
      List<Photo> photos = GranularDatabaseV2Manager.getDatabase().getPhotosQueries().selectPhotoByAssociatedId(transferId).executeAsList();
      if (photos.size() == 1 && photos.get(0).getUrl() != null) {
        return photos.get(0);
      }
      Thread.sleep(100);
      host.settle();
    }
    throw new AssertionError("no uploaded photo for " + transferId);
  }

  static void type(AppHost host, int id, String text) {
    EditText field = host.top().findViewById(id);
    field.requestFocus();
    field.setText(text);
    field.clearFocus();
    host.settle();
  }

  static String text(AppHost host, int id) {
    return ((EditText) host.top().findViewById(id)).getText().toString();
  }

  /** Taps the text once the screen (such as a picker loading its rows) shows it. */
  static void pick(AppHost host, String text) throws InterruptedException {
    waitFor(host, text);
    host.click(text);
  }

  static void waitFor(AppHost host, String text) throws InterruptedException {
    waitFor(host, text::equals);
  }

  /** Waits up to a minute: the photo's text recognition runs to its timeouts on this host. */
  static void waitFor(AppHost host, java.util.function.Predicate<String> text) throws InterruptedException {
    for (int i = 0; i < 600 && host.texts().stream().noneMatch(text); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertTrue(host.texts().toString(), host.texts().stream().anyMatch(text));
  }

  static void tap(AppHost host, int id) {
    host.top().findViewById(id).performClick();
    host.settle();
  }
}

/*
 * Checks the generated query classes of the database that GranularDatabaseV2Manager hands out,
 * running under Robolectric. Crop bins and crop transfers are upserted, then read back by
 * production cycle and by bin. Photos are upserted, then filtered to those waiting for upload.
 * Each test gets the database from getDatabase and writes rows whose ids and keys are chosen so
 * that every query must both include some rows and leave others out.
 */
package com.taltevik.workorders.data;

import com.zalnoria.workorders.data.GranularDatabaseV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GranularDatabaseV2ManagerTest {
  /** As CropInventoryBalancesViewModel and CropTransfersRepository store and read them. */
  @Test
  public void cropBinAndItsTransfersAreStoredAndReadBack() {
    GranularDatabaseV2 database = GranularDatabaseV2Manager.getDatabase();
    Crop_binQueries bins = database.getCrop_binQueries();
    bins.upsertCropBin("bin-1", "2024-09-01", 0.5f, "500", "1000", "500", "loc-1", "cp-corn", "pc-2024");
    // bin-1 is upserted a second time under the same id, and the read below expects only this
    // row's values (0.75 and "750"). So an upsert with an existing id must replace the row rather
    // than add one.
    bins.upsertCropBin("bin-1", "2024-09-02", 0.75f, "250", "1000", "750", "loc-1", "cp-corn", "pc-2024");
    // bin-2 is in cycle pc-2023, so the pc-2024 query must leave it out. Together with the
    // replaced bin-1 row, that leaves exactly one row.
    bins.upsertCropBin("bin-2", "2024-09-01", 0.1f, "900", "1000", "100", "loc-2", "cp-corn", "pc-2023");

    List<Crop_bin> current = bins.selectCropBinByProductionCycleId("pc-2024").executeAsList();
    assertEquals(1, current.size());
    assertEquals("750", current.get(0).getCurrent_balance());
    // A delta of 0 works here because 0.75f is exact in binary floating point.
    assertEquals(0.75f, current.get(0).getProportion_in_use(), 0f);

    Crop_transferQueries transfers = database.getCrop_transferQueries();
    transfers.upsertCropTransfer("t-in", "field-1", "bin-1", "Load 1", "pc-2024", "cp-corn", "2024-09-01",
        "North 40", "Bin 1", "Ann", "Truck", "100", "98", "15.5", null);
    // t-out has bin-1 as its source, while t-other touches bin-1 at neither end. The bin query
    // therefore has to match a transfer on either side and exclude t-other.
    transfers.upsertCropTransfer("t-out", "bin-1", "elevator", "Load 2", "pc-2024", "cp-corn", "2024-09-02",
        "Bin 1", "Elevator", "Ann", "Truck", "50", "50", null, "contract-1");
    transfers.upsertCropTransfer("t-other", "field-2", "bin-2", "Load 3", "pc-2023", "cp-corn", "2023-09-01",
        "South 80", "Bin 2", "Bob", "Truck", "70", "70", null, null);

    List<String> ids = new ArrayList<>();
    // The query takes a bin id for each of its two parameters, so bin-1 is passed twice.
    for (Crop_transfer transfer : transfers.selectCropTransferByBinId("bin-1", "bin-1").executeAsList()) {
      ids.add(transfer.getTransfer_id());
    }
    // A null comparator sorts by natural String order, so the check does not depend on the order
    // in which the query returns rows.
    ids.sort(null);
    assertEquals(List.of("t-in", "t-out"), ids);
  }

  /** As TakeAPhotoHelper stores a scale-ticket photo and UploadWorkPhotos looks for its work. */
  @Test
  public void photoStoredIsFoundForUpload() {
    PhotosQueries photos = GranularDatabaseV2Manager.getDatabase().getPhotosQueries();
    photos.upsertPhoto("p-new", "transfer-1", "transfer", "{}", null, "/tmp/p-new.jpg", "2024-09-01", true, false);
    // The two photos differ in both the remote url (null versus set) and the needs-upload flag
    // (true versus false), so the expectation below holds whichever of the two the query checks.
    photos.upsertPhoto("p-sent", "transfer-1", "transfer", "{}", "http://host/p-sent", "/tmp/p-sent.jpg", "2024-09-01", false, false);

    List<Photo> pending = photos.selectPhotosThatNeedUpload().executeAsList();
    assertEquals(1, pending.size());
    assertEquals("p-new", pending.get(0).getPhoto_id());
    assertEquals("/tmp/p-new.jpg", pending.get(0).getFile_path());
    assertEquals(Boolean.TRUE, pending.get(0).getNeeds_upload());
    assertEquals(Boolean.FALSE, pending.get(0).getNeeds_delete());
  }
}

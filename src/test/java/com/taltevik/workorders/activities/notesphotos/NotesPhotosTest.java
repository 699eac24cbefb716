/*
 * Drives the notes and photos screens of one work order end to end through the AppHost harness.
 * Each test signs in and opens a work order with details(), then adds, edits or deletes notes or
 * photos through the visible buttons. It then checks the stored rows, the server's copy and what
 * the screens show. Camera and document-picker results come from handlers installed on the host,
 * and picture() supplies the image bytes they hand back. id() turns a saved local row into the id
 * under which the server's record is looked up, so each note or photo is saved before its server
 * check.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.NewMessageActivity;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.SyncUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NotesPhotosTest {
  /**
   * JUnit builds a fresh instance for each test method, so every test gets its own host, and
   * stop() tears it down afterwards.
   */
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The operator writes a note and takes a photo on the running harvest: both show in their lists,
   * the server holds them after the upload, and the slideshow shows the photo with its caption.
   */
  @Test
  public void noteAndPhotoReachTheServer() throws Exception {
    // The device is made to report a camera before the photo screens open, ahead of the "Take
    // Photo" choice used below.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    // the camera app writes its picture where the app asked for it
    host.install(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
      Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      try (OutputStream stream = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
        stream.write(picture());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return new Intent();
    });
    Activity details = details();

    details.findViewById(R.id.notes_container).performClick();
    // Waits for the empty notes list before adding, so the click lands on the loaded screen.
    shown(host, () -> host.texts().contains("No Notes"), true);
    host.click("Add Note");
    ((EditText) host.top().findViewById(R.id.message_text)).setText("Check the north gate");
    host.click("Done");
    assertTrue(host.texts().contains("Check the north gate"));
    // The note's local id is also its key on the server, so the lookup below finds the uploaded
    // copy, and that record serves as the failure message.
    String note = id(GranularDatabase.Message.CONTENT_URI, "message = ?", "Check the north gate");
    assertTrue(host.server.find("work_order_messages", note), host.server.find("work_order_messages", note).contains("\"message\":\"Check the north gate\""));
    host.top().onBackPressed();
    assertEquals("Notes (1)", host.settle().<TextView>findViewById(R.id.notes_label).getText().toString());

    details.findViewById(R.id.photos_container).performClick();
    shown(host, () -> host.texts().contains("No Photos"), true);
    host.click("Add Photo");
    // The photo source choices show in a popup window, not an activity, so they are reached
    // through the latest popup and clicked by their text.
    ViewGroup choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
    click(choices, "Take Photo");
    ((EditText) host.top().findViewById(R.id.image_note_view)).setText("Gate hinge");
    host.click("Done");
    assertTrue(host.texts().contains("Gate hinge"));
    String photo = id(GranularDatabase.Image.CONTENT_URI, "caption = ?", "Gate hinge");
    assertTrue(host.server.find("task_files", photo), host.server.find("task_files", photo).contains("\"caption\":\"Gate hinge\""));

    // Images load after the list shows, so the list thumbnail and the slideshow image are both
    // polled until a drawable is set.
    Activity photos = host.top();
    ImageView thumbnail = photos.findViewById(R.id.image);
    assertTrue(shown(host, () -> thumbnail.getDrawable() != null, true));
    thumbnail.performClick();
    Activity slideshow = host.settle();
    assertTrue(slideshow instanceof SlideshowActivity);
    assertTrue(host.texts().contains("Gate hinge"));
    ImageView slide = slideshow.findViewById(R.id.image_view);
    assertTrue(shown(host, () -> slide.getDrawable() != null, true));
  }

  /**
   * A photo picked in the document picker, which hands back a content URI of its own, is stored
   * with its caption and uploaded as the camera's would be. Once the library no longer has it,
   * the list loads it from the server, with the user's token, after a refresh.
   */
  @Test
  public void pickedPhotoReachesTheServer() throws Exception {
    // A document URI from a provider other than the app's own; the shadow resolver serves the JPEG
    // bytes for it.
    Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
    byte[] picture = picture();
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .registerInputStreamSupplier(document, () -> new ByteArrayInputStream(picture));
    // Stands in for the document picker: it checks that only images were asked for and answers
    // with the document URI.
    host.install(Intent.ACTION_OPEN_DOCUMENT, intent -> {
      assertEquals("image/*", intent.getType());
      return new Intent().setData(document);
    });
    Activity details = details();
    details.findViewById(R.id.photos_container).performClick();
    shown(host, () -> host.texts().contains("No Photos"), true);
    host.click("Add Photo");
    click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list), "Upload Photo");
    ((EditText) host.top().findViewById(R.id.image_note_view)).setText("Bin door");
    host.click("Done");
    assertTrue(host.texts().contains("Bin door"));
    String photo = id(GranularDatabase.Image.CONTENT_URI, "caption = ?", "Bin door");
    assertTrue(host.server.find("task_files", photo), host.server.find("task_files", photo).contains("\"caption\":\"Bin door\""));

    host.top().onBackPressed();
    host.settle();
    // After returning to details, a sync refresh is triggered and allowed to run before the
    // library copy is emptied.
    SyncUtils.TriggerRefresh(details, true);
    host.settle();
    // From here the document URI yields no bytes. A thumbnail that still appears must come from
    // the server, which the check of the last request on the file's content path confirms.
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
        .registerInputStreamSupplier(document, () -> new ByteArrayInputStream(new byte[0]));
    details.findViewById(R.id.photos_container).performClick();
    shown(host, () -> host.texts().contains("Bin door"), true);
    ImageView thumbnail = host.top().findViewById(R.id.image);
    assertTrue(shown(host, () -> thumbnail.getDrawable() != null, true));
    assertNotNull(host.server.lastBody("/api/v1/task-file/" + photo + "/content"));
  }

  /** Of two photos, the one deleted leaves the list and the slideshow of the one left. */
  @Test
  public void deletedPhotoLeavesTheSlideshow() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    host.install(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
      Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      try (OutputStream stream = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
        stream.write(picture());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return new Intent();
    });
    details().findViewById(R.id.photos_container).performClick();
    shown(host, () -> host.texts().contains("No Photos"), true);
    // Two photos are taken in turn through the same popup and camera handler, so the list holds
    // both captions before one is removed.
    for (String caption : new String[]{"Gate hinge", "Fence post"}) {
      host.click("Add Photo");
      click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list), "Take Photo");
      ((EditText) host.top().findViewById(R.id.image_note_view)).setText(caption);
      host.click("Done");
    }
    row("Gate hinge").findViewById(R.id.remove).performClick();
    host.settle();
    host.click("Delete");
    assertTrue(host.texts().toString(), !host.texts().contains("Gate hinge") && host.texts().contains("Fence post"));

    row("Fence post").findViewById(R.id.image).performClick();
    assertTrue(host.settle() instanceof SlideshowActivity);
    // With one photo left the slideshow counts "1 of 1", so the deleted photo is not among its
    // slides.
    assertTrue(host.texts().toString(), host.texts().contains("1 of 1"));
  }

  /**
   * Finds a photo row by the text of its note view. Only rows currently laid out are children of
   * the recycler, so a caption scrolled out of view ends in the AssertionError.
   */
  private View row(String caption) {
    ViewGroup list = host.top().findViewById(R.id.recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView note = list.getChildAt(i).findViewById(R.id.note);
      if (note != null && note.getText().toString().equals(caption)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + caption);
  }

  /** A note of blanks only is no note: the editor says so and stays open, and nothing is stored. */
  @Test
  public void blankNoteIsRefused() throws Exception {
    details().findViewById(R.id.notes_container).performClick();
    shown(host, () -> host.texts().contains("No Notes"), true);
    host.click("Add Note");
    ((EditText) host.top().findViewById(R.id.message_text)).setText("   ");
    // A refused note leaves the editor on top, and click returns it after settling.
    Activity editor = host.click("Done");
    assertTrue(editor instanceof NewMessageActivity);
    assertTrue(host.texts().toString(), host.texts().contains("Please enter a message."));
    assertTrue(host.click("Cancel") instanceof NotesPhotosActivity);
    assertTrue(host.texts().contains("No Notes"));
    // Checks that no message from the operator's organization user was stored at all, not only
    // none with blank text.
    assertNull(id(GranularDatabase.Message.CONTENT_URI, "sender_organization_user_id = ?", "ou-operator"));
  }

  /**
   * The operator edits an uploaded note of her own, then deletes it: the server has the edit, and
   * once deleted the note leaves the list and the server.
   */
  @Test
  public void editedThenDeletedNoteLeavesTheListAndTheServer() throws Exception {
    details().findViewById(R.id.notes_container).performClick();
    shown(host, () -> host.texts().contains("No Notes"), true);
    host.click("Add Note");
    ((EditText) host.top().findViewById(R.id.message_text)).setText("Gate open");
    host.click("Done");
    String note = id(GranularDatabase.Message.CONTENT_URI, "message = ?", "Gate open");

    // Edit opens the editor filled with the stored text, and Done uploads the change under the
    // same id.
    host.click("Edit");
    EditText text = host.top().findViewById(R.id.message_text);
    assertEquals("Gate open", text.getText().toString());
    text.setText("Gate open on the wrong field");
    host.click("Done");
    assertTrue(host.texts().contains("Gate open on the wrong field"));
    String server = host.server.find("work_order_messages", note);
    assertTrue(server, server.contains("\"message\":\"Gate open on the wrong field\""));

    // The list holds only this note, so the first remove button found is its own.
    host.top().findViewById(R.id.remove).performClick();
    host.settle();
    host.click("Delete");
    assertTrue(host.texts().contains("No Notes"));
    assertNull(host.server.find("work_order_messages", note));
  }

  /**
   * Grants the location and image-reading permissions first, then signs in and accepts the
   * agreement. It waits for the work order list to name the harvest and returns the details
   * activity opened from that row.
   */
  private Activity details() throws InterruptedException {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_MEDIA_IMAGES);
    host.signIn("operator@example.org", "operator-pass");
    Activity main = host.click("Agree");
    shown(host, () -> names(rows(main)).contains("Harvest North 40"), true);
    return host.click("Harvest North 40");
  }

  /**
   * Clicks every child whose text matches, not only the first, and settles once afterwards; each
   * child of the group must be a TextView or the cast fails.
   */
  private void click(ViewGroup group, String text) {
    for (int i = 0; i < group.getChildCount(); i++) {
      if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
        group.getChildAt(i).performClick();
      }
    }
    host.settle();
  }

  /** A 640x480 JPEG, as a camera or a photo library holds one. */
  private static byte[] picture() throws IOException {
    // A 640 by 480 RGB image with one 200 by 100 rectangle filled at (100, 100), encoded as JPEG
    // in memory.
    BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    picture.getGraphics().fillRect(100, 100, 200, 100);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(picture, "jpg", bytes);
    return bytes.toByteArray();
  }

  /**
   * Binds arg to the selection's placeholder and returns the id of the first matching row. It
   * returns null when nothing matches, which blankNoteIsRefused relies on, and the cursor closes
   * with the try block.
   */
  private static String id(Uri table, String selection, String arg) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{"id"}, selection, new String[]{arg}, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }
}

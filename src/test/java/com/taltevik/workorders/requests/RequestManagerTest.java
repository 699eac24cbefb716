/*
 * Sends a photo upload the way the app's sync does and checks what the local test server stored. A
 * token from AuthenticatorClient.login is set on a RequestManager. postMultipart then sends a file
 * part and a JSON part to the ADD_FILE url of a work order. The server's task_files record must
 * carry the caption, the file name and the work order id.
 */
package com.taltevik.workorders.requests;

import android.content.Context;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.OffMain;
import com.taltevik.workorders.authenticator.AuthenticatorClient;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
  @Test
  public void multipartUploadCarriesTheFileAndJsonParts() throws Exception {
    // The host is stopped in finally, so its server shuts down even when an assertion fails.
    AppHost host = new AppHost(System.out, null);
    try {
      Context app = RuntimeEnvironment.getApplication();
      RequestManager requests = new RequestManager(app);
      requests.setToken(OffMain.call(() -> new AuthenticatorClient(app)
          .login("operator@example.org", "operator-pass")).getString("access-token"));
      // as SyncManager.uploadImages sends a work order's photo
      String url = String.format(Config.Url.getInstance(app).ADD_FILE, "wo-harvest-north");
      // The file name given here is what the server must store as file_record_name.
      ByteArrayBody image = new ByteArrayBody(new byte[] {1, 2, 3}, "image/jpg", "gate.jpg");
      StringBody json = new StringBody(new JSONObject().put("id", "file-1").put("caption", "East gate").toString());

      JSONObject answer = OffMain.call(() -> requests.postMultipart(url, image, json));

      assertEquals("success", answer.getString("status"));
      // The record is looked up by the id file-1 that the JSON part carried.
      JSONObject stored = new JSONObject(host.server.find("task_files", "file-1"));
      assertEquals("East gate", stored.getString("caption"));
      assertEquals("gate.jpg", stored.getString("file_record_name"));
      assertEquals("wo-harvest-north", stored.getString("work_order_id"));
    } finally {
      host.stop();
    }
  }
}

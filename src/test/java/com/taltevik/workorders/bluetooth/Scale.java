package com.taltevik.workorders.bluetooth;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test stand-in for the weighing indicator of a grain cart, the device at the far end of the
 * app's Bluetooth link (no machine here has one). It reads the commands that BluetoothService
 * writes to the socket Robolectric hands the app (framed by ESC and EOT, with a parity bit), and
 * answers on the socket's input stream: the program id for "GW", the weight on the cart for
 * "Gs02".
 */
public class Scale extends Thread {
  /** What the indicator sends for the next weight request, as its display shows it. */
  public volatile String weight;
  public final List<String> commands = new CopyOnWriteArrayList<>();
  private final BluetoothSocket link;
  private final ShadowBluetoothSocket socket;
  private volatile int replies;

  /** Takes the far end of the link that the app's BluetoothService has connected. */
  public Scale() {
    Object service = ReflectionHelpers.getStaticField(BluetoothService.class, "mInstance");
    Object connected = ReflectionHelpers.getField(service, "mConnectedThread");
    link = ReflectionHelpers.getField(connected, "mmSocket");
    socket = shadowOf(link);
    setDaemon(true);
    start();
  }

  /** Whether every command is answered and the app has read every answer off the link. */
  public boolean answered() {
    try {
      return replies == commands.size() && link.getInputStream().available() == 0;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public void run() {
    StringBuilder command = new StringBuilder();
    try {
      InputStream in = socket.getOutputStreamSink();
      for (int b; (b = in.read()) >= 0; ) {
        b &= 0x7f;
        if (b == 27) {
          command.setLength(0);
        } else if (b == 4) {
          commands.add(command.toString());
          String reply = command.toString().equals("GW") ? "EZ3 10\r\n" : weight;
          socket.getInputStreamFeeder().write(reply.getBytes(StandardCharsets.US_ASCII));
          socket.getInputStreamFeeder().flush();
          replies++;
        } else {
          command.append((char) b);
        }
      }
    } catch (IOException e) {
      // the app closed the link
    }
  }
}

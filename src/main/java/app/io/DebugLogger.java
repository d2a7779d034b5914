/*
 * Writes info-level Android log lines only while the socket manager reports it is running.
 */
package app.io;

import android.util.Log;

import app.socket.SocketManager;

import org.jetbrains.annotations.Nullable;

public final class DebugLogger {

  public static final void logInfo(@Nullable String message) {
    if (SocketManager.isRunning) {
      // A null message is logged as the text "null" rather than failing.
      Log.i("HulkPush", String.valueOf(message));
    }
  }
}

/*
 * Unchecked exception that keeps its possibly null message in a public field, which getMessage
 * returns.
 */
package errors;

import org.jetbrains.annotations.Nullable;

public final class HeartbeatTimeoutException extends RuntimeException {

  public final @Nullable String message;

  public HeartbeatTimeoutException(@Nullable String message) {
    super(message);
    this.message = message;
  }

  @Override
  public @Nullable String getMessage() {
    return message;
  }

}

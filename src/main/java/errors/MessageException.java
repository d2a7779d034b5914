/*
 * Unchecked exception that keeps its message in a public field and also passes it to the
 * superclass.
 */
package errors;

import org.jetbrains.annotations.Nullable;

public final class MessageException extends RuntimeException {

  public final @Nullable String message;

  public MessageException(@Nullable String message) {
    super(message);
    this.message = message;
  }

  @Override
  public @Nullable String getMessage() {
    // Returns the stored field, so a null message stays null.
    return message;
  }

}

/**
 * Thrown by jm11 when an image resource cannot be read.
 */
final class jmerror extends Error {

  /**
   * The read failure is kept as the cause, so its stack trace is reported too.
   */
  public jmerror(Throwable cause) {
    super(cause);
  }
}

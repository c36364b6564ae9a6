/*
 * Keeps only the int code; the String constructor argument is not stored.
 */
package app.system;

public final class Status {

  public int code;

  public Status(int code, String s) {
    this.code = code;
  }

}

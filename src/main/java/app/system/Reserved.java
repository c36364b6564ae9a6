/*
 * Holds no state; the private constructor leaves Holder.instance as its only instance.
 */
package app.system;

public final class Reserved {

  private Reserved() {
  }

  public static final class Holder {

    public static final Reserved instance = new Reserved();
  }
}

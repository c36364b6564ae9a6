package app.state;

import c.a.a.u;

/**
 * Symbols marking the state of a selection.
 */
public final class SelectionState {

  public static final Object ALREADY_SELECTED = new u("ALREADY_SELECTED");

  public static final Object UNDECIDED = new u("UNDECIDED");

  public static final Object RESUMED = new u("RESUMED");
}

package app.state;

import kotlinx.coroutines.internal.Symbol;

/**
 * Symbols marking the state of a selection.
 */
public final class SelectionState {

  public static final Object ALREADY_SELECTED = new Symbol("ALREADY_SELECTED");

  public static final Object UNDECIDED = new Symbol("UNDECIDED");

  public static final Object RESUMED = new Symbol("RESUMED");
}

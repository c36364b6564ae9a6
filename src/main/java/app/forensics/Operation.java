/*
 * Declares a listener that reports an exception together with the Operation it came from.
 */
package app.forensics;

public interface Operation {

    interface ErrorListener {

        void onError(Operation operation, Exception e);
    }
}

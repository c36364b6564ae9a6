/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package app.pay.callback;

public interface PayListener {
}

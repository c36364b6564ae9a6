/*
 * Declares ResponseListener as an interface with no methods to implement.
 */
package app.http2;

public interface ResponseListener {
}

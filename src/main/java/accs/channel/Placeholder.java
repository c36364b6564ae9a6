/*
 * Empty public class, with no fields, methods or behaviour defined.
 */
package accs.channel;

public class Placeholder {
}

/*
 * A mutable holder for one public text string, with no logic of its own.
 */
package app.api.pay;

public class PayParam {

    public String text;
}

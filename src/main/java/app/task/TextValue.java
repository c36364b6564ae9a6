/*
 * Wraps one text value; getText returns it with leading and trailing whitespace removed.
 */
package app.task;

import java.util.Date;

public class TextValue {
    public String text;

    public TextValue(String thing, Date date) {
        this.text = thing;
    }

    public String getText() {
        return this.text.trim();
    }
}

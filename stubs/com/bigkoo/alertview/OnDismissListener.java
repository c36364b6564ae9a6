// Stand-in for the AlertView library (not served): the AlertView went away.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}

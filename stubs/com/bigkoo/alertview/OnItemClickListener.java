// Stand-in for the AlertView library (not served): tap on one of an AlertView's buttons.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** @param o the AlertView; @param position the button's index, or {@link AlertView#CANCELPOSITION}. */
    void onItemClick(Object o, int position);
}

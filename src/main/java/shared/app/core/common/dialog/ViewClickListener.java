/*
 * Click callback typed to the clicked view, so no cast is needed.
 */
package shared.app.core.common.dialog;

/**
 * 点击回调，由 shared.ext.view.ClickThrottle.setClickListener 节流后调用。
 */
public interface ViewClickListener<T> {

    void onClick(T view);
}

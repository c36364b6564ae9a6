package app.miveno;

/**
 * 点击回调：被点击的控件以 Object 传入，由实现方转换成 View。
 */
public interface ViewClickCallback {
    void onViewClick(Object view);
}

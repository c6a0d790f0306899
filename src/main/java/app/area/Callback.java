package app.area;

/**
 * Called when the user closes a message dialog (BaseActivity.showDialog / showDialogWithCallback).
 */
public interface Callback {

    void call();
}

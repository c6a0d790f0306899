package app.ble;

/**
 * 処理の結果通知を受け取るためのインターフェースです。
 */
public interface ResultListener {
    /**
     * 処理結果を通知します。
     *
     * @param result 処理結果。
     */
    public void onResult(final CommandResult result);
}

package app.mapcreate.ui;

/**
 * 地図範囲設定イベントリスナー
 */
public interface MapRangeChangeListener
{
    /**
     * 地図範囲が変更された時に呼び出されます。
     *
     * @param left  範囲の左端
     * @param right 範囲の右端
     * @param up    範囲の上辺
     * @param down  範囲の下辺
     */
    public void onMapRangeChanged(int left, int right, int up, int down);
}

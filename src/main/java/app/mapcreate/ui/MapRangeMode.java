package app.mapcreate.ui;

/**
 * 地図範囲設定用のモード切替
 */
public enum MapRangeMode
{
    /** 0:表示モード */
    DISPLAY,
    /** 1:入力モード */
    INPUT
}

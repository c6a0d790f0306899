package app.ui.dialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 操作説明ダイアログのタブを設定するクラス
 */
class HelpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy
{
    // インスタンス変数
    final HelpDialog dialog;

    /**
     * コンストラクタ
     * @param ownerDialog 親ダイアログ
     */
    HelpTabConfigurator(final HelpDialog ownerDialog)
    {
        // Tabs are left as created, with no text or icon, so they only mark which help page is
        // current.
        dialog = ownerDialog;
    }

    /**
     * タブの設定は行わない
     * @param tab 求められたタブ
     * @param position タブ位置
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position)
    {
        // nop
    }
}

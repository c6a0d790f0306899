package app.schedule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.p_2;

import com.zennolor.GRS830.R;

import app.area.AbstractAreaFragment;
import app.util.AppLogger;

/** スケジュールのエリア選択 */
public class AreaSelectFragment extends AbstractAreaFragment {

    /** ログ用タグ */
    private static final String TAG = AreaSelectFragment.class.getSimpleName();

    /**
     * Set in m0 only when the context implements AreaSelectListener, and cleared in x0. Every
     * caller checks it for null.
     */
    AreaSelectListener listener;

    /** 掃除モード */
    private TextView cleaningModeText;

    /** OKボタン */
    private Button okButton;

    /** OKボタンのリスナー */
    private View.OnClickListener clickListener = new AreaSelectClickListener(this);
    /** アクティブページ切替リスナー */
    private p_2 pageListener = new AreaSelectPageListener(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_area_select;
    }

    /** 掃除モード変更 */
    public void setCleaningModeText(String text) {
        // Call only after t0 has returned a view; cleaningModeText is null until then.
        cleaningModeText.setText(text);
    }

    /** OK有効無効切替 */
    public void setOkEnabled(boolean enabled) {
        // okButton is assigned in t0, so this also needs t0 to have run.
        okButton.setEnabled(enabled);
    }

    /**
     * Viewが生成された後のイベントハンドラ
     *
     * @param view               生成されたView
     * @param savedInstanceState Bundle savedInstanceState
     */
    @Override
    public void O0(View view, Bundle savedInstanceState) {
        super.O0(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated(savedInstanceState);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void m0(Context context) {
        super.m0(context);

        if (context instanceof AreaSelectListener) {
            listener = (AreaSelectListener) context;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START.");

        View view = super.t0(inflater, container, savedInstanceState);

        // When super.t0 returns null, the fields stay unset and no listeners are attached.
        if (view != null) {
            cleaningModeText = view.findViewById(R.id.tvCleaningMode);
            // OK starts disabled; in this class only setOkEnabled turns it on.
            okButton = (Button) view.findViewById(R.id.buttonOK);
            // OK有効無効切り替え
            okButton.setEnabled(false);
            // OKボタンリスナー設定
            okButton.setOnClickListener(clickListener);
            // ページ切替リスナー設定
            viewPager.c(pageListener);
        }

        AppLogger.logVerbose(TAG, "onCreateView END.");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void x0() {
        super.x0();

        // From here on, the click and page listeners no longer call the host.
        listener = null;
    }

}

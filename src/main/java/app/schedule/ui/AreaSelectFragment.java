package app.schedule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.GRS830.R;

import app.area.AbstractAreaFragment;
import app.util.AppLogger;

/** スケジュールのエリア選択 */
public class AreaSelectFragment extends AbstractAreaFragment {

    /** ログ用タグ */
    private static final String TAG = AreaSelectFragment.class.getSimpleName();

    /**
     * Set in onAttach only when the context implements AreaSelectListener, and cleared in onDetach. Every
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
    private ViewPager.SimpleOnPageChangeListener pageListener = new AreaSelectPageListener(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_area_select;
    }

    /** 掃除モード変更 */
    public void setCleaningModeText(String text) {
        // Call only after onCreateView has returned a view; cleaningModeText is null until then.
        cleaningModeText.setText(text);
    }

    /** OK有効無効切替 */
    public void setOkEnabled(boolean enabled) {
        // okButton is assigned in onCreateView, so this also needs onCreateView to have run.
        okButton.setEnabled(enabled);
    }

    /**
     * Viewが生成された後のイベントハンドラ
     *
     * @param view               生成されたView
     * @param savedInstanceState Bundle savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onViewCreated(savedInstanceState);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AreaSelectListener) {
            listener = (AreaSelectListener) context;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START.");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // When super.onCreateView returns null, the fields stay unset and no listeners are attached.
        if (view != null) {
            cleaningModeText = view.findViewById(R.id.tvCleaningMode);
            // OK starts disabled; in this class only setOkEnabled turns it on.
            okButton = (Button) view.findViewById(R.id.buttonOK);
            // OK有効無効切り替え
            okButton.setEnabled(false);
            // OKボタンリスナー設定
            okButton.setOnClickListener(clickListener);
            // ページ切替リスナー設定
            viewPager.addOnPageChangeListener(pageListener);
        }

        AppLogger.logVerbose(TAG, "onCreateView END.");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // From here on, the click and page listeners no longer call the host.
        listener = null;
    }

}

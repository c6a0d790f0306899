/*
 * Shows the schedule list and a send button. onCreateView inflates the layout, wires row taps and
 * the send button to listener objects, and starts the button and its icon disabled. The host fills
 * the list and sets the send state through refreshView, which replaces the adapter on each call.
 * listener is set in onAttach when the host implements ScheduleSettingListener and cleared in
 * onDetach. The item listener also checks canClick from the base class before reporting a tap.
 */
package app.schedule.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.map.data.ScheduleData;
import app.util.AppLogger;

import java.util.List;

/** スケジュール基本設定 */
public class ScheduleSettingFragment extends BaseFragment {

    /** ログ用タグ */
    static final String TAG = ScheduleSettingFragment.class.getSimpleName();

    /** スケジュール一覧View */
    ListView scheduleList;

    /** スケジュール送信ボタン */
    private View sendButton;

    /** スケジュール送信アイコン */
    private ImageView sendIcon;

    /**
     * Set in onAttach only when the context implements ScheduleSettingListener, and cleared in onDetach. The
     * item and send listeners check it for null.
     */
    ScheduleSettingListener listener;

    /** スケジュールを選択（編集）した時のイベントリスナー */
    private AdapterView.OnItemClickListener itemClickListener = new ScheduleItemClickListener(this);

    /** 送信ボタンのリスナー */
    private View.OnClickListener clickListener = new ScheduleSendClickListener(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onViewCreated START. savedInstanceState:" + savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        // The host is told only after the superclass has handled the new view.
        if (this.listener != null) {
            this.listener.onViewCreated(savedInstanceState);
        }
    }

    /**
     * スケジュールの表示を更新します。
     *
     * @param scheduleDataList 表示するスケジュール一覧
     * @param isSendEnabled    送信ボタンを有効にする場合はtrue
     */
    public void refreshView(List<ScheduleData> scheduleDataList, boolean isSendEnabled) {
        AppLogger.logVerbose(TAG, "refreshView START.");
        // Needs onCreateView to have run. A new adapter rebuilds every row, and a null list throws
        // IllegalArgumentException from ScheduleListAdapter.
        this.scheduleList.setAdapter(new ScheduleListAdapter(getContext(), scheduleDataList));
        // The button and its icon always get the same enabled state, here and in onCreateView.
        this.sendButton.setEnabled(isSendEnabled);
        this.sendIcon.setEnabled(isSendEnabled);
        AppLogger.logVerbose(TAG, "refreshView END.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Otherwise listener stays null, and taps and send clicks are dropped.
        if (context instanceof ScheduleSettingListener) {
            listener = (ScheduleSettingListener) context;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START.");

        // The results are used without null checks, so the layout must contain all three IDs.
        View view = inflater.inflate(R.layout.fragment_schedule_setting, container, false);
        // Package-visible so ScheduleItemClickListener can read the tapped row's item.
        scheduleList = (ListView) view.findViewById(R.id.scheduleList);
        sendButton = view.findViewById(R.id.scheduleSendButton);
        sendIcon = (ImageView) view.findViewById(R.id.scheduleSendIcon);

        // リストビュー選択リスナー
        scheduleList.setOnItemClickListener(itemClickListener);

        // 送信ボタンリスナー
        sendButton.setOnClickListener(clickListener);

        // 送信ボタンを非アクティブで初期化
        sendButton.setEnabled(false);
        // Both stay disabled until refreshView is called with true.
        sendIcon.setEnabled(false);

        AppLogger.logVerbose(TAG, "onCreateView END.");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // After detach the views remain, but row taps and send clicks are ignored.
        listener = null;
    }

}

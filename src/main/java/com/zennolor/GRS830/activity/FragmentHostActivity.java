/*
 * Hosts one fragment at a time and keeps a Stack of FragmentState entries, each a fragment number
 * plus optional arguments, as its navigation history. The switch methods push an entry, get an
 * instance from the subclass's createFragment and pass it to changeFragment. changeFragment posts
 * a FragmentCommitTask on the handler while running, or holds the fragment in pendingFragment
 * until onResume. The back methods pop entries and rebuild the top one without pushing. The stack
 * goes into the saved-state Bundle and is rebuilt on restore. onCreate seeds it from intent extras
 * only on a fresh start.
 */
package com.zennolor.GRS830.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import java.util.List;
import java.util.Stack;

import app.util.AppLogger;

/**
 * 共通ベースActivity.<br>
 * ツールバー表示 + {@link Fragment} 単位で画面表示する作りに対応したActivity.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    // debug用Tag
    static final String TAG = "a0";

    /**
     * 表示するフラグメント画面のint定数を保持するためのExtraのキー
     */
    public static final String SHOW_FRAGMENT_EXTRA = FragmentHostActivity.class.getSimpleName() + "ShowFragment";
    /**
     * Intent extra key for the argument Bundle; onCreate passes it to the first fragment, and when
     * it is absent the number-only switch is used.
     */
    public static final String ARGUMENT_EXTRA = FragmentHostActivity.class.getSimpleName() + "Argument";

    /**
     * 保留中のフラグメント
     */
    Fragment pendingFragment = null;
    /**
     * このフォーカス表示がなくなったかを示す
     */
    boolean stopped = false;
    /**
     * フラグメント履歴保持しているスタック
     */
    Stack<FragmentState> fragmentHistory = null;

    /**
     * 保存されたBundleから履歴スタックの要素を復元します。
     *
     * @param bundle 保存しているデータ
     * @return 履歴スタックの要素
     */
    static FragmentState makeFromBundle(Bundle bundle) {
        AppLogger.logVerbose(TAG, "makeFromBundle START");
        FragmentState state = new FragmentState();
        // Bundle.getInt returns 0 when the key is missing, so an entry without a number resolves
        // to fragment 0.
        state.fragmentNumber = bundle.getInt("fragmentNumber");
        // Null when no arguments were stored; switchFragmentWithoutHistory then leaves the
        // fragment's arguments unset.
        state.args = bundle.getBundle("args");
        AppLogger.logVerbose(TAG, "makeFromBundle END");
        return state;
    }

    /**
     * 当画面のレイアウトを設定します。
     *
     * @return activity_fragment_base
     */
    @Override
    protected int getLayoutResId() {
        AppLogger.logVerbose(TAG,"getBaseLayoutId");
        // This layout must contain the view that getFragmentContainerId points to.
        return R.layout.activity_fragment_base;
    }

    /**
     * 選択された表示フラグメントIDからフラグメントの選択を行います。<br>
     * サブクラスで Fragment を生成してください。
     *
     * @param fragmentNumber フラグメントID
     * @return 該当する Fragment
     */
    public abstract Fragment createFragment(int fragmentNumber);

    /**
     * フラグメント表示エリアが配置される ViewのIDを返します。<br>
     * Fragmentの切り替えを行うと、指定したフラグメントはこのIDが指定された場所で表示されます。
     *
     * @return {@value R.id#fragment_container}
     */
    public int getFragmentContainerId() {
        AppLogger.logVerbose(TAG,"getFragmentContainerId");
        return R.id.fragment_container;
    }

    /**
     * 初期表示フラグメントのフラグメントIDを返します。<br>
     * 切り替えのためのアーギュメントに指定されない場合に、この定数に指定されたフラグメントへ切り替える機能を備えています。
     *
     * @return 0
     */
    protected int getInitialFragmentNumber() {
        AppLogger.logVerbose(TAG,"getInitialDisplayFragmentNumber");
        // Used only when the launching intent has no SHOW_FRAGMENT_EXTRA; subclasses override it
        // to pick another start screen.
        return 0;
    }

    //region バックガード

    /**
     * 一つ前の履歴スタックに戻ります。
     */
    public boolean goBack() {
        // Returns false when nothing was popped, which exitScreen and onBackPressed use to fall
        // through to finishing.
        return goBackHistory(1);
    }

    /**
     * 指定した回数の履歴スタックに戻ります。<br>
     * １つ前の履歴スタック戻るは引数に1を指定してください。
     *
     * @param num 戻る数(１で1つ前の履歴スタックに戻る)
     * @return 処理結果
     */
    public boolean goBackHistory(int num) {
        AppLogger.logVerbose(TAG, "onHistoryBack(" + num + ") START, history.size = " + fragmentHistory.size());

        // ０以下指定はなにもしない
        if (num <= 0) {
            AppLogger.logVerbose(TAG, "onHistoryBack(" + num + ") END arg 0 or less, history.size = " + fragmentHistory.size());
            return false;
        }
        // 履歴が不足している場合はなにもしない(バックで消したくないし)
        if (fragmentHistory.size() <= 1) {
            AppLogger.logVerbose(TAG, "onHistoryBack(" + num + ") END history 1 or less, history.size = " + fragmentHistory.size());
            return false;
        }
        // Pops up to num entries but always keeps the bottom entry. With [A,B,C] and num 5, C and
        // B are popped, popping A empties the stack, A is pushed back and A is shown; with num 1
        // only C goes and B is shown.
        for (int i = num; i > 0; --i) {
            FragmentState pop = fragmentHistory.pop();
            if (fragmentHistory.empty()) {
                // これ以上戻りできないので、最後のを戻す
                fragmentHistory.push(pop);
                break;
            }
        }

        // Rebuilds the new top from its stored number and arguments; false when createFragment
        // returns null, even though entries were already popped.
        boolean result = switchFragmentWithoutHistory(fragmentHistory.peek());
        AppLogger.logVerbose(TAG, "onHistoryBack(" + num + ") END " + result + ", history.size = " + fragmentHistory.size());
        return result;
    }

    /**
     * 指定したフラグメントIDの履歴スタックまで戻ります。
     *
     * @param fragmentNumber フラグメントID
     * @return 処理結果
     */
    public boolean goBackToFragment(int fragmentNumber) {
        AppLogger.logVerbose(TAG, "onSpecifiedHistoryBack(" + fragmentNumber + ") START, history.size = " + fragmentHistory.size());

        // 履歴が不足している場合はなにもしない(バックで消したくないし)
        if (fragmentHistory.size() <= 1) {
            AppLogger.logVerbose(TAG, "onSpecifiedHistoryBack(" + fragmentNumber + ") END, history 1 or less, history.size = " + fragmentHistory.size());
            return false;
        }
        // 現在と同じ遷移先指定もなにもしない
        if (getCurrentFragmentNumber() == fragmentNumber) {
            AppLogger.logVerbose(TAG, "onSpecifiedHistoryBack(" + fragmentNumber + ") END, same number, history.size = " + fragmentHistory.size());
            return false;
        }

        // Searches the whole stack first, so the pop loop below runs only when the target is sure
        // to be found.
        boolean isExists = false;
        for (FragmentState state : fragmentHistory) {
            if (state.fragmentNumber == fragmentNumber) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {// なければなにもしない
            AppLogger.logVerbose(TAG, "onSpecifiedHistoryBack(" + fragmentNumber + ") END, not exists, history.size = " + fragmentHistory.size());
            return false;
        }

        // Pops until the top holds the number. With [A,B,C] and target A, C and B are removed; if
        // the number appears more than once, the stop is at the nearest copy.
        while (getCurrentFragmentNumber() != fragmentNumber) {
            fragmentHistory.pop();
        }
        boolean result = switchFragmentWithoutHistory(fragmentHistory.peek());
        AppLogger.logVerbose(TAG, "onSpecifiedHistoryBack(" + fragmentNumber + ") END, " + result + ", history.size = " + fragmentHistory.size());
        return result;
    }

    //endregion

    //region Fragment切り替え

    /**
     * フラグメントIDの切り替えを行います。
     *
     * @param fragmentNumber フラグメントID
     */
    public void switchFragment(int fragmentNumber) {
        AppLogger.logVerbose(TAG, "switchFragment START");
        // Adds to the history without clearing it, so the new screen goes on top of the old ones.
        switchFragmentClearing(fragmentNumber, false);
        AppLogger.logVerbose(TAG, "switchFragment END");
    }

    /**
     * アーギュメント設定したフラグメントIDの切り替えを行います。
     *
     * @param fragmentNumber フラグメントID
     * @param args           アーギュメント
     */
    public void switchFragmentWithArgs(int fragmentNumber, Bundle args) {
        AppLogger.logVerbose(TAG, "switchFragment START");
        FragmentState state = new FragmentState();
        state.fragmentNumber = fragmentNumber;
        state.args = args;
        // The entry keeps the same Bundle instance that is set on the fragment, so going back
        // later rebuilds with those arguments.
        fragmentHistory.push(state);
        Fragment fragment = createFragment(state.fragmentNumber);
        // A null fragment still leaves the pushed entry, so the history and the shown screen can
        // differ.
        if (fragment != null) {
            fragment.setArguments(args);
            changeFragment(fragment);
        }

        AppLogger.logVerbose(TAG, "switchFragment END");
    }

    /**
     * フラグメントIDの切り替えを行います。
     *
     * @param fragmentNumber フラグメントID
     */
    public void switchFragmentClearing(int fragmentNumber, boolean clearHistory) {
        AppLogger.logVerbose(TAG, "switchFragment START " + clearHistory);
        if (clearHistory) {
            // With clearHistory true, the new entry becomes the only one, and goBack then returns
            // false until more are pushed.
            fragmentHistory.clear();
        }
        FragmentState state = new FragmentState();
        state.fragmentNumber = fragmentNumber;
        // Entries pushed here carry no arguments.
        fragmentHistory.push(state);
        Fragment fragment = createFragment(state.fragmentNumber);
        if (fragment != null) {
            changeFragment(fragment);
        }

        AppLogger.logVerbose(TAG, "switchFragment END");
    }

    /**
     * History に定数を新たに追加せずにフラグメントIDの切り替えを行います。
     *
     * @param state State
     * @return the boolean
     */
    public boolean switchFragmentWithoutHistory(FragmentState state) {
        AppLogger.logVerbose(TAG, "switchFragmentWithoutHistory START");
        boolean result = false;
        // A null state or a null fragment from createFragment gives false and changes nothing on
        // screen.
        if (state != null) {
            Fragment fragment = createFragment(state.fragmentNumber);
            if (fragment != null) {
                if (state.args != null) {
                    fragment.setArguments(state.args);
                }
                changeFragment(fragment);
                result = true;
            }
        }
        AppLogger.logVerbose(TAG, "switchFragmentWithoutHistory END");
        return result;
    }

    @Override
    protected void exitScreen() {
        AppLogger.logVerbose(TAG, "onBackButton START");
        // Back from the toolbar steps through the fragment history first, and finishes the
        // activity only when no step is possible.
        if (!goBack()) {    // 戻れなかった場合は終了する。
            finish();
        }
        AppLogger.logVerbose(TAG, "onBackButton END");
    }

    /**
     * Androidのバック処理を抑制
     */
    @Override
    public void onBackPressed() {
        AppLogger.logVerbose(TAG, "onBackPressed START");
        // Falls back to the default back action when the toolbar or back button is missing or not
        // visible, when the current number is 17, or when goBack fails. Short-circuiting means
        // goBack is tried only after all the earlier checks pass.
        if (toolbar == null || toolbar.getVisibility() != View.VISIBLE ||
                backButton == null || backButton.getVisibility() != View.VISIBLE ||
                getCurrentFragmentNumber() == 17  ||
                !goBack()) {    // ホーム画面からバック処理を呼び出された場合はそのままスーパーを呼ぶ
            super.onBackPressed();
        }

        AppLogger.logVerbose(TAG, "onBackPressed END");
    }
    //endregion

    //region ライフサイクルメソッド

    /**
     * Activity生成時のライフサイクルメソッドです。<br>
     * 以下の動作を行います。
     * 1. 初回生成時は、引数からフラグメントIDを取得して、表示を切り替え<br>
     * 2. フラグメント表示状態の復元処理
     *
     * @param savedInstanceState 保存しているデータ
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // A new empty stack is made on each creation; on recreation it stays empty until
        // onRestoreInstanceState fills it.
        fragmentHistory = new Stack<>();

        // Seeds the history only on a fresh start; on recreation the saved stack is restored
        // instead.
        if (savedInstanceState == null) {   //　最初:
            // 引数から、表示するフラグメントを決める
            int fragmentNumber = getIntent().getIntExtra(SHOW_FRAGMENT_EXTRA, getInitialFragmentNumber());
            Bundle args = getIntent().getBundleExtra(ARGUMENT_EXTRA);
            if (args == null) {
                switchFragment(fragmentNumber);
            } else {
                switchFragmentWithArgs(fragmentNumber, args);
            }
        }
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onRestoreInstanceState START");
        super.onRestoreInstanceState(savedInstanceState);

        // Clears before restoring so the rebuilt stack holds only the saved entries.
        fragmentHistory.clear();
        // 履歴復元する
        int index = 0;
        Bundle historyState;
        // Reads the keys fragmentNumberHistory_0, _1 and so on in order, and stops at the first
        // missing index. Index 0 is the bottom, so pushing in this order rebuilds the original
        // order: [A,B,C] saved as _0=A, _1=B, _2=C comes back as A, B, C.
        while (true) {
            historyState = savedInstanceState.getBundle("fragmentNumberHistory_" + index);
            if (historyState == null) {
                break;
            }
            fragmentHistory.push(makeFromBundle(historyState));
            index++;
        }

        AppLogger.logVerbose(TAG, "onRestoreInstanceState END");
    }


    /**
     * フォーカスを取り戻した時のライフサイクルメソッドです。<br>
     * 以下の処理を行います。<br >
     * 1.変更保留しているフラグメントがあれば、その変更処理を行う。
     */
    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        // Cleared here rather than in onStart, so switches made between start and resume are still
        // held back.
        this.stopped = false;
        // Only the latest pending fragment is kept, because each changeFragment call while stopped
        // overwrites the one before.
        if (pendingFragment != null) {
            changeFragment(pendingFragment);
            pendingFragment = null;
        }
        AppLogger.logVerbose(TAG, "onResume END");
    }

    /**
     * フラグメント表示状態のを保存処理
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START");

        // 履歴保存する
        for (int i = fragmentHistory.size(); i > 0; --i) {
            // Stack.get(0) is the bottom entry, so each key's index equals the entry's position
            // from the bottom, which is the form the restore loop reads.
            savedInstanceState.putBundle("fragmentNumberHistory_" + (i - 1), fragmentHistory.get(i - 1).toBundle());
        }

        // The history keys are written before the super call.
        super.onSaveInstanceState(savedInstanceState);
        AppLogger.logVerbose(TAG, "onSaveInstanceState END");
    }

    /**
     * フォーカスを失った時のライフサイクルメソッドです。<br>
     * フラグメントの切り替え状態をして保留状態にするための、フラグを立てます。
     */
    @Override
    public void onStop() {
        AppLogger.logVerbose(TAG, "onStop START");
        super.onStop();
        // From here until onResume, changeFragment defers commits, so no fragment transaction runs
        // while the activity is stopped.
        stopped = true;
        AppLogger.logVerbose(TAG, "onStop END");
    }


    //endregion

    //region Fragment切り替え

    /**
     * 実際にフラグメントの切り替えを行います。<br>
     * このActivityが非表示の場合は、処理を保留にします。
     *
     * @param fragment in 新たに表示するフラグメント
     */
    public void changeFragment(Fragment fragment) {
        AppLogger.logVerbose(TAG, "changeFragment START");

        // The commit is posted to the handler rather than run at once, so it runs after the
        // current call returns.
        if (!stopped) {
            // 表示されていれば直ちにフラグメント切り替えを行う
            handler.post(new FragmentCommitTask(this, fragment));
        } else {
            // 停止中は表示されるまで保留にする
            pendingFragment = fragment;
        }
        AppLogger.logVerbose(TAG, "changeFragment END");
    }
    //endregion

    /**
     * 現在表示されているフラグメントを返します。
     *
     * @return 現在表示フラグメントが存在すれば、そのオブジェクトを存在しなければ null を返します。現在のFragmentを取得します。
     */
    public Fragment getCurrentFragment() {
        // Returns the first non-null fragment whose isVisible() is true, or null when none is.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) {
                    fragment = f;
                    break;
                }
            }
        }
        AppLogger.logVerbose(TAG, "getCurrentFragment result:" + fragment);
        return fragment;
    }

    /**
     * 現在のフラグメント番号を取得
     *
     * @return int :現在表示フラグメントのフラグメントIDを返す
     */
    protected int getCurrentFragmentNumber() {
        // -1 is returned only when the stack itself is null; otherwise the top entry is read.
        int result = -1;
        if (fragmentHistory != null) {
            result = fragmentHistory.peek().fragmentNumber;
        }
        AppLogger.logVerbose(TAG, "getCurrentFragmentNumber result:" + result);
        return result;
    }

}

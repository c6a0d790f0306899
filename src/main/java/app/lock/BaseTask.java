package app.lock;

import android.content.Context;

/**
 * フラグメントまたはアクティビティで実行できるAsyncTaskのベースクラス。
 *
 */
public abstract class BaseTask<T1, T2, T3> extends BaseAsyncTask<T1, T2, T3> {

    /**
     * タグ
     */
    private static final String TAG = BaseAsyncTask.class.getSimpleName();

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public BaseTask(Context context) {
        // Passes straight through. The super constructor already stores the same context.
        super(context);
        this.context = context;
    }

    /**
     * コンストラクタ
     *
     * @param context      Context
     * @param showProgress Boolean
     */
    public BaseTask(Context context, boolean showProgress) {
        // The given showProgress replaces the default of true, as it does in the super
        // constructor.
        super(context, showProgress);
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param showProgress Boolean
     * @param requestCode int
     */
    public BaseTask(Context context, boolean showProgress, int requestCode) {
        super(context, showProgress, requestCode);
        this.context = context;
        this.showProgress = showProgress;
        this.requestCode = requestCode;
    }
}

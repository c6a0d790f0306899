/*
 * Hosts the realtime map screen and overlays a zoomable snapshot on it. onCreate obtains the view
 * model, and onViewCreated wires a touch listener on the root view, a reset button and an observer
 * on the zoom view's zooming state. The first touch-down while the zoom image is hidden renders
 * the map view into a bitmap and crops a square around the view model's zoom-transform center. It
 * shows that square in the zoom view, hides the map and grid, and forwards this and later touches
 * to the zoom view. The reset button, the zoom view reporting false, or hideZoomIfVisible restores
 * the map. Child views come from an id-keyed cache that lives only as long as the fragment's view.
 */
package evvimex;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.ids.ViewIds;
import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;
import com.zennolor.GRS830.activity.mapcreate.fragment.evvimex.GridView;
import com.zennolor.GRS830.activity.mapcreate.fragment.evvimex.EvviMexView;
import com.zennolor.GRS830.common.view.gestureview.MapZoomableImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * リアルタイムマップ
 * 
 * リアルタイムマップの画面に表示するフラグメントです。
 */
public final class EvviMexFragment extends Fragment {

    /** タグ */
    private static final String TAG = EvviMexFragment.class.getSimpleName();

    /** インスタンス用ファクトリ */
    public static final MapFragmentFactory companion = new MapFragmentFactory(null);

    /** ビューモデル */
    public EvviMexViewModel viewModel;

    /** ビューモデルのゲッター */
    public final EvviMexViewModel getViewModel() {
        EvviMexViewModel evviMexViewModel = this.viewModel;
        if (evviMexViewModel != null) {
            return evviMexViewModel;
        }
        // Throws UninitializedPropertyAccessException when read before onCreate has stored the
        // view model; the return below only satisfies the Java signature.
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        return null;
    }

    /** ビューモデルのセッター */
    public final void setViewModel(EvviMexViewModel evviMexViewModel) {
        // A null argument makes the check throw, so the field is never reset to null through this
        // setter.
        Intrinsics.checkNotNullParameter(evviMexViewModel, "<set-?>");
        this.viewModel = evviMexViewModel;
    }

    /**
     * ズーム画像とリアルタイムマップView用ビットマップ作成
     *
     * @param view リアルタイムView
     * @return Bitmap ビットマップ
     */
    private final Bitmap captureCenteredBitmap(View view) {
        // --- フルサイズビットマップ ---
        int fullWidth = view.getWidth();
        int fullHeight = view.getHeight();
        // Renders the whole view at its current laid-out size; a view that has not been laid out
        // has zero width or height, and createBitmap throws IllegalArgumentException for that.
        Bitmap fullBitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fullBitmap);
        view.draw(canvas);

        // --- 中心座標を取得 ---
        Intrinsics.checkNotNull(getViewModel().getZoomTransform());
        // The crop center comes from the view model's zoom transform; checkNotNull throws if it is
        // still null, so setZoomTransform must have run before the first touch-down opens the
        // zoom.
        float cx = getViewModel().getZoomTransform().getCenter().x;
        Intrinsics.checkNotNull(getViewModel().getZoomTransform());
        float cy = getViewModel().getZoomTransform().getCenter().y;

        // --- 一辺サイズ ---
        int size = ((EvviMexView) findViewCached(ViewIds.evviMexView)).getEvviMexInfo();
        // The square's side comes from getEvviMexInfo and its top-left is the center minus half
        // the side: center (300.7, 200) with size 100 gives left 300 - 50 = 250 and top 150, as
        // the cast truncates the float.
        int left = (int) cx - size / 2;
        // The square must lie inside the full bitmap (left and top at least 0, left + size within
        // the width, top + size within the height); otherwise the cropping createBitmap call
        // throws IllegalArgumentException.
        int top  = (int) cy - size / 2;

        // --- トリミング（中心位置を基準に正方形） ---
        return Bitmap.createBitmap(fullBitmap, left, top, size, size);
    }

    /**
     * インスタンス作成
     *
     * @return EvviMexFragment
     */
    public static final EvviMexFragment newInstance() {
        // Construction goes through the shared companion factory.
        return companion.create();
    }

    /**
     * タッチイベント処理
     *
     * @param event タッチイベント
     * @return Boolean true: 常に処理したことを返す
     */
    private final boolean handleTouch(MotionEvent event) {
        // タッチアクションがダウンの場合、ズームビューを表示
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ズームビューが非表示の場合、表示
            if (((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).getVisibility() == View.INVISIBLE) {
                // Only a touch-down opens the zoom, and only when the zoom view is INVISIBLE, the
                // state hideZoomView leaves it in.
                showZoomView();
            }
        }
        // ズームビューが表示中の場合、ズームビューにタッチイベントを転送
        if (((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).getVisibility() == MapZoomableImageView.VISIBLE) {
            ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).onTouchEvent(event);
        }
        // Forwarding runs in the same call, so the down event that opened the zoom is also passed
        // to the zoom view. Returning true for every event keeps the rest of the gesture (moves,
        // up) coming to this listener after the down.
        return true;
    }

    /**
     * タッチリスナーの処理
     *
     * @param fragment フラグメント
     */
    private static final boolean onMapTouch(EvviMexFragment fragment, View view, MotionEvent event) {
        // Static bridge for the touch lambda in onViewCreated; the fragment comes from the
        // captured reference and the touched view is ignored.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(event, "event");
        return fragment.handleTouch(event);
    }

    /**
     * ズームリセットボタン押下時の処理
     *
     * @param fragment フラグメント
     */
    private static final void onResetClick(EvviMexFragment fragment, View view) {
        // Hides the zoom without checking visibility, so a press while already hidden just resets
        // the zoom and reapplies the hidden state.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.hideZoomView();
    }

    /**
     * ズーム実行状態の変化通知時の処理
     *
     * @param fragment フラグメント
     * @param isZooming true:ズーム実行中 false:ズーム非実行中
     */
    private static final void onZoomingChanged(EvviMexFragment fragment, Boolean isZooming) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The Boolean is unboxed here, so a null LiveData value throws NullPointerException. Only
        // false closes the zoom; true leaves it open.
        if (!isZooming) {
            fragment.hideZoomView();
        }
    }

    /**
     * ズームビューを表示
     * - MapCreateActivity へ通知
     * - リアルタイムマップView・グリッドViewを非表示
     * - 現在のリアルタイムマップView内容を中心クロップしてズーム画像にセット
     * - マップズームView・ズーム解除ボタンを表示
     */
    private final void showZoomView() {
        // --- 親Activityへ通知 ---
        Activity activity = getActivity();
        // The host is told through setDriveData("0") only when it is a MapCreateActivity; any
        // other host gets no notice.
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity) activity).setDriveData("0");
        }
        // --- マップ・グリッドを非表示 ---
        ((EvviMexView) findViewCached(ViewIds.evviMexView)).setVisibility(View.INVISIBLE);
        ((GridView) findViewCached(ViewIds.gridView)).setVisibility(View.INVISIBLE);
        // --- ズーム画像をセット ---
        ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).setImageBitmap(captureCenteredBitmap((EvviMexView) findViewCached(ViewIds.evviMexView)));
        // --- マップズームView・ズーム解除ボタンを表示 ---
        ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).setVisibility(View.VISIBLE);
        ((Button) findViewCached(ViewIds.buttonZoomReset)).setVisibility(View.VISIBLE);
    }

    /**
     * ズーム表示を解除
     * - マップズームViewのズーム状態をリセット・非表示
     * - リアルタイムマップView・グリッドViewを再表示
     * - ズーム解除ボタンを非表示
     */
    private final void hideZoomView() {
        // --- ズームリセット・マップズームView非表示 ---
        ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).resetZoom();
        ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).setVisibility(View.INVISIBLE);
        // --- マップ・グリッドを再表示 ---
        ((EvviMexView) findViewCached(ViewIds.evviMexView)).setVisibility(View.VISIBLE);
        ((GridView) findViewCached(ViewIds.gridView)).setVisibility(View.VISIBLE);
        // --- ズーム解除ボタンを非表示 ---
        ((Button) findViewCached(ViewIds.buttonZoomReset)).setVisibility(View.INVISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onPause START");
        // -- 基底クラスの処理実行 --
        super.onPause();
        // --- 親Activityへ一時停止を通知 ---
        Activity activity = getActivity();
        // Runs after the base onPause; only a MapCreateActivity host is asked to stop polling.
        if (activity instanceof MapCreateActivity) {
            ((MapCreateActivity) activity).stopPollingIfNeeded();
        }
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onPause END");
    }

    /** キャッシュ用ビューマップ */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    /** キャッシュクリア */
    public void clearViewCache() {
        // Must run once the view hierarchy is gone, or cached references would still point into
        // the old layout after the view is recreated.
        viewCache.clear();
    }

    /**
     * 指定IDのビューをキャッシュから取得、なければ検索してキャッシュ
     *
     * @param id ビューID
     * @return View ビュー
     */
    public View findViewCached(int id) {
        // Cache hit returns at once. On a miss the current root view is searched, and only
        // non-null results are stored.
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // getView() is null before onCreateView returns and after onDestroyView, so lookups
            // then return null and cache nothing. Callers cast and dereference the result
            // directly, so a null here surfaces as a NullPointerException in the caller.
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                // Ids missing from the layout are never cached and are searched again on each
                // call.
                if (view != null) {
                    viewCache.put(Integer.valueOf(id), view);
                }
            }
        }
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        
        // -- 引数のnullチェック --
        Intrinsics.checkNotNullParameter(view, "view");
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onViewCreated START");
        // -- 基底クラスの処理実行 --
        super.onViewCreated(view, bundle);
        // -- 計測用レイアウトリスナー設定 --
        findViewCached(ViewIds.measureView).getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
        // -- テーマからカラーを取得 --
        Activity hostActivity = getActivity();
        // The background follows the host theme's android:colorBackground; the literal second
        // argument to getColor is only used when the theme does not define that attribute.
        if (hostActivity != null) {
            Context context = hostActivity;
            int[] attrs = new int[1];
            attrs[0] = android.R.attr.colorBackground;
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
            Intrinsics.checkNotNullExpressionValue(typedArray, "it.theme.obtainStyledAtt…Background\n            ))");
            view.setBackgroundColor(typedArray.getColor(0, -328966));
            // recycle hands the TypedArray back to the framework, so it must not be read after
            // this line.
            typedArray.recycle();
        }
        // --- リアルタイムマップタッチリスナー設定 ---
        final EvviMexFragment fragment = this;
        // Every touch on the fragment's root view goes through onMapTouch to handleTouch.
        view.setOnTouchListener((View.OnTouchListener) (v, event) -> onMapTouch(fragment, v, event));
        // --- ズームリセットボタン設定 ---
        ((Button) findViewCached(ViewIds.buttonZoomReset)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                // The reset button always closes the zoom through hideZoomView.
                onResetClick(fragment, clickedView);
            }
        });
        // --- LiveDataオブザーバー設定 ---
        ((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).getIsZoomingLiveData().observe(getViewLifecycleOwner(), new Observer() {

            @Override
            public final void onChanged(Object obj) {
                // The observer is tied to getViewLifecycleOwner, so it stops with the view and is
                // registered again on each onViewCreated.
                onZoomingChanged(fragment, (Boolean) obj);
            }
        });
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onViewCreated END");
    }

    /**
     * ズーム画像表示時の非表示
     */
    public final void hideZoomIfVisible() {
        // Intended for callers outside the fragment; it acts only when the zoom view is VISIBLE,
        // so a call while hidden leaves the zoom state untouched.
        if (((MapZoomableImageView) findViewCached(ViewIds.mapZoomView)).getVisibility() == MapZoomableImageView.VISIBLE) {
            hideZoomView();
        }
    }

    /**
     * コンストラクタ
     */
    public EvviMexFragment() {
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle bundle) {
        
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onCreate START");
        // -- 基底クラスの処理実行 --
        super.onCreate(bundle);
        // -- ViewModel取得 --
        ViewModel viewModelX = ViewModelProviders.of(this).get(EvviMexViewModel.class);
        // ViewModelProviders.of(this) scopes the instance to this fragment, so the same view model
        // is returned again after a configuration change.
        Intrinsics.checkNotNullExpressionValue(viewModelX, "of(this).get(EvviMexViewModel::class.java)");
        setViewModel((EvviMexViewModel) viewModelX);
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // -- 引数のnullチェック --
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // -- ログ出力 --
        AppLogger.logVerbose(TAG, "onCreateView START");
        // -- View生成 --
        View view = inflater.inflate(R.layout.mapcreate_realtime_map_fragment, container, false);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…agment, container, false)");
        return view;
    }

    /** {@inheritDoc} */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base call so that views found in this layout are not reused once
        // onCreateView builds a new one.
        clearViewCache();
    }
}

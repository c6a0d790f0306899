/*
 * Screen for editing one cleaning or keep-out area on the stored map. onCreate reads the area slot
 * from the shared RuloState and seeds two cell rectangles, the frame and the exclusion rectangle,
 * either from saved offsets or 8 cells in from the map bounds. It then starts MapLoadTask, and the
 * bitmap is drawn in MapLoadTask.onPostResult or, while the surface is not ready, by
 * MapRenderRunnable. The mode buttons and the surface callback share areaType, exclusionFlag and
 * the rectangle fields with this class. registerAreaData normalises the rectangles and sends the
 * Base64 map with its MD5 checksum, and exitScreen runs MapLockTask and copies the map into the
 * mask before leaving.
 */
package com.zennolor.GRS830.activity.editarea;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.RuloApi;
import app.exception.AreaModel;
import app.exception.ScheduleException;
import app.lock.MapLockTask;
import app.map.data.AreaEdit;
import app.map.data.AreaInfo;
import app.map.data.AreaSlot;
import app.map.data.ProcessResult;
import app.map.data.RuloMapData;
import app.ui.dialog.EditAreaActions;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.MapGuideActivity;
import com.zennolor.GRS830.common.view.gestureview.EditAreaSurfaceView;
import rulo.state.RuloState;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EditAreaActivity extends MapGuideActivity implements View.OnTouchListener {
    private static final String TAG = EditAreaActivity.class.getSimpleName();

    /**
     * エリア番号のintent extra
     */
    public static final String EXTRA_AREA_NO = EditAreaActivity.class.getName() + "AREANO";

    /**
     * エリアモードのintent extra
     */
    public static final String EXTRA_AREA_MODE = EditAreaActivity.class.getName() + "AREAMODE";

    /**
     * Holds 11, the same offset that onCreate adds to areaIndex for a new area's data key and that
     * registerAreaData adds for the edit status; both of those places write the literal.
     */
    static int AREA_NO_OFFSET = 11;

    /**
     * Cells kept clear around the charger by a keep-out area, before the exclusion extension is
     * added.
     */
    static final int CHARGER_MARGIN = 2;

    /* UI(ボタン)定義 */
    RelativeLayout cleaningButton;
    RelativeLayout keepOutButton;
    RelativeLayout keepOutButton2;
    Button closeButton;
    /* 家の間取りの再描画先 */
    EditAreaSurfaceView areaSurfaceView;

    /**
     * Frame rectangle in cell coordinates, passed to the surface through setImageData. Right and
     * bottom hold the last cell index: adjustFrameCell clamps them to at most width-1 and
     * height-1. registerAreaData sends each side plus one.
     */
    int frameCellLeft;
    /**
     * Exclusion rectangle, passed to the surface through updateFrameB. registerAreaData sets all
     * four sides to -1 when this rectangle is not in use.
     */
    int exclusionCellLeft;
    int frameCellTop;
    int exclusionCellTop;
    int frameCellRight;
    int exclusionCellRight;
    int frameCellBottom;
    int exclusionCellBottom;
    /**
     * AreaEditMapの有効範囲を指す
     */
    Rect safeBounds;

    /* 編集中の選択エリアインデックス */
    int areaIndex;
    /* 登録種別 */
    private int registrationType;

    /* Mapのサイズ */
    int mapWidth;
    /**
     * Written by MapLoadTask.runInBackground from the area's edit data and passed to every surface
     * draw call together with mapWidth.
     */
    int mapHeight;
    private Rect tmpRect;
    /* エリア種別 */
    int areaType;
    /* Room size */
    private int roomWidth;
    /**
     * roomWidth holds the map's vertical size and roomHeight its horizontal size. registerAreaData
     * writes each value back to the axis it was read from, so the sizes reach the request
     * unchanged.
     */
    private int roomHeight;

    Point touchPoint;

    private ImageView legendIcon;

    /**
     * Shared singleton state. onCreate, exitScreen, registerAreaData, isFrameOccupied and the
     * reset methods all read area data from it.
     */
    RuloState mapDataManager;

    private RuloApi registrationClient;

    /**
     * 指示しているメッセージ等のテキスト文字
     */
    TextView guideText;

    /**
     * A single static instance, installed by setViewTouchEnabled(false) on the three mode buttons
     * and on the surface.
     */
    private static View.OnTouchListener blockingTouchListener = new NoOpTouchListener();
    private static boolean isTouchEnabled = true;

    protected Handler uiHandler = null;

    private float scaleX = 1;
    private float scaleY = 1;

    //タッチ開始点のX座標値,Y座標値
    private float touchStartX = 0;
    private float touchStartY = 0;
    //前回のタッチ点のX座標値、Y座標値
    private float touchLastX = 0;
    private float touchLastY = 0;

    /**
     * A new dialog is built on each showRegistConfirmDialog call and stored here.
     */
    MessageDialog confirmDialog;

    /**
     * The registration task once it has been started; a failed one clears it, so saving can be
     * tried again.
     */
    AreaUpdateTask runningTask;

    /**
     * 描画の準備ができるまでHandlerにて遅らせる
     */
    Handler delayHandler = new Handler();
    /**
     * Holds the pending MapRenderRunnable. The runnable uses it to remove and repost itself, and
     * onDestroy uses it to cancel any queued run.
     */
    Runnable renderRunnable;

    /**
     * 清掃禁止場所よけるかのフラグを保持
     * 0: 指定なし
     * 1: 全て禁止
     * 17:部分指定
     */
    int exclusionFlag = 0;

    /**
     * 塗りつぶし状態保持
     * 初期状態は, 0
     */
    int currentExclusion = 0;


    /**
     * Request errors reported to this hook are ignored by this screen.
     */
    @Override
    protected void onRequestError(Exception exception) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_area_edit;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_text_button;
    }

    /**
     * Cleaning-mode handler on cleaningButton. The two fields below handle the first and second
     * keep-out buttons.
     */
    private View.OnClickListener cleaningClickListener = new ModeOneClickListener(this);

    /**
     * 「清掃禁止」を押したときの処理
     */
    private View.OnClickListener keepOutClickListener = new ModeTwoClickListener(this);

    private View.OnClickListener keepOut2ClickListener = new ModeThreeClickListener(this);


    /**
     * Runs the keep-out handler as if its button had been tapped, passing the same view a real
     * click would pass; onKeepOut2Clicked does the same for the second button.
     */
    public void onKeepOutClicked() {
        keepOutClickListener.onClick(findViewById(R.id.buttonKeepOut));
    }

    public void onKeepOut2Clicked() {
        keepOut2ClickListener.onClick(findViewById(R.id.buttonKeepOut2));
    }

    /**
     * 凡例アイコン
     */
    private View.OnClickListener legendClickListener = new ConfirmAreaClickListener(this);

    EditAreaActions mapLoadListener = new ReloadCallback(this);

    /**
     * 「完了」ボタン
     */
    private View.OnClickListener closeClickListener = new AreaCheckClickListener(this);

    @Override
    protected void exitScreen() {
        // MapLockTask is started with false and a -1 argument. The area's map data is then copied
        // into its mask data before super.exitScreen closes the screen.
        executeTask(new MapLockTask(this, false), new Integer[]{-1});
        final AreaModel areaMapData = mapDataManager.getNamedDataFor(areaIndex).getEditData();
        areaMapData.setMaskData(areaMapData.getMapData());
        super.exitScreen();
    }

    @Override
    public void onBackPressed() {
        // Back uses exitScreen, so the lock task and mask copy run on this path too.
        this.exitScreen();
    }


    /**
     * Rotating spinner. Whichever of MapLoadTask or MapRenderRunnable draws the map hides it.
     */
    ImageView progressImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate START");

        /* エリア編集画面のRect */
        tmpRect = new Rect();

        mapDataManager = RuloState.getInstance();

        registrationClient = new RuloApi(this);

        /* エリア編集画面呼び出し元からの引数の受取 */
        areaIndex = 0;   //引数から取得
        // getIntExtra returns -1 when the extra is absent, so a missing extra or a -1 value leaves
        // areaIndex at 0.
        if (getIntent() != null && getIntent().getIntExtra(EXTRA_AREA_NO, -1) != -1) {
            areaIndex = getIntent().getIntExtra(EXTRA_AREA_NO, -1);
        }
        //タッチ開始点、前回点の座標値を保存する変数を初期化する
        touchStartX = 0;
        touchStartY = 0;
        touchLastX = 0;
        touchLastY = 0;

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeClickListener);
        // Stays disabled until the map has been drawn (MapLoadTask.onPostResult or MapRenderRunnable) or the
        // surface reports a valid save state.
        closeButton.setEnabled(false);

        // 凡例アイコン
        legendIcon = findViewById(R.id.legendIcon);
        legendIcon.setOnClickListener(legendClickListener);

        // エリア描画部分
        areaSurfaceView = findViewById(R.id.imAreaDisplay);
        // The surface reports whether the current edit can be saved, and the listener mirrors that
        // onto the close button.
        areaSurfaceView.setEditAreaListener(new SaveButtonStateListener(this));

        progressImage = findViewById(R.id.progressImg);
        // Turns the spinner 360 degrees every 1000 ms, repeating without end until the image is
        // hidden.
        ObjectAnimator rotateImgAnim = ObjectAnimator.ofFloat(progressImage, "rotation", 0.0f, 360.0f);
        rotateImgAnim.setDuration(1000);
        rotateImgAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateImgAnim.start();

        final AreaSlot areaInfo = mapDataManager.getChannelByIndex(areaIndex);

        touchPoint = new Point();

        /* areaInfoがnullじゃない、かつ、areaInfo.getClearFlag==falseの場合 */
        AreaModel newData;
        String title;
        // Saved values are used only when the slot exists, its clear flag is false and named data
        // is stored for this index. Otherwise the screen starts a new area with default
        // rectangles.
        if (areaInfo != null && !areaInfo.getClearFlag() && mapDataManager.getNamedDataFor(areaIndex) != null) {
            /* 既存のエリア情報が存在するときの処理 */
            newData = mapDataManager.getNamedDataFor(areaIndex).getEditData();

            // Saved coordinates are offsets from the edit bounds, and right and bottom drop one.
            // For example, bounds.left 4 with getLeft 10 and getRight 30 gives cells 14 to 33.
            frameCellLeft = newData.getBounds().left + areaInfo.getLeft();
            frameCellTop = newData.getBounds().top + areaInfo.getTop();
            frameCellRight = newData.getBounds().left + areaInfo.getRight() - 1;
            frameCellBottom = newData.getBounds().top + areaInfo.getBottom() - 1;

            // 禁止区域が未設定(-1以下)の場合はデフォルトの座標値を設定
            if (areaInfo.getLeft2() <= -1) {
                // newData is replaced here with edit data from the current map. From this point
                // the exclusion defaults, adjustFrameCell's clamp and safeBounds all use that
                // map's bounds.
                newData = AreaModel.fromMapData(mapDataManager.getCurrentData()).getEditData();
                exclusionCellLeft = newData.getBounds().left + 8;
                exclusionCellTop = newData.getBounds().top + 8;
                exclusionCellRight = newData.getBounds().right - 8;
                exclusionCellBottom = newData.getBounds().bottom - 8;
            } else {
                exclusionCellLeft = newData.getBounds().left + areaInfo.getLeft2();
                exclusionCellTop = newData.getBounds().top + areaInfo.getTop2();
                exclusionCellRight = newData.getBounds().left + areaInfo.getRight2() - 1;
                exclusionCellBottom = newData.getBounds().top + areaInfo.getBottom2() - 1;
            }

            //  adjust frame cell size
            adjustFrameCell(newData);

            // parseInt throws NumberFormatException if the stored mode text is not a decimal
            // integer.
            areaType = Integer.parseInt(areaInfo.getSpecificationMode());
            title = areaInfo.getAreaName();

            roomWidth = areaInfo.getMapVerticalSize();
            roomHeight = areaInfo.getMapHorizontalSize();
            // registrationType is 2 for this branch and 1 for a new area. registerAreaData sends
            // it as the process status.
            registrationType = 2;

            loadMapData(areaIndex);
        } else {
            /*
             * 新規エリア編集の場合の処理
             * デフォルトを設定
             */
            RuloMapData map = mapDataManager.getCurrentData();
            AreaModel areaMapData = AreaModel.fromMapData(map);

            // 11を足して保存
            mapDataManager.putNamedData(String.valueOf(areaIndex + 11), areaMapData);

            newData = areaMapData.getEditData();

            // Both default rectangles are inset 8 cells from each edge of the edit bounds. For
            // example, bounds 0..100 give 8..92.
            frameCellLeft = newData.getBounds().left + 8;
            frameCellTop = newData.getBounds().top + 8;
            frameCellRight = newData.getBounds().right - 8;
            frameCellBottom = newData.getBounds().bottom - 8;

            exclusionCellLeft = newData.getBounds().left + 8;
            exclusionCellTop = newData.getBounds().top + 8;
            exclusionCellRight = newData.getBounds().right - 8;
            exclusionCellBottom = newData.getBounds().bottom - 8;

            areaType = 1;
            // The default title is the select-area string followed by the 1-based index, so index
            // 2 ends in "3". RenameConfirmListener builds the same text when the name is left
            // empty.
            title = getString(R.string.RULO_SelectAreaNo) + String.valueOf(areaIndex + 1);

            roomWidth = map.getMapVerticalSize();
            roomHeight = map.getMapHorizontalSize();
            registrationType = 1;

            loadMapData(areaIndex);
        }


        mapDataManager.getCurrentData();

        // Uses the same 8-cell inset as the defaults and is handed to setImageData as the valid
        // range of the edit map.
        safeBounds = new Rect(newData.getBounds().left + 8,
                newData.getBounds().top + 8,
                newData.getBounds().right - 8,
                newData.getBounds().bottom - 8);

        // エリア指示ガイド表示
        guideText = findViewById(R.id.textKeepOutAreaSelectGuide);

        areaSurfaceView.setSpecificationMode(this.areaType);

        //エリアの選択ボタン
        cleaningButton = findViewById(R.id.buttonCleaning);
        cleaningButton.setOnClickListener(cleaningClickListener);

        //清掃禁止ボタン
        keepOutButton = findViewById(R.id.buttonKeepOut);
        keepOutButton.setOnClickListener(keepOutClickListener);

        //清掃禁止ボタン2
        keepOutButton2 = findViewById(R.id.buttonKeepOut2);
        keepOutButton2.setOnClickListener(keepOut2ClickListener);

        // 清掃禁止場所選択：する、清掃禁止場所選択：しない、の場合の表示切替
        if (areaType == 1) {
            currentExclusion = 0;
            areaSurfaceView.setCurrentExclusion(currentExclusion);
            exclusionFlag = 0;
            areaSurfaceView.setExclusionFlag(exclusionFlag);
            cleaningButton.setBackgroundResource(R.drawable.rap00061);
            keepOutButton.setBackgroundResource(R.drawable.rap00062);
            keepOutButton2.setBackgroundResource(R.drawable.rap00062);
            guideText.setVisibility(View.INVISIBLE);

        } else {
            currentExclusion = 1;
            areaSurfaceView.setCurrentExclusion(currentExclusion);
            exclusionFlag = 1;
            // Reached only for existing areas, because a new area sets areaType to 1, so areaInfo
            // is non-null here. A saved second rectangle adds bit 16, making the flag 17.
            if (areaInfo.getLeft2() >= 0) {
                exclusionFlag += 16;
            }
            areaSurfaceView.setExclusionFlag(exclusionFlag);
            cleaningButton.setBackgroundResource(R.drawable.rap00062);
            keepOutButton.setBackgroundResource(R.drawable.rap00061);
            keepOutButton2.setBackgroundResource(R.drawable.rap00062);
            guideText.setVisibility(View.VISIBLE);
        }

        setToolBarTitle(title);

        AppLogger.logVerbose(TAG, "onCreate END");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_editarea_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        AppLogger.logVerbose(TAG, "onDestroy START");
        if (delayHandler != null && renderRunnable != null) {
            delayHandler.removeCallbacks(renderRunnable);
        }
        super.onDestroy();
        AppLogger.logVerbose(TAG, "onDestroy END");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        /**
         * アクションバーのタイトルの変更
         */
        if (itemId == R.id.actionRenameArea) {
            onRenameClicked();
            return true;
        } else if (itemId == android.R.id.home) {
            // Up calls finish directly, so unlike the back key it skips exitScreen's lock task and
            // mask copy.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.logVerbose(TAG, "onRestart START");
        AppLogger.logVerbose(TAG, "onRestart END");
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume START");
        super.onResume();
        // Redraws the surface each time the screen returns to the foreground.
        areaSurfaceView.redraw();
        AppLogger.logVerbose(TAG, "onResume END");
    }

    @Override
    public void onStart() {
        AppLogger.logVerbose(TAG, "onStart START");
        super.onStart();
        AppLogger.logVerbose(TAG, "onStart END");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logVerbose(TAG, "onStop START");
        AppLogger.logVerbose(TAG, "onStop END");
    }

    private void onRenameClicked() {
        showRenameDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each touch unconsumed, so the view keeps its own handling.
        return false;

    }

    /**
     * 地図情報の読み込み
     *
     * @param index
     */
    private void loadMapData(int index) {
        // The bitmap is built from this area's data and drawn in MapLoadTask.onPostResult.
        executeTask(new MapLoadTask(this, this, false),
                new Integer[]{index});
    }

    /**
     * 完了ボタンを押した場合、エリアの追加、更新
     * @return
     * @throws ScheduleException
     */
    final ProcessResult registerAreaData() throws ScheduleException {
        // The area's map bytes are Base64-encoded without line breaks. That one string is both
        // sent as the edit map and hashed for the checksum.
        RuloState rulo = RuloState.getInstance();

        /* バイナリマップ情報の取得 */
        AreaModel areaMapData = rulo.getNamedDataFor(areaIndex).getEditData();
        byte[] areaMapBytes = areaMapData.getMapBytes();
        String coding = Base64.encodeToString(areaMapBytes, Base64.NO_WRAP);

        RuloApi api = new RuloApi(this);
        AreaEdit newData = new AreaEdit();
        AreaInfo info = new AreaInfo();
        info.setAreaName(getToolBarTitle());
        // Area type 3 is sent as mode "2"; every other type is sent as its own number.
        info.setSpecificationMode(areaType == 3 ? String.valueOf(2) : String.valueOf(areaType));
        info.setAreaEditMap(coding);

        MessageDigest algorithm;
        String cs = "";
        try {
            // Each digest byte is masked to 0..255 and written as two lowercase hex digits, with
            // values up to 0x0f padded by a leading zero. For example, 0x0a gives "0a" and -1
            // gives "ff", so the 16 MD5 bytes become 32 characters.
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(coding.getBytes(Charset.defaultCharset()));
            byte[] digest = algorithm.digest();
            int tmp[] = new int[digest.length];
            StringBuilder hexstr = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                tmp[i] = digest[i] & 0x000000FF;
                if (tmp[i] <= 0x0f) {
                    //一桁のときは０追加
                    hexstr.append("0");
                }
                // 16進数で設定
                String hexcode = Integer.toHexString(tmp[i]);
                hexstr.append(hexcode);
            }
            // 16進数の文字列で保持
            cs = hexstr.toString();
        } catch (NoSuchAlgorithmException e1) {
        }

        // If MD5 is unavailable, cs keeps its initial value.
        info.setCheckSum(cs);
        info.setMapHorizontalSize(roomHeight);
        info.setMapVerticalSize(roomWidth);

        // 禁止区域の指定があるかどうかでフラグ設定
        switch (exclusionFlag) {
            // 禁止区域の座標値をフレーム1に設定して禁止区域は無効化
            case 16:
                // Flag 16 means only the second keep-out rectangle is set. It moves into the frame
                // slot and the exclusion slot is emptied. This switch rewrites the activity's own
                // fields, so a later call starts from these moved or cleared values.
                frameCellLeft = exclusionCellLeft;
                frameCellTop = exclusionCellTop;
                frameCellRight = exclusionCellRight;
                frameCellBottom = exclusionCellBottom;
                exclusionCellLeft = exclusionCellTop = exclusionCellRight = exclusionCellBottom = -1;
                break;
            // 清掃禁止場所指定がない、全て禁止
            case 0:
            case 1:
                // With no keep-out choice, or only the first one, the second rectangle is not
                // sent.
                exclusionCellLeft = exclusionCellTop = exclusionCellRight = exclusionCellBottom = -1;
                break;
            // 部分指定
            case 17:
                // Each call scans a rectangle for cells with bits 0x09 set, true for the frame and
                // false for the exclusion rectangle. If only the exclusion rectangle has such
                // cells, it takes over the frame slot. If it has none, it is dropped. If both have
                // such cells, both are sent as drawn.
                boolean isOverWithFrames = isFrameOccupied(true);
                boolean isOverWithCleaningArea = isFrameOccupied(false);
                if (!isOverWithFrames && isOverWithCleaningArea) {
                    // 禁止区域のみ該当する場合, フレーム1に禁止区域の座標値を設定
                    frameCellLeft = exclusionCellLeft;
                    frameCellTop = exclusionCellTop;
                    frameCellRight = exclusionCellRight;
                    frameCellBottom = exclusionCellBottom;
                    exclusionCellLeft = -1;
                    exclusionCellTop = -1;
                    exclusionCellRight = -1;
                    exclusionCellBottom = -1;
                } else if (!isOverWithCleaningArea) {
                    // 禁止区域が該当しない場合
                    exclusionCellLeft = -1;
                    exclusionCellTop = -1;
                    exclusionCellRight = -1;
                    exclusionCellBottom = -1;
                }
                break;
            // Any other flag value leaves both rectangles unchanged.
            default:
                break;
        }

        // Cells are sent 1-based by adding one to every side, so a frame of 8..92 goes out as
        // 9..93. A disabled exclusion rectangle keeps its -1 sides.
        info.setCoordinates(frameCellLeft + 1, frameCellTop + 1, frameCellRight + 1, frameCellBottom + 1);
        // 禁止区域が無効(-1)の場合はそのまま設定
        if (exclusionCellLeft != -1) {
            info.setCoordinates2(exclusionCellLeft + 1, exclusionCellTop + 1, exclusionCellRight + 1, exclusionCellBottom + 1);
        } else {
            info.setCoordinates2(exclusionCellLeft, exclusionCellTop, exclusionCellRight, exclusionCellBottom);
        }

        RuloMapData currentData = rulo.getCurrentData();
        // The total map sequence is copied only when the current map has one.
        if (currentData.getTotalMapSeq() != null) {
            AppLogger.logVerbose(TAG, "execRegisterAreaData:total_map_seq = " + currentData.getTotalMapSeq());
            info.setTotalMapSeq(currentData.getTotalMapSeq());
        }
        newData.copyAreaInfo(info);
        // The edit status is areaIndex + 11, the same value used as the data key for a new area in
        // onCreate.
        newData.setAreaEditStatus(areaIndex + 11);
        newData.setRuloId(rulo.getRuloId());
        newData.setProcessStatus(registrationType);
        AppLogger.logVerbose(TAG, "[execRegisterAreaData]newData name=" + newData.getDisplayName()
                + ", width=" + newData.getMapHorizontalSize()
                + ", height=" + newData.getMapVerticalSize()
                + ", length=" + areaMapBytes.length
                + ", charger=" + rulo.getNamedDataFor(areaIndex).getEditData().getChargerPosition());
        // Returns the result of updateAreaData; a ScheduleException from building or sending the
        // request reaches the caller.
        return api.updateAreaData(newData);
    }

    /**
     * ルームサイズエラーのメッセージを返却
     *
     * @return
     */
    final String getRoomSizeErrorMessage() {
        // areaType == 1 かどうかで文言を分ける
        final int messageId = this.areaType == 1 ? R.string.AreaRoomSizeErrorCleaning : R.string.AreaRoomSizeErrorKeepOut;
        return getString(messageId);
    }

    /**
     * Rebuilds edit data from the current map and moves the frame back to the 8-cell inset default
     * used for a new area. It does not redraw the surface.
     */
    final void resetFrameCell() {
        RuloMapData room = mapDataManager.getCurrentData();

        AreaModel resetMapData = AreaModel.fromMapData(room);
        //  初期座標値を算出
        final AreaModel newRuloMapData = resetMapData.getEditData();

        frameCellLeft = newRuloMapData.getBounds().left + 8;
        frameCellTop = newRuloMapData.getBounds().top + 8;
        frameCellRight = newRuloMapData.getBounds().right - 8;
        frameCellBottom = newRuloMapData.getBounds().bottom - 8;
    }


    /**
     * Same as resetFrameCell, but for the exclusion rectangle.
     */
    final void resetExclusionCell() {
        RuloMapData room = mapDataManager.getCurrentData();

        AreaModel resetMapData = AreaModel.fromMapData(room);
        //  初期座標値を算出
        final AreaModel newRuloMapData = resetMapData.getEditData();

        exclusionCellLeft = newRuloMapData.getBounds().left + 8;
        exclusionCellTop = newRuloMapData.getBounds().top + 8;
        exclusionCellRight = newRuloMapData.getBounds().right - 8;
        exclusionCellBottom = newRuloMapData.getBounds().bottom - 8;
    }


    final void refreshMapData() {
        // runningTask is assigned before execution so the task can be reached while it runs.
        runningTask = new AreaUpdateTask(this, this);
        executeTask(runningTask);
    }

    /**
     * Marks a keep-out area as set: bit 1 for area 1, bit 16 for area 2.
     */
    final void refreshExclusionFlag(int flag) {
        // Bits accumulate. For example, 1 and then 16 give 17, the partial value that
        // registerAreaData checks, and repeating a bit leaves the flag unchanged.
        exclusionFlag |= flag;
    }

    final void setViewTouchEnabled(boolean enabled) {
        AppLogger.logVerbose(TAG, "setViewTouchEnabled:" + enabled);
        // Passing null removes the blocking listener again. Each call sets the same listener on
        // all four views, so the buttons and the surface are always switched together.
        if (enabled) {
            cleaningButton.setOnTouchListener(null);
            keepOutButton.setOnTouchListener(null);
            keepOutButton2.setOnTouchListener(null);
            areaSurfaceView.setOnTouchListener(null);
        } else {
            cleaningButton.setOnTouchListener(blockingTouchListener);
            keepOutButton.setOnTouchListener(blockingTouchListener);
            keepOutButton2.setOnTouchListener(blockingTouchListener);
            areaSurfaceView.setOnTouchListener(blockingTouchListener);
        }
    }

    /**
     * エリア名変更ダイアログ
     */
    private void showRenameDialog() {

        EditText editText = new EditText(this, null, R.attr.editTextStyle);

        LinearLayout layout = new LinearLayout(this);

        // Limits the name to 10 characters. The layout adds 20 pixels of padding on the left and
        // right.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new AreaNameTextWatcher(editText));
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        layout.addView(editText);
        layout.setPadding(20, 0, 20, 0);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialogAreaName))
                .setView(layout)
                .setMessage(R.string.dialogMaxLength)
                .setPositiveButton(getString(R.string.dialogComplete), new RenameConfirmListener(this, editText))
                .setNegativeButton(
                        getString(R.string.dialogCancel),
                        new NoOpDialogListener()
                ).create();
        editText.setOnFocusChangeListener(new SoftInputFocusListener(alertDialog));
        alertDialog.show();
    }

    /**
     * エラーダイアログ
     */
    final void showErrorDialog(String message) {
        // Stored in the inherited alertDialog field so that DialogDismissListener can dismiss it,
        // null the field and restore touch.
        alertDialog = new MessageDialog(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButtonWithListener(getString(R.string.btnOk), new DialogDismissListener(this));
        alertDialog.show();
    }


    /**
     * 「エリア登録」を押したときのアラートダイアログ
     */
    final void showRegistConfirmDialog() {
        confirmDialog = new MessageDialog(this);
        // Cleaning areas always get the standard text. Keep-out areas get the second text only
        // when isOverlapping finds the rectangles near each other without intersecting.
        if (areaType == 1) {
            confirmDialog.setMessage(getString(R.string.registEditConfirmTxt));
        } else {
            if (isOverlapping()) {
                confirmDialog.setMessage(getString(R.string.registEditConfirmTxt2));
            } else {
                confirmDialog.setMessage(getString(R.string.registEditConfirmTxt));
            }
        }
        confirmDialog.setPositiveButtonWithListener(getString(R.string.btnYes), new CancelEditClickListener(this));
        confirmDialog.setNegativeButtonWithListener(getString(R.string.btnNo), new DiscardEditClickListener(this));
        confirmDialog.show();
    }

    /**
     * 矩形の重なり判定
     * 重なってはいないが、余白を含めると接している場合にtrue
     *
     * @return
     */
    public boolean isOverlapping() {
        // Flags 1 and 16 each mean only one keep-out rectangle is set, so there is nothing to
        // compare.
        if (exclusionFlag == 1 || exclusionFlag == 16) return false;

        final Rect frameCellRect = areaSurfaceView.getClippedImageRect(true);
        final Rect exclusionCellRect = areaSurfaceView.getClippedImageRect(false);

        boolean result = false;

        // Rect.intersect returns true when the rectangles meet and shrinks frameCellRect to the
        // overlap; the result then stays false. Otherwise both are widened by padding on every
        // side and tested again. For example, a padding of 3.5 turns a right edge of 10 and a left
        // edge of 15 into 13.5 and 11.5, which overlap.
        if (!frameCellRect.intersect(exclusionCellRect)) {
            float padding = mapDataManager.getLastResult() + 1.5f;
            RectF displayFrameB = new RectF(
                    (float) frameCellRect.left - padding,
                    (float) frameCellRect.top - padding,
                    (float) frameCellRect.right + padding,
                    (float) frameCellRect.bottom + padding);

            RectF macroFrame = new RectF(
                    (float) exclusionCellRect.left - padding,
                    (float) exclusionCellRect.top - padding,
                    (float) exclusionCellRect.right + padding,
                    (float) exclusionCellRect.bottom + padding);

            result = displayFrameB.intersect(macroFrame);
        }

        return result;
    }


    /**
     * 矩形セルの内側に対象ビット(0x09)が立っているセルがあるか判定する。
     *
     * @return true 該当セルあり、false 該当セルなし
     */
    private boolean isFrameOccupied(boolean isFrameA) {
        // The map bytes are read row by row with j as a running index, one byte per cell. The grid
        // has bounds.bottom - bounds.top rows of bounds.right - bounds.left cells.
        final AreaModel resetMapData = mapDataManager.getNamedDataFor(areaIndex).getEditData();
        byte[] map = resetMapData.getMapBytes();

        int removeCellTop, removeCellBottom, removeCellRight, removeCellLeft;
        if (isFrameA) {
            removeCellTop = frameCellTop;
            removeCellBottom = frameCellBottom;
            removeCellRight = frameCellRight;
            removeCellLeft = frameCellLeft;
        } else {
            removeCellTop = exclusionCellTop;
            removeCellBottom = exclusionCellBottom;
            removeCellRight = exclusionCellRight;
            removeCellLeft = exclusionCellLeft;
        }
        //エリアの高さ
        int rctWidth = resetMapData.getBounds().bottom - resetMapData.getBounds().top;
        //エリアの幅
        int rctHeight = resetMapData.getBounds().right - resetMapData.getBounds().left;
        int j = 0;
        boolean check = false;

        for (int height = 0; height < rctWidth; height++) {
            for (int width = 0; width < rctHeight; width++) {
                // Only cells strictly inside the rectangle are tested; its border rows and columns
                // are skipped.
                if (height > removeCellTop && height < removeCellBottom
                        && width > removeCellLeft && width < removeCellRight) {
                    int i = map[j];
                    // Keeps the low nibble and requires both 0x01 and 0x08 to be set. For example,
                    // 0x19 matches and 0x0a does not.
                    i &= 0x0f;
                    if ((i & 0x09) == 0x09) {
                        //対象ビットが立っていたら重なる
                        check = true;
                        // This break and the check after each row stop the scan at the first
                        // match.
                        break;
                    }
                }
                j++;
            }
            if (check) {
                break;
            }
        }
        return check;
    }

    /**
     * 矩形セルの座標値がマップの範囲外の場合に補正する
     */
    private void adjustFrameCell(AreaModel squareAreaMapData) {
        AppLogger.logVerbose(TAG, "adjustFrameCell START. mFrameCellLeft:" + frameCellLeft
                + " mFrameCellTop:" + frameCellTop
                + " mFrameCellRight:" + frameCellRight
                + " mFrameCellBottom:" + frameCellBottom
                + " squareAreaMapData.getWidth()):" + squareAreaMapData.getWidth()
                + " squareAreaMapData.getHeight():" + squareAreaMapData.getHeight());
        // A side outside 0..width-1 or 0..height-1 is clamped: left and top go to 0, and right and
        // bottom go to the last index. For example, with width 100, right 120 becomes 99 and left
        // -3 becomes 0. The exclusion sides below get the same treatment.
        if (frameCellLeft < 0 || frameCellLeft >= squareAreaMapData.getWidth()) {
            frameCellLeft = 0;
        }
        if (frameCellTop < 0 || frameCellTop >= squareAreaMapData.getHeight()) {
            frameCellTop = 0;
        }
        if (frameCellRight < 0 || frameCellRight >= squareAreaMapData.getWidth()) {
            frameCellRight = squareAreaMapData.getWidth() - 1;
        }
        if (frameCellBottom < 0 || frameCellBottom >= squareAreaMapData.getHeight()) {
            frameCellBottom = squareAreaMapData.getHeight() - 1;
        }
        if (exclusionCellLeft < 0 || exclusionCellLeft >= squareAreaMapData.getWidth()) {
            exclusionCellLeft = 0;
        }
        if (exclusionCellTop < 0 || exclusionCellTop >= squareAreaMapData.getHeight()) {
            exclusionCellTop = 0;
        }
        if (exclusionCellRight < 0 || exclusionCellRight >= squareAreaMapData.getWidth()) {
            exclusionCellRight = squareAreaMapData.getWidth() - 1;
        }
        if (exclusionCellBottom < 0 || exclusionCellBottom >= squareAreaMapData.getHeight()) {
            exclusionCellBottom = squareAreaMapData.getHeight() - 1;
        }
        AppLogger.logVerbose(TAG, "adjustFrameCell END. mFrameCellLeft:" + frameCellLeft
                + " mFrameCellTop:" + frameCellTop
                + " mFrameCellRight:" + frameCellRight
                + " mFrameCellBottom:" + frameCellBottom);
    }
}

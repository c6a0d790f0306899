/*
 * Places a charger image at the centre of the charger cells in a map update. updateFromMapData
 * walks the update rectangle row by row, collects the grid coordinates of charger cells and passes
 * them to averagePosition. averagePosition averages them, converts the mean to screen pixels with
 * the view model's scale factor, and offsets it by half the view's size. The view model is only
 * assigned in onAttachedToWindow, so updates depend on the view being attached first.
 */
package com.zennolor.GRS830.activity.apptopmenu.fragment.evvimex;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.evvimex.CellType;
import app.evvimex.MapData;
import app.evvimex.EvviMexFragment;
import app.evvimex.EvviMexViewModel;
import app.evvimex.TracePointData;
import app.evvimex.ViewUtils;

/**
 * 充電ステーションを描画するカスタムImageView。
 * 更新情報に含まれる充電セルの平均位置を算出し、画像を中心配置します。
 */
public final class ChargerView extends AppCompatImageView {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private EvviMexViewModel viewModel;

    public ChargerView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        setupImage();
    }

    /**
     * For (2,3) and (4,5) the mean is (3,4). An empty list gives NaN from 0/0; updateFromMapData
     * only calls this after finding a charger cell in the list.
     */
    private PointF averagePosition(List<PointF> points) {
        float sumX = 0f;
        float sumY = 0f;
        for (PointF p : points) {
            sumX += p.x;
            sumY += p.y;
        }
        float avgX = sumX / points.size();
        float avgY = sumY / points.size();
        TracePointData point = new TracePointData(avgX, avgY, 0);
        // Half sizes use integer division, so a width of 45 gives 22.
        float px = point.toScreenX(viewModel.getScaleFactor()) - getWidth() / 2;
        float py = point.toScreenY(viewModel.getScaleFactor()) - getHeight() / 2;
        return new PointF(px, py);
    }

    private void setupImage() {
        setImageResource(R.drawable.rap00031);
    }

    /**
     * マップデータから充電セルを走査し、充電セルの平均位置に画像を表示します。
     *
     * @param mapData 更新済みのマップデータ
     * @return 充電セルが含まれていた場合は true
     */
    public boolean updateFromMapData(MapData mapData) {
        if (!mapData.getCellList().contains(CellType.CHARGER)) {
            return false;
        }
        List<PointF> items = new ArrayList<>();

        float x = mapData.getUpdateX();
        float y = mapData.getUpdateY();
        // 更新エリア内を順に走査し、充電セルの座標を収集
        for (CellType cellType : mapData.getCellList()) {
            if (cellType == CellType.CHARGER) {
                items.add(new PointF(x, y));
            }
            // X座標を進め、端に達したら次行へ（右端判定: updateX + updateWidth - 1）
            if (x < mapData.getUpdateX() + mapData.getUpdateWidth() - 1) {
                x += 1.0f;
            } else {
                // At the right edge x returns to updateX and y moves down a row: with updateX 10
                // and width 3, x runs 10, 11, 12, then 10 again.
                x = mapData.getUpdateX();
                y += 1.0f;
            }
            // The walk ends after the last row, so cell entries beyond width × height are ignored.
            if (y > mapData.getUpdateY() + mapData.getUpdateHeight() - 1) {
                break;
            }
        }
        PointF averagePosition = averagePosition(items);
        // 座標の更新
        setX(averagePosition.x);
        setY(averagePosition.y);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 親FragmentからViewModelを取得
        Fragment parentFragment = ViewUtils.findParentFragment(this);
        EvviMexFragment fragment = parentFragment instanceof EvviMexFragment ? (EvviMexFragment) parentFragment : null;
        if (fragment != null) {
            EvviMexViewModel model = fragment.getViewModel();
            if (model != null) {
                viewModel = model;
                // scaleFactor を適用
                float scale = getResources().getDimension(R.dimen.rtm_image_scale_adjust_value) / model.getScaleFactor();
                // scale is the dimension divided by the scale factor, and the current scale is
                // divided by it: 8 px with factor 4 gives 2 and halves the drawn size.
                setScaleX(getScaleX() / scale);
                setScaleY(getScaleY() / scale);
            }
        }
    }
}

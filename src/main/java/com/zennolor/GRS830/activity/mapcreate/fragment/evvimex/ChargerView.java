/*
 * Positions a charger icon over the map. placeCharger walks the cells of a MapData update
 * rectangle row by row and collects the map coordinates of every CHARGER cell. calcCenterOffset
 * then turns the mean of those coordinates into a view position, so the icon's center lands on
 * that point. The view model that supplies the view-to-map ratio is only taken from the enclosing
 * EvviMexFragment in onAttachedToWindow. Attachment must therefore come before placeCharger, or
 * the view model access throws. Attachment also rescales the icon by that ratio.
 */
package com.zennolor.GRS830.activity.mapcreate.fragment.evvimex;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;

import evvimex.CellType;
import evvimex.MapData;
import evvimex.EvviMexFragment;
import evvimex.EvviMexViewModel;
import evvimex.TracePointData;
import evvimex.ViewFragments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ChargerView extends AppCompatImageView {
    private EvviMexViewModel viewModel;
    public Map<Integer, View> viewCache;

    public ChargerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.viewCache = new LinkedHashMap();
        initImage();
    }

    private final void initImage() {
        setImageResource(R.drawable.rap00031);
    }

    /**
     * Averages the cell coordinates and converts the mean to screen units with the view-to-map
     * ratio. It then subtracts half this view's width and height, so setX/setY put the icon's
     * center, not its top-left corner, on the mean. Charger cells at (10,5) and (12,5) give a mean
     * of (11,5).
     */
    private final PointF calcCenterOffset(List<? extends PointF> cells) {
        float x = 0.0f;
        float y = 0.0f;
        for (PointF cell : cells) {
            x += cell.x;
            y += cell.y;
        }
        float meanX = x / cells.size();
        float meanY = y / cells.size();
        TracePointData meanPoint = new TracePointData(meanX, meanY, 0);
        EvviMexViewModel evviMexViewModel = this.viewModel;
        EvviMexViewModel evviMexViewModel2 = null;
        // Intrinsics throws here when onAttachedToWindow never stored a view model.
        if (evviMexViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            evviMexViewModel = null;
        }
        float relCenterX = meanPoint.toScreenX(evviMexViewModel.getViewToMapRatio()) - (getWidth() / 2);
        EvviMexViewModel evviMexViewModel3 = this.viewModel;
        if (evviMexViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        } else {
            evviMexViewModel2 = evviMexViewModel3;
        }
        float relCenterY = meanPoint.toScreenY(evviMexViewModel2.getViewToMapRatio()) - (getHeight() / 2);
        return new PointF(relCenterX, relCenterY);
    }

    public final boolean placeCharger(MapData mapData) {
        Intrinsics.checkNotNullParameter(mapData, "mapData");
        // Returns false without moving the icon when the update holds no charger cell, so callers
        // can tell nothing was placed.
        if (!mapData.getCellList().contains(CellType.CHARGER)) {
            return false;
        }
        List cells = new ArrayList();
        float xCounter = mapData.getUpdateX();
        float yCounter = mapData.getUpdateY();
        // Cells are laid out row-major: x runs from updateX to updateX+updateWidth-1, then wraps
        // back to updateX on the next row. With updateX 10, updateY 5, width 3 and height 2, the
        // visits are (10,5),(11,5),(12,5),(10,6),(11,6),(12,6). After that y becomes 7 and the
        // loop stops.
        Iterator<CellType> it = mapData.getCellList().iterator();
        while (it.hasNext()) {
            CellType cellType = it.next();
            if (cellType == CellType.CHARGER) {
                cells.add(new PointF(xCounter, yCounter));
            }
            if (xCounter < mapData.getUpdateX() + mapData.getUpdateWidth() - 1) {
                xCounter += 1.0f;
            } else {
                xCounter = mapData.getUpdateX();
                yCounter += 1.0f;
            }
            // Stops once y passes the last row, so any cells in the list beyond width×height are
            // ignored.
            if (yCounter > mapData.getUpdateY() + mapData.getUpdateHeight() - 1) {
                break;
            }
        }
        PointF offset = calcCenterOffset(cells);
        setX(offset.x);
        setY(offset.y);
        return true;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        EvviMexFragment parent;
        super.onAttachedToWindow();
        Fragment rootFragment = ViewFragments.findFragmentForView(this);
        if (rootFragment instanceof EvviMexFragment) {
            parent = (EvviMexFragment) rootFragment;
        } else {
            parent = null;
        }
        if (parent != null) {
            EvviMexViewModel viewModel = parent.getViewModel();
            if (viewModel != null) {
                this.viewModel = viewModel;
                // This is the only place viewModel is set, so placeCharger relies on the view
                // sitting inside a EvviMexFragment with a view model. Dimension 2 and ratio 4
                // give baseScale 0.5, which doubles the current scale.
                float baseScale = getResources().getDimension(R.dimen.rtm_image_scale_adjust_value) / viewModel.getViewToMapRatio();
                // Divides the existing scale, so the icon's on-screen size follows the view-to-map
                // ratio relative to the dimension resource.
                setScaleX(getScaleX() / baseScale);
                setScaleY(getScaleY() / baseScale);
            }
        }
    }
}

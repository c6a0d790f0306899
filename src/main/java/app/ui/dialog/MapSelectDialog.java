/*
 * Builds a non-cancelable dialog that lets the user pick between the current map data and newer
 * data, each shown as a dust map bitmap with a caption. Both data sets come from the RuloState
 * singleton: the current one from getCurrentData, the newer one from findLatestData, or from
 * getPendingData when the latest has total target status "1". The caller supplies the listeners
 * for the two selection areas and OK, and marks the choice with highlightOldArea or
 * highlightNewArea.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;

import app.exception.AreaModel;
import app.map.data.RuloMapData;
import app.util.AppLogger;
import rulo.state.RuloState;

public class MapSelectDialog {

	private static final String tag = "k";
	
	private Dialog mDialog;

	public MapSelectDialog(Context context, View.OnClickListener newListener, View.OnClickListener oldListener, View.OnClickListener okButtonListener){
		
		mDialog = new Dialog(context, R.style.TransparencyProgressTheme);
		
		//ダイアログレイアウトセット
		mDialog.setContentView(R.layout.dialog_summary_map_select);
		mDialog.setCancelable(false);
		
		RuloState con = RuloState.getInstance();
		RuloMapData oldData = con.getCurrentData();
		String firstText = null;
		String secondText = null;
		// Caption choice: no current data or a map count of zero gives the not-set and set-new
		// texts; a nonzero count gives the not-change and change-new texts.
		if(oldData != null) {
			if(oldData.getMapCount() == 0) {
				firstText = context.getResources().getString(R.string.summaryChangeTextNotSetMap);
			} else {
				firstText = context.getResources().getString(R.string.summaryChangeTextNotChange);
			}
			
			if(oldData.getMapCount() != 0) {
				secondText = context.getResources().getString(R.string.summaryChangeTextChangeNewMap);
			}else {
				secondText = context.getResources().getString(R.string.summaryChangeTextSetNewMap);
			}
		} else {
				firstText = context.getResources().getString(R.string.summaryChangeTextNotSetMap);
				secondText = context.getResources().getString(R.string.summaryChangeTextSetNewMap);
		}
		TextView text1 = (TextView) mDialog.findViewById(R.id.Text1);
		TextView text2 = (TextView) mDialog.findViewById(R.id.Text2);
		text1.setText(firstText);
		text2.setText(secondText);
		
		AreaModel oldDataMap = null;
		// A preview is drawn only when the data has a garbage map; if building the AreaModel
		// throws, the error is logged and the image view keeps its layout content.
		if(oldData != null && oldData.getGarbageMap() != null) {
			try {
				oldDataMap = AreaModel.fromMapData(oldData);
			}catch(Exception e) {
				AppLogger.logError(tag, e);
			}
			if(oldDataMap != null) {
				Bitmap bmp = MapDataUtil.createDustMapBitmap(oldDataMap.getMapData(), oldDataMap.getWidth(), oldDataMap.getHeight(), context.getResources(), oldDataMap.getChargerPosition(), oldDataMap.getEventPoints(), false, oldDataMap.hasTrace(), false);
				ImageView image = (ImageView) mDialog.findViewById(R.id.oldMapView);
				image.setImageBitmap(bmp);
			}
		}
		
		// The newer preview goes through the same AreaModel and bitmap steps as the current one
		// below.
		RuloMapData newData = con.findLatestData();
		if (newData.getTotalTargetStatus().equals("1")) {
			newData = con.getPendingData();
		}
		
		AreaModel newDataMap = null;
		if(newData != null && newData.getGarbageMap() != null) {
			try {
				newDataMap = AreaModel.fromMapData(newData);
			} catch(Exception e) {
				AppLogger.logError(tag, e);
			}
			if(newDataMap != null) {
				Bitmap bmp = MapDataUtil.createDustMapBitmap(newDataMap.getMapData(), newDataMap.getWidth(), newDataMap.getHeight(), context.getResources(), newDataMap.getChargerPosition(), newDataMap.getEventPoints(), false, newDataMap.hasTrace(), false);
				ImageView image = (ImageView) mDialog.findViewById(R.id.newMapView);
				image.setImageBitmap(bmp);
			}
		}
		
		View oldRadioView = mDialog.findViewById(R.id.selectOldArea);
		View newRadioView = mDialog.findViewById(R.id.selectNewArea);
		// Only listeners are attached here; which area looks selected is left to the caller.
		oldRadioView.setOnClickListener(oldListener);
		newRadioView.setOnClickListener(newListener);
		
		View okButtonView = mDialog.findViewById(R.id.btnOk);
		okButtonView.setOnClickListener(okButtonListener);
	}

	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}
	
	public void highlightOldArea() {
		// INVISIBLE keeps the hidden background's space in the layout, so switching the highlight
		// does not shift the rows.
		mDialog.findViewById(R.id.selectNewBg).setVisibility(View.INVISIBLE);
		mDialog.findViewById(R.id.selectOldBg).setVisibility(View.VISIBLE);
	}
	
	public void highlightNewArea() {
		mDialog.findViewById(R.id.selectNewBg).setVisibility(View.VISIBLE);
		mDialog.findViewById(R.id.selectOldBg).setVisibility(View.INVISIBLE);
	}
	

}

/*
 * Loads map info for the current Rulo id in the background and draws it into TopAreaEasyFragment's
 * easyMapView. runInBackground stores the fetched data in RuloState as the next data. onPostResult
 * reads it back, converts it to an AreaModel and decodes a bitmap from its map bytes, width,
 * height, charger position and border flag.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.common.MapDataUtil;

import app.api.RuloApi;
import app.lock.BaseTask;
import app.exception.AreaModel;
import rulo.state.RuloState;

class EasyMapLoadTask extends BaseTask<Void, Void, Void> {
  final TopAreaEasyFragment fragment;

  public EasyMapLoadTask(TopAreaEasyFragment paramTopAreaEasyFragment, Context paramContext) {
    super(paramContext);
    this.fragment = paramTopAreaEasyFragment;
  }

  @Override
  protected Void handleException(Exception paramException) {
    super.handleException(paramException);
    cancel(true);
    return null;
  }

  @Override
  protected Void runInBackground(Void paramVoid) {
    RuloApi ruloApi = new RuloApi(this.context);
    RuloState ruloState = RuloState.getInstance();
    try {
      // Stored in shared state, where onPostResult reads it back.
      ruloState.setNextData(ruloApi.fetchMapInfo(ruloState.getRuloId(), -4));
      return paramVoid;
    } catch (Exception ex) {
      return handleException(ex);
    }
  }

  @Override
  protected void onPostResult(Void paramVoid) {
    AreaModel areaModel1 = AreaModel.fromMapData(RuloState.getInstance().getNextData());
    // The map bytes are Base64-encoded with flag 2 (NO_WRAP), so the string has no line breaks
    // when MapDataUtil decodes it.
    Bitmap bitmap = MapDataUtil.decodeAreaMap(
            Base64.encodeToString(areaModel1.getMapData(), 2),
            areaModel1.getWidth(),
            areaModel1.getHeight(),
            this.fragment.getResources(),
            areaModel1.getChargerPosition(),
            areaModel1.isThinBorder());
    // The fragment's areaView must already be inflated when the result arrives.
    ImageView imageView = (ImageView) this.fragment.areaView.findViewById(R.id.easyMapView);
    imageView.setImageBitmap(bitmap);
  }
}

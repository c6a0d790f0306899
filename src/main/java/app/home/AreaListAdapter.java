/*
 * ArrayAdapter that shows each area title string in an adapter_area_list row. getView reuses a
 * recycled row when it is given one, otherwise it inflates a new row, and then writes the item's
 * text into its tvTitle view.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.GRS830.R;

class AreaListAdapter extends ArrayAdapter {
  public AreaListAdapter(Context paramContext) {
    super(paramContext, R.layout.adapter_area_list);
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    View view = paramView;
    if (paramView == null) {
      view = ((LayoutInflater)getContext().getSystemService("layout_inflater"))
          .inflate(R.layout.adapter_area_list, paramViewGroup, false);
    }
    String str = (String)getItem(paramInt);
    ((TextView)view.findViewById(R.id.tvTitle)).setText(str);
    return view;
  }
}

/*
 * Binds each CautionPage to an inflated page view. The position selects the page, and its drawable
 * goes into the icon view and its string into the message view.
 */
package app.ui.caution;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.GRS830.R;

import java.util.List;

/**
 * ViewPager2 adapter of CautionDialog and HelpDialog: one page (picture and text) per CautionPage.
 */
public class CautionPagerAdapter extends RecyclerView.Adapter<CautionPagerAdapter.PageHolder> {

    /**
     * Kept as given and not copied, so the page count always follows the caller's list; changes to
     * that list need a notify call on this adapter.
     */
    private final List<CautionPage> pages;

    public CautionPagerAdapter(List<CautionPage> pages) {
        this.pages = pages;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_caution_page, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        CautionPage page = pages.get(position);
        holder.image.setImageResource(page.imageResId);
        holder.text.setText(page.textResId);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * Looks up both views once per holder, so binding only has to set resources.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        PageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivIcon);
            text = view.findViewById(R.id.tvMessage);
        }
    }
}

/*
 * Shows the purchase guide page and, when canClick() allows it, opens the store site on a banner
 * tap. The URL is looked up in the stored ContentsInfo on each tap, so it follows the latest saved
 * contents.
 */
package app.usageguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;
import app.model.ContentsInfo;
import app.model.ExternalSite;
import app.model.ProductCode;
import app.util.AppUtils;

/**
 * UsageGuideActivity's second page: the option purchase guide, whose banner opens the store site
 * (the PanasonicStore external site of the stored ContentsInfo) in the browser.
 */
public class PurchaseGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_guide, container, false);
        view.findViewById(R.id.btnBanner).setOnClickListener(new BannerClickListener(this));
        return view;
    }

    final void openStore() {
        if (!canClick()) {
            return;
        }
        ContentsInfo info = ContentsInfo.load(requireContext());
        ExternalSite site = info != null ? info.findExternalSite(ProductCode.PanasonicStore) : null;
        // With no stored contents or no store entry, the tap does nothing and no message is shown.
        if (site != null) {
            AppUtils.startBrowsing(requireContext(), site.url);
        }
    }

    static class BannerClickListener implements View.OnClickListener {
        final PurchaseGuideFragment fragment;

        BannerClickListener(PurchaseGuideFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Holds the fragment and forwards the tap; all checks are made in openStore.
            fragment.openStore();
        }
    }
}

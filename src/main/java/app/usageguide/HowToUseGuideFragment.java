/*
 * Builds a three-row guide menu and routes each tap by its menu id: to the manual, to the
 * counseling web page, or to page 2 of the host activity. The manual opens from a cached PDF whose
 * path is kept per model in PreferenceStore. When no cached file exists, TermsDialog downloads it
 * from the model's external site, and ManualDownloadListener hands the file back to be copied into
 * the cache. The model comes from AppSettings.comId, and three lookups map it to a product code, a
 * path getter and a path setter, all in the same model order.
 */
package app.usageguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.WebViewActivity;

import java.io.File;
import java.util.ArrayList;

import app.area.BaseFragment;
import app.model.AppSettings;
import app.model.ContentsInfo;
import app.model.ExternalSite;
import app.model.ProductCode;
import app.model.ScreenContent;
import app.model.ScreenId;
import app.terms.TermsDialog;
import app.terms.TermsDownloadListener;
import app.ui.dialog.MessageDialog;
import app.util.AppUtils;
import app.util.PreferenceStore;
import menu.AppHowToUseItem;
import menu.MenuAdapter;
import menu.MenuEntry;

/**
 * UsageGuideActivity's first page: the how-to-use guide menu. The manual of the selected model
 * (a PDF, downloaded once through TermsDialog and then kept in the cache), the usage counseling
 * page, and the option purchase guide (page 2 of the host).
 */
public class HowToUseGuideFragment extends BaseFragment {

    /**
     * The running download dialog. It is kept so that a second tap does not start another download
     * and so that onDestroy can close it.
     */
    private TermsDialog downloadDialog = null;
    /**
     * Id given to each new TermsDialog; it rises by one for each download this fragment starts.
     */
    private int downloadId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_how_to_use_guide, container, false);
        ListView listView = view.findViewById(R.id.navigation_usage_guide);
        ArrayList<MenuEntry> items = new ArrayList<>();
        items.add(new AppHowToUseItem(R.id.menuUsageGuideManual, getString(R.string.menuUsageGuideManual)));
        items.add(new AppHowToUseItem(R.id.menuUsageGuideUsageCounseling, getString(R.string.menuUsageGuideUsageCounseling)));
        items.add(new AppHowToUseItem(R.id.menuUsageGuideOptionPurchase, getString(R.string.titleOptionPurchase)));
        listView.setAdapter(new MenuAdapter(requireContext(), items));
        listView.setOnItemClickListener(new GuideItemClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a download dialog that is still showing when the fragment goes away, so it is not
        // left on the activity.
        if (downloadDialog != null && downloadDialog.isDialogShowing()) {
            downloadDialog.dismissDialog();
        }
    }

    final void onMenuItemClick(int menuId) {
        if (!canClick()) {
            return;
        }
        if (menuId == R.id.menuUsageGuideManual) {
            showManual();
        } else if (menuId == R.id.menuUsageGuideUsageCounseling) {
            ContentsInfo info = ContentsInfo.load(requireContext());
            ScreenContent content = info != null ? info.findContent(ScreenId.UsageCounseling) : null;
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            // Without stored contents or a counseling entry, no URL extra is added and
            // WebViewActivity receives only the title.
            if (content != null) {
                intent.putExtra(WebViewActivity.URL_EXTRA, content.url);
            }
            intent.putExtra(WebViewActivity.TITLE_EXTRA, getString(R.string.menuUsageGuideUsageCounseling));
            launchIntent(intent);
        } else if (menuId == R.id.menuUsageGuideOptionPurchase) {
            ((FragmentHostActivity) requireActivity()).switchFragment(2);
        }
    }

    /**
     * Opens the cached manual of the selected model, or downloads it first.
     */
    private void showManual() {
        AppSettings settings = AppSettings.getSettings(requireContext());
        // A missing AppSettings gives a null comId, which matches no model and so falls through to
        // the MCRS810 code and path.
        String comId = settings != null ? settings.comId : null;
        String path = getManualFilePath(comId);
        // The stored path is used only if its file still exists; if the file was removed, a new
        // download follows.
        if (path != null && new File(path).exists()) {
            AppUtils.openPdfFile(requireContext(), path);
            return;
        }
        ContentsInfo info = ContentsInfo.load(requireContext());
        ExternalSite site = info != null ? info.findExternalSite(getManualCode(comId)) : null;
        if (site == null) {
            new MessageDialog(requireContext())
                    .setMessage(getString(R.string.msg_could_not_acquire))
                    .setPositiveButton(getString(R.string.btnOk))
                    .show();
            return;
        }
        // Returns quietly while a download dialog is already showing, so repeated taps start only
        // one download.
        if (downloadDialog != null && downloadDialog.isDialogShowing()) {
            return;
        }
        downloadDialog = new TermsDialog(requireActivity(), downloadId++, site.url,
                getString(R.string.messageManualDownloadNow), new ManualDownloadListener(this, comId));
        downloadDialog.showDialogWithDownloadStart();
    }

    /**
     * Keeps the downloaded manual as manual_cache/&lt;comId&gt;.pdf, stores its path and opens it.
     */
    final void onManualDownloaded(String comId, String downloadedPath) {
        File downloaded = new File(downloadedPath);
        // For comId "x" the file is cacheDir/manual_cache/x.pdf. A null comId gives null.pdf, and
        // its path is saved as the MCRS810 one.
        File cacheFile = new File(requireContext().getCacheDir() + "/manual_cache/" + comId + ".pdf");
        AppUtils.copyFile(downloaded, cacheFile);
        // The downloaded file is deleted after copying, so only the cache file remains. Its path
        // is then saved under the same model, so showManual finds it next time.
        downloaded.delete();
        saveManualFilePath(comId, cacheFile.getPath());
        AppUtils.openPdfFile(requireContext(), cacheFile.getPath());
    }

    final void onManualDownloadFailed() {
        // isAdded() guards requireContext(), since the failure can arrive after the fragment has
        // left its activity.
        if (isAdded()) {
            new MessageDialog(requireContext())
                    .setTitle(getString(R.string.error_dialog_title))
                    .setMessage(getString(R.string.msg_could_not_acquire))
                    .setPositiveButton(getString(R.string.btnGoBack))
                    .show();
        }
    }

    private boolean isModel(String comId, int comIdRes) {
        // Calls equals on the resource string, so a null comId simply gives false.
        return getString(comIdRes).equals(comId);
    }

    private ProductCode getManualCode(String comId) {
        if (isModel(comId, R.string.setting_com_id_mcrs520)) return ProductCode.ManualMCRS520;
        if (isModel(comId, R.string.setting_com_id_mcrs800)) return ProductCode.ManualMCRS800;
        if (isModel(comId, R.string.setting_com_id_mcrsf1000)) return ProductCode.ManualMCRSF1000;
        if (isModel(comId, R.string.setting_com_id_mcrsf600)) return ProductCode.ManualMCRSF600;
        if (isModel(comId, R.string.setting_com_id_mcrsf700)) return ProductCode.ManualMCRSF700;
        return ProductCode.ManualMCRS810;
    }

    /**
     * Uses the same model order as getManualCode and saveManualFilePath, with MCRS810 as the
     * fallback. A new model must be added to all three, or its saved path will not be read back.
     */
    private String getManualFilePath(String comId) {
        if (isModel(comId, R.string.setting_com_id_mcrs520)) return PreferenceStore.getManualFilePathRs520(requireContext());
        if (isModel(comId, R.string.setting_com_id_mcrs800)) return PreferenceStore.getManualFilePathRs800(requireContext());
        if (isModel(comId, R.string.setting_com_id_mcrsf1000)) return PreferenceStore.getManualFilePathRsf1000(requireContext());
        if (isModel(comId, R.string.setting_com_id_mcrsf600)) return PreferenceStore.getManualFilePathRsf600(requireContext());
        if (isModel(comId, R.string.setting_com_id_mcrsf700)) return PreferenceStore.getManualFilePathRsf700(requireContext());
        return PreferenceStore.getManualFilePathRs810(requireContext());
    }

    private void saveManualFilePath(String comId, String path) {
        if (isModel(comId, R.string.setting_com_id_mcrs520)) PreferenceStore.saveManualFilePathRs520(requireContext(), path);
        else if (isModel(comId, R.string.setting_com_id_mcrs800)) PreferenceStore.saveManualFilePathRs800(requireContext(), path);
        else if (isModel(comId, R.string.setting_com_id_mcrsf1000)) PreferenceStore.saveManualFilePathRsf1000(requireContext(), path);
        else if (isModel(comId, R.string.setting_com_id_mcrsf600)) PreferenceStore.saveManualFilePathRsf600(requireContext(), path);
        else if (isModel(comId, R.string.setting_com_id_mcrsf700)) PreferenceStore.saveManualFilePathRsf700(requireContext(), path);
        else PreferenceStore.saveManualFilePathRs810(requireContext(), path);
    }

    static class GuideItemClickListener implements AdapterView.OnItemClickListener {
        final HowToUseGuideFragment fragment;

        GuideItemClickListener(HowToUseGuideFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not AppHowToUseItem are ignored. The row's id is the menu resource id
            // set in onCreateView.
            if (item instanceof AppHowToUseItem) {
                fragment.onMenuItemClick(((AppHowToUseItem) item).id);
            }
        }
    }

    static class ManualDownloadListener implements TermsDownloadListener {
        final HowToUseGuideFragment fragment;
        /**
         * Captured when the download starts, so the file is cached and its path saved for that
         * model even if the setting changes in the meantime.
         */
        final String comId;

        ManualDownloadListener(HowToUseGuideFragment fragment, String comId) {
            this.fragment = fragment;
            this.comId = comId;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String cachedFilePath) {
            fragment.onManualDownloaded(comId, cachedFilePath);
        }

        @Override
        public void onFailed() {
            fragment.onManualDownloadFailed();
        }
    }
}

/*
 * Shows the license page by loading the URL from the setting_copyright_url string resource into a
 * WebView with JavaScript enabled. It keeps no state.
 */
package app.mapcreate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolor.GRS830.R;

import app.area.BaseFragment;

/**
 * ライセンス表示画面
 */
public class LicenseFragment extends BaseFragment
{
    // -------------------------------------------------------------------------------------------
    // Fragment のライフサイクルメソッド実装

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapcreate_license, container, false);

        WebView licenseView = view.findViewById(R.id.licenseView);
        WebSettings licenseSettings = licenseView.getSettings();
        licenseSettings.setJavaScriptEnabled(true); //javaScript有効化
        // The page loads each time the view is created, so coming back to this screen after its
        // view was destroyed loads the page again.
        licenseView.loadUrl(getString(R.string.setting_copyright_url)); //URLのロード

        return view;
    }
}

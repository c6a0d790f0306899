/*
 * Intercepts tel: links tapped in the message WebView and hands them to a dialer activity, leaving
 * every other URL to the WebView. Two overloads with the same logic cover both framework
 * callbacks: the WebResourceRequest form used from API 24 and the older String form. It reaches
 * the context and the fragment through the owning LoadHtmlTask, as owner.context and owner.owner.
 */
package message.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView からタップされたリンク情報を取得するためのクラス.
 */
class TelLinkWebViewClient extends WebViewClient {
    final LoadHtmlTask owner;

    TelLinkWebViewClient(LoadHtmlTask obj) {
        owner = obj;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean ret_v = false;
        String url = request.getUrl().toString();

        // Returning true for any tel: URL stops the WebView from loading it, whether or not a
        // dialer was found; other schemes return false and load normally.
        if ( url.startsWith( "tel:" ) ) {
            PackageManager packageManager = owner.context.getPackageManager();
            final int flags = PackageManager.MATCH_ALL;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            // The dial intent starts only when MATCH_ALL finds at least one matching activity, so
            // startActivity never meets a device without a dialer.
            if ( packageManager.queryIntentActivities(intent, flags).size() > 0 ) {
                owner.owner.startActivity( intent );
            }

            ret_v = true;
        }

        return ret_v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret_v = false;

        // Same handling as the request overload, for the deprecated String callback.
        if ( url.startsWith( "tel:" ) ) {
            PackageManager packageManager = owner.context.getPackageManager();
            final int flags = PackageManager.MATCH_ALL;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            if ( packageManager.queryIntentActivities(intent, flags).size() > 0 ) {
                owner.owner.startActivity( intent );
            }

            ret_v = true;
        }

        return ret_v;
    }
}

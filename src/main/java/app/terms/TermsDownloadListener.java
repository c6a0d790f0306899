/*
 * Callbacks a TermsDialog user receives for a download: onStart when it begins, then onSuccess
 * with the cached file path, or onFailed.
 */
package app.terms;

public interface TermsDownloadListener
{
    void onStart();
    void onSuccess(String cachedFilePath);
    void onFailed();
}

/*
 * Click handler for the accept button that starts the terms download on the TermsDialog it was
 * built with.
 */
package app.terms;

import android.view.View;

class AcceptClickListener implements View.OnClickListener
{
    final TermsDialog dialog;

    AcceptClickListener(TermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.startDownload();
    }
}

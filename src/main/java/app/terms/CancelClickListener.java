/*
 * Click handler for the cancel button shown during a download; it dismisses the TermsDialog, which
 * also cancels a started download.
 */
package app.terms;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
    final TermsDialog dialog;

    CancelClickListener(TermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismissDialog();
    }
}

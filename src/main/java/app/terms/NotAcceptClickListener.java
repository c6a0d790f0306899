/*
 * Click handler for the decline button; it only dismisses the TermsDialog, so declining makes no
 * listener callback.
 */
package app.terms;

import android.view.View;

class NotAcceptClickListener implements View.OnClickListener
{
    final TermsDialog dialog;

    NotAcceptClickListener(TermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismissDialog();
    }
}

/*
 * Restarts the app from SplashScreenActivity when clicked, passing EXTRA_APP_EXIT_FLAG as true for
 * that activity to read.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.SplashScreenActivity;

class RestartAppListener implements View.OnClickListener {

    final RuloLampConfirmationFragment fragment;

    RestartAppListener(RuloLampConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View View) {
        // アプリを強制的に再起動
        Intent restartIntent = new Intent(fragment.getActivity(), SplashScreenActivity.class);
        restartIntent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);
        // NEW_TASK with CLEAR_TASK clears the current task before the splash activity starts, so
        // no earlier screen stays on the back stack; NO_ANIMATION skips the transition.
        restartIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(restartIntent);
    }

}

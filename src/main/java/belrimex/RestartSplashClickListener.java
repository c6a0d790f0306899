/*
 * Click handler that relaunches SplashScreenActivity with the app-exit extra set.
 */
package belrimex;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.SplashScreenActivity;

class RestartSplashClickListener implements View.OnClickListener {
    final BtConnectTopFragment fragment;

    RestartSplashClickListener(BtConnectTopFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRA_APP_EXIT_FLAG, true);

        // NEW_TASK with CLEAR_TASK removes every activity in the existing task so the splash
        // screen starts alone, and NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.fragment.startActivity(intent);
    }
}

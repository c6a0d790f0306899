/*
 * Shows one notice in detail. onCreateView inflates the layout and binds titleView and webView.
 * When the arguments carry a Notice under "MessageInfo", it then starts a LoadHtmlTask through the
 * hosting BaseActivity. The task writes into those two package-private views later, so they must
 * be bound before it starts. Without the argument, with a value that is not a Notice, or outside a
 * BaseActivity, both views stay empty.
 */
package message.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.map.data.Notice;
import app.util.AppLogger;

import java.io.Serializable;

/**
 * 選択されたメッセージの詳細表示
 */
public class MessageDetailFragment extends Fragment {
    private final static String TAG = MessageDetailFragment.class.getSimpleName();
    private View rootView;
    /**
     * Package-private so LoadHtmlTask can write the date and title into this view and load content
     * into webView.
     */
    TextView titleView;
    WebView webView;

    //-- 選択されたメッセージ詳細情報の表示依頼
    private void showMessage(Notice messageInfo){
        // executeTask belongs to BaseActivity, so any other host skips loading; the notice is the
        // task's only parameter.
        if(getActivity()!=null && getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).executeTask(new LoadHtmlTask(this, requireContext()), new Notice[]{messageInfo});
        }
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");
        super.onAttach(context);
        AppLogger.logVerbose(TAG, "onAttach END");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreateView START");

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_message_detail, container, false);
        titleView = rootView.findViewById(R.id.tvContentsTitle);
        webView = rootView.findViewById(R.id.messageWebView);

        Bundle bundle = getArguments();

        if(bundle!=null){
            // Anything stored under the key that is not a Notice, or a missing key, is ignored.
            Serializable serializable=bundle.getSerializable("MessageInfo");

            if(serializable instanceof Notice){
                showMessage((Notice) serializable);
            }
        }

        return rootView;
    }
}

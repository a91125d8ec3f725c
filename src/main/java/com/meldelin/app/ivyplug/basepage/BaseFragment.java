package com.meldelin.app.ivyplug.basepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.meldelin.app.ivyplug.WaitDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;

import java.lang.ref.WeakReference;

/**
 * Fragment 的基类，与 layer/Page 相同：Handler 消息转给 handleMessage，提供等待框和提示
 */
public class BaseFragment extends Fragment {

    /**
     * Holds the fragment weakly so queued messages do not keep it alive.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<BaseFragment> mFragment;

        UIHandler(BaseFragment fragment) {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    protected Handler mHandler = new UIHandler(this);

    protected WaitDialog mWaitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWaitDialog = new WaitDialog(getActivity());
    }

    protected void handleMessage(Message msg) {
    }

    protected void showMessage(int msgResId) {
        ZNCZApplication.getInstance_2().showMessage(msgResId);
    }

    protected void showMessage(String message) {
        ZNCZApplication.getInstance_2().showMessage(message);
    }

    protected void showErrorMessage(String errCode) {
        ZNCZApplication.getInstance_2().showErrorMessage(errCode);
    }

    public final void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }
}

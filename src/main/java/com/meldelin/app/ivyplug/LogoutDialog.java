/*
 * Logout dialog with two buttons that report TYPE_CHANGE or TYPE_CLOSE to an OnLogoutListener. The
 * listener field is read only when a button is clicked, so setOnListener may be called after
 * construction. The handlers only report the type and do not dismiss the dialog themselves.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom dialog for logging out.
 */
public class LogoutDialog extends CustomDialog {

    public static final int TYPE_CHANGE = 1;

    public static final int TYPE_CLOSE = 2;

    private LayoutInflater inflater;

    private Context mContext;

    private OnLogoutListener listener;

    public LogoutDialog(Context mContext) {
        super(mContext, R.style.translucent_dialog);
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initUI();
    }

    private void initUI() {
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.dialog_logout2, null);
        setContentView(layout);
        // A tap outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        layout.findViewById(R.id.logout_change).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener set, the click does nothing.
                        if (listener != null) {
                            listener.onLogout(LogoutDialog.TYPE_CHANGE);
                        }
                    }
                });

        layout.findViewById(R.id.logout_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLogout(LogoutDialog.TYPE_CLOSE);
                        }
                    }
                });
    }

    public interface OnLogoutListener {

        /**
         * Receives TYPE_CHANGE or TYPE_CLOSE, depending on which button was pressed.
         */
        void onLogout(int type);

    }

    public void setOnListener(OnLogoutListener listener) {
        this.listener = listener;
    }

}

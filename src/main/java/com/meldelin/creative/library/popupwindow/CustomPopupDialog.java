/*
 * Builds a dialog of vertically stacked buttons, one per string resource ID in btnTitle, followed
 * by a cancel button. The view tree is built inside show() whenever the init flag is false, so
 * margins and backgrounds set before then are used at build time. setBgResId and
 * setCancelBtnBGResid also apply at once when the window or the cancel button already exists. Each
 * click reports the button's index to the listener and dismisses the dialog, and the cancel button
 * reports btnTitle.length.
 */
package com.meldelin.creative.library.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldelin.creative.library.R;

/**
 * 功能：带有按钮和取消按钮的弹出框
 */
public class CustomPopupDialog extends Dialog {
    private CustomDialogListener listener;
    private Context mContext;
    private Button cancelBtn;

    /**
     * -1 means no custom window background, and init() then keeps the theme's background.
     */
    private int bgResId = -1;
    /**
     * -1 means the cancel button reuses btnBGResId.
     */
    private int cancelBtnBGResid = -1;
    private int btnBGResId;
    private int btnTextColor;
    /**
     * String resource IDs for the item buttons; a button's position in this array is the index the
     * listener receives.
     */
    private int[] btnTitle;
    /**
     * Checked by show(); while it is false, show() calls init() to build the content.
     */
    private boolean init;

    /**
     * Margins are in dp and converted to pixels in init(), so setBtnMargin must be called before
     * show() to take effect.
     */
    private int btnMarginLeft = 50;
    private int btnMarginRight = 50;
    private int btnMarginTop = 11;
    private int btnMarginBottom = 11;

    /**
     * Uses the caller's style and leaves btnTextColor at 0, so the buttons get the white colour
     * resource.
     */
    public CustomPopupDialog(Context ctx, int style, int[] btnTitle, int btnBGResId, CustomDialogListener listener) {
        super(ctx, style);
        this.btnTitle = btnTitle;
        this.btnBGResId = btnBGResId;
        this.listener = listener;
        mContext = ctx;
    }

    /**
     * Uses the library's customdialog style.
     */
    public CustomPopupDialog(Context ctx, int[] btnTitle, int btnBGResId, int btnTextColor, CustomDialogListener listener) {
        super(ctx, R.style.customdialog);
        this.btnTitle = btnTitle;
        this.btnBGResId = btnBGResId;
        this.btnTextColor = btnTextColor;
        this.listener = listener;
        mContext = ctx;
    }

    public void setBtnMargin(int left, int right, int top, int bottom) {
        this.btnMarginLeft = left;
        this.btnMarginRight = right;
        this.btnMarginTop = top;
        this.btnMarginBottom = bottom;
    }

    /**
     * Applies the background to the window at once and also keeps the value for init().
     */
    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
        getWindow().setBackgroundDrawableResource(bgResId);
    }

    /**
     * If the cancel button does not exist yet, the value is only stored and init() applies it when
     * it creates the button.
     */
    public void setCancelBtnBGResid(int cancelBtnBGResid) {
        this.cancelBtnBGResid = cancelBtnBGResid;
        if (null != cancelBtn) {
            cancelBtn.setBackgroundResource(cancelBtnBGResid);
        }
    }

    @Override
    public void show() {
        if (!init) {
            init();
        }
        super.show();
    }

    private void init() {
        Window window = this.getWindow();

        // 设置dialog背景
        if (bgResId != -1) {
            window.setBackgroundDrawableResource(this.bgResId);
        }

        // A fresh LayoutParams with x at 0 and y at the full screen height in pixels, for example
        // 1920 on a 1080x1920 display.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        int[] wh = getDeviceWH(mContext);
        wl.x = 0;
        wl.y = wh[1];
        window.setAttributes(wl);
        this.setCanceledOnTouchOutside(true);

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        // One LayoutParams instance is shared by every button, including cancel, so all of them
        // get the same margins.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        btnParams.setMargins(dip2Px(mContext, btnMarginLeft),
                dip2Px(mContext, btnMarginTop),
                dip2Px(mContext, btnMarginRight),
                dip2Px(mContext, btnMarginBottom));

        for (int i = 0; i < btnTitle.length; i++) {
            Button btn = new Button(mContext);
            btn.setLayoutParams(btnParams);
            btn.setBackgroundResource(btnBGResId);
            btn.setPadding(0, dip2Px(mContext, 10), 0, dip2Px(mContext, 10));
            btn.setText(btnTitle[i]);
            // 0, the default from the first constructor, gives white; an ARGB colour is negative.
            if (0 != btnTextColor) {
                btn.setTextColor(btnTextColor);
            } else {
                btn.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp22));
            // The tag holds the button's position so the click handler can report it; autoboxing
            // stores an Integer, which makes the cast in onClick valid.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {

                // Item buttons notify the listener before dismiss(), while the cancel button
                // dismisses first.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int index = (Integer) v.getTag();
                        listener.onItemClick(index);
                    }
                    dismiss();
                }
            });
            layout.addView(btn);
        }

        cancelBtn = new Button(mContext);
        cancelBtn.setLayoutParams(btnParams);
        if (cancelBtnBGResid != -1) {
            cancelBtn.setBackgroundResource(this.cancelBtnBGResid);
        } else {
            cancelBtn.setBackgroundResource(btnBGResId);
        }
        cancelBtn.setTextColor(mContext.getResources().getColor(R.color.white));

        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp22));
        cancelBtn.setText(R.string.cancel);
        // One past the last item index, so with three titles the items report 0 to 2 and cancel
        // reports 3.
        cancelBtn.setTag(btnTitle.length);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    int index = (Integer) v.getTag();
                    listener.onItemClick(index);
                }
            }
        });
        layout.addView(cancelBtn);

        layout.setPadding(0, dip2Px(mContext, 30), 0, dip2Px(mContext, 20));
        this.setContentView(layout);
        // Full width, with the height fitted to the buttons; this runs after setContentView.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display.
     */
    private static int[] getDeviceWH(Context context) {
        int[] wh = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        wh[0] = w;
        wh[1] = h;
        return wh;
    }

    /**
     * Rounds half away from zero: 50 dp at density 2.0 gives 100 + 0.5 = 100.5, truncated to 100;
     * 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
     */
    private int dip2Px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip > 0 ? 0.5f : -0.5f));
    }

    /**
     * wichBtn is the tapped button's tag, either an item index or btnTitle.length for cancel.
     */
    public interface CustomDialogListener {
        public void onItemClick(int wichBtn);
    }
}

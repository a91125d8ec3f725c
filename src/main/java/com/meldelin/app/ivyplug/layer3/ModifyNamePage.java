/*
 * Lets the user edit a name passed in through the activity's "pageBundle" extras and hands the
 * trimmed result back to the caller. initUI fills the field, wires the focus listener, the text
 * watcher and the clear button, opens the keyboard after half a second and turns the right
 * navigation button into Save. The watcher and the focus listener share the field and the clear
 * button, which shows only while the field is focused and not empty. Save returns the name with
 * RESULT_OK under the NEWNAME extra, while a network event 601 with result code 0 closes the
 * activity instead.
 */
package com.meldelin.app.ivyplug.layer3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.entity.ResultEntity;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.creative.library.net.NetEvent;

import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ModifyNamePage extends NavigationPage {

    private ViewGroup root;
    private EditText et;
    private ImageButton ibutton;
    /**
     * Last accepted text, captured in beforeTextChanged; the watcher puts it back when an edit is
     * rejected.
     */
    private String inputAfterText;
    /**
     * True while a rejected edit is being undone, so beforeTextChanged does not overwrite the
     * snapshot with the rejected text.
     */
    private boolean resetText;

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(true, true);
        mTitleView.setText(R.string.cz_name);
        root = (ViewGroup) mLayoutInflater.inflate(R.layout.modify_name_page, null);
        mContentLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initUI(root);

    }

    private void initUI(ViewGroup root) {
        // Precondition: the starting intent carries a "pageBundle" bundle holding the current name
        // under "bundle_device_NAME".
        Bundle bundle = ((BaseActivity) mContext).getIntent().getExtras().getBundle("pageBundle");
        String name = bundle.getString("bundle_device_NAME");
        bundle.getString("bundle_device_id");
        et = (EditText) root.findViewById(R.id.edModifyName);
        et.setOnFocusChangeListener(mOnfocusChangeListener);
        et.addTextChangedListener(mTextWatcher);
        ibutton = (ImageButton) root.findViewById(R.id.clear);
        ibutton.setOnClickListener(this);
        // Set after the watcher is attached, so beforeTextChanged already records a snapshot for
        // this first fill and inputAfterText is non-null before any typing.
        et.setText(name);
        final Timer timer = new Timer();
        // Half a second after setup, asks the input method to show the keyboard for the field,
        // then cancels the timer so it runs only this once.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 1);
                timer.cancel();
            }
        }, 500);
        String save = mContext.getResources().getString(R.string.save);
        initNavRightView(save, 0);
        // The right navigation button created just above acts as Save.
        mAboutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = et.getText().toString();
                newName = newName.trim();

                // Whitespace-only input trims to empty and is refused with a message; otherwise
                // the caller receives RESULT_OK with the name under NEWNAME and the activity
                // closes.
                if (newName.length() != 0 && newName != null) {

                    Intent it = new Intent();
                    it.putExtra("NEWNAME", newName);
                    ((BaseActivity)mContext).setResult(BaseActivity.RESULT_OK, it);
                    ((BaseActivity)mContext).finish();
                } else {
                    String word = mContext.getResources().getString(R.string.no_empty);
                    showMessage(word);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.clear:
                // Emptying the field also fires the watcher with length 0, which hides the button
                // again when the field has focus.
                ibutton.setVisibility(View.GONE);
                et.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(NetEvent event) {
        int what = event.getWhat();

        switch (what) {

            // The JSON reply is mapped to ResultEntity: a nonzero result code shows its message,
            // zero closes the activity without setting a result.
            case 601:
                if (event.getData() instanceof JSONObject) {
                    JSONObject jo = (JSONObject) event.getData();
                    ResultEntity entity = mGson.fromJson(jo.toString(), ResultEntity.class);
                    if (entity.getResult_code() != 0) {
                        showMessage(entity.getResult_msg());
                    } else {
                        ((BaseActivity) mContext).finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 监控输入内容
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only edits made while the field is focused are checked or change the clear button.
            if (et.isFocused()) {
                if (s.length() == 0) {
                    ibutton.setVisibility(View.GONE);
                } else {
                    // An emoji, or text that grows past 16 GBK bytes, is rejected: the previous text is
                    // restored and the caret moved to its end. resetText
                    // stays true through that setText, so the snapshot keeps the old text. The
                    // re-entered call then clears the flag.
                    if (containsEmoji(s.toString()) || s.length() > inputAfterText.length()
                            && s.toString().getBytes(Charset.forName("GBK")).length > 16) {
                        resetText = true;
                        et.setText(inputAfterText);
                        et.setSelection(inputAfterText.length());
                    } else {
                        resetText = false;
                    }

                    ibutton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                inputAfterText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnFocusChangeListener mOnfocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edModifyName:
                    // An empty field keeps the clear button hidden whatever the focus; otherwise
                    // the button follows the focus.
                    if (et.getText().toString() == null || et.getText().toString().length() == 0) {
                        ibutton.setVisibility(View.GONE);
                    } else {
                        if (hasFocus) { // 此处为得到焦点时的处理内容
                            ibutton.setVisibility(View.VISIBLE);
                        } else { // 此处为失去焦点时的处理内容
                            ibutton.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns true as soon as one char falls outside what isEmojiCharacter accepts, checking each
     * UTF-16 unit rather than whole code points; an empty string returns false.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        // Despite its name, returns true for accepted chars: 0x0, tab, LF, CR and the ranges
        // 0x20–0xD7FF and 0xE000–0xFFFD. A char cannot exceed 0xFFFF, so the last range never
        // matches, and both halves of a surrogate pair, which encode characters above 0xFFFF,
        // return false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}

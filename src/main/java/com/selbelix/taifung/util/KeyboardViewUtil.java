package com.selbelix.taifung.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The SDK's own keypad, laid over the bottom of the screen, so typed card numbers, passwords and codes never
 * pass through a system input method. It keeps the typed text and reports it to the current field.
 */
public class KeyboardViewUtil {
    public interface KeyboardViewTextChange {
        void textChange(String editId, String text);
    }

    private static final String[] DIGIT_ROWS = {"123", "456", "789", "0"};
    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final char DELETE = '\b';
    private static final char DONE = '\n';
    private static KeyboardViewUtil sInstance;

    private final Activity mActivity;
    private final LinearLayout mKeyboard;
    private final StringBuilder mText = new StringBuilder();
    private KeyboardViewTextChange mKeyboardViewTextChange;
    private String mCurrentEditId;
    private String mImgEditId;

    private KeyboardViewUtil(Activity activity, int keyboardType) {
        mActivity = activity;
        mKeyboard = new LinearLayout(activity);
        mKeyboard.setOrientation(LinearLayout.VERTICAL);
        mKeyboard.setBackgroundColor(Color.LTGRAY);
        mKeyboard.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mKeyboard, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setCurrentKeyboard(keyboardType);
    }

    /** The keypad of this activity, made on first use with keyboardType (0 letters and digits, 1 digits). */
    public static KeyboardViewUtil getInstance(Activity activity, int keyboardType) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new KeyboardViewUtil(activity, keyboardType);
        }
        return sInstance;
    }

    /** Marks editId as an image-code field (isImg), which always gets letters. */
    public void setCurrentEdit(String editId, boolean isImg) {
        mImgEditId = isImg ? editId : null;
    }

    /** The field that receives the typed text. */
    public void setCurrentEdit(String editId) {
        mCurrentEditId = editId;
    }

    public String getCurrentEditId() {
        return mCurrentEditId;
    }

    public void setmKeyboardViewTextChange(KeyboardViewTextChange keyboardViewTextChange) {
        mKeyboardViewTextChange = keyboardViewTextChange;
    }

    /** Lays out the keys of keyboardType (0 letters and digits, 1 digits), then Delete and Done. */
    public void setCurrentKeyboard(int keyboardType) {
        mKeyboard.removeAllViews();
        boolean digits = keyboardType == 1 && (mImgEditId == null || !TextUtils.equals(mImgEditId, mCurrentEditId));
        for (String keys : digits ? DIGIT_ROWS : LETTER_ROWS) {
            LinearLayout row = addRow();
            for (char key : keys.toCharArray()) {
                addKey(row, String.valueOf(key), key);
            }
        }
        LinearLayout row = addRow();
        addKey(row, "\u232B", DELETE);
        addKey(row, mActivity.getString(ResUtil.getResourceId(mActivity, "string", "common_confirm")), DONE);
    }

    public void showKeyboard() {
        mKeyboard.setVisibility(View.VISIBLE);
        mKeyboard.bringToFront();
    }

    public void hideKeyboard() {
        mKeyboard.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mKeyboard.getVisibility() == View.VISIBLE;
    }

    /** Forgets the typed text. */
    public void clearCache() {
        mText.setLength(0);
    }

    /** Removes the keypad from the screen and forgets it. */
    public void clearKeyboard() {
        clearCache();
        ((ViewGroup) mKeyboard.getParent()).removeView(mKeyboard);
        if (sInstance == this) {
            sInstance = null;
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(mActivity);
        mKeyboard.addView(row);
        return row;
    }

    private void addKey(LinearLayout row, String label, final char key) {
        Button button = new Button(mActivity);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(key);
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void press(char key) {
        if (key == DONE) {
            hideKeyboard();
            return;
        }
        if (key != DELETE) {
            mText.append(key);
        } else if (mText.length() > 0) {
            mText.setLength(mText.length() - 1);
        }
        if (mKeyboardViewTextChange != null) {
            mKeyboardViewTextChange.textChange(mCurrentEditId, mText.toString());
        }
    }
}

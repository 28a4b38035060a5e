/*
 * Abstract base for the SDK's screens; subclasses supply the View.OnClickListener handling. Each
 * activity registers itself with SdkManager in onCreate and removes itself in onDestroy. It also
 * listens for connectivity broadcasts and, when it is the top activity, shows a network-change
 * dialog only if the network type differs from the last one recorded in a static field. It manages
 * a loading dialog, an error dialog, and a custom on-screen keyboard bound to one EditText at a
 * time. The back key hides that keyboard, and onStop releases it.
 */
package com.selbelix.taifung.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelix.taifung.R;
import com.selbelix.taifung.util.KeyboardViewUtil;
import com.selbelix.taifung.util.NetWorkUtil;
import com.selbelix.taifung.util.SdkManager;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.LoadingDialog;

public abstract class BaseActivity extends RootActivity implements View.OnClickListener {

    /**
     * This is static, so every subclass instance shares one value. Each onCreate resets it to the
     * current type, and the receiver compares against it. For example, if onCreate records Wi-Fi
     * and a broadcast then reports mobile, the dialog shows once; later broadcasts that still
     * report mobile show nothing.
     */
    protected static int sNetWorkType;
    /**
     * Holds only the network-change dialog; error dialogs are local and not tracked here.
     */
    private AlertDialog mAlertDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Stays null until showKeyboardView runs, and onStop sets it back to null, so every use checks
     * for null first.
     */
    protected KeyboardViewUtil mKeyboardViewUtil;

    /**********
     * 隐藏键盘
     ********************************************************************************/
    public void hideKeyboardView() {
        if (mKeyboardViewUtil != null) mKeyboardViewUtil.hideKeyboard();
    }

    /**********
     * 隐藏加载弹框
     ********************************************************************************/
    public void hideLoadingDialog() {
        // The reference is cleared only after a showing dialog is dismissed, so the next
        // showLoadingDialog builds a fresh one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.add(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The starting type is recorded before the receiver is registered, so a broadcast that
        // reports the same type shows no dialog.
        sNetWorkType = NetWorkUtil.checkNetworkType(BaseActivity.this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册网络状态监听的广播
        registerReceiver(myNetReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
        // Open dialogs are dismissed before the activity is destroyed so they do not outlive its
        // window.
        hideLoadingDialog();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
        SdkManager.remove(this);
    }

    /**********
     * 改写返回键：自定义键盘显示时先隐藏键盘
     *********************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back while the custom keyboard is showing only hides it. super is skipped, so
        // the activity is not closed by that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyboardViewUtil != null && mKeyboardViewUtil.isShow()) {
            hideKeyboardView();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After release, the next showKeyboardView gets its helper again from
        // KeyboardViewUtil.getInstance.
        hideKeyboardView();
        if (mKeyboardViewUtil != null) {
            mKeyboardViewUtil.clearKeyboard();
            mKeyboardViewUtil = null;
        }
    }


    /**
     * Both the close icon and the confirm button only dismiss the dialog. The dialog is not
     * stored, so onDestroy does not dismiss it.
     */
    public void showErrorDialog(String title, String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_error, null, false);
        ImageView close = (ImageView) view.findViewById(R.id.btn_dialog_close);
        Button button = (Button) view.findViewById(R.id.btn_dialog_confirm);
        TextView tv_title = (TextView) view.findViewById(R.id.text_dialog_title);
        TextView tv_text = (TextView) view.findViewById(R.id.text_dialog_message);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        tv_title.setText(title);
        tv_text.setText(text);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        // Skips showing on an activity that is already finishing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }


    /********************
     * 弹出虚拟键盘
     ********************************************************************************/
    public void showKeyboardView(EditText mEdit, int keyboardType) {
        showKeyboardView(mEdit, keyboardType, false);
    }

    /******************
     * @param mEdit
     * @param keyboardType
     * @param isImg
     */
    public void showKeyboardView(final EditText mEdit, int keyboardType, boolean isImg) {

        // Hides the system soft keyboard before the custom one appears. getCurrentFocus() can
        // return null, and the resulting exception is caught so the custom keyboard still opens.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKeyboardViewUtil = KeyboardViewUtil.getInstance(BaseActivity.this, keyboardType);
        String currentEditId = String.valueOf(mEdit.getId());
        mKeyboardViewUtil.setCurrentEdit(currentEditId, isImg);
        // The setup runs only when the helper reports a different current field or the keyboard is
        // hidden. Tapping the field that already owns the visible keyboard keeps its text.
        if (!TextUtils.equals(mKeyboardViewUtil.getCurrentEditId(), currentEditId) || !mKeyboardViewUtil.isShow()) {
            TaifungLog.d("\u521d\u59cb\u5316\u952e\u76d8");
            mKeyboardViewUtil.setCurrentEdit(currentEditId);
            // Clears the field and the helper's cache together so input for this field starts
            // empty.
            mEdit.setText("");
            mEdit.requestFocus();
            mEdit.setBackground(null);
            mKeyboardViewUtil.clearCache();
            mKeyboardViewUtil.setmKeyboardViewTextChange(new KeyboardViewUtil.KeyboardViewTextChange() {
                @Override
                public void textChange(String editId, String text) {
                    // The view id was turned into a string above and is parsed back here, so
                    // keyboard text reaches only the field whose id matches.
                    if (Integer.parseInt(editId) == mEdit.getId()) {
                        mEdit.setText(text);
                        mEdit.setSelection(text.length());
                    }
                }
            });
            mKeyboardViewUtil.setCurrentKeyboard(keyboardType);
            mKeyboardViewUtil.showKeyboard();
        }
    }

    /*************
     * 弹出加载动画
     ******************************************************************************/
    public void showLoadingDialog() {
        // A dialog is created only when the activity is not finishing and none is cached, and it
        // is shown only if not already showing. Repeated calls therefore never stack dialogs.
        if (!isFinishing() && mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this, R.style.LodingDialog);
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) mLoadingDialog.show();
    }


    /***********
     * 网络链接发生变化的时候弹出提示弹框
     *
     * @param netWorkType
     **********************************************************************/
    public void showNetworkDialog(int netWorkType) {

        if (sNetWorkType != netWorkType) {
            // The stored type is updated even if the dialog below is skipped because one is
            // already showing.
            sNetWorkType = netWorkType;
            // Both buttons simply dismiss the dialog; the network change triggers no other action.
            showNetworkDialog(getString(R.string.common_tips), getString(R.string.common_network_change), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
        }
    }

    /*****************
     * 网络状态改变提示弹框
     *
     * @param title
     * @param msg
     * @param negativeListener
     * @param possitiveListener
     **********************************************************************/
    public void showNetworkDialog(String title, String msg, DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener possitiveListener) {
        // Only one network dialog exists at a time; while one is showing, new requests are
        // ignored.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(this).create();
            mAlertDialog.setTitle(title);
            mAlertDialog.setMessage(msg);
            mAlertDialog.setCanceledOnTouchOutside(false);
            // Neither an outside touch nor back closes it, so the user must press one of the two
            // buttons.
            mAlertDialog.setCancelable(false);
            mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), negativeListener);
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_confirm), possitiveListener);
            mAlertDialog.show();
        }
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the top activity reacts, so stacked SDK screens do not each show a dialog.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && SdkManager.isTopActivity(BaseActivity.this)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // No active network maps to NetWorkUtil.TYPE_NONE, so going offline counts as a
                // change. Otherwise the ConnectivityManager type constant is compared.
                if (mNetworkInfo == null) {
                    showNetworkDialog(NetWorkUtil.TYPE_NONE);
                } else {
                    int netType = mNetworkInfo.getType();
                    showNetworkDialog(netType);
                }
            }
        }
    };

}

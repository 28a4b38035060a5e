/*
 * Gives every SDK screen an ApiAction bound to the activity, plus short toast helpers.
 */
package com.selbelix.taifung.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.selbelix.taifung.action.ApiAction;
import com.selbelix.taifung.action.ApiActionImpl;

/**
 * Root of the SDK screens: onCreate reads the extras (initData), builds the views (initView), then starts
 * loading (loadData).
 */
public abstract class RootActivity extends Activity {
    protected ApiAction apiAction;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created before the three hooks, so any of them can start server calls.
        apiAction = new ApiActionImpl(this);
        // The extras are read first so the views can be built from them, and the views exist
        // before loading starts, so results have somewhere to go.
        initData();
        initView(savedInstanceState);
        loadData();
    }

    public abstract void initData();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void loadData();

    /**
     * Shows a short toast, from plain text here or from a string resource below.
     */
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Finds the shared title bar's views by resource name and fills them. Each setter returns this, so
 * calls can be chained. The bar takes Config.defaultColor once, when the builder is made, so
 * changing the colour later does not recolour bars that are already built.
 */
package com.selbelix.taifung.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;

/**
 * Fills the title bar (layout taifung_titlebar) that every SDK screen includes.
 */
public class TitleBuilder {
    private final ImageView mLeft;
    private final TextView mTitle;

    public TitleBuilder(Activity activity) {
        // Ids are resolved by name at runtime, so every including layout must use exactly these id
        // names.
        activity.findViewById(ResUtil.getResourceId(activity, "id", "taifung_titlebar"))
                .setBackgroundColor(Config.defaultColor);
        mLeft = activity.findViewById(ResUtil.getResourceId(activity, "id", "taifung_titlebar_iv_left"));
        mTitle = activity.findViewById(ResUtil.getResourceId(activity, "id", "taifung_titlebar_tv_title"));
    }

    public TitleBuilder setTitleText(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        mLeft.setImageResource(resId);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
        return this;
    }
}

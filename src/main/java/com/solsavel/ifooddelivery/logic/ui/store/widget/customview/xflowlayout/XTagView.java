/*
 * Wraps one tag's content view, kept as the first child, and tracks a checked flag for it.
 * Changing the flag asks for a drawable refresh, and onCreateDrawableState then adds the checked
 * state, so state-based backgrounds follow the selection.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Description: 自定义标签ItemView容器
 */
public class XTagView extends FrameLayout implements Checkable {

    /** 选中状态 */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked;  //Checkable

    public XTagView(Context context) {
        super(context);
    }

    //===============================================================================

    /**
     * 获取此容器的子View，即标签内容
     */
    public View getTagView() {
        // Returns null when no content view has been added yet.
        return getChildAt(0);
    }

    /**
     * 更新选中状态
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * 设置选择状态
     */
    @Override
    public void setChecked(boolean isChecked) {
        // An unchanged value skips the refresh, so repeated calls cost nothing.
        if (this.checked != isChecked) {
            this.checked = isChecked;
            refreshDrawableState();
        }
    }

    /**
     * 是否已经选择
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 反转选择状态
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

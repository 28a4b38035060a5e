package com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A flow of checkable tags. With a maximum of 1 the tags act as radio buttons (a checked tag stays
 * checked when tapped again); otherwise a tap toggles a tag, up to the maximum (-1 = no limit).
 */
public class XTagFlowLayout extends XFlowLayout {

    /**
     * Gets a copy of the checked positions after each change made by a tap.
     */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;

    public XTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Each tag view is wrapped in an XTagView, whose checked state the tag view shows.
     */
    public <T> void setAdapter(XTagAdapter<T> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.createTagView(this, i, adapter.getItem(i));
            XTagView tagView = new XTagView(getContext());
            if (tag.getLayoutParams() != null) {
                tagView.setLayoutParams(tag.getLayoutParams());
            }
            tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tag.setDuplicateParentStateEnabled(true);
            tag.setClickable(false);
            tagView.addView(tag);
            if (adapter.getSelectedSet().contains(i)) {
                tagView.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            tagView.setOnClickListener(v -> toggle(tagView, position));
            addView(tagView);
        }
    }

    private void toggle(XTagView tagView, int position) {
        if (tagView.isChecked()) {
            if (maxSelectCount == 1) {
                return;
            }
            tagView.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            for (int checked : selected) {
                ((XTagView) getChildAt(checked)).setChecked(false);
            }
            selected.clear();
            tagView.setChecked(true);
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            tagView.setChecked(true);
            selected.add(position);
        } else {
            return;
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}

/*
 * XTagFlowLayout reads the count and each item to build one tag view per position. It starts
 * checked any tag whose position is in the selected set.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tags of an XTagFlowLayout and the positions checked when they are shown.
 */
public abstract class XTagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();

    public XTagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View createTagView(XFlowLayout parent, int position, T t);

    /**
     * Both setters replace the preselection rather than adding to it. XTagFlowLayout reads the set
     * in setAdapter, so a change shows the next time the adapter is set.
     */
    public void setSelectedSet(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
    }

    public void setSelectedPositions(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
    }

    int getCount() {
        return data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    Set<Integer> getSelectedSet() {
        return selected;
    }
}

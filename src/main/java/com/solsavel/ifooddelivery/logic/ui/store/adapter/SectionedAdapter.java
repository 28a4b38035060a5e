/*
 * Maps flat list positions onto sections. Subclasses supply section sizes, items and item views.
 * Every position-based BaseAdapter call goes through locate to find the section, and to learn
 * whether the row is its header or one of its items.
 */
package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview.XPinnedHeaderListView;

/**
 * A list of sections, each one header row followed by its items. Example: sections of 3 and 5
 * items give rows 0 (header), 1-3, 4 (header), 5-9.
 */
public abstract class SectionedAdapter extends BaseAdapter implements XPinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public abstract Object getChild(int section, int position);

    public abstract long getChildId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Each section adds its items plus one for its header; sections of 3 and 5 give 10.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        // Header rows have no data item, so they give null here and -1 as their id.
        return at[1] < 0 ? null : getChild(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getChildId(at[0], at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Headers are type 0 and items type 1, so the list only hands getView a convertView of the
        // same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /**
     * {section, index in section}, the index being -1 for the header row. A row past the end
     * belongs to the last section.
     */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        // Walks the sections summing their sizes, so each lookup costs one pass over the sections.
        // For position 6 with sections of 3 and 5, section 0 ends at 4 and section 1 ends at 10.
        // That gives {1, 6 - 4 - 1} = {1, 1}.
        for (int i = 0; i < sections; i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return new int[]{i, position - start - 1};
            }
            start = end;
        }
        // With no sections this gives {0, -1}, the header of section 0.
        return new int[]{Math.max(sections - 1, 0), -1};
    }
}

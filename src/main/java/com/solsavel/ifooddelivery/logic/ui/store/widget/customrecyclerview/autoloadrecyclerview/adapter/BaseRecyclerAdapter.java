/*
 * Every row uses the one layout id, whatever its view type. onCreateViewHolder inflates it into a
 * RecyclerViewHolder. onBindViewHolder looks up the item at the bound position and passes it, with
 * the holder, to convert, where the subclass fills the row through the holder's cached views.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row layout per item of a list that the subclass binds in convert. The list is shared: change
 * it, then call notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    private final int layoutId;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    protected abstract void convert(RecyclerViewHolder holder, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it (false), so the row gets layout params
        // from the parent and the RecyclerView adds it to the list itself.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

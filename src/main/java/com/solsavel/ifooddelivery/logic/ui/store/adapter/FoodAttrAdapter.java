package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout.XFlowLayout;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout.XTagAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.xflowlayout.XTagFlowLayout;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * One row per attribute, with its models as selectable tags. Selections are kept per row and
 * posted over EventBus.
 */
public class FoodAttrAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantEntity.Category.Food.FoodAttrs> attrsList;
    /**
     * Keyed by attribute position. It holds the user's last selection so that a rebound or
     * recycled row restores it.
     */
    private SparseArray<Set<Integer>> selectedMap = new SparseArray<>();
    public FoodAttrAdapter(Context context, List<MerchantEntity.Category.Food.FoodAttrs> attrsList) {
        this.context = context;
        this.attrsList = attrsList;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return attrsList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return attrsList.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpecHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_specification, parent, false);
            holder = new SpecHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_food_specification_attr_name);
            holder.tagLayout = (XTagFlowLayout) convertView.findViewById(R.id.item_food_specification_attr_layout);
            convertView.setTag(holder);
        } else {
            holder = (SpecHolder) convertView.getTag();
        }
        final MerchantEntity.Category.Food.FoodAttrs attrs = attrsList.get(position);
        // Is_multiple "1" uses the multiple-choice title and passes -1 to setMaxSelectCount. Any
        // other value limits the row to one selection.
        if (attrs.getIs_multiple().equals("1")) {
            holder.nameView.setText(String.format(context.getResources().getString(R.string.merchant_food_specification_multiple), attrs.getName()));
            holder.tagLayout.setMaxSelectCount(-1);
        } else {
            holder.nameView.setText(String.format(context.getResources().getString(R.string.merchant_food_specification_single), attrs.getName()));
            holder.tagLayout.setMaxSelectCount(1);
        }
        // A new tag adapter is built on every bind, so the selection has to come from selectedMap
        // and not from the recycled view.
        XTagAdapter adapter = new XTagAdapter<MerchantEntity.Category.Food.FoodAttrs.FoodModel>(attrs.getModels()) {
            @Override
            public View createTagView(XFlowLayout parent, int position, MerchantEntity.Category.Food.FoodAttrs.FoodModel t) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_food_spec, parent, false);
                textView.setText(t.getModel_name());
                return textView;
            }
        };
        // Without a stored selection the first model (index 0) is preselected. This default is
        // neither stored nor posted until the user changes it.
        if (selectedMap.get(position) != null) {
            adapter.setSelectedSet(selectedMap.get(position));
        } else {
            adapter.setSelectedPositions(new int[]{0});
        }
        holder.tagLayout.setAdapter(adapter);
        // The listener captures this bind's position, so a recycled view reports for the row it
        // now shows. It stores the set and then posts it with its attribute.
        holder.tagLayout.setOnSelectListener(selectPosSet -> {
            selectedMap.put(position, selectPosSet);
            EventBus.getDefault().post(new EventBusEntity.FoodSpecificationUpdateEvent(attrsList.get(position), selectPosSet));
        });
        return convertView;
    }

    /**
     * Child views are cached in the row's tag so findViewById runs only on inflation.
     */
    class SpecHolder {
        TextView nameView;
        XTagFlowLayout tagLayout;
    }
}

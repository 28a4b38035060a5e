package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;

import java.util.List;

/**
 * Lists the merchant's categories and, for each one, the summed quantity of matching entries in
 * foods.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private int selectedPosition = 0;
    private MerchantEntity merchant;
    private List<MerchantEntity.Category.Food> foods;
    public CategoryAdapter(Context context, MerchantEntity merchant, List<MerchantEntity.Category.Food> foods) {
        this.context = context;
        this.merchant = merchant;
        this.foods = foods;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only a real change triggers notifyDataSetChanged.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return merchant.getCategories().size();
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
        return merchant.getCategories().get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the data changes.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categorize, parent, false);
            holder = new CategoryHolder();
            holder.tagView = convertView.findViewById(R.id.categorize_item_tag);
            holder.iconView = (ImageView) convertView.findViewById(R.id.categorize_item_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.categorize_item_tv);
            holder.numView = (TextView) convertView.findViewById(R.id.categorize_item_num);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // Both branches set background, tag visibility and colour because a recycled row keeps the
        // previous row's state.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setMinimumHeight(convertView.getMeasuredHeight());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.tagView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The icon shows only for the category whose id is "-1".
        if (merchant.getCategories().get(position).getCat_id().equals("-1")) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.nameView.setText(merchant.getCategories().get(position).getCat_name());
        // Required categories replace the plain name with the HTML string resource built from that
        // name.
        if (merchant.getCategories().get(position).getIs_required().equals("1")) {
            String str = context.getResources().getString(R.string.merchant_category_must_chose_text, merchant.getCategories().get(position).getCat_name());
            holder.nameView.setText(Html.fromHtml(str));
        }
        // Foods with id "-1" never count. A food counts toward its own category, while the "-1"
        // category sums every food whose discount parses above zero. Double.valueOf throws on a
        // non-numeric discount.
        int num = 0;
        for (MerchantEntity.Category.Food food : foods) {
            if (!food.getFood_id().equals("-1")) {
                if (food.getCat_id().equals(merchant.getCategories().get(position).getCat_id())
                        || (merchant.getCategories().get(position).getCat_id().equals("-1") && Double.valueOf(food.getDiscount()) > 0.0)) {
                    num += food.getNum();
                }
            }
        }
        // The badge is shown only when the merchant state is "1" and the total is positive.
        if (!merchant.getState().equals("1") || num <= 0) {
            holder.numView.setVisibility(View.GONE);
        } else {
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(String.valueOf(num));
        }
        return convertView;
    }

    /**
     * Child views are cached in the row's tag so findViewById runs only on inflation.
     */
    class CategoryHolder {
        View tagView;
        ImageView iconView;
        TextView nameView;
        TextView numView;
    }
}

/*
 * Backs the cart list with a BaseAdapter over a list of Food objects held by reference, so its
 * size and contents are read live. Each getView binds a new or recycled row through a CartHolder
 * and sets fresh click listeners. The buttons change the Food's num in place and announce the
 * change on EventBus.
 */
package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.listener.OnHolderClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The cart list: one row per cart line with its name, line total and count. + and - change the
 * count and post a FoodUpdateEvent ("1" add, "2" remove) like the menu's buttons; the packaging
 * line (food_id "-1") has no buttons.
 */
public class FoodCartAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantEntity.Category.Food> foods;
    /**
     * Optional; while it is null, + only changes the count.
     */
    private OnHolderClickListener animListener;

    public FoodCartAdapter(Context context, List<MerchantEntity.Category.Food> foods) {
        this.context = context;
        this.foods = foods;
    }

    /**
     * Called with the + button, the start of the fly-to-cart animation.
     */
    public void setAnimListener(OnHolderClickListener animListener) {
        this.animListener = animListener;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row, not a food, and it changes when lines
        // move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartHolder holder;
        // A new row looks up its views once and caches them in its tag; a recycled row reuses that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_cart, parent, false);
            holder = new CartHolder();
            holder.nameView = convertView.findViewById(R.id.item_food_cart_name);
            holder.priceView = convertView.findViewById(R.id.item_food_cart_price);
            holder.numView = convertView.findViewById(R.id.item_food_cart_num);
            holder.addButton = convertView.findViewById(R.id.item_food_cart_add);
            holder.reduceButton = convertView.findViewById(R.id.item_food_cart_reduce);
            convertView.setTag(holder);
        } else {
            holder = (CartHolder) convertView.getTag();
        }
        final MerchantEntity.Category.Food food = foods.get(position);
        holder.nameView.setText(food.getFood_name());
        // Shows the line total from getMoney, not the unit price, formatted into the
        // merchant_price string.
        holder.priceView.setText(String.format(context.getString(R.string.merchant_price), StringUtils.formatPrice(food.getMoney())));
        holder.numView.setText(String.valueOf(food.getNum()));
        // INVISIBLE keeps the buttons' space, so the count stays in the same place on every row.
        int buttons = "-1".equals(food.getFood_id()) ? View.INVISIBLE : View.VISIBLE;
        holder.addButton.setVisibility(buttons);
        holder.reduceButton.setVisibility(buttons);
        // Listeners are set on every bind because a recycled row would otherwise keep callbacks
        // for the food it showed before. The animation starts before the count changes and gets
        // the clicked button as its view.
        holder.addButton.setOnClickListener(v -> {
            if (animListener != null) {
                animListener.onHolderClick(v);
            }
            // num changes on the shared Food itself, and this adapter does not refresh, so numView
            // shows the new count only once the list is redrawn.
            food.setNum(food.getNum() + 1);
            EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(food, "1"));
        });
        holder.reduceButton.setOnClickListener(v -> {
            // At 0 the click does nothing and posts no event, so a count never goes negative. A
            // line at 1 drops to 0 and posts "2" once.
            if (food.getNum() > 0) {
                food.setNum(food.getNum() - 1);
                EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(food, "2"));
            }
        });
        return convertView;
    }

    class CartHolder {
        TextView nameView;
        TextView priceView;
        TextView numView;
        ImageView addButton;
        ImageView reduceButton;
    }
}

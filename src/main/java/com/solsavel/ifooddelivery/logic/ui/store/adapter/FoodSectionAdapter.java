/*
 * Binds a sectioned food menu, one section per merchant category, to list rows, and runs a pop-up
 * dialog for foods that have specification attributes. Rows for plain foods change their own count
 * with add and reduce buttons. Rows for foods with attributes open a dialog instead; option
 * changes come back as FoodSpecificationUpdateEvent through EventBus, and the adapter is
 * subscribed only while that dialog is open. Dialog state lives in shared fields: selectedFood is
 * changed in place, originalPrice is written back on dismiss, and pendingFood is the trimmed copy
 * that gets posted. Count changes from both paths post FoodUpdateEvent with "1" for add and "2"
 * for reduce, and in the dialog only the variant with the largest total saving in foods gets the
 * discounted price.
 */
package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.application.ui.view.CustomToast;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity.Category.Food.FoodAttrs;
import com.solsavel.ifooddelivery.logic.ui.store.image.BeanCopier;
import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader;
import com.solsavel.ifooddelivery.logic.ui.store.image.PriceCalculator;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.listener.DebouncedClickListener;
import com.solsavel.ifooddelivery.logic.ui.store.listener.OnHolderClickListener;
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview.XMaxListView;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XHolderView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FoodSectionAdapter
 * 分组 Section
 */
public class FoodSectionAdapter extends SectionedAdapter {
    private static final String TAG = "iFood";

    /**
     * Used for inflation, resources and toasts; animateToCart casts it to MerchantActivity, so
     * that path needs that activity as the context.
     */
    private Context context;
    /**
     * Source of every section and row: all index lookups go through merchant.getCategories(), so
     * the foods list passed to the constructor does not drive row counts.
     */
    private MerchantEntity merchant;
    /**
     * Searched by new_id for the current count of a dialog variant, and scanned in the discount
     * passes for the entry with the largest total saving; the adapter only reads this list and
     * never adds or removes entries.
     */
    private List<MerchantEntity.Category.Food> foods;
    /**
     * Optional; notifyHolderClick and animateToCart skip the call when it is null.
     */
    private OnHolderClickListener holderClickListener;

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById; one holder covers
     * both the plus/minus layout and the select layout, and binding decides which one shows.
     */
    class ItemViewHolder {
        ImageView headImage;
        TextView nameView;
        TextView saleView;
        TextView priceView;
        TextView discountView;
        TextView originPriceView;
        LinearLayout actionLayout;
        ImageView addButton;
        ImageView reduceButton;
        TextView shoppingNumView;
        RelativeLayout selectLayout;
        TextView selectButton;
        TextView selectNumView;
    }
    /**
     * Base price of selectedFood before the dialog adds option prices; option totals are rebuilt
     * from it, and the dismiss listener writes it back.
     */
    private String originalPrice;
    /**
     * Rebuilt each time a dialog opens; the spec* view fields below are reassigned in
     * createSpecificationView, so they refer to the latest dialog's content.
     */
    private Dialog specDialog;
    private ImageView specCloseView;
    private TextView specNameView;
    private TextView specPriceView;
    private TextView specCartButton;
    private LinearLayout specActionBar;
    private ImageView specReduceButton;
    private ImageView specAddButton;
    private TextView specNumView;
    private XMaxListView specListView;

    /**
     * Food whose dialog is open; its price and its models' chose flags are changed in place while
     * the dialog is shown.
     */
    private MerchantEntity.Category.Food selectedFood;
    /**
     * Built from BeanCopier.copy of selectedFood on each count change, with unchosen models
     * removed, then posted in FoodUpdateEvent.
     */
    private MerchantEntity.Category.Food pendingFood;



    /**
     * Only stores references; EventBus registration happens later, when a dialog opens.
     */
    public FoodSectionAdapter(Context context, MerchantEntity merchant, List<MerchantEntity.Category.Food> foods) {
        this.context = context;
        this.merchant = merchant;
        this.foods = foods;
    }

    public void setOnHolderClickListener(OnHolderClickListener listener) {
        this.holderClickListener = listener;
    }

    /**
     * Indexes categories, then foods; section and position must be in range or the list lookups
     * throw.
     */
    @Override
    public Object getChild(int section, int position) {
        return merchant.getCategories().get(section).getFoods().get(position);
    }

    /**
     * Returns the position alone, so ids repeat across sections and are unique only within one.
     */
    @Override
    public long getChildId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return merchant.getCategories().size();
    }

    /**
     * Row count for a section is the size of that category's food list.
     */
    @Override
    public int getCountForSection(int section) {
        return merchant.getCategories().get(section).getFoods().size();
    }

    /**
     * Reuses convertView when one is given; a fresh header is inflated with no parent, so layout
     * params from the XML root are not applied.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.item_product_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        layout.setClickable(false);
        ((TextView) layout.findViewById(R.id.textItem)).setText(merchant.getCategories().get(section).getCat_name());

        return layout;
    }

    /**
     * Binds one food row and re-attaches the click listeners on every call, because a recycled row
     * must act on the food it now shows rather than the one captured when it was created.
     */
    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            holder = new ItemViewHolder();

            holder.headImage = (ImageView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.saleView = (TextView) convertView.findViewById(R.id.sale);

            holder.discountView = (TextView) convertView.findViewById(R.id.item_product_discount);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.originPriceView = (TextView) convertView.findViewById(R.id.item_product_origin_price);

            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action);
            holder.addButton = (ImageView) convertView.findViewById(R.id.item_product_btn_add);
            holder.reduceButton = (ImageView) convertView.findViewById(R.id.item_product_btn_reduce);
            holder.shoppingNumView = (TextView) convertView.findViewById(R.id.item_product_shopping_num);

            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.food_select_layout);
            holder.selectButton = (TextView) convertView.findViewById(R.id.food_select_btn);
            holder.selectNumView = (TextView) convertView.findViewById(R.id.food_select_num);

            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Discount and purchase_num are parsed up front, and an unparsable value throws here.
        // Discount is a multiplier on price; 0 means no discount.
        final MerchantEntity.Category.Food food = merchant.getCategories().get(section).getFoods().get(position);
        final double discount = Double.valueOf(food.getDiscount());
        final int limit = Integer.valueOf(food.getPurchase_num());
        final String price = food.getPrice();
        ImageLoader.with(context)
                .load(food.getThumb())
                .placeholder(R.mipmap.ic_ifood_placeholder_4x3)
                .into(holder.headImage);
        // An is_min of "0" puts the name into the not-in-minimum-delivery format string; any other
        // value shows the plain name.
        if ("0".equals(food.getIs_min())) {
            holder.nameView.setText(String.format(context.getResources()
                    .getString(R.string.merchant_food_not_in_min_delivery), food.getFood_name()));
        } else {
            holder.nameView.setText(food.getFood_name());
        }
        holder.saleView.setText(String.format(context.getResources().getString(R.string.merchant_sale_amount), food.getSold_amount()));
        // A non-empty first_price wins over price. createSpecificationView sets first_price to the
        // base price, so once a dialog has opened, the row keeps using that base while price holds
        // option totals.
        double p = Double.valueOf(!StringUtils.isEmpty(food.getFirst_price()) ? food.getFirst_price() : price);
        // Example: p 20 and discount 0.8 show a discount figure of 8 (0.8 times 10), a
        // struck-through 20 and a price of 16; purchase_num is passed into the discount string as
        // well.
        if (discount != 0) {
            double dis_double = PriceCalculator.multiply(discount, 10);
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountView.setText(String.format(context.getResources().getString(R.string.merchant_discount), StringUtils.formatPrice(dis_double), food.getPurchase_num()));
            holder.originPriceView.setVisibility(View.VISIBLE);
            holder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originPriceView.getPaint().setAntiAlias(true);
            holder.originPriceView.setText(String.format(context.getResources().getString(R.string.merchant_price), StringUtils.formatPrice(p)));
            holder.priceView.setText(String.format(context.getResources().getString(R.string.merchant_price), StringUtils.formatPrice(PriceCalculator.multiply(p, discount))));
        } else {
            holder.discountView.setVisibility(View.GONE);
            holder.originPriceView.setVisibility(View.GONE);
            holder.priceView.setText(String.format(context.getResources().getString(R.string.merchant_price), StringUtils.formatPrice(p)));
        }

        // A merchant state of "0" hides both the plus/minus controls and the select button, so no
        // count can change from this row.
        if ("0".equals(merchant.getState())) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.GONE);
        } else {
            // Foods with attributes are not counted in the row. The select button opens the
            // dialog, and the badge shows the food's num when it is above zero.
            if (food.getAttrs().size() > 0) {
                holder.actionLayout.setVisibility(View.GONE);
                holder.selectLayout.setVisibility(View.VISIBLE);
                if (food.getNum() > 0) {
                    holder.selectNumView.setVisibility(View.VISIBLE);
                    holder.selectNumView.setText(String.valueOf(food.getNum()));
                } else {
                    holder.selectNumView.setVisibility(View.GONE);
                }
                // Passes section and position, so the dialog looks the food up again from merchant
                // instead of using this row's captured food.
                holder.selectButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onThrottledClick(View view) {
                        showSpecificationDialog(section, position);
                    }
                });
            } else {
                // At zero, the reduce button and count are INVISIBLE rather than GONE, so they
                // keep their space; the add handler checks for INVISIBLE to know when to animate
                // the reduce button in.
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.selectLayout.setVisibility(View.GONE);
                if (food.getNum() > 0) {
                    holder.reduceButton.setVisibility(View.VISIBLE);
                    holder.shoppingNumView.setVisibility(View.VISIBLE);
                    holder.shoppingNumView.setText(String.valueOf(food.getNum()));
                } else {
                    holder.reduceButton.setVisibility(View.INVISIBLE);
                    holder.shoppingNumView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Reads num from the food at tap time, so the count survives row recycling; the holder
        // callback fires before the count changes.
        holder.addButton.setOnClickListener(v -> {
            notifyHolderClick(holder.addButton);
            if (holder.reduceButton.getVisibility() == View.INVISIBLE) {
                holder.reduceButton.setAnimation(createAddAnimation());
                holder.reduceButton.setVisibility(View.VISIBLE);
            }
            holder.shoppingNumView.setVisibility(View.VISIBLE);
            int num = food.getNum();
            num += 1;
            // Toasts once, on the step that first passes the limit. With limit 2, going from 2 to
            // 3 shows the toast, while 3 to 4 does not, because num - 1 already exceeds the limit.
            // Only discounted foods check, and the count still rises past the limit.
            if (discount > 0 && num > limit && num - 1 <= limit) {
                CustomToast.Companion.make(context, String.format(context.getResources()
                        .getString(R.string.merchant_more_than_limit_hints), food.getPurchase_num()), R.drawable.ic_attention).showCenter();
            }
            food.setNum(num);
            holder.shoppingNumView.setText(String.valueOf(food.getNum()));
            // "1" marks an add; the reduce handler posts "2" for the same food object.
            EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(food, "1"));
        });

        holder.reduceButton.setOnClickListener(v -> {
            int num = food.getNum();
            // Taps at zero do nothing and post no event.
            if (num > 0) {
                num -= 1;
                // At zero the reduce button animates out and, together with the count, turns
                // INVISIBLE, which is the state the add handler looks for.
                if (num == 0) {
                    holder.reduceButton.setAnimation(createRemoveAnimation());
                    holder.reduceButton.setVisibility(View.INVISIBLE);
                    holder.shoppingNumView.setVisibility(View.INVISIBLE);
                }
                food.setNum(num);
                holder.shoppingNumView.setText(String.valueOf(num));
                EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(food, "2"));
            }
        });

        return convertView;
    }

    /**
     * Registers before the content is built, so option picks inside the dialog reach
     * onUpdateFoodSpecification; the isRegistered check avoids a second register call, which
     * EventBus rejects with an exception.
     */
    private void showSpecificationDialog(int section, int position) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        specDialog = new Dialog(context, R.style.XDialog);
        specDialog.setCanceledOnTouchOutside(true);
        specDialog.setContentView(createSpecificationView(section, position));
        // On dismiss, unregisters, writes back the base price that the dialog replaced with option
        // totals, and redraws the rows.
        specDialog.setOnDismissListener(dialog -> {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            selectedFood.setPrice(originalPrice);
            notifyDataSetChanged();
        });
        specDialog.show();
    }

    /**
     * Sets selectedFood, resets every attribute to its first model, then works out the count and
     * shown price of that default variant; showSpecificationDialog needs selectedFood and
     * originalPrice set here before its dismiss listener can run.
     */
    private View createSpecificationView(int section, int position) {
        selectedFood = merchant.getCategories().get(section).getFoods().get(position);
        originalPrice = selectedFood.getPrice();
        // Stores the base price in first_price so the list row, which prefers first_price, does
        // not show the option totals written into price below.
        selectedFood.setFirst_price(originalPrice);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_food_specification, null);
        specCloseView = (ImageView) contentView.findViewById(R.id.food_specification_close);
        specNameView = (TextView) contentView.findViewById(R.id.food_specification_name);
        specPriceView = (TextView) contentView.findViewById(R.id.food_specification_price);
        specCartButton = (TextView) contentView.findViewById(R.id.food_specification_btn_cart);
        specActionBar = (LinearLayout) contentView.findViewById(R.id.food_specification_action_bar);
        specReduceButton = (ImageView) contentView.findViewById(R.id.food_specification_btn_reduce);
        specAddButton = (ImageView) contentView.findViewById(R.id.food_specification_btn_add);
        specNumView = (TextView) contentView.findViewById(R.id.food_specification_num);
        specListView = (XMaxListView) contentView.findViewById(R.id.food_specification_lv);
        FoodAttrAdapter attrAdapter = new FoodAttrAdapter(context, selectedFood.getAttrs());
        specListView.setAdapter(attrAdapter);
        // Caps the option list height at 300 dp converted to pixels.
        specListView.setListViewHeight(DensityUtil.dpToPx(context, 300));
        specNameView.setText(selectedFood.getFood_name());

        // Starts in the not-in-cart state, with the cart button shown and the plus/minus bar
        // hidden; the search below switches them when the default variant already has a count.
        specCartButton.setVisibility(View.VISIBLE);
        specActionBar.setVisibility(View.INVISIBLE);
        // Attr Id相关
        StringBuilder newId = new StringBuilder();
        // Builds the variant id as food_id followed by each attribute's first model_id, joined by
        // "-"; food 12 with first models 5 and 7 gives "12-5-7". Each attribute needs at least one
        // model, or get(0) throws.
        newId.append(selectedFood.getFood_id()).append("-");
        for (MerchantEntity.Category.Food.FoodAttrs attr : selectedFood.getAttrs()) {
            newId.append(attr.getModels().get(0).getModel_id()).append("-");
            // 取第一个默认元素为选中元素
            attr.setAttrPrice(attr.getModels().get(0).getPrice());
            // Clears every other model's chose flag, so options picked in an earlier dialog for
            // this food don't carry over.
            attr.getModels().get(0).setChose(true);
            for (int i = 1; i < attr.getModels().size(); i++) {
                attr.getModels().get(i).setChose(false);
            }
        }
        // Drops the trailing "-".
        String attrIds = newId.substring(0, newId.lastIndexOf("-"));
        // 输出初始选中修改价格
        int num = 0;
        // The last foods entry with this id and a positive count sets num and switches the dialog
        // to the plus/minus bar.
        if (foods.size() > 0) {
            for (MerchantEntity.Category.Food item : foods) {
                if (item.getNew_id().equals(attrIds) && item.getNum() > 0) {
                    num = item.getNum();
                    specCartButton.setVisibility(View.INVISIBLE);
                    specActionBar.setVisibility(View.VISIBLE);
                    specNumView.setText(String.valueOf(num));
                }
            }
        }
        int limit = Integer.valueOf(selectedFood.getPurchase_num());
        double discount = Double.valueOf(selectedFood.getDiscount());
        // Price becomes the base plus each attribute's first model price, e.g. base 20 with option
        // prices 2 and 3 gives 25. It is written into selectedFood so that changeSelectedNum reads
        // the option total.
        double price = Double.valueOf(selectedFood.getPrice());
        for (MerchantEntity.Category.Food.FoodAttrs item : selectedFood.getAttrs()) {
            FoodAttrs.FoodModel model = item.getModels().get(0);
            price = PriceCalculator.add(price, Double.valueOf(model.getPrice()));
        }
        selectedFood.setPrice(String.valueOf(price));
        String finalPrice;
        // Only one discounted variant in foods gets the discount. Each discounted entry's total
        // saving is (price - rounded discounted price) times min(count, purchase_num,
        // purchase_stock), with a stock of -1 left out of the min, and the largest saving names
        // maxDiscountId. Example: price 20, discount 0.8, count 3, limit 2, stock -1 gives (20 -
        // 16) * 2 = 8.
        if (discount > 0) {
            double maxDiscountPrice = 0;
            String maxDiscountId = "";
            for (int i = 0; i < foods.size(); i++) {
                MerchantEntity.Category.Food item = foods.get(i);
                double currDiscount = Double.valueOf(StringUtils.isEmpty(item.getDiscount()) ? "0" : item.getDiscount());
                if (currDiscount > 0) {
                    int n = item.getNum();
                    int l = Integer.valueOf(item.getPurchase_num());
                    int s = Integer.valueOf(item.getPurchase_stock());
                    double p = Double.valueOf(item.getPrice());
                    double dp = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(p, currDiscount)));
                    double dp_p = 0d;
                    if (n > l) {
                        if (l > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), l);
                        }
                    } else {
                        if (n > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), n);
                        }
                    }
                    if (dp_p > maxDiscountPrice) {
                        maxDiscountId = item.getNew_id();
                        maxDiscountPrice = dp_p;
                    }
                }
            }
            double dp_price = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(price, discount)));
            double dp_2price = PriceCalculator.subtract(price, dp_price);
            int s = Integer.valueOf(selectedFood.getPurchase_stock());
            // The dialog's variant shows the discounted price if it already holds the largest
            // saving, or if it has no count yet and one unit would save more than that best total;
            // otherwise it shows full price.
            if ((num == 0 && dp_2price > maxDiscountPrice) || attrIds.equals(maxDiscountId)) {
                // 优惠折扣限购
                if (limit > s && s != -1) {
                    if (num > s) {
                        finalPrice = String.valueOf(price);
                    } else {
                        finalPrice = String.valueOf(dp_price);
                    }
                } else {
                    if (num > limit) {
                        finalPrice = String.valueOf(price);
                    } else {
                        finalPrice = String.valueOf(dp_price);
                    }
                }
            } else {
                finalPrice = String.valueOf(price);
            }
        } else {
            // Without a discount, the option total is shown as it is.
            finalPrice = selectedFood.getPrice();
        }

        finalPrice = StringUtils.trimPrice(finalPrice);
        specPriceView.setText(String.format(context.getResources().getString(R.string.merchant_price), finalPrice));
        // Close only dismisses; the dismiss listener does the cleanup.
        specCloseView.setOnClickListener(v -> specDialog.dismiss());
        // The first add from the cart button also swaps in the plus/minus bar; later taps go
        // through that bar's buttons.
        specCartButton.setOnClickListener(v -> {
            changeSelectedNum(true);
            specCartButton.setVisibility(View.INVISIBLE);
            specActionBar.setVisibility(View.VISIBLE);
        });
        specAddButton.setOnClickListener(v -> changeSelectedNum(true));
        specReduceButton.setOnClickListener(v -> changeSelectedNum(false));
        return contentView;
    }

    /**
     * Builds the variant being counted from the current picks, takes its count from foods, steps
     * it by one, reprices it under the one-discount rule and posts the result; the starting count
     * comes from foods each time, not from a field.
     */
    private void changeSelectedNum(boolean isAdd) {
        pendingFood = BeanCopier.copy(selectedFood, MerchantEntity.Category.Food.class);
        // Removes models whose chose flag is off, so the posted food carries only the picked
        // options.
        for (MerchantEntity.Category.Food.FoodAttrs attr : pendingFood.getAttrs()) {
            Iterator<MerchantEntity.Category.Food.FoodAttrs.FoodModel> it = attr.getModels().iterator();
            while (it.hasNext()) {
                if (!it.next().isChose()) {
                    it.remove();
                }
            }
        }
        // An empty id means nothing was picked, and the copy then keeps the new_id it already had.
        String newId = buildNewId(pendingFood);
        if (!StringUtils.isEmpty(newId)) {
            pendingFood.setNew_id(newId);
        }
        // The count starts at zero and is then taken from the foods entry with the same new_id,
        // along with that entry's money.
        pendingFood.setNum(0);
        for (int i = 0; i < foods.size(); i++) {
            MerchantEntity.Category.Food item = foods.get(i);
            if (pendingFood.getNew_id().equals(item.getNew_id())) {
                pendingFood.setNum(item.getNum());
                pendingFood.setMoney(item.getMoney());
            }
        }
        double price = Double.valueOf(pendingFood.getPrice());
        double discount = Double.valueOf(pendingFood.getDiscount());
        int limit = Integer.valueOf(pendingFood.getPurchase_num());
        int num = pendingFood.getNum();
        // Reducing at zero leaves the count at zero but still goes on to post a "2" event.
        if (isAdd) {
            num += 1;
        } else {
            if (num > 0) {
                num -= 1;
                // Going back to zero swaps the bar for the cart button.
                if (num == 0) {
                    specActionBar.setVisibility(View.INVISIBLE);
                    specCartButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // The stepped count is stored before the limit checks, so the posted food carries it even
        // when the price falls back to full.
        pendingFood.setNum(num);
        specNumView.setText(String.valueOf(num));

        String finalPrice;
        // Same largest-saving search as in createSpecificationView, except that the entry matching
        // this variant uses the new count, so the comparison reflects the step just taken.
        if (discount > 0) {
            double maxDiscountPrice = 0;
            String maxDiscountId = "";
            for (int i = 0; i < foods.size(); i++) {
                MerchantEntity.Category.Food item = foods.get(i);
                double currDiscount = Double.valueOf(StringUtils.isEmpty(item.getDiscount()) ? "0" : item.getDiscount());
                if (currDiscount > 0) {
                    int n = item.getNum();
                    if (item.getNew_id().equals(newId)) {
                        n = num;
                    }
                    int l = Integer.valueOf(item.getPurchase_num());
                    int s = Integer.valueOf(item.getPurchase_stock());
                    double p = Double.valueOf(item.getPrice());
                    double dp = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(p, currDiscount)));
                    double dp_p = 0d;
                    if (n > l) {
                        if (l > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), l);
                        }
                    } else {
                        if (n > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), n);
                        }
                    }
                    if (dp_p > maxDiscountPrice) {
                        maxDiscountId = item.getNew_id();
                        maxDiscountPrice = dp_p;
                    }
                }
            }

            double dp_price = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(price, discount)));
            double dp_2price = PriceCalculator.subtract(price, dp_price);
            int s = Integer.valueOf(pendingFood.getPurchase_stock());

            // Java's && binds tighter than ||, so the variant gets the discounted price when it is
            // the largest-saving entry, or when it has just gone from 0 to 1 or 1 to 0 and one
            // unit saves more than the best total.
            if (((isAdd && num == 1) || (!isAdd && num == 0)) && dp_2price > maxDiscountPrice || pendingFood.getNew_id().equals(maxDiscountId)) {
                if (limit > s && s != -1) {
                    // 超过库存
                    if (num > s) {
                        // num is stepped back only for the toast check. With stock 3, reaching 4
                        // gives 3, which equals the stock, so the stock toast shows once on that
                        // step while pendingFood keeps 4.
                        num -= 1;
                        finalPrice = String.valueOf(price);
                        if (num == s) {
                            CustomToast.Companion.make(context, String.format(context.getResources()
                                    .getString(R.string.merchant_more_than_stock_hints), pendingFood.getPurchase_stock()), R.drawable.ic_attention).showCenter();
                        }
                    } else {
                        finalPrice = String.valueOf(dp_price);
                    }
                } else {
                    // 超过限购
                    if (num > limit) {
                        finalPrice = String.valueOf(price);
                        // Toasts only on the step from limit to limit + 1, the same as the row's
                        // add handler.
                        if (num - 1 == limit) {
                            CustomToast.Companion.make(context, String.format(context.getResources()
                                    .getString(R.string.merchant_more_than_limit_hints), pendingFood.getPurchase_num()), R.drawable.ic_attention).showCenter();
                        }
                    } else {
                        finalPrice = String.valueOf(dp_price);
                    }
                }
            } else {
                finalPrice = String.valueOf(price);
            }

            // The price label is refreshed only when the food has a discount; otherwise it keeps
            // the value from the last reprice.
            finalPrice = StringUtils.trimPrice(finalPrice);
            specPriceView.setText(String.format(context.getResources().getString(R.string.merchant_price), finalPrice));
        }
        // "1" for add and "2" for reduce, matching the row handlers.
        if (isAdd) {
            EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(pendingFood, "1"));
        } else {
            EventBus.getDefault().post(new EventBusEntity.FoodUpdateEvent(pendingFood, "2"));
        }
    }

    /**
     * Joins selectedFood's food_id with the model_id of every chosen model, in attribute order,
     * using "-"; food 12 with picks 5 and 7 gives "12-5-7". If nothing is chosen, the result
     * equals the food id and "" is returned instead, which changeSelectedNum treats as no variant
     * id.
     */
    private String buildNewId(MerchantEntity.Category.Food food) {
        StringBuilder newId = new StringBuilder();
        newId.append(selectedFood.getFood_id()).append("-");
        for (MerchantEntity.Category.Food.FoodAttrs attr : food.getAttrs()) {
            for (MerchantEntity.Category.Food.FoodAttrs.FoodModel model : attr.getModels()) {
                if (model.isChose()) {
                    newId.append(model.getModel_id()).append("-");
                }
            }
        }
        String id = newId.substring(0, newId.lastIndexOf("-"));
        return food.getFood_id().equals(id) ? "" : id;
    }

    /**
     * Forwards a row's add-button view to the listener, if one is set.
     */
    private void notifyHolderClick(View view) {
        if (holderClickListener != null) {
            holderClickListener.onHolderClick(view);
        }
    }

    /**
     * Adds an XHolderView to the open dialog's decor view, with its start at the given view's
     * window position and its end at the activity's shoppingCartIcon, then calls flyToView toward
     * that icon; it needs specDialog to exist and context to be a MerchantActivity.
     */
    private void animateToCart(View view) {
        int[] parentLoc = new int[2];
        view.getLocationInWindow(parentLoc);
        int[] drawableLoc = new int[2];
        ((MerchantActivity) context).shoppingCartIcon.getLocationInWindow(drawableLoc);
        XHolderView xDrawer = new XHolderView(specDialog.getContext());
        ((ViewGroup) specDialog.getWindow().getDecorView()).addView(xDrawer);
        xDrawer.setStartPosition(new Point(parentLoc[0], parentLoc[1]));
        xDrawer.setEndPosition(new Point(drawableLoc[0], drawableLoc[1]));
        xDrawer.flyToView(((MerchantActivity) context).shoppingCartIcon);

        if (holderClickListener != null) {
            holderClickListener.onHolderClick(view);
        }
    }

    /**
     * Reduce button entrance: two full turns about its centre while sliding in from two of its own
     * widths to the right and fading in, all over 500 ms with a shared interpolator.
     */
    private Animation createAddAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        return animationSet;
    }

    /**
     * Mirror of the add animation: two turns while sliding out two widths to the right and fading
     * to transparent, over 500 ms.
     */
    private Animation createRemoveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        return animationSet;
    }

    /**
     * Runs on the main thread for each option change in the open dialog, only while
     * showSpecificationDialog's registration holds; it relies on selectedFood and originalPrice
     * set by createSpecificationView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFoodSpecification(EventBusEntity.FoodSpecificationUpdateEvent event) {
        FoodAttrs attr = event.getAttrs();
        Set<Integer> selectedSet = event.getSelectedSet();
        double selectedPrice = 0d;
        double attrPrices = 0d;
        double sumPrices;
        // The changed attribute's price becomes the sum of its picked models, indexed by
        // selectedSet, and every attribute's price is then added to the base. Example: base 20, a
        // changed attribute with picks priced 1 and 2, and another at 3 gives 20 + 3 + 3 = 26.
        for (FoodAttrs item : selectedFood.getAttrs()) {
            if (item.getAttr_id().equals(attr.getAttr_id())) {
                for (FoodAttrs.FoodModel model : attr.getModels()) {
                    model.setChose(false);
                }
                for (int index : selectedSet) {
                    FoodAttrs.FoodModel model = item.getModels().get(index);
                    model.setChose(true);
                    selectedPrice = PriceCalculator.add(selectedPrice, Double.valueOf(model.getPrice()));
                }
                item.setAttrPrice(StringUtils.formatPrice(selectedPrice));
            }
            attrPrices = PriceCalculator.add(attrPrices, Double.valueOf(item.getAttrPrice()));
        }
        // Starting from originalPrice rather than the current price keeps option prices from
        // stacking across changes.
        sumPrices = PriceCalculator.add(Double.valueOf(originalPrice), attrPrices);
        selectedFood.setPrice(StringUtils.formatPrice(sumPrices));
        // Resets to the not-in-cart state; the search below turns the bar back on when the new
        // variant already has a count.
        specCartButton.setVisibility(View.VISIBLE);
        specActionBar.setVisibility(View.INVISIBLE);
        String newId = buildNewId(selectedFood);

        // 输出初始选中修改价格
        int num = 0;
        if (foods.size() > 0) {
            for (MerchantEntity.Category.Food item : foods) {
                // Matches on both food_id and new_id; with no picks, newId is "", which matches
                // only an entry whose new_id is empty.
                if (item.getFood_id().equals(selectedFood.getFood_id()) && item.getNew_id().equals(newId) && item.getNum() > 0) {
                    specCartButton.setVisibility(View.INVISIBLE);
                    specActionBar.setVisibility(View.VISIBLE);
                    specNumView.setVisibility(View.VISIBLE);
                    num = item.getNum();
                    specNumView.setText(String.valueOf(num));
                }
            }
        }

        // An empty discount string is read as 0.
        double discount = Double.valueOf(StringUtils.isEmpty(selectedFood.getDiscount()) ? "0" : selectedFood.getDiscount());
        String finalPrice;
        // Same largest-saving search as the other two paths, with counts taken straight from
        // foods. This path only picks between discounted and full price; limit and stock checks
        // run when the count changes in changeSelectedNum.
        if (discount > 0) {
            double maxDiscountPrice = 0;
            String maxDiscountId = "";
            for (int i = 0; i < foods.size(); i++) {
                MerchantEntity.Category.Food item = foods.get(i);
                double currDiscount = Double.valueOf(StringUtils.isEmpty(item.getDiscount()) ? "0" : item.getDiscount());
                if (currDiscount > 0) {
                    int l = Integer.valueOf(item.getPurchase_num());
                    int n = item.getNum();
                    int s = Integer.valueOf(item.getPurchase_stock());
                    double p = Double.valueOf(item.getPrice());
                    double dp = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(p, currDiscount)));
                    double dp_p = 0d;
                    if (n > l) {
                        if (l > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), l);
                        }
                    } else {
                        if (n > s && s != -1) {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), s);
                        } else {
                            dp_p = PriceCalculator.multiply(PriceCalculator.subtract(p, dp), n);
                        }
                    }
                    if (dp_p > maxDiscountPrice) {
                        maxDiscountId = item.getNew_id();
                        maxDiscountPrice = dp_p;
                    }
                }
            }
            double price = Double.valueOf(selectedFood.getPrice());
            double dp_price = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(price, discount)));
            double dp_2price = PriceCalculator.subtract(price, dp_price);
            // With discount 0.8 and an option total of 25, the discounted price is 20 and one unit
            // saves 5, which must beat the best existing saving when the variant has no count yet.
            if ((num == 0 && dp_2price > maxDiscountPrice) || newId.equals(maxDiscountId)) {
                finalPrice = String.valueOf(dp_price);
            } else {
                finalPrice = String.valueOf(price);
            }
        } else {
            finalPrice = selectedFood.getPrice();
        }

        finalPrice = StringUtils.trimPrice(finalPrice);
        specPriceView.setText(String.format(context.getResources().getString(R.string.merchant_price), finalPrice));
    }


}

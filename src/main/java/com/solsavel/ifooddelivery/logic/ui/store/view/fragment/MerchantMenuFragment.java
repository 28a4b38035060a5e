/*
 * Shows a merchant's menu as two linked lists: categories on one side and food sections with
 * pinned headers on the other. A sticky init event loads the merchant, matches the stored cart
 * rows against the current menu, rebuilds `selectedFoods` and deletes rows that no longer match.
 * Food update events then keep three copies of the counts in step: the menu entries,
 * `selectedFoods` and the cart database. Both adapters share `merchantEntity` and `selectedFoods`,
 * so changes are made in place and the adapters are then notified. Each cart change posts a
 * `CartListEvent` carrying the selected list.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.application.ui.view.CustomToast;
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager;
import com.solsavel.ifooddelivery.logic.data.store.CartDao;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.store.adapter.CategoryAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.adapter.FoodSectionAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.image.BeanCopier;
import com.solsavel.ifooddelivery.logic.ui.store.image.PriceCalculator;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview.XPinnedHeaderListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店铺菜单
 */
@SuppressLint("NewApi")
public class MerchantMenuFragment extends Fragment {

    private ListView                        categoryListView;
    /**
     * Positions in this list include one header row per section, so the header of section n sits
     * at the sum of (food count + 1) over all earlier sections.
     */
    private XPinnedHeaderListView           menuListView;
    private FoodSectionAdapter               sectionAdapter;
    private CategoryAdapter                 categoryAdapter;
    private MerchantEntity                  merchantEntity;
    /**
     * Foods currently in the cart, each with its chosen new_id and count. Both adapters hold this
     * same list and it is posted in `CartListEvent`, so it is edited in place and never replaced.
     */
    private List<MerchantEntity.Category.Food>     selectedFoods;
    /**
     * Recreated, opened and closed inside each handler that touches the database; it is not kept
     * open between events.
     */
    private CartDbManager                   cartManager;
    private final int                       initialIndex    = 0;
    /**
     * While false, scrolling the food list does not move the category highlight. A category click
     * clears it so its own jump does not re-highlight, and it is set back once scrolling goes
     * idle.
     */
    private boolean                         scrollSyncEnabled   = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; child views are looked up later in `initViews`, once
        // `getView()` returns this view.
        View view = inflater.inflate(R.layout.fragment_merchant_menu, container, false);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found before registering because registering delivers the sticky init event
        // right away, and `onInitData` uses both list views.
        initViews();
        registerEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in `registerEvents`, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
    private void initViews(){
        categoryListView = getView().findViewById(R.id.menu_categorize_list);
        menuListView = getView().findViewById(R.id.menu_food_list);
        ViewCompat.setNestedScrollingEnabled(categoryListView, true);
        ViewCompat.setNestedScrollingEnabled(menuListView, true);

    }


     public void registerEvents() {

        // Created before registering so the sticky handler always finds a list to clear.
        selectedFoods = new ArrayList<>();
        EventBus.getDefault().register(this);

    }


    /**
     * 初始化店铺数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInitData(EventBusEntity.InitMerchantDataEvent event){

        // Reconciles stored cart rows with the menu just received. Each row is matched by food id
        // and, when it has a new_id, by the model ids encoded in it. The matched price is
        // recomputed, and the adapters, click and scroll handlers are then set up.
        merchantEntity = event.getMerchantEntity();

        boolean isFromOneMoreOrder = event.isFromOneMoreOrder();

        if(selectedFoods != null)
            selectedFoods.clear();
        else
            selectedFoods = new ArrayList<>();

        cartManager = new CartDbManager(getContext());
        cartManager.open();
        List<CartDao> merchantCarts = cartManager.getMerchantCart(merchantEntity.getMerchants_id());
        if (!merchantCarts.isEmpty()) {
            for (MerchantEntity.Category category : merchantEntity.getCategories()) {
                // Categories with id "-1" are skipped, so cart rows are never matched against
                // their foods.
                if (category.getCat_id().equals("-1")) {
                    continue;
                }
                for (CartDao cart : merchantCarts) {
                    int cartFoodCount = cart.getCartFoodCount();
                    String cartFoodId = cart.getCartFoodID();
                    // A missing new_id becomes "", so the later `split` and `equals` calls have a
                    // string to work on.
                    String cartFoodNewId = StringUtils.isEmpty(cart.getCartFoodNewID()) ? "" : cart.getCartFoodNewID();
                    for (int i = 0; i < category.getFoods().size(); i++) {
                        MerchantEntity.Category.Food food = category.getFoods().get(i);
                        // The first food in the category with the row's id is used; the breaks
                        // below stop the search after it is handled.
                        if (cartFoodId.equals(food.getFood_id())) {
                            // A copy is changed here, so trimming attributes and repricing leave
                            // the menu entry's fields alone.
                            MerchantEntity.Category.Food selectedFood = BeanCopier.copy(food, MerchantEntity.Category.Food.class);
                            selectedFood.setNew_id(cartFoodNewId);
                            selectedFood.setNum(cartFoodCount);
                            // A plain food with no new_id and no attributes takes the row's count
                            // directly as the menu count.
                            if (StringUtils.isEmpty(cartFoodNewId) && selectedFood.getAttrs().isEmpty()) {
                                selectedFoods.add(selectedFood);
                                food.setNum(cartFoodCount);
                                break;
                            } else {
                                // Index 0 of the split is skipped by the loop below, which starts
                                // at 1. For "a-m1-m2" the array is [a, m1, m2] and the count
                                // starts at 3.
                                String[] selectedModelIds = cartFoodNewId.split("-");
                                int selectedModelIdsCount = selectedModelIds.length;
                                double newPrice = 0;
                                Iterator<MerchantEntity.Category.Food.FoodAttrs> foodAttrIterator = selectedFood.getAttrs().iterator();
                                // 尝试去除不在选中型号列表里的可选属性
                                while (foodAttrIterator.hasNext()) {
                                    double attrPrice = 0;
                                    MerchantEntity.Category.Food.FoodAttrs foodAttr = foodAttrIterator.next();
                                    for (MerchantEntity.Category.Food.FoodAttrs.FoodModel foodModel : foodAttr.getModels()) {
                                        for (int j = 1; j < selectedModelIds.length; j++) {
                                            if (foodModel.getModel_id().equals(selectedModelIds[j])) {
                                                foodModel.setChose(true);
                                                attrPrice = PriceCalculator.add(attrPrice, Double.valueOf(foodModel.getPrice()));
                                                // Each model that matches lowers the count by one,
                                                // so it ends at 1 when every model id is found.
                                                selectedModelIdsCount -= 1;
                                                break;
                                            }
                                        }
                                    }
                                    newPrice = PriceCalculator.add(newPrice, attrPrice);
                                    foodAttr.setAttrPrice(StringUtils.formatPrice(attrPrice));
                                    Iterator<MerchantEntity.Category.Food.FoodAttrs.FoodModel> foodModelIterator = foodAttr.getModels().iterator();
                                    // Only chosen models stay, and an attribute left with none is
                                    // removed. With an empty new_id but some attributes, nothing
                                    // matches, every attribute is dropped, and the food is kept at
                                    // its base price.
                                    while (foodModelIterator.hasNext()) {
                                        MerchantEntity.Category.Food.FoodAttrs.FoodModel foodModel = foodModelIterator.next();
                                        if (!foodModel.isChose()) {
                                            foodModelIterator.remove();
                                        }
                                    }
                                    if (foodAttr.getModels().isEmpty()) {
                                        foodAttrIterator.remove();
                                    }
                                }
                                // 存在未匹配的型号时不加入购物车
                                boolean discardFood = selectedModelIds.length > 1 && (selectedModelIdsCount - 1) > 0;
                                // Price = base price + the sum of chosen model prices; for
                                // example, base 10 plus m1 at 2.5 gives 12.5.
                                selectedFood.setPrice(StringUtils.formatPrice(PriceCalculator.add(Double.valueOf(selectedFood.getPrice()), newPrice)));

                                if (!discardFood) {
                                    selectedFoods.add(selectedFood);
                                    // The count adds up over rows, because one food can appear in
                                    // several rows with different model sets.
                                    food.setNum(food.getNum() + cartFoodCount);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // When no row survived, the whole merchant cart is cleared after the hint.
        if (selectedFoods.size() == 0 && merchantCarts.size() > 0) {
            CustomToast.Companion.show(getContext(), isFromOneMoreOrder ? R.string.merchant_cart_all_food_has_been_changed_in_order_hint : R.string.merchant_cart_all_food_has_been_changed_in_cart_hint, R.drawable.ic_fork).showCenter();
            cartManager.clearMerchantCart(merchantEntity.getMerchants_id());
        } else if (selectedFoods.size() < merchantCarts.size()) {
            CustomToast.Companion.show(getContext(), isFromOneMoreOrder ? R.string.merchant_cart_all_food_has_been_changed_in_order_hint : R.string.merchant_cart_all_food_has_been_changed_in_cart_hint, R.drawable.ic_fork).showCenter();
            for (CartDao cart : merchantCarts) {
                String cartFoodId = cart.getCartFoodID();
                String cartFoodNewId = StringUtils.isEmpty(cart.getCartFoodNewID()) ? "" : cart.getCartFoodNewID();
                for (int j = 0; j < selectedFoods.size(); j++) {
                    MerchantEntity.Category.Food food = selectedFoods.get(j);
                    // A row is kept as soon as a selected food has the same id and new_id. It is
                    // removed only once the last index is reached without a match.
                    if (cartFoodId.equals(food.getFood_id()) && cartFoodNewId.equals(food.getNew_id())) {
                        break;
                    } else if (j == selectedFoods.size() - 1) {
                        cartManager.removeCartFood(cart);
                    }
                }
            }
        }
        cartManager.close();

        categoryAdapter = new CategoryAdapter(getActivity(), merchantEntity, selectedFoods);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setSelection(initialIndex);

        // Jumps to the clicked category's header. With sections of 3 and 5 foods, clicking
        // position 2 selects row (3+1)+(5+1) = 10.
        categoryListView.setOnItemClickListener((parent, view, position, id) -> {
            scrollSyncEnabled = false;
            categoryAdapter.setSelectedPosition(position);
            int foodCount = 0;
            for (int i = 0; i < position; i++) {
                foodCount += (sectionAdapter.getCountForSection(i) + 1);
            }
            menuListView.setSelection(foodCount);
        });

        sectionAdapter = new FoodSectionAdapter(getActivity(), merchantEntity, selectedFoods);
        // A tap on a food row plays the cart animation on the host activity; the host is cast to
        // `MerchantActivity`.
        sectionAdapter.setOnHolderClickListener(view -> ((MerchantActivity) getActivity()).doCartAnim(view));
        menuListView.setAdapter(sectionAdapter);
        menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Sync turns back on only when the scroll stops, which ends a click-started jump.
                if (!scrollSyncEnabled) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        scrollSyncEnabled = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollSyncEnabled) {
                    // Highlights and reveals the category whose section holds the first visible
                    // row.
                    categoryAdapter.setSelectedPosition(sectionAdapter.getSectionForPosition(firstVisibleItem));
                    categoryListView.smoothScrollToPosition(sectionAdapter.getSectionForPosition(firstVisibleItem));
                }
            }

        });

        // Lets cart listeners show the restored selection; the flag tells them whether the data
        // came from a repeat order.
        EventBus.getDefault().post(new EventBusEntity.CartListEvent(selectedFoods, isFromOneMoreOrder));
    }
    /**
     * Message 0 refreshes both adapters. It is handled later on this handler's looper, after the
     * posting handler returns.
     */
    private Handler handler = new Handler(msg -> {

        switch (msg.what){
            case 0:
                sectionAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                break;
        }

        return false;
    });


    /**
     * 更新菜单列表中的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMerchantEntity(EventBusEntity.FoodUpdateEvent event){

        // Unchosen models and then empty attributes are removed from the event's own food object
        // before it is stored.
        MerchantEntity.Category.Food food = event.getFood();
        String action = event.getType();

        Iterator<MerchantEntity.Category.Food.FoodAttrs> foodAttrIterator = food.getAttrs().iterator();
        while (foodAttrIterator.hasNext()) {
            MerchantEntity.Category.Food.FoodAttrs attr = foodAttrIterator.next();
            Iterator<MerchantEntity.Category.Food.FoodAttrs.FoodModel> modelIterator = attr.getModels().iterator();
            while (modelIterator.hasNext()) {
                MerchantEntity.Category.Food.FoodAttrs.FoodModel model = modelIterator.next();
                if (!model.isChose()) {
                    modelIterator.remove();
                }
            }
            if (attr.getModels().isEmpty()) {
                foodAttrIterator.remove();
            }
        }
        // A plain food's menu count is set to the event count. A food with variants holds a total
        // across its variants, so it only moves by one: up on "1", down on "2". Any other action
        // leaves it unchanged.
        for (MerchantEntity.Category category : merchantEntity.getCategories()) {
            if (category.getCat_id().equals("-1")) {
                continue;
            }
            for (MerchantEntity.Category.Food merchantFood : category.getFoods()) {
                if (merchantFood.getFood_id().equals(food.getFood_id())) {
                    if (StringUtils.isEmpty(food.getNew_id()) && merchantFood.getAttrs().isEmpty()) {
                        merchantFood.setNum(food.getNum());
                    } else {
                        if (action.equals("1")) {
                            merchantFood.setNum(merchantFood.getNum() + 1);
                        } else if (action.equals("2")) {
                            merchantFood.setNum(merchantFood.getNum() - 1);
                        }
                    }
                }
            }
        }
        // On "1", the selected entry with the same food id and new_id gets the new count. If none
        // matches, the event's food object itself is appended.
        if ("1".equals(action)) {
            if (selectedFoods.size() != 0) {
                for (int i = 0; i < selectedFoods.size(); i++) {
                    MerchantEntity.Category.Food selectedFood = selectedFoods.get(i);
                    if (selectedFood.getFood_id().equals(food.getFood_id()) && selectedFood.getNew_id().equals(food.getNew_id())) {
                        selectedFood.setNum(food.getNum());
                        break;
                    } else if (i == selectedFoods.size() - 1) {
                        selectedFoods.add(food);
                    }
                }
            } else {
                selectedFoods.add(food);
            }
        } else if ("2".equals(action)) {
            // On "2", the matching entry takes the new count and is removed from the list when
            // that count is 0.
            Iterator<MerchantEntity.Category.Food> foodIterator = selectedFoods.iterator();
            while (foodIterator.hasNext()) {
                MerchantEntity.Category.Food merchantFood = foodIterator.next();
                if (merchantFood.getFood_id().equals(food.getFood_id()) && merchantFood.getNew_id().equals(food.getNew_id())) {
                    merchantFood.setNum(food.getNum());
                    if (merchantFood.getNum() == 0) {
                        foodIterator.remove();
                    }
                    break;
                }
            }
        }
        handler.sendEmptyMessage(0);
        cartManager = new CartDbManager(getContext());
        cartManager.open();
        // A cart row is built from the food; a count above 0 saves it, otherwise the matching row
        // is removed.
        CartDao storedFood = new CartDao();
        storedFood.setCartMerchantID(merchantEntity.getMerchants_id());
        storedFood.setCartFoodID(food.getFood_id());
        storedFood.setCartFoodNewID(food.getNew_id());
        storedFood.setCartFoodCount(food.getNum());
        storedFood.setCartFoodPrice(food.getPrice());
        storedFood.setCartFoodMoney(food.getMoney());
        if (food.getNum() > 0) {
            cartManager.saveCartFood(storedFood);
        } else {
            cartManager.removeCartFood(storedFood);
        }
        cartManager.close();

        // Posts with the repeat-order flag false, since this change came from the menu.
        EventBus.getDefault().post(new EventBusEntity.CartListEvent(selectedFoods, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAllData(EventBusEntity.ClearAllFoodEvent event){
        // Resets counts and money on every food in every category and refreshes both lists; the
        // cart database is not touched here.
        selectedFoods.clear();
        for (int i = 0; i < merchantEntity.getCategories().size(); i++) {
            for (MerchantEntity.Category.Food food : merchantEntity.getCategories().get(i).getFoods()) {
                food.setNum(0);
                food.setMoney("0");
            }
        }
        sectionAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToRequiredSection(EventBusEntity.ScrollToRequiredSectionEvent event){

        // Finds the first category with the event's id and scrolls to its header row, using the
        // same sum as a category click. Sync stays on so the highlight follows, and the -2 offset
        // places the header two pixels above the top.
        int categoryCount = 0;
        for (MerchantEntity.Category category : merchantEntity.getCategories()) {
            if (category.getCat_id().equals(event.getCategoryID())) {
                int position = merchantEntity.getCategories().indexOf(category);
                for (int i = 0; i < position; i++) {
                    categoryCount += (sectionAdapter.getCountForSection(i) + 1);
                }
                scrollSyncEnabled = true;
                menuListView.smoothScrollToPositionFromTop(categoryCount, -2);
                break;
            }
        }

    }

}

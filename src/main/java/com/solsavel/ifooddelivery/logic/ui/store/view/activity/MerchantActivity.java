/*
 * Shows one merchant's store page and cart. initData starts MerchantDetailPresenter and builds a
 * three-tab ViewPager. onSuccess fills the header, the favourite state and the out-of-range or
 * closed dialogs, then posts the merchant as a sticky InitMerchantDataEvent for the tabs. Cart
 * changes arrive as CartListEvent in onUpdateCart, which rebuilds the shared cartFoods list, adds
 * a packaging line, applies the best item discount, saves amounts through CartDbManager and sends
 * view changes to the handler by message code. Settlement checks login and required categories
 * before opening OrderCommitActivity. Subscribers are live between register in initData and
 * unregister in onDestroy.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.application.ui.view.CustomToast;
import com.solsavel.ifooddelivery.logic.biz.location.LocationCache;
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager;
import com.solsavel.ifooddelivery.logic.biz.merchant.MerchantDetailPresenter;
import com.solsavel.ifooddelivery.logic.biz.merchant.MerchantLikedPresenter;
import com.solsavel.ifooddelivery.logic.biz.merchant.MerchantUnLikedPresenter;
import com.solsavel.ifooddelivery.logic.data.base.eventbus.AddressEvent;
import com.solsavel.ifooddelivery.logic.data.base.eventbus.CollectionEvent;
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent;
import com.solsavel.ifooddelivery.logic.data.store.CartDao;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantBaseEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.location.activity.UserShippingAddressActivity;
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity;
import com.solsavel.ifooddelivery.logic.ui.me.UserSession;
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderCommitActivity;
import com.solsavel.ifooddelivery.logic.ui.store.adapter.FoodCartAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader;
import com.solsavel.ifooddelivery.logic.ui.store.image.PriceCalculator;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantDetailsInterface;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantFavoriteInterface;
import com.solsavel.ifooddelivery.logic.ui.store.listener.DebouncedClickListener;
import com.solsavel.ifooddelivery.logic.ui.store.view.fragment.CommentListFragment;
import com.solsavel.ifooddelivery.logic.ui.store.view.fragment.MerchantInfoFragment;
import com.solsavel.ifooddelivery.logic.ui.store.view.fragment.MerchantMenuFragment;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview.XMaxListView;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.MessageDialog;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XHolderView;
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the header and cart views, as the callback for the details
 * presenter (onReady, onSuccess, onError, onComplete), and as the callback for the like and unlike
 * presenters (the tagged onSuccess).
 */
public class MerchantActivity extends SwipeBackActivity implements View.OnClickListener, MerchantDetailsInterface, MerchantFavoriteInterface {

    //loading View
    private FrameLayout loadingView;

    //店铺已打烊
    private TextView isCloseBar;

    //购物车
    private FrameLayout cartBar;
    public ImageView shoppingCartIcon;
    private TextView shoppingNumText;
    private TextView fromDeliveryFeeText;
    private TextView settlementText;
    private TextView deliverCostText;

    //购物车列表
    private FrameLayout cartLayout;
    private LinearLayout cartPriceBar;
    private RelativeLayout cartTopBarLayout;
    private View bgLayout;
    private XMaxListView shoppingCartListView;
    private LinearLayout clearAllLayout;

    /**
     * Created once in initData and handed to FoodCartAdapter, then only cleared and refilled,
     * never reassigned. After onUpdateCart it also holds a synthetic packaging line whose food_id
     * is "-1".
     */
    private List<MerchantEntity.Category.Food> cartFoods;
    private FoodCartAdapter cartAdapter;

    /**
     * Read from the intent extra with a default of false, and forwarded unchanged in
     * InitMerchantDataEvent.
     */
    private boolean fromCart;

    //商家ID、经纬度
    private String merchantId;
    private String longitude;
    private String latitude;
    /**
     * Stays null until onUpdateCart first runs, then holds the chosen tier's fee or "" when no
     * tier matched; passed on to MerchantBriefActivity.
     */
    private String deliveryFee;

    //商家详情
    private MerchantEntity merchant;

    //商家详情
    private MerchantDetailPresenter merchantPresenter;

    //收藏商家
    private MerchantLikedPresenter collectPresenter;

    //取消收藏商家
    private MerchantUnLikedPresenter cancelCollectPresenter;

    //提示框
    private MessageDialog dialog;
    private MessageDialog.Builder dialogBuilder;

    private FrameLayout storeInfoTop;//(店铺信息背景图片)
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private MerchantMenuFragment groupFragment;
    private MerchantInfoFragment storeFragment;
    private CommentListFragment evaluateFragment;

    //更多
    private PopupWindow popupWindow;

    private AppBarState appBarState;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    //顶部按钮
    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView moreButton;
    private TextView storeNameToolbarText;//店铺名称toolbar
    private TextView deliveryTypeText;//(配送方式)
    private TextView merchantNameText;//店铺名称(底部)
    private LinearLayout announceLayout;//店铺公告
    private TextView announceText;
    private LinearLayout introduceLayout;//店铺介绍
    private TextView introduceText;

    //TabBar
    private RadioGroup radioGroup;
    private RadioButton groupRadio;
    private RadioButton evaluateRadio;
    private RadioButton storeRadio;

    private View groupLine;
    private View preferentialLine;
    private View couponLine;
    /**
     * Ordered to match the pager pages: index 0 menu, 1 comments, 2 info. checkRadioButton indexes
     * into it with the page number.
     */
    private RadioButton[] radioButtons = null;

    //店铺logo
    private ImageView storePic;

    private LinearLayout cartPriceLayout;
    private TextView cartPriceText;
    private TextView originPriceText;
    /**
     * Message codes for the handler below. Price codes carry a boxed Double in obj, setFeeTextCode
     * a String, deliverCostCode a StringBuilder, and setCartCountCode the item count in arg1.
     */
    private final int notifyDataCode = 0;
    private final int showCartCountCode = 1;
    private final int setCartCountCode = 2;
    private final int hideCartCountCode = 3;
    private final int showOriginPriceCode = 4;
    private final int hideOriginPriceCode = 5;
    private final int showPriceCode = 6;
    private final int hidePriceCode = 7;
    private final int hideFeeCode = 8;
    private final int setFeeTextCode = 9;
    private final int deliverCostCode = 10;

    /**
     * All cart view changes from onUpdateCart go through here. sendMessage queues them on the
     * looper, so they run after onUpdateCart returns, in the order they were sent. Returning false
     * passes each message on to this plain Handler's own handleMessage.
     */
    private Handler handler = new Handler(message -> {
        switch (message.what) {
            case notifyDataCode:
                cartAdapter.notifyDataSetChanged();
                break;
            case showCartCountCode:
                if (cartLayout.getVisibility() == View.INVISIBLE) {
                    cartLayout.setVisibility(View.VISIBLE);
                    bgLayout.setVisibility(View.VISIBLE);
                }
                break;
            case setCartCountCode:
                shoppingNumText.setVisibility(View.VISIBLE);
                shoppingNumText.setText(String.valueOf(message.arg1));
                shoppingCartIcon.setBackgroundResource(R.drawable.circle_bg_green);
                break;
            case hideCartCountCode:
                shoppingNumText.setVisibility(View.INVISIBLE);
                shoppingCartIcon.setBackgroundResource(R.drawable.circle_bg_gray);
                cartLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                break;
            case showOriginPriceCode:
                originPriceText.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag with strike-through, so anti-aliasing is
                // turned back on by the next line.
                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originPriceText.getPaint().setAntiAlias(true);
                // The cast needs a Double; the sender autoboxes a double into obj, so sending any
                // other numeric type here would throw.
                originPriceText.setText(String.format(getResources().getString(R.string.merchant_price), StringUtils.formatPrice((Double) message.obj)));
                break;
            case hideOriginPriceCode:
                originPriceText.setVisibility(View.GONE);
                break;
            case showPriceCode:
                cartPriceLayout.setVisibility(View.VISIBLE);
                cartPriceText.setText(String.format(getResources().getString(R.string.merchant_price), StringUtils
                        .formatPrice((Double) message.obj)));
                break;
            case hidePriceCode:
                cartPriceLayout.setVisibility(View.GONE);
                break;
            case hideFeeCode:
                fromDeliveryFeeText.setVisibility(View.GONE);
                settlementText.setVisibility(View.VISIBLE);
                break;
            case setFeeTextCode:
                fromDeliveryFeeText.setVisibility(View.VISIBLE);
                fromDeliveryFeeText.setText((String) message.obj);
                settlementText.setVisibility(View.GONE);
                break;
            case deliverCostCode:
                // obj is the StringBuilder assembled in onUpdateCart, so toString is needed before
                // setText.
                deliverCostText.setText(message.obj.toString());
                break;
        }
        return false;
    });

    /**
     * Maps each tab button to its page. The cart bar shows only on the menu page (0); the comments
     * and info pages hide it but keep its space.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.group_rb:
                    viewPager.setCurrentItem(0);
                    cartBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.evaluate_rb:
                    viewPager.setCurrentItem(1);
                    cartBar.setVisibility(View.INVISIBLE);
                    break;
                case R.id.store_rb:
                    viewPager.setCurrentItem(2);
                    cartBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * bindViews must run before initData, because initData wires listeners onto the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);

        bindViews();
        initData();
    }

    /**
     * Balances the register call in initData; without it the bus would keep delivering cart,
     * address and order events to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        loadingView = findViewById(R.id.merchant_loading_view);
        isCloseBar = findViewById(R.id.is_close_bar);
        cartBar = findViewById(R.id.cart_bar);
        shoppingCartIcon = findViewById(R.id.shopping_cart);
        shoppingNumText = findViewById(R.id.shopping_num);
        cartPriceLayout = findViewById(R.id.shopping_cart_price_layout);
        cartPriceText = findViewById(R.id.shopping_cart_price);
        originPriceText = findViewById(R.id.shopping_cart_origin_price);
        settlementText = findViewById(R.id.settlement);
        deliverCostText = findViewById(R.id.deliverCost);
        fromDeliveryFeeText = findViewById(R.id.from_delivery_fee);

        cartLayout = findViewById(R.id.cart_layout);
        cartPriceBar = findViewById(R.id.cart_price_bar);
        cartTopBarLayout = findViewById(R.id.cart_top_bar_layout);
        bgLayout = findViewById(R.id.bg_layout);
        shoppingCartListView = findViewById(R.id.shopping_cart_list_view);
        clearAllLayout = findViewById(R.id.clear_all_layout);

        viewPager = findViewById(R.id.pager);

        radioGroup = findViewById(R.id.radio_group_layout);
        groupRadio = findViewById(R.id.group_rb);
        evaluateRadio = findViewById(R.id.evaluate_rb);
        storeRadio = findViewById(R.id.store_rb);
        groupLine = findViewById(R.id.group_line);
        preferentialLine = findViewById(R.id.preferential_line);
        couponLine = findViewById(R.id.coupon_line);

        appBarLayout = findViewById(R.id.appbarLayout);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        backButton = findViewById(R.id.back);
        favoriteButton = findViewById(R.id.favorite);
        moreButton = findViewById(R.id.more);
        storeInfoTop = findViewById(R.id.store_info_top);
        storeNameToolbarText = findViewById(R.id.store_name_for_toolbar);
        storePic = findViewById(R.id.store_pic);
        deliveryTypeText = findViewById(R.id.shop_delivery_type);
        merchantNameText = findViewById(R.id.merchant_name);
        announceLayout = findViewById(R.id.merchant_announce_layout);
        announceText = findViewById(R.id.merchant_announce);
        introduceLayout = findViewById(R.id.merchant_introduce_layout);
        introduceText = findViewById(R.id.merchant_introduce);
    }

    /**
     * Order matters: the stale sticky event is removed before any tab fragment exists, and the
     * presenter is created before the address subscriber can call it.
     */
    private void initData() {
        // The tab fragments must not get an earlier store page's details.
        EventBus.getDefault().removeStickyEvent(EventBusEntity.InitMerchantDataEvent.class);
        // From here on onOrderCommit, onAddress and onUpdateCart receive events on the main
        // thread.
        EventBus.getDefault().register(this);

        // Starting coordinates for the details request; onAddress replaces them when an address
        // event brings new ones.
        latitude = LocationCache.Companion.getLatitude();
        longitude = LocationCache.Companion.getLongitude();

        fromCart = getIntent().getBooleanExtra(StringKeys.Companion.getIsMoreOrderKey(), false);
        merchantId = getIntent().getStringExtra(StringKeys.Companion.getMerchantsIdKey());

        merchantPresenter = new MerchantDetailPresenter(this);
        // The reply comes back through onReady, onSuccess(MerchantEntity), onError and onComplete
        // of this activity.
        merchantPresenter.loadDetails(merchantId, longitude, latitude);

        // Keeps the toolbar's store name hidden only while the bar is fully expanded. appBarState
        // starts null, so the first callback always applies a state, and later callbacks change
        // visibility only on a state change.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            collapsingToolbar.setTitle("");
            // An offset of 0 means fully expanded; an absolute offset at or past
            // getTotalScrollRange means fully collapsed; anything between counts as intermediate.
            if (verticalOffset == 0) {
                if (appBarState != AppBarState.EXPANDED) {
                    appBarState = AppBarState.EXPANDED;
                    storeNameToolbarText.setVisibility(View.GONE);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (appBarState != AppBarState.COLLAPSED) {
                    appBarState = AppBarState.COLLAPSED;
                    storeNameToolbarText.setVisibility(View.VISIBLE);
                }
            } else {
                if (appBarState != AppBarState.INTERMEDIATE) {
                    storeNameToolbarText.setVisibility(View.VISIBLE);
                    appBarState = AppBarState.INTERMEDIATE;
                }
            }
        });

        // The collapsing layout's own title is kept empty, so only storeNameToolbarText shows the
        // name.
        collapsingToolbar.setTitle("");
        radioButtons = new RadioButton[]{groupRadio, evaluateRadio, storeRadio};
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        groupFragment = new MerchantMenuFragment();
        storeFragment = new MerchantInfoFragment();
        evaluateFragment = new CommentListFragment();

        // One Bundle instance with the merchant id serves both the comments and the info
        // fragments; the menu fragment gets no arguments.
        Bundle bundle = new Bundle();
        bundle.putString(StringKeys.Companion.getIdKey(), merchantId);
        evaluateFragment.setArguments(bundle);
        storeFragment.setArguments(bundle);

        fragments = new ArrayList<>();
        fragments.add(groupFragment);
        fragments.add(evaluateFragment);
        fragments.add(storeFragment);

        // The adapter already holds the list. setFragments then runs with that same list, so it
        // removes each listed fragment from the manager in one transaction, executes it at once
        // and calls notifyDataSetChanged.
        MerchantPagerAdapter pagerAdapter = new MerchantPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive from any position, so all tab
        // fragments exist as soon as the pager lays out.
        viewPager.setOffscreenPageLimit(2);
        // Checking the menu tab fires checkedChangeListener, which selects page 0 and shows the
        // cart bar.
        groupRadio.setChecked(true);

        cartFoods = new ArrayList<>();

        // The adapter calls doCartAnim through this listener, which flies a marker from the tapped
        // view to the cart icon.
        cartAdapter = new FoodCartAdapter(MerchantActivity.this, cartFoods);
        cartAdapter.setAnimListener(MerchantActivity.this::doCartAnim);
        shoppingCartListView.setAdapter(cartAdapter);
        shoppingCartListView.setListViewHeight(900);

        shoppingCartIcon.setOnClickListener(this);
        cartPriceBar.setOnClickListener(this);
        cartTopBarLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);
        settlementText.setOnClickListener(this);
        clearAllLayout.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The header opens the brief page only once loading has finished. merchant is then set,
        // but deliveryFee is still null if no cart event has arrived yet.
        storeInfoTop.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    Intent intent = new Intent(MerchantActivity.this, MerchantBriefActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("merchant_info", merchant);
                    bundle.putString("merchant_delivery_fee", deliveryFee);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A new popup is built on each tap. The field keeps the latest one so the complaint handler
     * can dismiss it.
     */
    private void showMorePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_merchant_more, null);
        RelativeLayout complaint = contentView.findViewById(R.id.merchant_more_complaint);
        complaint.setOnClickListener(v -> {
            // A user who is not logged in is sent to the login page and the popup stays open; a
            // logged-in user's tap closes it first.
            if (!UserSession.Language2.isLogin()) {
                /*登录页面*/
                startActivity(new Intent(this, GetCodeActivity.class));
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(this, ComplaintActivity.class);
                intent.putExtra(StringKeys.Companion.getIdKey(), merchantId);
                startActivity(intent);
            }
        });

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The x offset is the button's measured width plus 60dp, both to the left, so the popup
        // opens left of the more button rather than at its left edge.
        popupWindow.showAsDropDown(moreButton, -moreButton.getMeasuredWidth() - DensityUtil.dpToPx(this, 60), 0);
    }

    /**
     * Shows the underline under the tab at index 0, 1 or 2 and hides the other two; any other
     * index leaves the lines as they were.
     */
    private void showTabLine(int index) {
        switch (index) {
            case 0:
                groupLine.setVisibility(View.VISIBLE);
                preferentialLine.setVisibility(View.INVISIBLE);
                couponLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                groupLine.setVisibility(View.INVISIBLE);
                preferentialLine.setVisibility(View.VISIBLE);
                couponLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                groupLine.setVisibility(View.INVISIBLE);
                preferentialLine.setVisibility(View.INVISIBLE);
                couponLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unchecks every tab first, then checks the one at index. An index at or past the array length
     * leaves all three unchecked.
     */
    private void checkRadioButton(int index) {

        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setChecked(false);
        }

        if (index < radioButtons.length) {
            radioButtons[index].setChecked(true);
        }

    }

    /**
     * Dispatches by view id; ids not listed fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cart_price_bar:
            case R.id.shopping_cart:
                // The cart panel opens only when cartFoods has entries; the packaging line counts
                // as an entry.
                if (cartFoods.isEmpty() || cartFoods == null) {
                    return;
                }

                // The panel and the dim background toggle together, so a tap on either hides both.
                if (cartLayout.getVisibility() == View.INVISIBLE) {
                    cartLayout.setVisibility(View.VISIBLE);
                    bgLayout.setVisibility(View.VISIBLE);
                } else {
                    cartLayout.setVisibility(View.INVISIBLE);
                    bgLayout.setVisibility(View.INVISIBLE);
                }
                break;
            // A tap on the dim background behind the open panel closes it.
            case R.id.bg_layout:
                cartLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.clear_all_layout:
                dialogBuilder = new MessageDialog.Builder(this);
                dialog = dialogBuilder.create();
                dialogBuilder.setMessage(getString(R.string.merchant_cart_clear_hint))
                        .setConfirmText(getString(R.string.sure))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmListener(view -> {

                            // Deletes this merchant's stored cart rows before the in-memory list
                            // is emptied, so a later reload from storage finds nothing.
                            CartDbManager cartDbManager = new CartDbManager(this);
                            cartDbManager.open();
                            cartDbManager.clearMerchantCart(merchantId);
                            cartDbManager.close();

                            // ClearAllFoodEvent tells other subscribers to reset their counts. The
                            // direct onUpdateCart call then recomputes with an empty list, so the
                            // count is 0 and the handler hides the count, price and panel.
                            cartFoods.clear();
                            EventBus.getDefault().post(new EventBusEntity.ClearAllFoodEvent());

                            EventBusEntity.CartListEvent cartListEvent = new EventBusEntity.CartListEvent(cartFoods, false);
                            onUpdateCart(cartListEvent);
                            cartLayout.setVisibility(View.INVISIBLE);
                            bgLayout.setVisibility(View.INVISIBLE);
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.settlement:
                if (cartFoods == null || cartFoods.isEmpty()) {
                    return;
                }

                // The empty-cart and login checks run before any category check, so a guest never
                // sees the required-category dialog.
                if (!UserSession.Language2.isLogin()) {
                    /*登录页面*/
                    startActivity(new Intent(this, GetCodeActivity.class));
                    return;
                }

                // Holds one entry per category marked is_required "1", keyed by cat_id and
                // starting false. The synthetic discount category uses is_required "0" and is
                // never included.
                Map<String, Boolean> selectedCategories = new HashMap<>();
                for (MerchantEntity.Category category : merchant.getCategories()) {
                    if ("1".equals(category.getIs_required())) {
                        selectedCategories.put(category.getCat_id(), false);
                    }
                }

                // A required category turns true once any cart food has its cat_id. Example:
                // required A and B with foods only from A leaves B false.
                for (String key : selectedCategories.keySet()) {
                    for (MerchantEntity.Category.Food food : cartFoods) {
                        if (key.equals(food.getCat_id())) {
                            selectedCategories.put(key, true);
                        }
                    }
                }

                // HashMap order is unspecified, so when several required categories are empty, the
                // one reported is not fixed. Only the first one found is reported, and checkout
                // stops there.
                for (String key : selectedCategories.keySet()) {
                    if (!selectedCategories.get(key)) {
                        /*必选分类没选*/
                        dialogBuilder = new MessageDialog.Builder(this);
                        dialog = dialogBuilder.create();
                        dialogBuilder.setMessage(getString(R.string.merchant_category_required_hint))
                                .setConfirmText(getString(R.string.sure))
                                .setConfirmListener(view -> {
                                    // Confirming asks the menu to scroll to the missing category's
                                    // section, identified by its cat_id.
                                    EventBus.getDefault().post(new EventBusEntity.ScrollToRequiredSectionEvent(key));
                                    dialog.dismiss();
                                })
                                .show();
                        return;
                    }
                }

                /*进入订单提交*/
                Intent intent = new Intent(this, OrderCommitActivity.class);
                intent.putExtra(StringKeys.Companion.getMerchantsIdKey(), merchantId);
                // The list passed on includes the packaging line (food_id "-1"); it is sent as a
                // Serializable ArrayList.
                intent.putExtra(StringKeys.Companion.getFoodsKey(), (Serializable) cartFoods);
                startActivity(intent);

                break;
            // The tag holds the liked state as a Boolean. It is set from is_collected and changes
            // only when a like/unlike reply succeeds; before the details load it is unset and the
            // tap does nothing.
            case R.id.favorite:
                if (!UserSession.Language2.isLogin()) {
                    /*登录页面*/
                    startActivity(new Intent(this, GetCodeActivity.class));
                    return;
                }

                // Each tap creates a fresh presenter and sends its own request; the tag does not
                // change until a reply reaches onSuccess.
                if (Boolean.FALSE.equals(favoriteButton.getTag())) {
                    collectPresenter = new MerchantLikedPresenter(this);
                    collectPresenter.like(merchantId);
                } else if (Boolean.TRUE.equals(favoriteButton.getTag())) {
                    cancelCollectPresenter = new MerchantUnLikedPresenter(this);
                    cancelCollectPresenter.unlike(merchantId);
                }
                break;
            case R.id.more:
                showMorePopup();
                break;
        }
    }

    /**
     * Shown when a details request starts; onComplete and onError use its visibility to tell
     * whether a load is in progress.
     */
    @Override
    public void onReady() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * If the loading view is showing, the failure closes the page. Otherwise, as with a failed
     * like request, the page stays and only the toast appears.
     */
    @Override
    public void onError(String errorMsg) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            finish();
        }

        Log.e("TAG", "onError errorMsg = " + errorMsg);
        CustomToast.Companion.makeText(this, R.string.network_error, R.drawable.ic_attention).show();
    }

    /**
     * Hides the loading view, which also re-enables the header tap that opens the brief page.
     */
    @Override
    public void onComplete() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the tags "Liked" and "UnLiked" with code "1000" change the button and post
     * CollectionEvent, so the favourites list reloads after the change. Any other tag or code
     * changes nothing and shows no message.
     */
    @Override
    public void onSuccess(MerchantBaseEntity merchantBaseEntity, String tag) {
        if ("Liked".equals(tag) && "1000".equals(merchantBaseEntity.getCode())) {
            favoriteButton.setImageResource(R.mipmap.ic_liked_theme_white);
            favoriteButton.setTag(true);
            CustomToast.Companion.makeText(this, "已收藏", R.drawable.ic_payment_no).show();
        } else if ("UnLiked".equals(tag) && "1000".equals(merchantBaseEntity.getCode())) {
            favoriteButton.setImageResource(R.mipmap.ic_unlike_theme_white);
            favoriteButton.setTag(false);
            CustomToast.Companion.makeText(this, "已取消收藏", R.drawable.ic_payment_no).show();
        } else {
            return;
        }
        EventBus.getDefault().post(new CollectionEvent());
    }

    /**
     * Handles the details reply and prepares the entity before it reaches the tab fragments.
     */
    @Override
    public void onSuccess(MerchantEntity merchantEntity) {
        merchant = merchantEntity;

        // When the reply lists discount foods, a synthetic category with cat_id "-1" and
        // is_required "0" is built from every food whose discount parses above 0.
        if (merchantEntity.getDiscount_foods().size() > 0) {
            MerchantEntity.Category category = new MerchantEntity.Category();
            category.setCat_id("-1");
            category.setCat_name(getResources().getString(R.string.merchant_category_discount_name));
            category.setIs_required("0");

            List<MerchantEntity.Category.Food> foods = new ArrayList<>();
            // Foods are added by reference, so the discount category shares the same objects as
            // their own categories.
            for (MerchantEntity.Category categoryItem : merchantEntity.getCategories()) {
                for (MerchantEntity.Category.Food foodsItem : categoryItem.getFoods()) {
                    if (Double.valueOf(foodsItem.getDiscount()) > 0) {
                        foods.add(foodsItem);
                    }
                }
            }

            category.setFoods(foods);
            // The count shown comes from the discount_foods list in the reply, not from the number
            // of foods collected above.
            category.setFoods_amount(String.valueOf(merchantEntity.getDiscount_foods().size()));
            // Inserted at index 0, so the discount category is listed first in the menu.
            merchantEntity.getCategories().add(0, category);
        }

        // The merchant thumbnail gets rounded corners and shows the default image while it loads.
        ImageLoader.with(this)
                .load(merchantEntity.getThumb())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0)))
                .placeholder(R.mipmap.home_default)
                .into(storePic);

        // The header background is always the blurred default image, not a merchant picture; it is
        // loaded as a Bitmap and wrapped in a BitmapDrawable.
        ImageLoader.with(this)
                .asBitmap()
                .load(Integer.valueOf(R.mipmap.merchant_background_default))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 15)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable background = new BitmapDrawable(resource);
                        storeInfoTop.setBackground(background);
                    }
                });

        // is_ifood "1" picks the platform delivery label; any other value, including null, picks
        // the shop delivery label.
        deliveryTypeText.setText("1".equals(merchantEntity.getIs_ifood()) ? getString(R.string.merchant_delivery_type_ifood) :
                getString(R.string.merchant_delivery_type_shop));

        merchantNameText.setText(merchantEntity.getMname());
        storeNameToolbarText.setText(merchantEntity.getMname());
        // With neither an announcement nor an introduction, the name gets 10dp of bottom padding
        // because both blocks below it are hidden.
        if (StringUtils.isEmpty(merchantEntity.getAnnounce()) && StringUtils.isEmpty(merchantEntity.getIntroduce())) {
            merchantNameText.setPadding(0, 0, 0, DensityUtil.dpToPx(this, 10));
        }

        if (StringUtils.isEmpty(merchantEntity.getAnnounce())) {
            announceLayout.setVisibility(View.GONE);
        } else {
            announceLayout.setVisibility(View.VISIBLE);
            announceText.setText(StringUtils.formatText(merchantEntity.getAnnounce()));
        }

        if (StringUtils.isEmpty(merchantEntity.getIntroduce())) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
            introduceText.setText(StringUtils.formatText(merchantEntity.getIntroduce()));
        }

        // is_collected "0" means not liked; any other value, including null, shows liked. The
        // Boolean tag set here is what enables the favourite button.
        if ("0".equals(merchantEntity.getIs_collected())) {
            favoriteButton.setImageResource(R.mipmap.ic_unlike_theme_white);
            favoriteButton.setTag(false);
        } else {
            favoriteButton.setImageResource(R.mipmap.ic_liked_theme_white);
            favoriteButton.setTag(true);
        }

        // The delivery check comes before the open check, so an out-of-range merchant shows only
        // the address dialog, even when it is also closed, and the cart bar is left as it was.
        if ("0".equals(merchantEntity.getDelivery())) {
            /*不配送*/
            dialogBuilder = new MessageDialog.Builder(this);
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            // Outside touches are ignored, and the key listener consumes the first Back press, so
            // the dialog closes only by a button. Confirming opens the address picker; an
            // AddressEvent later reloads the details through onAddress.
            dialogBuilder.setMessage(getString(R.string.merchant_is_out_of_range_hint))
                    .setConfirmText(getString(R.string.merchant_is_out_of_range_btn_text_confirm))
                    .setCancelText(getString(R.string.merchant_is_out_of_range_btn_text_cancel))
                    .setConfirmListener(view -> {
                        Intent intent = new Intent(this, UserShippingAddressActivity.class);
                        intent.putExtra("isMerchant", true);
                        startActivity(intent);
                        dialog.dismiss();
                    })
                    .setCancelListener(view -> {
                        dialog.dismiss();
                        finish();
                    })
                    .setKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    })
                    .show();
        } else if ("0".equals(merchantEntity.getState())) {
            /*打烊*/
            cartBar.setVisibility(View.GONE);
            // The cart bar is removed and the closed notice shown. Confirming only dismisses the
            // dialog so the menu can still be browsed; cancelling closes the page.
            isCloseBar.setVisibility(View.VISIBLE);

            dialogBuilder = new MessageDialog.Builder(this);
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialogBuilder.setTitle(getString(R.string.merchant_is_close_title))
                    .setMessage(getString(R.string.merchant_is_close_content))
                    .setConfirmText(getString(R.string.merchant_is_close_btn_text_confirm))
                    .setCancelText(getString(R.string.merchant_is_close_btn_text_cancel))
                    .setConfirmListener(view -> dialog.dismiss())
                    .setCancelListener(view -> finish())
                    .setKeyListener((dialog, keyCode, event) -> {
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    })
                    .show();
        } else {
            // An open merchant that delivers gets the cart bar back, which matters when a reload
            // follows an earlier closed reply.
            cartBar.setVisibility(View.VISIBLE);
            isCloseBar.setVisibility(View.GONE);
        }

        // Posted last, after merchant is set, so subscribers get the entity with the discount
        // category already at index 0. Sticky, so a tab fragment that registers after the reply
        // still gets it.
        EventBus.getDefault().postSticky(new EventBusEntity.InitMerchantDataEvent(merchantEntity, fromCart));
    }

    /**
     * A committed order empties this merchant's stored cart and closes the store page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCommit(OrderCommitEvent event) {
        /*清空购物车*/
        CartDbManager cartDbManager = new CartDbManager(this);
        cartDbManager.open();
        cartDbManager.clearMerchantCart(merchantId);
        cartDbManager.close();
        finish();
    }

    /**
     * Missing coordinates in the event keep the previous values. The details are reloaded either
     * way, which runs onSuccess again and reposts the sticky event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddress(AddressEvent event) {
        if (event.getAddress() != null) {
            if (event.getAddress().getLng() != null) {
                longitude = event.getAddress().getLng().toString();
            }

            if (event.getAddress().getLat() != null) {
                latitude = event.getAddress().getLat().toString();
            }
        }

        merchantPresenter.loadDetails(merchantId, longitude, latitude);
    }

    /**
     * Recomputes everything the cart bar shows from the event's food list. It reads merchant for
     * offers, minimum price, delivery tiers and flags, so it needs the details to have loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCart(EventBusEntity.CartListEvent event) {
        // cartFoods is refilled in place, so the adapter bound to it sees the new items once
        // notifyDataCode is handled.
        cartFoods.clear();
        cartFoods.addAll(event.getFoodList());

        boolean isFromMoreOrder = event.isFromOnMoreOrder();

        //是否显示商品原价
        double currentTotalMoney = 0;
        // Three totals: the current total sums each line's money after discount; the original
        // total sums price times count; the minimum-order total sums only lines with is_min "1".
        double currentTotalOriginMoney = 0;
        double minFeeTotalMoney = 0;

        // Counts items only, leaving out the packaging line, so a cart holding nothing but
        // packaging would show no count.
        int cartCount = 0;

        //添加餐盒费
        addPackageFee();

        //更新折扣
        updateCartDiscounts();

        // Sent after addPackageFee and updateCartDiscounts, so the list shows the added packaging
        // line and the recomputed money of each line.
        handler.sendEmptyMessage(notifyDataCode);

        // Example: food A at price 10 with 2 items and packaging 1 each gives money 20 plus a
        // packaging line of 2. Original total 22, current total 22, count 2; both lines have
        // is_min "1", so the minimum-order total is 22 as well.
        for (MerchantEntity.Category.Food item : cartFoods) {
            currentTotalMoney = PriceCalculator.add(currentTotalMoney, Double.valueOf(item.getMoney()));
            // The packaging line's price is a rounded average, so its exact money stands for it.
            double originMoney = "-1".equals(item.getFood_id()) ? Double.valueOf(item.getMoney()) : PriceCalculator.multiply(Double.valueOf(item.getPrice()), item.getNum());
            currentTotalOriginMoney = PriceCalculator.add(currentTotalOriginMoney, originMoney);

            // The packaging line is created with is_min "1", so packaging counts toward the
            // minimum order.
            if ("1".equals(item.getIs_min())) {
                minFeeTotalMoney = PriceCalculator.add(minFeeTotalMoney, originMoney);
            }

            if (!"-1".equals(item.getFood_id())) {
                cartCount += item.getNum();
            }
        }

        if (cartCount <= 0) {
            handler.sendEmptyMessage(hideCartCountCode);
        } else {
            Message setCartCountMessage = new Message();
            setCartCountMessage.what = setCartCountCode;
            setCartCountMessage.arg1 = cartCount;
            handler.sendMessage(setCartCountMessage);
        }

        // Price is hidden only when both the total and the count are at or below 0.
        if (currentTotalMoney <= 0 && cartCount <= 0) {
            handler.sendEmptyMessage(hidePriceCode);
        } else {

            // When an item discount already lowered the total, the original price is struck
            // through and no full-reduction offer is checked.
            if (currentTotalOriginMoney > currentTotalMoney) {
                Message originPriceMessage = new Message();
                originPriceMessage.what = showOriginPriceCode;
                originPriceMessage.obj = currentTotalOriginMoney;
                handler.sendMessage(originPriceMessage);
            } else {
                handler.sendEmptyMessage(hideOriginPriceCode);

                /*计算满减优惠*/
                double lastOfferAmount = 0;
                // Offers are tried in list order. Each tier that applies replaces
                // currentTotalMoney with the original total minus its reduction, so the last tier
                // that applies wins instead of the reductions adding up.
                for (MerchantEntity.Offer offer : merchant.getOffers()) {
                    if (currentTotalOriginMoney > 0) {
                        // Type "1" tiers: price1 is the threshold and price2 the reduction. A tier
                        // applies when the total reaches price1 and price1 exceeds the last
                        // reduction. Example: tiers (20,5) and (40,12) with total 45 give 40, then
                        // 33.
                        if ("1".equals(offer.getOffer_type_id())) {
                            for (MerchantEntity.Offer.OfferDetail detail : offer.getList()) {
                                double price1 = Double.valueOf(detail.getPrice1());
                                double price2 = Double.valueOf(detail.getPrice2());
                                if (price1 > lastOfferAmount && currentTotalOriginMoney >= price1) {
                                    currentTotalMoney = PriceCalculator.subtract(currentTotalOriginMoney, price2);
                                    lastOfferAmount = price2;

                                    Message originPriceMessage = new Message();
                                    originPriceMessage.what = showOriginPriceCode;
                                    originPriceMessage.obj = currentTotalOriginMoney;
                                    handler.sendMessage(originPriceMessage);
                                }
                            }
                        } else if ("2".equals(offer.getOffer_type_id())) {
                            // Type "2" uses only the first detail's price2, and only when
                            // is_new_user is "1". A total below the reduction shows 0. It does not
                            // update lastOfferAmount.
                            double price2 = Double.valueOf(offer.getList().get(0).getPrice2());
                            if (price2 > lastOfferAmount) {
                                if ("1".equals(merchant.getIs_new_user())) {
                                    currentTotalMoney = currentTotalOriginMoney >= price2 ? PriceCalculator.subtract(currentTotalOriginMoney, price2) : 0;
                                    Message originPriceMessage = new Message();
                                    originPriceMessage.what = showOriginPriceCode;
                                    originPriceMessage.obj = currentTotalOriginMoney;
                                    handler.sendMessage(originPriceMessage);
                                }
                            }
                        }
                    }
                }
            }

            // Sent whenever the price is not hidden, carrying the discounted, offer-reduced or
            // plain total.
            Message showPriceMessage = new Message();
            showPriceMessage.what = showPriceCode;
            showPriceMessage.obj = currentTotalMoney;
            handler.sendMessage(showPriceMessage);
        }

        // Settlement shows once the minimum-order total reaches from_price and the cart has items.
        // Otherwise the fee text stays; with no items it does so even when from_price is 0.
        if (minFeeTotalMoney >= Double.valueOf(StringUtils.formatAmount(merchant.getFrom_price())) && cartCount > 0) {
            handler.sendEmptyMessage(hideFeeCode);
        } else {
            // Remaining amount to the minimum. Example: from_price 20 and minimum-order total 12
            // leave 8.
            String fromDeliveryFee = StringUtils.formatPrice(PriceCalculator.subtract(Double.valueOf(merchant
                    .getFrom_price()), minFeeTotalMoney));

            // If nothing counts toward the minimum yet, so the remainder equals from_price, the
            // text says how much the minimum is; otherwise it says how much is still missing.
            String fee = Double.valueOf(fromDeliveryFee).equals(Double.valueOf(StringUtils.formatAmount(merchant.getFrom_price())))
                    ? String.format(getResources().getString(R.string.merchant_from_delivery_fee),
                    StringUtils.formatAmount(merchant.getFrom_price())) :
                    String.format(getResources().getString(R.string.merchant_from_delivery_fee_remain), fromDeliveryFee);

            Message setFeeTextMessage = new Message();
            setFeeTextMessage.what = setFeeTextCode;
            setFeeTextMessage.obj = fee;
            handler.sendMessage(setFeeTextMessage);
        }

        StringBuilder costBuilder = new StringBuilder();

        //配送费
        String realFee = "";
        // Picks the delivery fee tier. A tier is eligible when the minimum-order total reaches its
        // from_price and, past the first tier, its from_price is higher than the previous tier's;
        // the last eligible tier wins.
        List<MerchantEntity.Delivery> deliveries = merchant.getDeliveries();
        for (int i = 0; i < deliveries.size(); i++) {
            double fromPrice = Double.valueOf(deliveries.get(i).getFrom_price());
            String fee = deliveries.get(i).getDelivery_fee();
            boolean feeState = false;

            // Example: tiers (0,5), (30,3), (50,0) with a minimum-order total of 35 select 5, then
            // 3; 50 is not reached, so realFee is "3".
            if (minFeeTotalMoney >= fromPrice) {
                if (i == 0) {
                    feeState = true;
                } else {
                    if (fromPrice > Double.valueOf(deliveries.get(i - 1).getFrom_price())) {
                        feeState = true;
                    }
                }
            }

            if (feeState) {
                realFee = fee;
            }
        }

        // An empty realFee (no tier matched) and a fee of 0 both show the free-delivery text.
        if (!StringUtils.isEmpty(realFee) && Double.valueOf(realFee) != 0) {
            costBuilder.append(String.format(getResources().getString(R.string.merchant_extra_delivery_fee),
                    StringUtils.formatAmount(realFee)));
        } else {
            costBuilder.append(getResources().getString(R.string.merchant_extra_delivery_free));
        }


        // Self pickup and cash on delivery are appended with " | " when their flags are "1".
        if ("1".equals(merchant.getCan_self_pickup())) {
            costBuilder.append(" | " + (getResources().getString(R.string.merchant_self_take)));
        }
        if ("1".equals(merchant.getIs_topay())) {
            costBuilder.append(" | " + (getResources().getString(R.string.merchant_cash_on_pay)));
        }

        // Stored so the header tap can pass the current fee to MerchantBriefActivity.
        deliveryFee = realFee;
        Message deliveryFeeMessage = new Message();
        deliveryFeeMessage.what = deliverCostCode;
        deliveryFeeMessage.obj = costBuilder;
        handler.sendMessage(deliveryFeeMessage);

        // Opens the cart panel on its own only for an event marked as a repeat order, and only
        // when the merchant delivers and is open and the cart has lines.
        if ("1".equals(merchant.getDelivery()) && "1".equals(merchant.getState()) && isFromMoreOrder &&
                cartFoods != null && !cartFoods.isEmpty()) {
            handler.sendEmptyMessage(showCartCountCode);
        }
    }

    /**
     * Appends one packaging line for every food with a packaging fee above 0. Example: packaging
     * 1.5 with 2 items plus 1 with 1 item gives fee 4, count 3, price 1.33 from two-decimal
     * division, and money is the formatted 4.
     */
    private void addPackageFee() {
        double fee = 0;
        int count = 0;
        for (MerchantEntity.Category.Food itemEntity : cartFoods) {
            if (Double.valueOf(itemEntity.getPackag()) > 0) {
                count = count + itemEntity.getNum();
                fee = PriceCalculator.add(fee, PriceCalculator.multiply(Double.valueOf(itemEntity.getPackag()), itemEntity.getNum()));
            }
        }

        // No line is added when the fee is 0, so a cart without packaging shows no packaging
        // entry.
        if (fee > 0) {
            MerchantEntity.Category.Food item = new MerchantEntity.Category.Food();
            item.setFood_id("-1");
            item.setFood_name(getResources().getString(R.string.merchant_box_fee_name));
            item.setIs_min("1");
            item.setPrice(Double.toString(PriceCalculator.divide(fee, count, 2)));
            item.setNum(count);
            item.setMoney(StringUtils.formatPrice(fee));
            cartFoods.add(item);
        }
    }

    //取最大额的折扣商品(计算折扣商品优惠最大的一个)
    private void updateCartDiscounts() {
        // Only the one cart line with the largest saving gets its discount; discountIndex -1 means
        // no line is discounted.
        double maxDiscountTotal = 0.0;
        int discountIndex = -1;
        // The discounted quantity is the smallest of the item count, purchase_num and
        // purchase_stock, with stock -1 meaning no cap. The saving is (price minus the rounded
        // price times discount) times that quantity.
        for (int i = 0; i < cartFoods.size(); i++) {
            MerchantEntity.Category.Food item = cartFoods.get(i);
            double itemDiscountValue = Double.valueOf(StringUtils.isEmpty(item.getDiscount()) ? "0" : item.getDiscount());
            if (itemDiscountValue > 0) {
                int purchaseCount = Integer.valueOf(item.getPurchase_num());
                int itemCount = item.getNum();
                int purchaseStock = Integer.valueOf(item.getPurchase_stock());
                double itemPrice = Double.valueOf(item.getPrice());
                double discountPrice = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(itemPrice, itemDiscountValue)));
                double discountTotal = 0.0;
                // Example: price 10, discount 0.8, count 3, purchase_num 2, stock -1: discounted
                // price 8, quantity 2, saving 4.
                if (itemCount > purchaseCount) {
                    if (purchaseCount > purchaseStock && purchaseStock != -1) {
                        discountTotal = PriceCalculator.multiply(PriceCalculator.subtract(itemPrice, discountPrice), purchaseStock);
                    } else {
                        discountTotal = PriceCalculator.multiply(PriceCalculator.subtract(itemPrice, discountPrice), purchaseCount);
                    }
                } else {
                    if (itemCount > purchaseStock && purchaseStock != -1) {
                        discountTotal = PriceCalculator.multiply(PriceCalculator.subtract(itemPrice, discountPrice), purchaseStock);
                    } else {
                        discountTotal = PriceCalculator.multiply(PriceCalculator.subtract(itemPrice, discountPrice), itemCount);
                    }
                }

                // Strict comparison keeps the earliest line on a tie, and a saving of 0 never
                // selects a line.
                if (discountTotal > maxDiscountTotal) {
                    maxDiscountTotal = discountTotal;
                    discountIndex = i;
                }
            }
        }

        CartDbManager cartDbManager = new CartDbManager(this);
        cartDbManager.open();
        // One CartDao is reused for every line; the merchant id is set once and the food fields
        // are overwritten before each save.
        CartDao cartDao = new CartDao();
        cartDao.setCartMerchantID(merchant.getMerchants_id());
        for (int i = 0; i < cartFoods.size(); i++) {
            MerchantEntity.Category.Food item = cartFoods.get(i);
            // The packaging line is neither recomputed nor saved, so its money stays as
            // addPackageFee set it.
            if ("-1".equals(item.getFood_id())) continue;
            double totalMoney = 0.0;
            double itemDiscountValue = Double.valueOf(StringUtils.isEmpty(item.getDiscount()) ? "0" : item.getDiscount());
            double itemPrice = Double.valueOf(item.getPrice());
            int itemCount = item.getNum();
            int purchaseStock = Integer.valueOf(item.getPurchase_stock());
            // The chosen line pays the discounted price for the capped quantity and full price for
            // the rest. From the example above: 8 times 2 plus 10 times 1 gives 26.
            if (i == discountIndex) {
                double discountPrice = Double.valueOf(PriceCalculator.round(PriceCalculator.multiply(itemPrice, itemDiscountValue)));
                int purchaseCount = Integer.valueOf(item.getPurchase_num());
                if (itemCount > purchaseCount) {
                    if (purchaseCount > purchaseStock && purchaseStock != -1) {
                        totalMoney = PriceCalculator.multiply(discountPrice, purchaseStock);
                        totalMoney += PriceCalculator.multiply(itemPrice, itemCount - purchaseStock);
                    } else {
                        totalMoney = PriceCalculator.multiply(discountPrice, purchaseCount);
                        totalMoney += PriceCalculator.multiply(itemPrice, itemCount - purchaseCount);
                    }
                } else {
                    if (itemCount > purchaseStock && purchaseStock != -1) {
                        totalMoney = PriceCalculator.multiply(discountPrice, purchaseStock);
                        totalMoney += PriceCalculator.multiply(itemPrice, itemCount - purchaseStock);
                    } else {
                        totalMoney = PriceCalculator.multiply(discountPrice, itemCount);
                    }
                }
            } else {
                // Every other line, including discounted foods that were not chosen, is charged at
                // full price.
                totalMoney = PriceCalculator.multiply(itemPrice, itemCount);
            }

            // The money written here is what onUpdateCart sums into the current total and what the
            // adapter displays.
            item.setMoney(StringUtils.formatPrice(totalMoney));

            cartDao.setCartFoodID(item.getFood_id());
            cartDao.setCartFoodNewID(item.getNew_id());
            cartDao.setCartFoodCount(item.getNum());
            cartDao.setCartFoodPrice(item.getPrice());
            cartDao.setCartFoodMoney(item.getMoney());

            // Each line's count, price and computed money are saved, so storage matches what is
            // shown.
            cartDbManager.saveCartFood(cartDao);
        }
        cartDbManager.close();
    }

    //动画效果
    public void doCartAnim(View decorView) {
        // The start point is read in screen coordinates and the end point in window coordinates. A
        // temporary XHolderView is added to the decor view and flyToView is given the cart icon.
        int[] start_location = new int[2];
        decorView.getLocationOnScreen(start_location);

        int[] end_location = new int[2];
        shoppingCartIcon.getLocationInWindow(end_location);

        //创建一个辅助作用的view
        final XHolderView holderView = new XHolderView(this);
        //将辅助的view添加到界面
        ((ViewGroup) getWindow().getDecorView()).addView(holderView);

        holderView.setStartPosition(new Point(start_location[0], start_location[1]));
        holderView.setEndPosition(new Point(end_location[0], end_location[1]));
        holderView.flyToView(shoppingCartIcon);
    }

    /**
     * appBarState holds one of these values, or null before the first offset callback.
     */
    private enum AppBarState {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /**
     * Keeps the tab buttons and underline in step when the user swipes between pages.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        /**
         * The page index matches the radio order: 0 menu, 1 comments, 2 info.
         */
        @Override
        public void onPageSelected(int i) {
            checkRadioButton(i);
            showTabLine(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Serves the fixed fragment list. fragmentManager is kept so setFragments can remove fragments
     * directly.
     */
    class MerchantPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;


        public MerchantPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and re-add all pages instead of
         * keeping them.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Fragments from the current list are removed in one transaction that executes at once, so
         * none remain attached when notifyDataSetChanged rebuilds the pages from the new list.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment fragment : this.fragments) {
                    ft.remove(fragment);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }

}

/*
 * Shows a merchant's details as a closeable overlay. The data comes from the MerchantEntity in the
 * intent extra "merchant_info" plus a delivery fee passed separately as "merchant_delivery_fee".
 * initData formats business hours, offer sections, prices, announcement, introduction and star
 * rating into the views found by initViews. It also loads a blurred default background and the
 * merchant thumbnail through ImageLoader. Clicking the close icon, the content area or the root
 * layout finishes the activity.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader;
import com.solsavel.ifooddelivery.logic.ui.store.image.PriceCalculator;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @Description: 商家的简介界面
 */
public class MerchantBriefActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MerchantBriefActivity";
    private MerchantEntity merchantEntity;
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private ImageView merchantImage;
    private TextView nameView;
    private TextView lessDeliveryPriceView;
    private TextView deliveryPriceView;
    private TextView businessTimeView;
    private LinearLayout announceLayout;
    private TextView announceView;
    private LinearLayout introduceLayout;
    private TextView introduceView;
    private ImageView closeButton;
    private XStarBar ratingBar;
    private TextView pointView;

    private View lineView;
    private LinearLayout reduceLayout;
    private TextView reduceView;
    private LinearLayout newLayout;
    private TextView newView;
    private LinearLayout giftLayout;
    private TextView giftView;
    private LinearLayout discountLayout;
    private TextView discountView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_brief);

        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout = findViewById(R.id.merchant_brief_root_layout);
        scrollView = findViewById(R.id.merchant_brief_scrollview);
        contentLayout = findViewById(R.id.merchant_brief_layout);
        merchantImage = findViewById(R.id.merchant_brief_img);
        nameView = findViewById(R.id.merchant_brief_name);
        lessDeliveryPriceView = findViewById(R.id.merchant_brief_less_delivery_price);
        deliveryPriceView = findViewById(R.id.merchant_brief_delivery_price);
        businessTimeView = findViewById(R.id.merchant_brief_time);
        announceLayout = findViewById(R.id.merchant_brief_announce_layout);
        announceView = findViewById(R.id.merchant_brief_announce);
        introduceLayout = findViewById(R.id.merchant_brief_introduce_layout);
        introduceView = findViewById(R.id.merchant_brief_introduce);
        closeButton = findViewById(R.id.store_info_close);
        ratingBar = findViewById(R.id.merchant_brief_rating);
        pointView = findViewById(R.id.merchant_brief_point);

        lineView = findViewById(R.id.merchant_brief_line_view);
        reduceLayout = findViewById(R.id.merchant_brief_reduce_layout);
        reduceView = findViewById(R.id.merchant_brief_reduce_tv_content);
        newLayout = findViewById(R.id.merchant_brief_new_layout);
        newView = findViewById(R.id.merchant_brief_new_content);
        giftLayout = findViewById(R.id.merchant_brief_gift_layout);
        giftView = findViewById(R.id.merchant_brief_gift_content);
        discountLayout = findViewById(R.id.merchant_brief_discount_layout);
        discountView = findViewById(R.id.merchant_brief_discount_content);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The extra must be present and must be a MerchantEntity, because every later step
        // dereferences it; getBusiness_times must also return a non-null list.
        merchantEntity = (MerchantEntity) getIntent().getSerializableExtra("merchant_info");

        StringBuffer stringBuffer = new StringBuffer();
        // Joins the time ranges as start-end pairs separated by commas, with no trailing comma.
        // For example, ranges 09:00 to 14:00 and 17:00 to 21:00 become "09:00-14:00,17:00-21:00",
        // and an empty list gives an empty string.
        for (int i = 0;i < merchantEntity.getBusiness_times().size();i++) {
            stringBuffer.append(
                    merchantEntity.getBusiness_times().get(i).getStart_time() + "-"
                    + merchantEntity.getBusiness_times().get(i).getEnd_time());
            if (i < merchantEntity.getBusiness_times().size() - 1) {
                stringBuffer.append(",");
            }
        }

        // The joined text fills the placeholder in the merchant_brief_business_time format string.
        businessTimeView.setText(String.format(getString(R.string.merchant_brief_business_time), stringBuffer));

        // The divider line is hidden when there are no offers, whether the list is null or empty.
        if (merchantEntity.getOffers() == null || merchantEntity.getOffers().isEmpty()) {
            lineView.setVisibility(View.GONE);
        }
        if (merchantEntity.getOffers() != null) {
            // Each offer is matched by its type id string, "1" to "4", which picks the layout it
            // fills and makes visible. Other ids are only logged. If two offers share a type, the
            // later one overwrites the text of the earlier one.
            for (MerchantEntity.Offer offer : merchantEntity.getOffers()) {
                Log.i(TAG, "initData: offer_id="+offer.getOffer_type_id() + ",offer_name=" + offer.getOffer_type_name());
                if (offer.getOffer_type_id().equals("1")) {
                    reduceLayout.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Type 1 entries put both price1 and price2 into offer_type_1_content and are
                    // joined by commas, like the business hours.
                    for (int i = 0;i < offer.getList().size();i++) {
                        stringBuilder.append(String.format(getResources().getString(R.string.offer_type_1_content)
                                ,StringUtils.formatPrice(offer.getList().get(i).getPrice1())
                                ,StringUtils.formatPrice(offer.getList().get(i).getPrice2())));
                        if (i < offer.getList().size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    reduceView.setText(stringBuilder);
                }
                if (offer.getOffer_type_id().equals("2")) {
                    newLayout.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Type 2 entries format only price2 into their string.
                    for (int i = 0;i < offer.getList().size();i++) {
                        stringBuilder.append(String.format(getResources().getString(R.string.offer_type_2_content)
                                ,StringUtils.formatPrice(offer.getList().get(i).getPrice2())));
                        if (i < offer.getList().size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    newView.setText(stringBuilder);
                }
                if (offer.getOffer_type_id().equals("3")) {
                    giftLayout.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Type 3 entries format only price1 into their string.
                    for (int i = 0;i < offer.getList().size();i++) {
                        stringBuilder.append(String.format(getResources().getString(R.string.offer_type_3_content)
                                ,StringUtils.formatPrice(offer.getList().get(i).getPrice1())));
                        if (i < offer.getList().size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    giftView.setText(stringBuilder);
                }
                if (offer.getOffer_type_id().equals("4")) {
                    discountLayout.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0;i < offer.getList().size();i++) {
                        // The discount is a proportion string scaled by 10 through
                        // PriceCalculator.multiply before formatting. getDiscount must parse as a
                        // double, or Double.valueOf throws NumberFormatException.
                        double proportion = Double.valueOf(offer.getList().get(i).getDiscount());
                        String discount = String.valueOf(PriceCalculator.multiply(proportion, 10D));
                        stringBuilder.append(String.format(getResources().getString(R.string.offer_type_4_content)
                                ,StringUtils.formatPrice(discount)));
                        if (i < offer.getList().size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    discountView.setText(stringBuilder);
                }
            }
        }

        // Loads the default background resource as a bitmap and blurs it with BlurTransformation
        // (radius 25, sampling 15). A SimpleTarget is used so that the ready bitmap can be set as
        // the scroll view's background rather than loaded into an ImageView.
        ImageLoader.with(MerchantBriefActivity.this).asBitmap()
                .load(Integer.valueOf(R.mipmap.merchant_background_default))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 15)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> f)  {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        scrollView.setBackground(bitmapDrawable);
                    }
                });
        // The thumbnail shows home_ad_default until it loads and is drawn with a corner radius of
        // 15 and zero margin.
        ImageLoader.with(this).load(merchantEntity.getThumb())
                .placeholder(R.mipmap.home_ad_default)
                .transforms(new RoundedCornersTransformation(15, 0))
                .into(merchantImage);
        nameView.setText(merchantEntity.getMname());
        // from_price is formatted into the merchant_brief_less_delivery string.
        lessDeliveryPriceView.setText(String.format(getResources().getString(R.string.merchant_brief_less_delivery)
                ,StringUtils.formatPrice(merchantEntity.getFrom_price())));

        String deliveryPrice = getIntent().getStringExtra("merchant_delivery_fee");
        // An empty or zero fee, such as "0" or "0.00", shows the free-delivery text. Any other
        // value must be numeric and is formatted into merchant_brief_delivery_price. The empty
        // check comes first, so Double.valueOf never receives an empty or null string.
        if (StringUtils.isEmpty((CharSequence) deliveryPrice) || Double.valueOf(deliveryPrice) == 0) {
            deliveryPrice = getResources().getString(R.string.merchant_extra_delivery_free);
        } else {
            deliveryPrice = String.format(getResources().getString(R.string.merchant_brief_delivery_price)
                    ,StringUtils.formatPrice(deliveryPrice));
        }

        deliveryPriceView.setText(deliveryPrice);

        // The announcement and introduction sections are each shown only when their text is
        // non-empty.
        if (StringUtils.isEmpty((CharSequence) merchantEntity.getAnnounce())) {
            announceLayout.setVisibility(View.GONE);
        } else {
            announceLayout.setVisibility(View.VISIBLE);
            announceView.setText(merchantEntity.getAnnounce());
        }

        if (StringUtils.isEmpty((CharSequence) merchantEntity.getIntroduce())) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
            introduceView.setText(merchantEntity.getIntroduce());
        }

        //商家评分
        ratingBar.setClickable(false);
        // getStar is a numeric string used twice: it is parsed to a float for the star bar and
        // shown as-is as the score text. It must parse, or Float.valueOf throws.
        ratingBar.setStarMark(Float.valueOf(merchantEntity.getStar()));
        pointView.setText(merchantEntity.getStar());

        closeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_info_close:
            // Tapping the content area or the backdrop closes the screen just as the close icon
            // does, so a tap anywhere on the overlay dismisses it.
            case R.id.merchant_brief_layout:
            case R.id.merchant_brief_root_layout:
                finish();
                break;

            default:
                break;
        }
    }

}

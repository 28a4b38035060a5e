/*
 * Binds one customer review into a recycled item_comment row through the convert hook of
 * BaseRecyclerAdapter, which hands over the row's holder and the CommentDetail for it. Each call
 * sets every part of the row, showing or hiding the reply, dish and picture sections, because a
 * recycled row would otherwise keep what the previous comment left in it. Dates go through
 * BeanCopier.formatDate, the dish list is checked with StringUtils.isBlank, and tapping a picture
 * opens ShowOriginPicActivity at that picture's index.
 */
package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.CommentEntity;
import com.solsavel.ifooddelivery.logic.ui.store.image.BeanCopier;
import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.ShowOriginPicActivity;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.BaseRecyclerAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.RecyclerViewHolder;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar;

import java.util.ArrayList;

public class CommentAdapter extends BaseRecyclerAdapter<CommentEntity.CommentDetail> {
    private Context context;

    /**
     * The row layout is fixed to R.layout.item_comment; the context is kept for string resources
     * and image loading.
     */
    public CommentAdapter(Context context, ArrayList<CommentEntity.CommentDetail> beanList) {
        super(context, beanList,R.layout.item_comment);
        this.context=context;
    }


    /**
     * API 21 is required by GridLayout.spec(int, float), the weighted spec used for the picture
     * grid below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(RecyclerViewHolder holder, CommentEntity.CommentDetail commentDetail) {
        //设置姓名(匿名),  评价，时间，图片，回复内容，菜品，评分
        holder.setText(R.id.evaluate_name, "".equals(commentDetail.getCust_name()) ?context.getResources().getString(R.string.merchant_anonymous_user) : commentDetail.getCust_name());
        // As with the name above, an empty content string is swapped for a localized placeholder.
        holder.setText(R.id.evaluate_notes, "".equals(commentDetail.getContent()) ? context.getResources().getString(R.string.merchant_no_comment) : commentDetail.getContent());
        // createtime holds seconds as a string; appending "000" turns it into milliseconds, so
        // "1500000000" becomes 1500000000000 before it is printed as yyyy-MM-dd.
        holder.setText(R.id.evaluate_time, BeanCopier.formatDate(Long.valueOf(commentDetail.getCreatetime()+"000")));
        if ("1".equals(commentDetail.getIs_reply())) {//有回复
            holder.getView(R.id.evaluate_reply_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.evaluate_reply_text, commentDetail.getReply_content());
        } else {
            holder.getView(R.id.evaluate_reply_layout).setVisibility(View.GONE);
        }
        // Only dishes whose up flag is "1" and down flag is "0" are listed; when none qualifies,
        // the dish section stays hidden.
        StringBuilder orderFoods;
        if (commentDetail.getFoods().size() > 0) {
            orderFoods = new StringBuilder();
            for (CommentEntity.CommentDetail.Food ofs : commentDetail.getFoods()) {
                if ("1".equals(ofs.getUp()) && "0".equals(ofs.getDown())) {
                    orderFoods.append(ofs.getFood_name()).append(",");
                }
            }
            if (StringUtils.isBlank(orderFoods.toString())){
                holder.getView(R.id.evaluate_food_layout).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.evaluate_food_layout).setVisibility(View.VISIBLE);
                // Cuts the trailing comma, so "Rice,Soup," shows as "Rice,Soup".
                holder.setText(R.id.evaluate_foods, orderFoods.substring(0, orderFoods.lastIndexOf(",")));
            }
        } else {
            holder.getView(R.id.evaluate_food_layout).setVisibility(View.GONE);
        }
        XStarBar xStarBar = (XStarBar)holder.getView(R.id.evaluate_rating);
        xStarBar.setClickable(false);
        // The star score arrives as a string and is parsed to a float for a star bar that ignores
        // taps.
        xStarBar.setStarMark(Float.valueOf(commentDetail.getStar()));
        ImageLoader.with(context).load(commentDetail.getCust_avatar()).placeholder(R.mipmap.ic_default_avatar).circleCrop().into((ImageView) holder.getView(R.id.evaluate_user_pic));
        GridLayout gridLayout = (GridLayout)holder.getView(R.id.evaluate_pics_layout);
        final String[] images = commentDetail.getImages();
        if (images.length > 0) {
            gridLayout.setVisibility(View.VISIBLE);
            // Clears thumbnails left behind by the comment this recycled row showed before.
            gridLayout.removeAllViews();
            for (int i = 0; i < images.length; i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.with(context).load(images[i]).override(100, 100).placeholder(R.mipmap.home_ad_default).into(img);
                final int position = i;
                // Opens the full-size viewer with all images and the tapped index; the cast needs
                // the base adapter's mContext to be an Activity.
                img.setOnClickListener(v -> {
                    ShowOriginPicActivity.start(((Activity) mContext), images, position);
                });
                // 每行4张图片
                android.widget.GridLayout.Spec spec1 = android.widget.GridLayout.spec(i / 4, 1f);
                android.widget.GridLayout.Spec spec2 = android.widget.GridLayout.spec(i % 4, 1f);
                // Four thumbnails per row: image i goes to row i / 4 and column i % 4, each column
                // weighted 1, so the sixth image (i = 5) lands at row 1, column 1.
                android.widget.GridLayout.LayoutParams layoutParams = new android.widget.GridLayout.LayoutParams(spec1, spec2);
                layoutParams.setGravity(Gravity.CENTER_HORIZONTAL);
                // Each thumbnail is 70 dp square with 4 dp top and right gaps, converted to pixels
                // for the current screen.
                layoutParams.height = DensityUtil.dp2px(context, 70);
                layoutParams.width = DensityUtil.dp2px(context, 70);
                layoutParams.topMargin=DensityUtil.dp2px(context, 4);
                layoutParams.rightMargin=DensityUtil.dp2px(context, 4);
                gridLayout.addView(img, layoutParams);
            }
        } else {
            gridLayout.setVisibility(View.GONE);
        }
    }


}

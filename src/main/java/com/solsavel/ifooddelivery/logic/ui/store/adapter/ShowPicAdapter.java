/*
 * Pages through a list of image URLs for a ViewPager, one zoomable PhotoView per page.
 * instantiateItem inflates and loads each page, adds it to the container and returns the view
 * itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view. A tap on any photo calls the OnFinishCallBack when one has been set.
 */
package com.solsavel.ifooddelivery.logic.ui.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader;

import java.util.List;

public class ShowPicAdapter extends PagerAdapter {
    private List<String> urls;
    private Context context;
    private OnFinishCallBack listener;
    private LayoutInflater inflater;
    public ShowPicAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //注意创建PhotoView的方式
        PhotoView photoView = (PhotoView) inflater.inflate(R.layout.item_photo_view, container, false);
        ImageLoader.with(context).load(urls.get(position)).into(photoView);
        // With no callback set, a tap does nothing.
        photoView.setOnClickListener(v -> {
            if (null != listener) {
                listener.finishShowPic();
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Lets the host close the viewer when a photo is tapped.
     */
    public interface OnFinishCallBack {
        void finishShowPic();
    }

    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        listener = onFinishCallBack;
    }

}

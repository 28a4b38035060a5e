/*
 * Displays a full-screen, swipeable gallery of picture URLs with a row of dots marking the current
 * page. Callers launch it through start, which puts the URL array and start index in the intent
 * and plays a zoom-open animation. initData reads them back, hands the list to ShowPicAdapter and
 * jumps to the start page. initDots builds one dot per picture, and a page listener moves the
 * green dot as pages change, keeping currentPos in step; the adapter calls finishShowPic to close
 * the gallery with a zoom-close animation.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.ui.store.adapter.ShowPicAdapter;

import java.util.Arrays;

/**
 * @Description: 显示图片Activity
 */
public class ShowOriginPicActivity extends AppCompatActivity implements ShowPicAdapter.OnFinishCallBack {
    private static final String APP_NAME = "iFood";
    private static final String EXTRA_PIC_URLS = "extra.pic.urls";
    private static final String EXTRA_CURRENT_POS = "extra.current.pos";

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private String[] picUrls;
    private int startPos;
    private int currentPos;
    private int picCount;

    /**
     * Activity跳转
     */
    public static void start(Activity from, String[] picUrls, int startPos) {
        Intent intent = new Intent(from, ShowOriginPicActivity.class);
        intent.putExtra(EXTRA_PIC_URLS, picUrls);
        intent.putExtra(EXTRA_CURRENT_POS, startPos);
        from.startActivity(intent);
        // The exit animation 0 means the launching screen plays no animation of its own.
        from.overridePendingTransition(R.anim.activity_zoom_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_origin_pic);

        initViews();
        initData();
    }

    protected void initViews() {
        viewPager = findViewById(R.id.show_origin_pic_vp);
        dotLayout = findViewById(R.id.show_origin_pic_dot);
    }

    private void initData() {
        Intent intent = getIntent();
        startPos = intent.getIntExtra(EXTRA_CURRENT_POS, 0);
        // picUrls must be non-null, as start ensures. startPos defaults to 0 and must be below
        // picCount, since it indexes both the pager and the dots.
        picUrls = intent.getStringArrayExtra(EXTRA_PIC_URLS);
        picCount = picUrls.length;
        currentPos = startPos;

        /*
         * ViewPager设置适配器
         */
        ShowPicAdapter mAdapter = new ShowPicAdapter(this, Arrays.asList(picUrls));
        mAdapter.setOnFinishCallBack(this);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(currentPos);

        initDots();
    }

    /**
     * 初始化 Dots
     */
    public void initDots() {
        int size = picCount;

        // With no pictures, no dots are built and no page listener is attached.
        if (size > 0) {
            // Removes any existing dots before inflating one per picture.
            dotLayout.removeAllViews();

            for (int i = 0; i < size; i++) {
                dotLayout.addView(LayoutInflater.from(this).inflate(R.layout.layout_dot, dotLayout, false));
            }
            /*
             * 当前位置设置为 Green
             */
            dotLayout.getChildAt(currentPos).findViewById(R.id.dot_layout).setBackgroundResource(R.drawable.circle_dot_green);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Greys the previously selected dot, greens the new one, then stores the new
                    // position. For example, swiping from page 0 to page 1 turns dot 0 gray and
                    // dot 1 green, and currentPos becomes 1.
                    dotLayout.getChildAt(currentPos).findViewById(R.id.dot_layout).setBackgroundResource(R.drawable.circle_dot_gray);
                    dotLayout.getChildAt(position).findViewById(R.id.dot_layout).setBackgroundResource(R.drawable.circle_dot_green);
                    currentPos = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void finishShowPic() {
        finish();
        // Called right after finish so that the closing screen plays the zoom-close exit animation
        // and the screen beneath gets no enter animation.
        overridePendingTransition(0, R.anim.activity_zoom_close);
    }
}

/*
 * Shows the receipt screen after a successful payment, with order details, masked user data and an
 * advertising banner. The static successPay stores the caller's PayIntent in a static field,
 * passes the order, user, certificate, server URL and express flag as intent extras, and finishes
 * the calling activity. initData reads those extras, and initView restores them from a saved-state
 * bundle when one exists, then fills the views. loadData fetches ads, and setAd turns
 * bottom-location ads into a ViewPager banner that a Timer advances through the Handler every
 * three seconds until onDestroy. The close button, the title-bar back image and system back all
 * report success through the stored PayIntent.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.AdvEntity;
import com.selbelix.taifung.entity.AdvStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.AdLocation;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.DevicedUtil;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.SdkManager;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuccessPayActivity extends BaseActivity {
    /**
     * Static so successPay can hand the callback to the new activity without putting it in the
     * intent; each successPay call overwrites it, and every instance shares it.
     */
    private static PayIntent mPayIntent;
    private Button mBtnClose;
    private CertEntity mCertEntity;
    private ImageView mImgSuccess;
    private LinearLayout mLlPhoneNo;
    private LinearLayout mLlTextCardNo;
    private OrderEntity mOrderEntity;
    private TextView mTextAmtBig;
    private TextView mTextAmtSmall;
    private TextView mTextCardNo;
    private TextView mTextSymbol;
    private TextView mTextCurrencyNo;
    private TextView mTextDate;
    private TextView mTextOpenExpress;
    private TextView mTextOrderNo;
    private TextView mTextPhoneNo;
    private UserInfo mUserInfo;
    private boolean isOpenExpress;
    private String serverUrl;

    private ViewPager bannerAd;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    private List<AdvEntity> adList;
    private Timer timer;
    /**
     * Page the next timer tick will show; it starts at 1 because page 0 is visible first, and
     * onPageSelected resyncs it after swipes.
     */
    private int bannerIndex = 1;
    /**
     * Banner height as a fraction of width: a 1080 px wide screen gives 1080 × 0.467 = 504.36,
     * truncated to a 504 px banner.
     */
    public static final double WIDTH_TO_HEIGHT = 0.467;
    

    /**
     * Created with no explicit Looper during activity construction, so it runs on the main thread
     * and may move the ViewPager. With three pages, ticks show 1, 2, then wrap to 0, then 1 again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (bannerIndex >= views.size()) {
                    bannerIndex = 0;
                }

                bannerAd.setCurrentItem(bannerIndex);
                bannerIndex++;
                break;
            }
        };
    };

    /**
     * 关闭
     */
    private void close() {
        // Result is code 1 plus the localized success text, delivered only if successPay
        // registered a PayIntent.
        Intent intent = new Intent();
        intent.putExtra("code", 1);
        intent.putExtra("result",
                getString(ResUtil.getResourceId(this, "string", "success_pay_success")));
        if (mPayIntent != null) {
            mPayIntent.resultIntent(intent);
        }
        // SdkManager state is cleared before this screen finishes.
        SdkManager.removeAll();
        finish();
    }

    /**
     * 从网络下载图片
     * 
     * @param url
     * @param imgView
     */
    private void downImage(String url, final ImageView imgView) {
        // The download runs in doInBackground and the bitmap is applied in onPostExecute on the
        // main thread. A non-200 response, an exception or a failed decode yields null, and the
        // image view is then left blank.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap result = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(params[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Only the connect phase has a 5 second limit; reading the body has no timeout
                    // set here.
                    connection.setConnectTimeout(5000);
                    connection.setDoInput(true);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        result = BitmapFactory.decodeStream(is);
                    } else {
                        result = null;
                    }
                    // Disconnect happens on both the success path and the exception path.
                    connection.disconnect();
                } catch (Exception e) {
                    TaifungLog.d(e);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result != null) {
                    imgView.setImageBitmap(result);
                }
            }

        }.execute(url);
    }

    /**
     * Only ads whose location code equals AdLocation.BOTTOM become pages. Each page is a FIT_XY
     * image loaded asynchronously that opens AdsActivity with its own AdvEntity when tapped. Pages
     * are appended to views, which initView creates, so initView must run first.
     */
    private void setAd(AdvStatusEntity entityStatus) {
        adList = entityStatus.getAdvList();
        for (final AdvEntity advEntity : adList) {
            // 判断广告的位置是否为支付成功页面上的位置
            if (AdLocation.BOTTOM.getCode().equals(advEntity.getAdv_location())) {
                final ImageView imgView = new ImageView(this);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                downImage(advEntity.getAdv_img_url(), imgView);
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SuccessPayActivity.this, AdsActivity.class);
                        intent.putExtra("advEntity", advEntity);
                        startActivity(intent);

                    }
                });
                views.add(imgView);
            }
        }

        // The banner is set to the full device width, with a height of width × WIDTH_TO_HEIGHT.
        // The BigDecimal product goes through float and is cast to int, which drops the fraction.
        vpAdapter = new ViewPagerAdapter(views);
        ViewGroup.LayoutParams layoutParams = bannerAd.getLayoutParams();
        layoutParams.width = DevicedUtil.getWidth(mContext);
        layoutParams.height = (int) new BigDecimal(layoutParams.width).multiply(
                new BigDecimal(WIDTH_TO_HEIGHT)).floatValue();
        TaifungLog.d("width====" + layoutParams.width);
        TaifungLog.d("height====" + layoutParams.height);
        bannerAd.setLayoutParams(layoutParams);
        bannerAd.setAdapter(vpAdapter);
        // Swipes keep the auto-advance in step. setCurrentItem from the Handler also lands here
        // before bannerIndex++, so after a manual swipe to page 2 the next tick stays on 2 and the
        // one after moves on.
        bannerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                bannerIndex = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The timer starts only once ads are loaded, so an empty banner still gets ticks.
        startCircleRun();
    }

    /**
     * Pages are prebuilt views rather than inflated per position: instantiateItem adds the
     * existing view and returns it as the key, and isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            // The size and position checks make destroy a no-op for a position past the end of the
            // list.
            if (views != null) {
                if (views.size() > 0 && position < views.size())
                    ((ViewPager) container).removeView(views.get(position));
            }
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            return views != null ? views.size() : 0;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);
            // Returning the view itself as the page key is what lets the identity check in
            // isViewFromObject match.
            return views.get(position);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

    /**
     * 展开快速通道
     */
    private void showOpenExpressDialog() {
        // Passes the transaction uuid, certificate and server URL to OpenExpressActivity; this
        // screen stays open underneath it.
        Intent intent = new Intent(this, OpenExpressActivity.class);
        intent.putExtra("uuid", mOrderEntity.getTx_uuid());
        intent.putExtra("cert", mCertEntity);
        intent.putExtra("serverUrl", serverUrl);
        startActivity(intent);

    }

    /**
     * 开始循环执行
     */
    private void startCircleRun() {
        // Cancelling any previous timer first keeps only one timer posting ticks. The first tick
        // comes after 3 seconds, then one every 3 seconds. The TimerTask runs on the timer's
        // thread, so it only sends message 1 and leaves the view work to the Handler.
        stopCircleRun();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 3000, 3000);
    }

    /**
     * 停止循环执行
     */
    private void stopCircleRun() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 跳转成功到页面
     * 
     * @param activity
     * @param isOpenExpress
     * @param order
     * @param userInfo
     * @param mCert
     * @param serverUrl
     * @param payIntent
     */
    public static void successPay(Activity activity, boolean isOpenExpress, OrderEntity order,
            UserInfo userInfo, CertEntity mCert, String serverUrl, PayIntent payIntent) {
        // The callback is stored before the activity starts so close() can find it. The caller is
        // finished right away, so back from here does not return to it.
        mPayIntent = payIntent;
        Intent intent = new Intent(activity, SuccessPayActivity.class);
        intent.putExtra("isOpenExpress", isOpenExpress);
        intent.putExtra("order", order);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("cert", mCert);
        intent.putExtra("serverUrl", serverUrl);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing flag defaults to false, which keeps the express link hidden.
        isOpenExpress = intent.getBooleanExtra("isOpenExpress", false);
        mOrderEntity = (OrderEntity) intent.getSerializableExtra("order");
        mUserInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        serverUrl = intent.getStringExtra("serverUrl");
        mCertEntity = (CertEntity) intent.getSerializableExtra("cert");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_success_pay"));
        // Static Config values and the HttpEngine order session are lost when the process is
        // recreated, so they are read back from the bundle. The keys must match
        // onSaveInstanceState, and these values override the intent extras.
        if (savedInstanceState != null) {
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
            mUserInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            mOrderEntity = (OrderEntity) savedInstanceState.getSerializable("order");
            isOpenExpress = savedInstanceState.getBoolean("isOpenExpress");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }
        new TitleBuilder(this)
                .setTitleText(
                        ResUtil.getResourceId(this, "string", "success_pay_title"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left"))
                .setLeftOnClickListener(this);

        mTextAmtBig = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_amt"));
        // mOrderEntity must be non-null here, whether it came from the intent or the bundle.
        mTextAmtBig.setText(mOrderEntity.getTx_amt());
        mTextOrderNo = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_order_no"));
        mTextOrderNo.setText(mOrderEntity.getTx_order_no());
        mTextAmtSmall = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_amt_2"));
        mTextAmtSmall.setText(mOrderEntity.getTx_amt());
        mTextCurrencyNo = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_currency_no"));
        String currencyNo = mOrderEntity.getCurrency_no();
        mTextCurrencyNo.setText(currencyNo);
        mTextCardNo = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_card_no"));
        mLlTextCardNo = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id",
                "ll_success_pay_card_no"));
        mTextSymbol = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_symbol"));
        // Only CNY and HKD set a symbol; any other currency keeps whatever text the layout
        // defines.
        if (TextUtils.equals("CNY", currencyNo)) {
            mTextSymbol.setText(ResUtil.getResourceId(this, "string", "success_pay_money_symbol"));
        } else if (TextUtils.equals("HKD", currencyNo)) {
            mTextSymbol.setText(ResUtil.getResourceId(this, "string",
                    "success_pay_money_hk_symbol"));
        }
        mLlPhoneNo = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id",
                "ll_success_pay_phone"));
        mTextPhoneNo = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_phone_no"));
        if (mUserInfo != null) {
            TaifungLog.d(mUserInfo.toString());
            if (!TextUtils.isEmpty(mUserInfo.getmPhoneNo())) {
                String phoneNo = mUserInfo.getmPhoneNo();
                // Numbers with the "0086" prefix keep three digits after it plus the last four, so
                // "008613900001111" shows as "0086 139****1111".
                if (phoneNo.startsWith("0086")) {
                    mTextPhoneNo.setText("0086 " + phoneNo.substring(4, 7) + "****"
                            + phoneNo.substring(phoneNo.length() - 4, phoneNo.length()));
                } else {
                    // Otherwise the first five characters, a space, the sixth, stars and the last
                    // three are kept: "85291234567" shows as "85291 2****567".
                    mTextPhoneNo.setText(phoneNo.substring(0, 5) + " " + phoneNo.substring(5, 6)
                            + "****"
                            + phoneNo.substring(phoneNo.length() - 3, phoneNo.length()));
                }
            } else {
                mLlPhoneNo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mUserInfo.getmCardNoView())) {
                String cardNo = mUserInfo.getmCardNoView();
                // Only the first two and last four characters stay visible: "1234567890123456"
                // shows as "12** **** **** 3456".
                mTextCardNo.setText(cardNo.substring(0, 2) + "** **** **** "
                        + cardNo.substring(cardNo.length() - 4, cardNo.length()));
            } else {
                mLlTextCardNo.setVisibility(View.GONE);
            }

        } else {
            // With no user info, both the phone row and the card row are hidden.
            mLlPhoneNo.setVisibility(View.GONE);
            mLlTextCardNo.setVisibility(View.GONE);
        }
        mTextDate = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_pay_date"));
        mTextDate.setText(mOrderEntity.getTx_date());
        mTextOpenExpress = (TextView) findViewById(ResUtil.getResourceId(this, "id",
                "text_success_open_express"));
        // The express link is made visible and clickable only when the flag is set; otherwise it
        // keeps its layout visibility.
        if (isOpenExpress) {
            mTextOpenExpress.setVisibility(View.VISIBLE);
            mTextOpenExpress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showOpenExpressDialog();
                }
            });
        }
        mBtnClose = (Button) findViewById(ResUtil.getResourceId(this, "id",
                "btn_success_pay_close"));
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();

            }
        });
        ((GradientDrawable) mBtnClose.getBackground()).setStroke(2, Config.defaultColor);
        mBtnClose.setTextColor(Config.defaultColor);

        mImgSuccess = (ImageView) findViewById(ResUtil.getResourceId(this, "id",
                "img_success_pay_success"));
        mImgSuccess.setBackgroundColor(Config.defaultColor);

        // The list is created before loadData's callback can call setAd, which appends the ad
        // pages to it.
        views = new ArrayList<View>();
        bannerAd = (ViewPager) findViewById(ResUtil.getResourceId(this, "id", "success_ad_banner"));
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        bannerAd.setOffscreenPageLimit(0);
    }

    @Override
    public void loadData() {
        // The dialog is hidden in both callbacks. On failure the message is shown as a toast and
        // the banner stays empty, with no timer started.
        showLoadingDialog();
        apiAction.getAds(this, serverUrl,new CallbackListener<AdvStatusEntity>() {

            @Override
            public void onSuccess(AdvStatusEntity t) {
                hideLoadingDialog();
                setAd(t);
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                hideLoadingDialog();
                showToast(resultMsg);
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks that would otherwise keep reaching the Handler after
        // the screen is gone.
        stopCircleRun();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back reports the same success result as the close button before the default back
        // handling runs.
        close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back image is registered through TitleBuilder with this activity as its
        // listener, and its id is resolved by resource name.
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            close();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones initView restores, including the global Config values and the
        // HttpEngine order session.
        outState.putString("deviceId", Config.deviceId);
        outState.putString("merCustNo", Config.merCustNo);
        outState.putString("language", Config.language);
        outState.putString("secretKey", Config.sSecretKey);
        outState.putString("serverUrl", serverUrl);
        outState.putSerializable("cert", mCertEntity);
        outState.putSerializable("userInfo", mUserInfo);
        outState.putSerializable("order", mOrderEntity);
        outState.putBoolean("isOpenExpress", isOpenExpress);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }
}

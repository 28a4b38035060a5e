/*
 * Shows a merchant's details: business hours, address, phone, promotion rows, and entries for
 * calling and for filing a complaint. The data arrives as a sticky EventBus InitMerchantDataEvent,
 * which onInitData handles on the main thread. onInitData fills the bound views and keeps the
 * merchant and its id for later clicks. Registration happens in onActivityCreated and is undone in
 * onDestroyView. A click on the phone row either dials directly or offers a picker dialog when
 * several numbers are listed. A click on the complaint row opens login or the complaint screen,
 * depending on the session.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.logic.data.store.EventBusEntity;
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity;
import com.solsavel.ifooddelivery.logic.ui.me.UserSession;
import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;
import com.solsavel.ifooddelivery.logic.ui.store.image.PriceCalculator;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.ComplaintActivity;
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantInfoFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout timeLayout, addressLayout, telLayout, complainLayout, promotionLayout;
    private TextView timeText, addressText, telText;
    private LinearLayout reduceLayout, newLayout, giftLayout, discountLayout;
    private TextView reduceText, newText, giftText, discountText;
    /**
     * Set from the event in onInitData and passed as the id extra when the complaint screen is
     * opened.
     */
    private String merchantId;
    /**
     * Kept so that onClick can read the phone number after onInitData has run.
     */
    private MerchantEntity merchant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before registering with EventBus, because onInitData writes to them. An
        // event posted before registration arrives on registering, since it is sticky.
        bindViews();
        registerListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in registerListeners, so merchant events stop reaching this
        // fragment once its views are destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        timeLayout = getView().findViewById(R.id.store_info_time_layout);
        addressLayout = getView().findViewById(R.id.store_info_address_layout);
        telLayout = getView().findViewById(R.id.store_info_tel_layout);
        complainLayout = getView().findViewById(R.id.store_info_complain_layout);
        promotionLayout = getView().findViewById(R.id.store_info_promotion_layout);

        timeText = getView().findViewById(R.id.store_info_time);
        addressText = getView().findViewById(R.id.store_info_address);
        telText = getView().findViewById(R.id.store_info_tel);

        reduceLayout = getView().findViewById(R.id.merchant_info_reduce_layout);
        reduceText = getView().findViewById(R.id.merchant_info_reduce_tv_content);

        newLayout = getView().findViewById(R.id.merchant_info_new_layout);
        newText = getView().findViewById(R.id.merchant_info_new_content);

        giftLayout = getView().findViewById(R.id.merchant_info_gift_layout);
        giftText = getView().findViewById(R.id.merchant_info_gift_content);

        discountLayout = getView().findViewById(R.id.merchant_info_discount_layout);
        discountText = getView().findViewById(R.id.merchant_info_discount_content);
    }

    private void registerListeners() {
        EventBus.getDefault().register(this);
        // Only the phone and complaint rows get this listener, and onClick switches on their ids.
        telLayout.setOnClickListener(this);
        complainLayout.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because it touches views. Each delivery overwrites merchant and
     * merchantId and redraws every section from the new entity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInitData(EventBusEntity.InitMerchantDataEvent event) {
        merchant = event.getMerchantEntity();
        merchantId = merchant.getMerchants_id();

        // Each business time becomes start-end, and the entries are joined by commas: 09:00 to
        // 14:00 and 17:00 to 21:00 give "09:00-14:00,17:00-21:00". When there are no times, the
        // whole row is hidden.
        if (merchant.getBusiness_times().size() > 0) {
            StringBuffer timesBuffer = new StringBuffer();
            for(int i = 0; i < merchant.getBusiness_times().size(); i ++){
                timesBuffer.append(merchant.getBusiness_times().get(i).getStart_time() + "-" + merchant.getBusiness_times().get(i).getEnd_time());
                if(i < merchant.getBusiness_times().size() - 1){
                    timesBuffer.append(",");
                }
            }
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(timesBuffer);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // The address and phone rows are shown only when StringUtils.isEmpty reports the value as
        // non-empty.
        if(StringUtils.isEmpty(merchant.getAddress())){
            addressLayout.setVisibility(View.GONE);
        }else{
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(merchant.getAddress());
        }

        if(StringUtils.isEmpty(merchant.getTel())){
            telLayout.setVisibility(View.GONE);
        }else{
            telLayout.setVisibility(View.VISIBLE);
            telText.setText(merchant.getTel());
        }

        // The promotion block is hidden when there are no offers. Otherwise each offer switches on
        // the row that matches its type id. The per-type rows are only ever made visible here,
        // never hidden.
        if (merchant.getOffers().size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            for (MerchantEntity.Offer offer : merchant.getOffers()) {
                // Type "1" formats each tier with both price1 and price2 into
                // offer_type_1_content, and the tiers are joined by commas. If two offers share a
                // type id, the later one's text replaces the earlier one's, because setText
                // overwrites.
                if (offer.getOffer_type_id().equals("1")) {
                    reduceLayout.setVisibility(View.VISIBLE);
                    StringBuilder reduceContent = new StringBuilder();
                    for(int i = 0; i < offer.getList().size(); i++){
                        reduceContent.append(String.format(getResources().getString(R.string.offer_type_1_content), StringUtils.formatPrice(offer.getList().get(i).getPrice1()), StringUtils.formatPrice(offer.getList().get(i).getPrice2())));
                        if(i < offer.getList().size() - 1){
                            reduceContent.append(",");
                        }
                    }
                    reduceText.setText(reduceContent);
                }

                // Type "2" uses only the price2 of each tier.
                if (offer.getOffer_type_id().equals("2")) {
                    newLayout.setVisibility(View.VISIBLE);
                    StringBuilder newContent = new StringBuilder();
                    for(int i = 0; i < offer.getList().size(); i++){
                        newContent.append(String.format(getResources().getString(R.string.offer_type_2_content), StringUtils.formatPrice(offer.getList().get(i).getPrice2())));
                        if(i < offer.getList().size() - 1){
                            newContent.append(",");
                        }
                    }
                    newText.setText(newContent);
                }

                // Type "3" uses only the price1 of each tier.
                if (offer.getOffer_type_id().equals("3")) {
                    giftLayout.setVisibility(View.VISIBLE);
                    StringBuilder giftContent = new StringBuilder();
                    for(int i = 0; i < offer.getList().size(); i++){
                        giftContent.append(String.format(getResources().getString(R.string.offer_type_3_content), StringUtils.formatPrice(offer.getList().get(i).getPrice1())));
                        if(i < offer.getList().size() - 1){
                            giftContent.append(",");
                        }
                    }
                    giftText.setText(giftContent);
                }

                if (offer.getOffer_type_id().equals("4")) {
                    discountLayout.setVisibility(View.VISIBLE);
                    StringBuilder discountContent = new StringBuilder();
                    for(int i = 0; i < offer.getList().size(); i++){
                        // Type "4" parses each tier's discount string as a double and passes it
                        // with 10 to PriceCalculator.calculateDiscount. The result is formatted as
                        // a price string and inserted into offer_type_4_content.
                        String discountStr = String.valueOf(PriceCalculator.calculateDiscount(Double.valueOf(offer.getList().get(i).getDiscount()), (double)10));
                        discountContent.append(String.format(getResources().getString(R.string.offer_type_4_content), StringUtils.formatPrice(discountStr)));
                        if(i < offer.getList().size() - 1){
                            discountContent.append(",");
                        }
                    }
                    discountText.setText(discountContent);
                }
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.store_info_complain_layout:
                // Without a logged-in session, the code screen opens instead. Only logged-in users
                // reach the complaint screen, which receives merchantId under the shared id key.
                if(!UserSession.Language2.isLoggedIn()){
                    startActivity(new Intent(getActivity(), GetCodeActivity.class));
                }else{
                    Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                    intent.putExtra(StringKeys.accessor.getIdKey(), merchantId);
                    startActivity(intent);
                }
                break;

            case R.id.store_info_tel_layout:
                String telNumber = merchant.getTel();
               // Numbers are separated by a full-width semicolon, so "111；222" gives a dialog with
               // two buttons. A value without that separator is dialed straight away.
               if(telNumber.contains("；")){
                    String[] changFeed = telNumber.split("；");
                    Dialog mDialogPhone = new Dialog(getContext());
                    mDialogPhone.setContentView(R.layout.dialog_phone_select);
                    // Tapping outside the dialog, or tapping the cancel text, closes it without
                    // calling.
                    mDialogPhone.setCanceledOnTouchOutside(true);
                    TextView tvCancelPhone = mDialogPhone.findViewById(R.id.merchant_info_select_phone_cancel);
                    tvCancelPhone.setOnClickListener(v -> mDialogPhone.dismiss());
                    LinearLayout phoneLayout = mDialogPhone.findViewById(R.id.merchant_info_select_phone_content);
                    // Adds one full-width button per number, each followed by a gray divider, the
                    // last one included. Tapping a button dials that number and then dismisses the
                    // dialog.
                    for(String number: changFeed){
                        Button tvPhoneNumber = new Button(getContext());
                        tvPhoneNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The 15 dp vertical padding is converted to pixels for the current
                        // display density.
                        tvPhoneNumber.setPadding(0, DensityUtil.dpToPx(getContext(), 15), 0, DensityUtil.dpToPx(getContext(), 15));
                        tvPhoneNumber.setBackgroundResource(R.color.white);
                        tvPhoneNumber.getPaint().setFakeBoldText(true);
                        tvPhoneNumber.getPaint().setAntiAlias(true);
                        tvPhoneNumber.setTextColor(getResources().getColor(R.color.black));
                        tvPhoneNumber.setTextSize(16);
                        tvPhoneNumber.setText(number);
                        tvPhoneNumber.setOnClickListener(v -> {
                            callPhone(number);
                            mDialogPhone.dismiss();
                        });
                        View divideLineGray = new View(getContext());
                        // dpToPxFloat is used so that the half-dp divider height is converted for
                        // the display density.
                        divideLineGray.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPxFloat(getContext(), 0.5f)));
                        divideLineGray.setBackgroundResource(R.color.divide_line_gray);
                        phoneLayout.addView(tvPhoneNumber);
                        phoneLayout.addView(divideLineGray);
                    }
                    mDialogPhone.show();
                }else{
                   callPhone(telNumber);
               }
                break;
        }
    }

    /**
     * Dials only when CALL_PHONE is already granted, using ACTION_CALL, which places the call
     * without a confirmation step. Otherwise nothing is dialed on this tap. The user is sent to
     * the app's settings page when a rationale should be shown, and the system permission prompt
     * appears in the other case.
     */
    private void callPhone(String telNumber) {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "請手動授權Mealbox撥打電話!", Toast.LENGTH_LONG).show();
                // Opens this app's details page in the system settings, built from its package
                // name, so the permission can be granted by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
            startActivity(intent);
        }
    }
}

/*
 * Online-banking payment screen that takes an order, certificate, server URL and agreement list
 * from the Intent built by onLinePay, shows the order, collects an account and card number, and
 * hands them as a UserInfo to OnLineConfirmPayActivity. The card number comes either from typing
 * into the card field or from a list fetched by getCardNo and picked in showCardNoDialog, and
 * isInputCardNo records which source applied last so next() knows where to read it. initView must
 * have mOrderEntity set, from the extras or the restored bundle, before it fills the text views.
 * onSaveInstanceState writes the same keys that initView restores, including the shared Config
 * values and the HttpEngine order session.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CardEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.EcardType;
import com.selbelix.taifung.enums.SearchType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.view.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 网银支付
 * 
 */
public class OnlinePayActivity extends BaseActivity {

	/** 账号 */
	private String mAccount;

	private TextView mTextCurrencyNo, mTextOtherPay;

	private TextView mTextDate, mTextAmtBig, mTextAmtSmall;

	private TextView mTextMerName, mTextOrderNo, mTvGetCardNo, onlinePactTv;

	/** 账号、卡号输入框 */
	private EditText mEditAccount, mEditCardNo;

	/** 下一步按钮 */
	private Button mBtnNext;

	/**
	 * Read from the "order" extra or the saved bundle; initView dereferences it directly when
	 * filling the order fields.
	 */
	private OrderEntity mOrderEntity;

	private CertEntity mCertEntity;

	private PactListBean mPactListBean;

	private UserInfo userInfo;

	private String serverUrl;

	private ArrayList<PactListBean> pactList;

	/**
	 * Static, so it is shared by every instance; onLinePay sets it before starting the screen, and
	 * gotoConfirmPayActivity passes it on.
	 */
	private static PayIntent mPayIntent;
	/** 是否手动输入卡号 */
	private boolean isInputCardNo = false;

	/**
	 * Last list shown in the card dialog; the dialog's click handler indexes it by the clicked
	 * position.
	 */
	private List<CardEntity> mCardNos;

	/**
	 * Card number sent on and its display form; filled by a dialog pick, or copied from the card
	 * field in next() when isInputCardNo is set.
	 */
	private String mSelectedCardNo, mSelectedCardNoView;

	/**
	 * Set in next() to the EcardType code matching the card source.
	 */
	private String eCardType;

	private CheckBox mCheckboxProtocol;

	/**
	 * Starts true and changes only through the checkbox listener.
	 */
	private boolean isCheckProcotol = true;

	@Override
	public void initData() {
		Intent intent = getIntent();
		serverUrl = getIntent().getStringExtra("serverUrl");
		mOrderEntity = (OrderEntity) intent.getSerializableExtra("order");
		mCertEntity = (CertEntity) intent.getSerializableExtra("cert");
		// Unchecked cast of the serialized list; null if the extra is absent, which loadData
		// checks.
		pactList = (ArrayList<PactListBean>) intent.getSerializableExtra("pactList");
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置页面布局
		setContentView(ResUtil.getResourceId(OnlinePayActivity.this, "layout",
				"activity_online_pay"));
		// On recreation the saved values overwrite the static Config fields and the HttpEngine
		// session, as well as this screen's own fields, so later requests reuse the same device,
		// merchant, language, key and session.
		if (savedInstanceState != null) {
			Config.deviceId = savedInstanceState.getString("deviceId");
			Config.merCustNo = savedInstanceState.getString("merCustNo");
			Config.language = savedInstanceState.getString("language");
			Config.sSecretKey = savedInstanceState.getString("secretKey");
			serverUrl = savedInstanceState.getString("serverUrl");
			mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
			mOrderEntity = (OrderEntity) savedInstanceState.getSerializable("order");
			pactList = (ArrayList<PactListBean>) savedInstanceState.getSerializable("pactList");
			HttpEngine.getInstance().orderSession = savedInstanceState
					.getString("orderSession");
		}
		// 设置标题栏
		TitleBuilder titleBuilder = new TitleBuilder(OnlinePayActivity.this);
		titleBuilder
				.setTitleText(
						ResUtil.getResourceId(OnlinePayActivity.this, "string",
								"cashier_online_pay"))
				.setLeftImage(
						ResUtil.getResourceId(OnlinePayActivity.this, "drawable",
								"selector_btn_left")).setLeftOnClickListener(this);
		mTextMerName = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_cashier_shop_name"));
		mTextMerName.setText(mOrderEntity.getMerchant_name());
		mTextOrderNo = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_cashier_order_no"));
		mTextOrderNo.setText(mOrderEntity.getTx_order_no());
		mTextDate = (TextView) findViewById(ResUtil.getResourceId(OnlinePayActivity.this,
				"id", "text_cashier_date"));
		mTextDate.setText(mOrderEntity.getTx_date());
		mTextAmtBig = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_cashier_amt_big"));
		mTextAmtSmall = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_cashier_amt_small"));
		// 设置大小写字体的显示
		String tx_amt = mOrderEntity.getTx_amt();
		// The integer part goes in the large text, e.g. "128.50" gives "128".
		int dot = tx_amt.indexOf(".") < 0 ? tx_amt.length() : tx_amt.indexOf(".");
		mTextAmtBig.setText(tx_amt.substring(0, dot));

		// The small text keeps the dot, so "128.50" gives ".50" and "128" gives "".
		mTextAmtSmall.setText(tx_amt.substring(dot, tx_amt.length()));
		
		mTextCurrencyNo = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_cashier_currency_no"));
		mTextCurrencyNo.setText(mOrderEntity.getCurrency_no());
		
		// 选择其他支付方式
		mTextOtherPay = (TextView) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "text_online_pay_other_pay"));

		mEditAccount = (EditText) findViewById(ResUtil.getResourceId(OnlinePayActivity.this,
				"id", "edit_online_pay_account"));
		// Returning true consumes the touch, so the field's own touch handling does not run and
		// only showKeyboardView (with argument 0) reacts.
		mEditAccount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showKeyboardView(mEditAccount, 0);
				return true;
			}
		});

		mEditCardNo = (EditText) findViewById(ResUtil.getResourceId(OnlinePayActivity.this,
				"id", "edit_online_pay_card_no"));
		mEditCardNo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touching the card field switches to manual entry even after a list pick, so
				// next() then reads the field text instead of the picked card.
				isInputCardNo = true;
				showKeyboardView(mEditCardNo, 1);
				return true;
			}
		});
		mBtnNext = (Button) findViewById(ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"btn_online_pay_next"));
		
		// Assumes the button background is a GradientDrawable and tints it with
		// Config.defaultColor.
		GradientDrawable gd = (GradientDrawable) mBtnNext.getBackground();
		gd.setColor(Config.defaultColor);

		mTvGetCardNo = (TextView) findViewById(ResUtil.getResourceId(OnlinePayActivity.this,
				"id", "tv_online_pay_get_card_no"));
		onlinePactTv = (TextView) findViewById(ResUtil.getResourceId(OnlinePayActivity.this,
				"id", "text_online_protocol"));

		mCheckboxProtocol = (CheckBox) findViewById(ResUtil.getResourceId(
				OnlinePayActivity.this, "id", "checkbox_online_protocol"));
		mCheckboxProtocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
						isCheckProcotol = b;
					}
				});

		onlinePactTv.setOnClickListener(this);
		mTextOtherPay.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvGetCardNo.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// 获取协议号
		if (pactList != null) {
			// Keeps the last entry whose pay type is "00" and whose language equals
			// Config.language; with no match mPactListBean stays null, which onClick allows for
			// when opening the agreement.
			for (PactListBean tmp : pactList) {
				if (TextUtils.equals(tmp.getPayType(), "00")
						&& TextUtils.equals(Config.language, tmp.getPactLanguage())) {
					mPactListBean = tmp;
				}
			}
		}
	}

	/**
	 * 在线支付跳转选择
	 * 
	 * @param activity
	 * @param orderEntity
	 * @param certEntity
	 * @param mPactListBean
	 */
	public static void onLinePay(Activity activity,
								 OrderEntity orderEntity,
								 CertEntity certEntity,
								 ArrayList<PactListBean> mPactListBean,
								 String serverUrl,
								 PayIntent payIntent) {
		// Kept in the static field rather than in the Intent, and read later when the confirm
		// screen is opened.
		mPayIntent = payIntent;
		Intent intent = new Intent(activity, OnlinePayActivity.class);
		intent.putExtra("order", orderEntity);
		intent.putExtra("cert", certEntity);
		intent.putExtra("serverUrl", serverUrl);
		intent.putExtra("pactList", mPactListBean);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by name through ResUtil on each click and compared with the
		// clicked view's id.
		if (v.getId() == ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"text_online_pay_other_pay")) {
			// 选择其它支付方式
			hideKeyboardView();
			// Choosing another payment method just closes this screen.
			finish();
		} else if (v.getId() == ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"btn_online_pay_next")) {
			// 下一步
			hideKeyboardView();
			next();
		} else if (v.getId() == ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"tv_online_pay_get_card_no")) {
			// 获取卡号
			hideKeyboardView();
			getCardNo();
		} else if (v.getId() == ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"taifung_titlebar_iv_left")) {
			// 标题栏返回
			hideKeyboardView();
			finish();
		} else if (v.getId() == ResUtil.getResourceId(OnlinePayActivity.this, "id",
				"text_online_protocol")) {
			// 查看协议
			hideKeyboardView();
			Intent intent = new Intent(OnlinePayActivity.this, PactActivity.class);
			intent.putExtra("uuid", mOrderEntity.getTx_uuid());
			// Sends a null agreement number when loadData found no matching entry.
			intent.putExtra("pactNo", mPactListBean == null ? null : mPactListBean.getPactNo());
			intent.putExtra("serverUrl", serverUrl);
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("deviceId", Config.deviceId);
		outState.putString("merCustNo", Config.merCustNo);
		outState.putString("language", Config.language);
		outState.putString("secretKey", Config.sSecretKey);
		outState.putString("serverUrl", serverUrl);
		outState.putSerializable("cert", mCertEntity);
		outState.putSerializable("order", mOrderEntity);
		outState.putSerializable("pactList", pactList);
		// The keys here must match those read back in initView.
		outState.putString("orderSession", HttpEngine.getInstance().orderSession);
	}

	/**
	 * 下一步
	 */
	private void next() {
		mAccount = mEditAccount.getText().toString();
		// For manual entry both the value and its display form are the typed text; otherwise the
		// values from the last dialog pick stay, and they are null if no card was picked, so
		// checkInput rejects them.
		if (isInputCardNo) {
			mSelectedCardNo = mEditCardNo.getText().toString();
			mSelectedCardNoView = mEditCardNo.getText().toString();
			eCardType = EcardType.CARDNO.getCode();
		} else {
			eCardType = EcardType.ECARDTYPE.getCode();
		}

		// Checks run in order (account, card, agreement); the first failure shows its toast and
		// stops the flow.
		if (checkInput(mAccount, mSelectedCardNo, isCheckProcotol)) {
			userInfo = new UserInfo();
			userInfo.setmCardNo(mSelectedCardNo);
			userInfo.setmCardNoView(mSelectedCardNoView);
			userInfo.setInputCardNo(isInputCardNo);
			userInfo.setmAccount(mAccount);
			userInfo.setmPayType(6);
			gotoConfirmPayActivity(userInfo);
		}
	}

	/**
	 * Same account and card checks as the three-argument version below, without the agreement
	 * check.
	 */
	private boolean checkInput(String account, String cardNo) {
		if (TextUtils.isEmpty(account)) {
			showToast(ResUtil.getResourceId(OnlinePayActivity.this, "string",
					"online_account_hint"));
			return false;
		} else if (TextUtils.isEmpty(cardNo)) {
			showToast(ResUtil.getResourceId(OnlinePayActivity.this, "string",
					"online_account_card_no_hint"));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true only when the account and card are non-empty and the agreement is accepted.
	 */
	private boolean checkInput(String account, String cardNo, boolean isAgreeProtocol) {
		if (TextUtils.isEmpty(account)) {
			showToast(ResUtil.getResourceId(OnlinePayActivity.this, "string",
					"online_account_hint"));
			return false;
		} else if (TextUtils.isEmpty(cardNo)) {
			showToast(ResUtil.getResourceId(OnlinePayActivity.this, "string",
					"online_account_card_no_hint"));
			return false;
		} else if (!isAgreeProtocol) {
			showToast(getString(ResUtil.getResourceId(OnlinePayActivity.this, "string",
					"common_agree_protocol")));
			return false;
		} else {
			return true;
		}
	}

	private void gotoConfirmPayActivity(UserInfo userInfo) {
		OnLineConfirmPayActivity.confrimPay(OnlinePayActivity.this, userInfo, mOrderEntity,
				mCertEntity, mPactListBean, serverUrl, mPayIntent);
	}

	/**
	 * 获取卡号
	 */
	private void getCardNo() {
		// The account text is sent as typed, even if empty.
		String account = mEditAccount.getText().toString();
		showLoadingDialog();
		// Both callbacks close the loading dialog before showing any result.
		apiAction.getCardNo(OnlinePayActivity.this, mOrderEntity.getTx_uuid(), account,
				SearchType.ONLINE.getCode(), serverUrl, new CallbackListener<CardNoEntity>() {

			@Override
			public void onFailure(String code, String message) {
				hideLoadingDialog();
				showToast(message);
			}

			@Override
			public void onSuccess(CardNoEntity data) {
				hideLoadingDialog();
				// A null or empty list only shows a toast, so no dialog opens.
				if (data.getCardNoList() == null
						|| data.getCardNoList().size() == 0) {
					showToast(ResUtil.getResourceId(OnlinePayActivity.this, "string",
							"common_no_card_list"));
				} else {
					showCardNoDialog(data.getCardNoList());
				}
			}
		});
	}

	private void showCardNoDialog(List<CardEntity> mCardNos) {
		// Stored so the click handler can map the clicked position back to a card, since
		// cardNoViews is built in the same order.
		this.mCardNos = mCardNos;
		final List<String> cardNoViews = new ArrayList<String>();
		for (CardEntity ce : this.mCardNos) {
			cardNoViews.add(ce.getCardNoView());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(ResUtil.getResourceId(OnlinePayActivity.this, "string",
				"online_account_card_no_hint")));
		// Passing -1 leaves no item preselected.
		builder.setSingleChoiceItems(new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice, cardNoViews), 
				-1, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A list pick switches back to list mode; the field shows the display form
						// while mSelectedCardNo holds the card number itself.
						isInputCardNo = false;
						mSelectedCardNo = OnlinePayActivity.this.mCardNos.get(which).getCardNo();
						mSelectedCardNoView = OnlinePayActivity.this.mCardNos.get(which).getCardNoView();
						mEditCardNo.setText(OnlinePayActivity.this.mCardNos.get(which).getCardNoView());
						dialog.dismiss();
					}
				});
		builder.show();
	}
}

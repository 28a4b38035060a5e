/*
 * Collects the card for a quick-pay order. The user either types a card number or looks up masked
 * cards for an account, then agrees to the protocol. A server card status decides the order's pay
 * type and which screen follows. expressPay puts the PayIntent in a static field and the order,
 * certificate, protocol list and server URL in extras. initData reads those extras, loadData picks
 * the matching protocol, and initView fills the order summary. Both card paths end in
 * checkStatusAndConfirmPayType, which changes mOrderEntity's pay type in place before handing the
 * order to ExpConfirmPayActivity, NoExpConfirmPayActivity or OnlinePayActivity.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CardEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CardStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.CardStatus;
import com.selbelix.taifung.enums.EcardType;
import com.selbelix.taifung.enums.PayType;
import com.selbelix.taifung.enums.SearchType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付信息录入页面
 */
public class ExpressPayActivity extends BaseActivity {

	/**
	 * Static, so the value from the latest expressPay call is shared by every instance; it is not
	 * in the saved state and is passed on unchanged to whichever screen comes next.
	 */
	private static PayIntent mPayIntent;

	private ArrayList<PactListBean> pactList;
	private String serverUrl;

	/**
	 * Set to true when the card field is touched and to false when a card is picked in the dialog.
	 * next() uses it to choose where mSelectedCardNo comes from and which EcardType code is sent.
	 */
	private boolean isInputCardNo = false;

	/**
	 * Mirrors the protocol checkbox through its change listener; it starts true, so checkInput
	 * passes the agreement check until the box is unchecked.
	 */
	private boolean isCheckProcotol = true;

	/**
	 * Read from mEditAccount in next() and copied into the UserInfo sent to confirmation.
	 */
	private String mAccount;
	/**
	 * 用户输入的卡号或者已下拉框选择的卡号
	 */
	private String mSelectedCardNo;

	/**
	 * 脱敏处理过的显示的卡号
	 */
	private String mSelectedCardNoView;
	/**
	 * 已录入卡的类型：输入卡号或卡id
	 */
	private String eCardType;

	/**
	 * Created only in next() after validation; the card-status callback and gotoConfirmPayActivity
	 * both read this field.
	 */
	private UserInfo userInfo;
	/**
	 * 获取到的卡号列表
	 */
	private List<CardEntity> mCardNos;
	/**
	 * 订单信息对象
	 */
	private OrderEntity mOrderEntity;

	/**
	 * 公钥证书实体类
	 */
	private CertEntity mCertEntity;

	/**
	 * 协议编号实体类
	 */
	private PactListBean mPactListBean;

	// 获取卡号
	private LinearLayout mLlgetCard;
	// 忘记卡号
	private TextView mTvForgetCard;
	// 支付商铺名称
	private TextView mTextMerName;
	private TextView mTextOrderNo;
	private TextView mTextDate;
	/**
	 * Holds the integer part of tx_amt; mTextAmtSmall gets the dot and everything after it, both
	 * split in initView.
	 */
	private TextView mTextAmtBig;
	private TextView mTextAmtSmall;
	private TextView mTextCurrencyNo;

	// 其他支付方式
	private TextView mTextOtherPay;
	/**
	 * 账户摘要信息
	 */

	private EditText mEditAccount;

	/**
	 * 录入的信用卡卡号
	 */
	private EditText mEditCardNo;
	// 获取卡号按钮
	private TextView mBtnGetCardNo;

	// 同意协议CheckBox
	private CheckBox mCheckboxProtocol;
	// 签约协议
	private TextView mTextProtocol;
	// 下一步按钮
	private Button mBtnNext;

	/**
	 * Starts this screen. The PayIntent goes into the static field, and everything else goes into
	 * extras under the keys initData reads back.
	 */
	public static void expressPay(Activity mActivity, OrderEntity mOrderEntity, CertEntity mCertEntity,
			ArrayList<PactListBean> pactList, String serverUrl, PayIntent mPayIntent) {
		ExpressPayActivity.mPayIntent = mPayIntent;
		Intent intent = new Intent(mActivity, ExpressPayActivity.class);
		intent.putExtra("order", mOrderEntity);
		intent.putExtra("cert", mCertEntity);
		intent.putExtra("serverUrl", serverUrl);
		intent.putExtra("pactList", pactList);
		mActivity.startActivity(intent);
	}

	/**
	 * 根据账户获取卡号列表
	 */
	private void getCardNo() {
		String account = mEditAccount.getText().toString();
		showLoadingDialog();
		// Looks up cards for the typed account under the order's tx_uuid with the ONLINE search
		// type. A non-empty list opens the single-choice picker; a null or empty list only shows a
		// toast.
		apiAction.getCardNo(this, mOrderEntity.getTx_uuid(), account, SearchType.ONLINE.getCode(), serverUrl,
				new CallbackListener<CardNoEntity>() {

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						hideLoadingDialog();
						showToast(errorMsg);
					}

					@Override
					public void onSuccess(CardNoEntity mCardNoEntity) {
						hideLoadingDialog();
						if (mCardNoEntity.getCardNoList() == null || mCardNoEntity.getCardNoList().size() == 0) {
							showToast(ResUtil.getResourceId(ExpressPayActivity.this, "string", "common_no_card_list"));
							return;
						}
						showCardNoDialog(mCardNoEntity.getCardNoList());
					}
				});
	}

	/**
	 * 根据支付类型进入相应的确认支付页面
	 * 
	 * @param userInfo
	 */
	private void gotoConfirmPayActivity(UserInfo userInfo) {
		// The UserInfo pay type is 8 only for NO_EXPRESS_MIRCRO_PAY and 7 for every other order
		// pay type.
		if (PayType.NO_EXPRESS_MIRCRO_PAY.getCode() == mOrderEntity.getPayType()) {
			userInfo.setmPayType(8);
		} else {
			userInfo.setmPayType(7);
		}
		// Both express types go to ExpConfirmPayActivity. checkStatusAndConfirmPayType calls here
		// only with those or NO_EXPRESS_MIRCRO_PAY, so that last type goes to
		// NoExpConfirmPayActivity.
		if (mOrderEntity.getPayType() == PayType.EXPRESS_NO_MIRCRO_PAY.getCode()
				|| mOrderEntity.getPayType() == PayType.EXPRESS_MIRCRO_PAY.getCode()) {
			ExpConfirmPayActivity.confrimPay(ExpressPayActivity.this, userInfo, mOrderEntity, mCertEntity, pactList,
					serverUrl, mPayIntent);
		} else {
			NoExpConfirmPayActivity.confrimPay(ExpressPayActivity.this, userInfo, mOrderEntity, mCertEntity, pactList,
					serverUrl, mPayIntent);
		}
	}

	/**
	 * 对信息进行最后的检查和提交
	 */
	private void next() {
		mAccount = mEditAccount.getText().toString();
		// --如果是非快捷单笔大额支付直接弹窗提示用户跳转到普通支付
		if (mOrderEntity.getPayType() == PayType.NO_EXPRESS_NO_MIRCRO_PAY.getCode()) {
			showTipDialog();
		} else {
			// Typed mode overwrites any card picked earlier and uses the plain number as its
			// display value too. In picked mode mSelectedCardNo keeps the card id stored by
			// showCardNoDialog.
			if (isInputCardNo) {
				// 输入卡号
				mSelectedCardNo = mEditCardNo.getText().toString();
				mSelectedCardNoView = mEditCardNo.getText().toString();
				eCardType = EcardType.CARDNO.getCode();
			} else {
				// 使用下拉框选择的卡id
				eCardType = EcardType.ECARDTYPE.getCode();
			}

			// 检查卡号及是否同意协议
			if (checkInput(mSelectedCardNo, isCheckProcotol)) {
				// 保存到信息用户到实体类
				userInfo = new UserInfo();
				// mSelectedCardNo is non-empty here because checkInput rejects a null or empty
				// value before this point.
				userInfo.setmCardNo(mSelectedCardNo);
				userInfo.setmCardNoView(mSelectedCardNoView);
				userInfo.setInputCardNo(isInputCardNo);
				userInfo.setmAccount(mAccount);

				showLoadingDialog();
				// Sends the card, its EcardType code and the certificate modulus to get the card
				// status. The status then flows into checkStatusAndConfirmPayType with
				// confirm=true, so a usable card goes straight on to confirmation.
				apiAction.getCardStatus(ExpressPayActivity.this, mOrderEntity.getTx_uuid(), mSelectedCardNo, eCardType,
						mCertEntity.getModulus(), serverUrl, new CallbackListener<CardStatusEntity>() {

							@Override
							public void onFailure(String errorCode, String errorMsg) {
								hideLoadingDialog();
								showToast(errorMsg);
							}

							@Override
							public void onSuccess(CardStatusEntity mCardStatusEntity) {
								hideLoadingDialog();

								// Only the exact string "true" turns the image code on; null or
								// any other value turns it off.
								if ("true".equals(mCardStatusEntity.getImgCodeFlag())) {
									userInfo.setImgCodeFlag(true);
								} else {
									userInfo.setImgCodeFlag(false);
								}
								checkStatusAndConfirmPayType(mCardStatusEntity.getCardStatus(), true);
							}
						});
			}
		}
	}

	/**
	 * 显示单选对话框 选择卡号
	 * 
	 * @param cards
	 */
	private void showCardNoDialog(List<CardEntity> cards) {
		// Stored in a field so the click listener can map the chosen row index back to its
		// CardEntity.
		this.mCardNos = cards;
		List<String> l = new ArrayList<String>();
		for (CardEntity card : mCardNos) {
			l.add(card.getCardNoView());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpressPayActivity.this);
		builder.setTitle(getString(ResUtil.getResourceId(this, "string", "online_account_card_no_hint")));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ExpressPayActivity.this,
				android.R.layout.select_dialog_singlechoice, l);
		// -1 opens the dialog with no row checked.
		builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 如果选中 代表是用卡ID 不是用户自输入的卡号
				isInputCardNo = false;
				mSelectedCardNo = mCardNos.get(which).getCardNo();
				mSelectedCardNoView = mCardNos.get(which).getCardNoView();
				String cardStatus = mCardNos.get(which).getCardStatus();
				// The field now shows the masked number. If it is touched afterwards, typed mode
				// returns and next() reads this text instead.
				mEditCardNo.setText(mCardNos.get(which).getCardNoView());
				// confirm=false means a pick only sets the pay type, or shows the online-pay tip
				// for a large non-express amount; the user still has to press next.
				checkStatusAndConfirmPayType(cardStatus, false);

				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 非快捷单笔大额模式下提示枚举界面
	 */
	private void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpressPayActivity.this);
		builder.setTitle(getString(ResUtil.getResourceId(this, "string", "common_tips")))
				.setMessage(getString(ResUtil.getResourceId(this, "string", "common_select_paytype_tip")))
				.setPositiveButton(getString(ResUtil.getResourceId(this, "string", "common_confirm")),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Hands the same order, certificate, protocol list and PayIntent
								// to the online-pay screen; nothing here closes this screen.
								OnlinePayActivity.onLinePay(ExpressPayActivity.this, mOrderEntity, mCertEntity,
										pactList, serverUrl, mPayIntent);

							}
						});
		builder.show();
	}

	/**
	 * 检查卡号
	 * 
	 * @param cardNo
	 * @return
	 */
	private boolean checkInput(String cardNo, boolean status) {
		// The card is checked before the protocol flag, so at most one toast appears per attempt.
		if (TextUtils.isEmpty(cardNo)) {
			showToast(ResUtil.getResourceId(this, "string", "online_account_card_no_hint"));
			return false;
		}
		if (!status) {
			showToast(getString(ResUtil.getResourceId(this, "string", "common_agree_protocol")));
			return false;
		}
		return true;

	}

	/**
	 * Maps a server card status onto the order's pay type. For EXPRESS, isExLargeAmt picks
	 * EXPRESS_NO_MIRCRO_PAY over EXPRESS_MIRCRO_PAY. Any status other than the three handled
	 * codes, including null, changes nothing.
	 */
	private void checkStatusAndConfirmPayType(String cardStatus, boolean confirm) {
		// 卡号合法性校验
		if (CardStatus.EXPRESS.getCode().equals(cardStatus)) {
			// 根据卡支付限额确认走微支付还是大额支付

			if (mOrderEntity.isExLargeAmt()) {
				mOrderEntity.setPayType(PayType.EXPRESS_NO_MIRCRO_PAY.getCode());
			} else {
				mOrderEntity.setPayType(PayType.EXPRESS_MIRCRO_PAY.getCode());
			}
			if (confirm) {
				gotoConfirmPayActivity(userInfo);
			}
		} else if (CardStatus.NOEXPRESS.getCode().equals(cardStatus)) {

			// A large non-express amount shows the online-pay tip whatever confirm is. Because
			// that type stays written into mOrderEntity, a later next() goes straight to the tip
			// dialog.
			if (mOrderEntity.isNoExLargeAmt()) {
				mOrderEntity.setPayType(PayType.NO_EXPRESS_NO_MIRCRO_PAY.getCode());
				showTipDialog();
			} else {
				mOrderEntity.setPayType(PayType.NO_EXPRESS_MIRCRO_PAY.getCode());
				if (confirm) {
					gotoConfirmPayActivity(userInfo);
				}
			}
		} else if (CardStatus.NonExistOrAbnormal.getCode().equals(cardStatus)) {
			showToast(getString(ResUtil.getResourceId(this, "string", "common_bank_card_tip")));
		}
	}

	/**
	 * Views are matched against ids looked up by name. The back arrow and the other-pay link both
	 * just finish; the forget-card link only reveals the card-lookup row.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
			hideKeyboardView();
			finish();

		} else if (v.getId() == ResUtil.getResourceId(this, "id", "text_express_other_pay")) {
			hideKeyboardView();
			finish();
		} else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_express_get_card_no")) {
			hideKeyboardView();
			getCardNo();
		} else if (v.getId() == ResUtil.getResourceId(this, "id", "text_express_protocol")) {
			// 跳转到协议界面
			hideKeyboardView();
			Intent intent = new Intent(ExpressPayActivity.this, PactActivity.class);
			intent.putExtra("uuid", mOrderEntity.getTx_uuid());
			// A null pact number is sent when loadData found no matching protocol.
			intent.putExtra("pactNo", mPactListBean == null ? null : mPactListBean.getPactNo());
			intent.putExtra("serverUrl", serverUrl);
			startActivity(intent);
		} else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_express_next")) {
			// 提交下一步
			hideKeyboardView();
			next();
		} else if (v.getId() == ResUtil.getResourceId(this, "id", "tv_exp_forget_card")) {
			mLlgetCard.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; requesting one after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getResourceId(this, "layout", "activity_express"));

		// On recreation, the process-wide Config values, order data and HTTP order session are
		// read back under the same keys onSaveInstanceState writes.
		if (savedInstanceState != null) {
			Config.deviceId = savedInstanceState.getString("deviceId");
			Config.merCustNo = savedInstanceState.getString("merCustNo");
			Config.language = savedInstanceState.getString("language");
			Config.sSecretKey = savedInstanceState.getString("secretKey");
			serverUrl = savedInstanceState.getString("serverUrl");
			mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
			mOrderEntity = (OrderEntity) savedInstanceState.getSerializable("order");
			pactList = (ArrayList<PactListBean>) savedInstanceState.getSerializable("pactList");
			HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
		}

		new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this, "string", "cashier_express"))
				.setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left")).setLeftOnClickListener(this);

		mLlgetCard = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_exp_get_card"));
		mTvForgetCard = (TextView) findViewById(ResUtil.getResourceId(this, "id", "tv_exp_forget_card"));
		mTextMerName = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_shop_name"));
		mTextOrderNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_order_no"));
		mTextDate = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_date"));
		mTextAmtBig = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_amt_big"));
		mTextAmtSmall = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_amt_small"));
		mTextCurrencyNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_currency_no"));

		// mOrderEntity is dereferenced here, so it must already hold the order by the time
		// initView runs.
		mTextMerName.setText(mOrderEntity.getMerchant_name());

		mTextOrderNo.setText(mOrderEntity.getTx_order_no());

		mTextDate.setText(mOrderEntity.getTx_date());

		String tx_amt = mOrderEntity.getTx_amt();
		// For example, "128.50" shows "128" in the big text and ".50" in the small text; "128"
		// leaves the small text empty.
		int dot = tx_amt.indexOf(".") < 0 ? tx_amt.length() : tx_amt.indexOf(".");
		mTextAmtBig.setText(tx_amt.substring(0, dot));
		mTextAmtSmall.setText(tx_amt.substring(dot, tx_amt.length()));
		mTextCurrencyNo.setText(mOrderEntity.getCurrency_no());

		mTextOtherPay = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_express_other_pay"));

		mEditAccount = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_express_account"));
		// Returning true consumes the touch so the EditText does not handle it itself;
		// showKeyboardView is given mode 0 here and 1 for the card field.
		mEditAccount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboardView(mEditAccount, 0);
				return true;
			}
		});
		mEditCardNo = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_express_card_no"));
		mEditCardNo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the card field switches to typed mode even after a dialog pick.
				isInputCardNo = true;
				showKeyboardView(mEditCardNo, 1);
				return true;
			}
		});
		mBtnGetCardNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "btn_express_get_card_no"));

		mCheckboxProtocol = (CheckBox) findViewById(ResUtil.getResourceId(this, "id", "checkbox_express_protocol"));
		mCheckboxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckProcotol = isChecked;
			}
		});

		mTextProtocol = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_express_protocol"));

		mBtnNext = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_express_next"));
		mBtnNext.setOnClickListener(this);
		mTextProtocol.setOnClickListener(this);
		mBtnGetCardNo.setOnClickListener(this);
		mTextOtherPay.setOnClickListener(this);
		mTvForgetCard.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Reads the extras written by expressPay under matching keys.
		serverUrl = getIntent().getStringExtra("serverUrl");
		mOrderEntity = (OrderEntity) intent.getSerializableExtra("order");
		mCertEntity = (CertEntity) intent.getSerializableExtra("cert");
		pactList = (ArrayList<PactListBean>) intent.getSerializableExtra("pactList");

	}

	@Override
	public void loadData() {
		if (pactList != null) {
			for (PactListBean bean : pactList) {
				// Keeps the last entry whose pay type is "01" and whose language equals
				// Config.language, since later matches overwrite earlier ones. If nothing matches,
				// mPactListBean stays null.
				if (TextUtils.equals(bean.getPayType(), "01") && TextUtils.equals(Config.language, bean.getPactLanguage())) {
					mPactListBean = bean;
					TaifungLog.d("ExpressPayActivity=="+pactList.toString());
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the same keys the restore branch in initView reads.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("deviceId", Config.deviceId);
		savedInstanceState.putString("merCustNo", Config.merCustNo);
		savedInstanceState.putString("language", Config.language);
		savedInstanceState.putString("secretKey", Config.sSecretKey);
		savedInstanceState.putString("serverUrl", serverUrl);
		savedInstanceState.putSerializable("cert", mCertEntity);
		savedInstanceState.putSerializable("order", mOrderEntity);
		savedInstanceState.putSerializable("pactList", pactList);
		savedInstanceState.putString("orderSession", HttpEngine.getInstance().orderSession);
	}
}

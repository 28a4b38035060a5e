/*
 * Adapts each ApiAction request into a one-shot NetworkTask. Each anonymous subclass captures the
 * method's arguments, and its run() makes the blocking call on the shared Api instance off the
 * main thread. NetworkTask then turns the returned entity into an onSuccess or onFailure call on
 * the listener. Some methods first check a required argument on the calling thread and report
 * PARAM_NULL at once instead of starting a task. Some run() bodies catch any exception and return
 * null, which NetworkTask reports as a network failure; the rest call the api with no catch.
 */
package com.selbelix.taifung.action;

import android.content.Context;
import android.text.TextUtils;

import com.selbelix.taifung.R;
import com.selbelix.taifung.entity.AdvStatusEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CardStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ExpressPayInfoEntity;
import com.selbelix.taifung.entity.ImageCodeEntity;
import com.selbelix.taifung.entity.OpenExpressEntity;
import com.selbelix.taifung.entity.OpenExpressInfoEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.PayResultEntity;
import com.selbelix.taifung.entity.PayTypeAndOrderEntity;
import com.selbelix.taifung.entity.ProtocolEntity;
import com.selbelix.taifung.entity.SMSCodeEntity;
import com.selbelix.taifung.entity.UnionEntity;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.SearchType;
import com.selbelix.taifung.net.Api;
import com.selbelix.taifung.net.ApiImpl;
import com.selbelix.taifung.util.TaifungLog;

public class ApiActionImpl implements ApiAction {

	/** Api*/
	private Api api = null;

	/**
	 * Builds the single Api used by every request of this instance, so tasks started by several
	 * calls share it from their own background threads.
	 */
	public ApiActionImpl(Context context) {
		api = new ApiImpl(context);
	}

	@Override
	public void SMSOpenExpress(final Context context, final String uuid,
			final CertEntity certEntity, final String serverUrl,
			CallbackListener<SMSCodeEntity> listener) {
		// NetworkTask judges an SMSCodeEntity on resultType only, so a reply with resultType "N"
		// reaches onSuccess whatever its txStatus.
		new NetworkTask<SMSCodeEntity>(context, listener) {

			@Override
			public SMSCodeEntity run() {
				SMSCodeEntity entity = null;
				try {
					entity = api.SMSOpenExpress(uuid, certEntity, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e, "数据解析异常");
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void checkProtocol(final Context context, final String uuid,
			final String pactNo, final String serverUrl,
			CallbackListener<ProtocolEntity> listener) {
		// If the server answers with a resultType other than "N", NetworkTask reports a fixed
		// local protocol error instead of the server's error text.
		new NetworkTask<ProtocolEntity>(context, listener) {

			@Override
			public ProtocolEntity run() {
				ProtocolEntity entity = null;
				try {
					entity = api.checkProtocol(uuid, pactNo, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e, "数据解析异常");
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void downloadCert(final Context context, final String uuid,
			final String deviceId, final String phoneType,
			final String ipInfo, final String osInfo,
			final String netType, final String secretKey,
			final String serverUrl, CallbackListener<CertEntity> listener) {

		// TextUtils.isEmpty treats null and "" alike. Either one fails at once on the calling
		// thread with PARAM_NULL and starts no task. With a null listener the call does nothing at
		// all.
		if(TextUtils.isEmpty(uuid)) {
			if(null != listener) {
				listener.onFailure("PARAM_NULL", context.getString(R.string.common_empty_inform));
			}
		} else {
			new NetworkTask<CertEntity>(context, listener) {

				@Override
				public CertEntity run() {
					// Unlike the wrapped calls there is no catch here, so only a null return from
					// api.downloadCert reaches the NETWORK_CONNECT_FAIL path.
					return api.downloadCert(uuid, deviceId, phoneType,
							ipInfo, osInfo, netType,
							secretKey, serverUrl);
				}
			}.execute();
		}
	}

	@Override
	public void getAds(final Context context, final String serverUrl,
			CallbackListener<AdvStatusEntity> listener) {
		new NetworkTask<AdvStatusEntity>(context, listener) {

			@Override
			public AdvStatusEntity run() {
				AdvStatusEntity entity = null;
				try {
					entity = api.getAds(serverUrl);
				} catch (Exception e) {
					// Logged without a message; the null return still becomes a network failure
					// like the others.
					TaifungLog.d(e);
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void getCardNo(final Context context, final String uuid,
			final String account, final String seachType,
			final String serverUrl, CallbackListener<CardNoEntity> listener) {
		// The account is required only for the ONLINE search type. Example: seachType equal to
		// SearchType.ONLINE.getCode(), account "" and a listener present give onFailure with the
		// online account hint. Any other type skips the check and queries even with an empty
		// account.
		if (SearchType.ONLINE.getCode().equals(seachType)
				&& TextUtils.isEmpty(account) && null != listener) {
			listener.onFailure("PARAM_NULL",
					context.getString(R.string.online_account_hint));
		} else {
			// Because the listener test is part of the same condition, an ONLINE search with an
			// empty account and a null listener also lands here and starts the request.
			new NetworkTask<CardNoEntity>(context, listener) {

				@Override
				public CardNoEntity run() {
					return api.getCardNo(uuid, account, seachType,
							serverUrl);
				}
			}.execute();
		}
	}

	@Override
	public void getCardStatus(final Context context, final String uuid,
			final String cardNo, final String eCardType,  final String certModule,
			final String serverUrl, CallbackListener<CardStatusEntity> listener) {
		// Here the card number, not uuid, is the required value; a null or empty one ends the call
		// with PARAM_NULL and sends no request.
		if(TextUtils.isEmpty(cardNo)) {
			if(null != listener) {
				listener.onFailure("PARAM_NULL",
						context.getString(R.string.miro_card_no_hint));
			}
		} else {
			new NetworkTask<CardStatusEntity>(context, listener) {

				@Override
				public CardStatusEntity run() {
					return api.getCardStatus(uuid, cardNo, eCardType, certModule, serverUrl);
				}
			}.execute();
		}
	}

	@Override
	public void getExpressPayOrderInfo(final Context context,
			final String uuid, final String token, final String merCustNo,
			final String deviceId, final String language,
			final String serverUrl,
			CallbackListener<ExpressPayInfoEntity> listener) {

		// Same uuid guard as downloadCert: a null or empty uuid reports PARAM_NULL without
		// contacting the server.
		if(TextUtils.isEmpty(uuid)) {
			if(null != listener) {
				listener.onFailure("PARAM_NULL", context.getString(R.string.common_empty_inform));
			}
		} else {
			new NetworkTask<ExpressPayInfoEntity>(context, listener) {

				@Override
				public ExpressPayInfoEntity run() {
					return api.getExpressPayOrderInfo(uuid, token, merCustNo, deviceId, language, serverUrl);
				}
			}.execute();
		}
	}

	@Override
	public void getImgCode(final Context context,
			final String uuid, final String serverUrl,
			CallbackListener<ImageCodeEntity> listener) {
		new NetworkTask<ImageCodeEntity>(context, listener) {

			@Override
			public ImageCodeEntity run() {
				// Returned as-is with no catch. NetworkTask accepts the image code only when
				// resultType is "N" and txStatus is "00".
				return api.getImgCode(uuid, serverUrl);
			}
		}.execute();
	}

	@Override
	public void getPayTypeAndOrder(final Context context,
			final String uuid, final String serverUrl,
			final CallbackListener<PayTypeAndOrderEntity> listener) {
		new NetworkTask<PayTypeAndOrderEntity>(context, listener) {

			@Override
			public PayTypeAndOrderEntity run() {
				PayTypeAndOrderEntity entity = null;
				try {
					entity = api.getPayTypeAndOrder(uuid, serverUrl);
				} catch (Exception e) {
					// Any failure becomes the null returned below, which onPostExecute reports on
					// the main thread as NETWORK_CONNECT_FAIL.
					TaifungLog.d(e, "网络异常");
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void getVerificationCode(final Context context,
			final OrderEntity orderEntity, final UserInfo userInfo,
			final CertEntity certEntity, final String serverUrl,
			CallbackListener<SMSCodeEntity> listener) {
		new NetworkTask<SMSCodeEntity>(context, listener) {

			@Override
			public SMSCodeEntity run() {
				// The order, user and certificate objects pass straight through, and no argument
				// is checked before the request is queued.
				return api.getVerificationCode(orderEntity, userInfo,
						certEntity, serverUrl);
			}
		}.execute();
	}

	@Override
	public void initExpressInfo(final Context context, final String uuid,
			final String serverUrl,
			CallbackListener<OpenExpressInfoEntity> listener) {
		new NetworkTask<OpenExpressInfoEntity>(context, listener) {

			@Override
			public OpenExpressInfoEntity run() {
				OpenExpressInfoEntity entity = null;
				try {
					entity = api.initExpressInfo(uuid, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e, "数据解析异常");
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void openExpress(final Context context, final String uuid,
			final String password, final String verificationCode, final String pactNo,
			final CertEntity certEntity, final String serverUrl,
			CallbackListener<OpenExpressEntity> listener) {
		// NetworkTask judges an OpenExpressEntity by txStatus "00" alone. Any other status becomes
		// PARAM_ILLEGAL with a local message, and the server's error text is dropped.
		new NetworkTask<OpenExpressEntity>(context, listener) {

			@Override
			public OpenExpressEntity run() {
				OpenExpressEntity entity = null;
				try {
					entity = api.openExpress(uuid, password, verificationCode, pactNo, certEntity, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e, "数据解析异常");
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void taifungPay(final Context context, final OrderEntity orderEntity,
			final UserInfo userInfo, final CertEntity certEntity,
			final PactListBean pactListBean, final String serverUrl,
			CallbackListener<PayResultEntity> listener) {
		new NetworkTask<PayResultEntity>(context, listener) {

			@Override
			public PayResultEntity run() {
				PayResultEntity entity = null;
				try {
					// An exception becomes null and thus NETWORK_CONNECT_FAIL. A returned entity
					// whose resultType is not "N" becomes PAY_FAILED instead, so the code tells a
					// lost request apart from a refused payment.
					entity = api.taifungPay(orderEntity, userInfo, certEntity, pactListBean, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e);
				}
				return entity;
			}
		}.execute();
	}

	@Override
	public void unionPay(final Context context, final OrderEntity orderEntity,
			final String serverUrl, CallbackListener<UnionEntity> listener) {
		new NetworkTask<UnionEntity>(context, listener) {

			@Override
			public UnionEntity run() {
				UnionEntity entity = null;
				try {
					// Success needs only txStatus "00"; otherwise the listener gets PARAM_ILLEGAL
					// with the local union pay failure text.
					entity = api.unionPay(orderEntity, serverUrl);
				} catch (Exception e) {
					TaifungLog.d(e, "数据解析异常");
				}
				return entity;
			}
		}.execute();
	}

}

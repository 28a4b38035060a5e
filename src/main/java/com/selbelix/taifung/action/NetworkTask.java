/*
 * Runs one blocking request per instance through AsyncTask and turns its result into a callback. A
 * subclass supplies run(), which doInBackground calls on a worker thread. onPostExecute then
 * receives the returned entity on the main thread and picks onSuccess or onFailure from the
 * entity's concrete type and its status fields. A null result always means a network failure. As
 * with any AsyncTask, an instance can be executed only once, and the held context serves only to
 * load localized failure messages.
 */
package com.selbelix.taifung.action;

import android.content.Context;
import android.os.AsyncTask;

import com.selbelix.taifung.R;
import com.selbelix.taifung.entity.AdvStatusEntity;
import com.selbelix.taifung.entity.CardEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CardStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ExpressPayInfoEntity;
import com.selbelix.taifung.entity.ImageCodeEntity;
import com.selbelix.taifung.entity.OpenExpressEntity;
import com.selbelix.taifung.entity.OpenExpressInfoEntity;
import com.selbelix.taifung.entity.PayResultEntity;
import com.selbelix.taifung.entity.PayTypeAndOrderEntity;
import com.selbelix.taifung.entity.ProtocolEntity;
import com.selbelix.taifung.entity.SMSCodeEntity;
import com.selbelix.taifung.entity.SMSOpenExpressEntity;
import com.selbelix.taifung.entity.UnionEntity;

/**
 * Network异步加载类
 */
public abstract class NetworkTask<T> extends AsyncTask<String, Void, T> {

	/**
	 * 调用接口成功后的回调处理类接口
	 */
	private CallbackListener callbackListener;

	/**
	 * Read on the main thread in onPostExecute to load localized text for failures that do not
	 * carry the server's own message.
	 */
	private Context mContext;

	private boolean isCancel = false;

	/**
	 * A null listener is allowed: the task still runs, but onPostExecute returns without any
	 * callback.
	 */
	public NetworkTask(Context context, CallbackListener callbackListener) {
		this.mContext = context;
		this.callbackListener = callbackListener;
	}

	/**
	 * Passing true interrupts a running doInBackground thread. Once the task is cancelled,
	 * AsyncTask calls onCancelled instead of onPostExecute, so the listener receives neither
	 * onSuccess nor onFailure.
	 */
	public void cancel() {
		isCancel = true;
		super.cancel(true);
	}

	/**
	 * Ignores params, since callers invoke execute() with none; every input reaches run() through
	 * values captured by the subclass.
	 */
	protected T doInBackground(String... params) {
		return run();
	}

	protected void onPostExecute(T result) {

		if (null == callbackListener) {
            //callbackListener未初始化,无法回调
			return;
		} else {
			// Null is handled before any type test. After that, the first instanceof branch that
			// matches decides the rule, so if one entity type extends another, its place in this
			// chain matters. A non-null result of a type not listed here calls neither method.
			if (result == null) {
				// 返回实体为null
				callbackListener.onFailure("NETWORK_CONNECT_FAIL", mContext.getString(R.string.common_network_error));
			} else if (result instanceof CertEntity) {
				CertEntity entity = (CertEntity) result;
				// This is the rule most branches follow: success needs resultType "N" and txStatus
				// "00", and the constant-first equals treats a null field as failure. Example:
				// resultType "N" with txStatus "01" gives onFailure(errorCode, errorMsg), and
				// resultType "Y" gives the same onFailure whatever the txStatus.
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof ExpressPayInfoEntity) {
				// 快捷支付信息获取
				ExpressPayInfoEntity entity = (ExpressPayInfoEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof CardNoEntity) {
				// 查询会员卡号
				CardNoEntity entity = (CardNoEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof CardEntity) {
				CardEntity entity = (CardEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof SMSCodeEntity) {
				SMSCodeEntity entity = (SMSCodeEntity) result;
				// SMS codes need only resultType "N"; txStatus is never read in this branch.
				if ("N".equals(entity.getResultType())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			}  else if (result instanceof ImageCodeEntity) {
				// 获取图形验证码
				ImageCodeEntity entity = (ImageCodeEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof PayResultEntity) {
				// 泰丰支付
				PayResultEntity entity = (PayResultEntity) result;
				// Pay results also ignore txStatus. On failure the server's error fields are
				// replaced by PAY_FAILED and a local message.
				if ("N".equals(entity.getResultType())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					callbackListener.onFailure("PAY_FAILED",
							mContext.getString(R.string.failed_pay_failed));
				}
			} else if (result instanceof PayTypeAndOrderEntity) {
				// 支付类型和订单号获取
				PayTypeAndOrderEntity entity = (PayTypeAndOrderEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof AdvStatusEntity) {
				// 广告位置获取
				AdvStatusEntity entity = (AdvStatusEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof OpenExpressEntity) {
				// 开通快捷支付
				OpenExpressEntity entity = (OpenExpressEntity) result;
				// Judged by txStatus alone; resultType is not read, and a failure always reports
				// PARAM_ILLEGAL with a local message.
				if ("00".equals(entity.getTxStatus())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					callbackListener.onFailure("PARAM_ILLEGAL",
							mContext.getString(R.string.open_express_failed));
				}
			} else if (result instanceof OpenExpressInfoEntity) {
				// 开通快捷支付验证
				OpenExpressInfoEntity entity = (OpenExpressInfoEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					callbackListener.onFailure(entity.getErrorCode(),
							entity.getErrorMsg());
				}
			} else if (result instanceof ProtocolEntity) {
				//协议是否存在
				ProtocolEntity entity = (ProtocolEntity) result;
				if ("N".equals(entity.getResultType())) {
					if ("00".equals(entity.getTxStatus())) {
						// 调用接口成功,执行成功时的回调处理
						callbackListener.onSuccess(entity);
					} else {
						callbackListener.onFailure(entity.getErrorCode(),
								entity.getErrorMsg());
					}
				} else {
					// Unlike the usual rule, a resultType other than "N" reports a fixed local
					// message instead of the server's error. A bad txStatus still passes the
					// server's error through.
					callbackListener.onFailure("PARAM_ILLEGAL",
							mContext.getString(R.string.common_get_protocol_error));
				}
			} else if (result instanceof SMSOpenExpressEntity) {
				// 开通快捷支付短信
				SMSOpenExpressEntity entity = (SMSOpenExpressEntity) result;
				if ("00".equals(entity.getTxStatus())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					callbackListener.onFailure("PARAM_ILLEGAL",
							mContext.getString(R.string.open_sms_verify_failed));
				}
			} else if (result instanceof UnionEntity) {
				UnionEntity entity = (UnionEntity) result;
				// Same txStatus-only rule as OpenExpressEntity, with the union pay failure text as
				// the message.
				if ("00".equals(entity.getTxStatus())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					callbackListener.onFailure("PARAM_ILLEGAL",
							mContext.getString(R.string.failed_union_pay_failed));
				}
			} else if (result instanceof CardStatusEntity) {
				CardStatusEntity entity = (CardStatusEntity) result;
				if ("00".equals(entity.getTxStatus())) {
					// 调用接口成功,执行成功时的回调处理
					callbackListener.onSuccess(entity);
				} else {
					// Card status keeps PARAM_ILLEGAL as the code but passes the server's errorMsg
					// as the message.
					callbackListener.onFailure("PARAM_ILLEGAL", entity.getErrorMsg());
				}
			}

		}
	}

	/**
	 * Called on the background thread by doInBackground, so it must not touch views. Returning
	 * null makes onPostExecute report NETWORK_CONNECT_FAIL, and this class catches nothing thrown
	 * here.
	 */
	public abstract T run();

}

package com.solsavel.ifooddelivery.logic.data.base.eventbus;

/**
 * Order states a push message reports, numbered as the server's status "1" to "16".
 */
public enum OrderStatusType {
    NEW_ORDER_PAY_SUCCESS, USER_REMIND, USER_REFUND, CANCEL_ORDER, CONFIRM_ORDER, REFUSE_ORDER, DELIVER_ING,
    DELIVER_FINISH, REFUSED_REFUND, REFUND_ING, REFUND_SUCCESS, USER_COMMENT, MERCHANT_REPLY_REMIND,
    CANCEL_ORDER_BY_TIME_OUT, USER_CONFIRM_RECEIPT, SYSTEM_CONFIRM_RECEIPT_BY_TIME_OUT;

    public int getTypeValue() {
        return ordinal() + 1;
    }
}

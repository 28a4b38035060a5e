package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 退出登录事件: posted once the session is cleared.
 */
class LogoutEvent

package com.solsavel.ifooddelivery.logic.data.base.eventbus

import java.io.File

/**
 * 用户信息修改事件: userName is set for USER_NAME, userAvatar for USER_AVATAR.
 */
class UpdateUserInfoEvent(val eventType: EventType, val userName: String? = null, val userAvatar: File? = null)

enum class EventType {
    USER_NAME,
    USER_AVATAR
}

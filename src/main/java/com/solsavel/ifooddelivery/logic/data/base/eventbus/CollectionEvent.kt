package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 收藏变更事件: a merchant was liked or unliked.
 */
class CollectionEvent

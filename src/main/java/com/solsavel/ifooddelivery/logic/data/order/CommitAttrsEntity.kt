/*
 * One attribute of a cart line, with the models picked for it.
 */
package com.solsavel.ifooddelivery.logic.data.order

class CommitAttrsEntity(val attr_id: String?, val models: MutableList<String>)

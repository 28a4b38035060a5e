/*
 * Every getter reads SPUtils through the application context on each access. Nothing is cached, so
 * a value written by put is visible at once. Being signed in means only that the stored token is
 * non-empty. The language falls back to Language.ZH_RCN's value when none is stored. Several
 * members return the same value under other names, and the @JvmStatic members of Language2 can be
 * called as static methods from Java. UserInfoManager reads the same token and language.
 */
package com.solsavel.ifooddelivery.logic.ui.me

import com.solsavel.ifooddelivery.application.core.constant.Language
import com.solsavel.ifooddelivery.application.core.constant.SPConst
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.SPUtils
import java.io.File

/**
 * The signed-in user and the chosen language, kept in SPUtils' share_data (UserCenter writes token and
 * user_tel there too). The language is stored as Language.value, which is also the lang_id sent.
 */
object UserSession {
    val instance get() = this
    val token get() = str(SPConst.TOKEN)
    val userId get() = str(SPConst.USER_ID)
    val pushAlias get() = userId
    val language get() = str(SPConst.LANG_ID, Language.ZH_RCN.value)
    val langId get() = language
    val isLoggedIn get() = isLogin()

    fun isLogin() = token.isNotEmpty()
    /**
     * The JvmName annotations keep these functions' JVM signatures from clashing with the
     * isLoggedIn() and getUserId() getters that the properties already compile to.
     */
    @JvmName("loggedIn") fun isLoggedIn() = isLogin()
    @JvmName("userIdValue") fun getUserId() = userId
    fun getLanguageId() = langId
    fun getAvatarPath() = str(SPConst.USER_AVATAR)
    /**
     * When no name is stored, the stored phone is used instead. For example, a name of "" and a
     * tel of "12345678" display "12345678".
     */
    fun getDisplayName() = str(SPConst.USER_NAME).ifEmpty { str(SPConst.USER_TEL) }
    fun setUserId(id: String) = put(SPConst.USER_ID, id)
    fun setUserTel(tel: String) = put(SPConst.USER_TEL, tel)
    fun setUserName(name: String) = put(SPConst.USER_NAME, name)
    fun setUserAvatar(avatar: String) = put(SPConst.USER_AVATAR, avatar)
    fun setUserAvatarFile(file: File) = setUserAvatar(file.absolutePath)
    /**
     * Only the account keys are removed. The language key stays, so the chosen language survives
     * sign-out.
     */
    fun clear() = listOf(SPConst.TOKEN, SPConst.USER_ID, SPConst.USER_TEL, SPConst.USER_NAME, SPConst.USER_AVATAR)
            .forEach { SPUtils.remove(ContextUtils.getContext(), it) }

    private fun str(key: String, default: String = "") = SPUtils.get(ContextUtils.getContext(), key, default).toString()
    private fun put(key: String, value: String) = SPUtils.put(ContextUtils.getContext(), key, value)

    object Language2 {
        @JvmStatic fun isLogin() = UserSession.isLogin()
        @JvmStatic fun isLoggedIn() = UserSession.isLogin()
        @JvmStatic fun getLangId() = UserSession.langId
        fun languageId() = UserSession.langId
        fun currentLanguage() = UserSession.language
        fun saveLanguage(language: String) = UserSession.put(SPConst.LANG_ID, language)
        fun getUserTypeName() = UserSession.getDisplayName()
        fun getUserAccount() = UserSession.str(SPConst.USER_TEL)
    }
}

object UserInfoManager {
    val token get() = UserSession.token
    val langId get() = UserSession.langId
}

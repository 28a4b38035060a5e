/*
 * Shows this app's own launcher icon and version name on an about screen, reading both from the
 * package manager. onCreate sets the layout before initView and initEvent, because both find their
 * views by id. The back row only finishes the activity.
 */
package com.solsavel.ifooddelivery.logic.ui.setting

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_layout)
        initView()
        initEvent()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<TextView>(R.id.tv_title_back).text = resources.getString(R.string.my_about)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.setting_about)
        // Reads this app's own package info and keeps its name, so the icon and version lookups
        // below query the installed entry for this same app.
        val packName = packageManager.getPackageInfo(this.packageName, 0).packageName

        val icon = findViewById<ImageView>(R.id.about_icon)
        icon.setImageDrawable(getAppIcon(packName))
        // A versionName of 1.2 shows as v1.2. The lint suppression covers this concatenated text.
        findViewById<TextView>(R.id.version).text = "v" + getAppVersion(packName)
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_btn_back).setOnClickListener { finish() }
    }

    /**
     * 获取应用程序图标
     */
    private fun getAppIcon(packName: String): Drawable {
        val info = packageManager.getApplicationInfo(packName, 0)
        return info.loadIcon(packageManager)
    }

    /**
     * 获取应用程序版本
     */
    private fun getAppVersion(packName: String): String {
        val info = packageManager.getPackageInfo(packName, 0)
        return info.versionName
    }

}

/*
 * Routes a configured button or banner tap. Only a "URL" action with a non-empty link is handled:
 * it opens the filter route with the link and the attribution bean. Any other action, or an empty
 * or null link, returns without navigating.
 */
package com.dramerex.utils

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.arouter.ArouterKeys
import com.dramerex.lib_coremodel.bean.JumpUrlBean

/**
 * Opens the target of a configured button or banner: a "URL" action opens its link through the
 * filter page, with the attribution bean.
 */
object GeneralClickUtils {

    fun buttonClick(context: Context, action: String?, imgUrl: String?, linkUrl: String?, jumpUrl: JumpUrlBean?, extra: Any?) {
        if (action != "URL" || TextUtils.isEmpty(linkUrl)) {
            return
        }
        // The path resolves when navigation runs, so the context given here is the one used to
        // start the page.
        ARouter.getInstance().build("/app/arouter/filter")
            .withString("linkUrl", linkUrl)
            .withSerializable(ArouterKeys.FILTER_BEAN, jumpUrl)
            .navigation(context)
    }
}

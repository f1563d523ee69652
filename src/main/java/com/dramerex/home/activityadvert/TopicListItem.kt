/*
 * Binds the TOPICV2 home card when it holds more than one topic. It shows the module title and a
 * horizontal list of topics, which is handed to HomeTopicAdapter together with jumpUrl as it
 * stands. A more link builds a copy of jumpUrl tagged rlf_t43, stores that resource in AppPrefs,
 * and opens the topic list through ARouter, just as TopicItem does.
 */
package com.dramerex.home.activityadvert

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.data.message.response.IndexInformationResponse
import com.dramerex.home.adapter.HomeTopicAdapter
import com.dramerex.lib_common.base.adapter.recycler.ItemViewDelegate
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.example.cifnews.R

/**
 * 描述：专题类型的列表样式
 *
 */
class TopicListItem(val context: Context, val jumpUrl: JumpUrlBean) :
    ItemViewDelegate<IndexInformationResponse.InformationBean> {
    override fun getLayoutId(): Int {
        return R.layout.item_home_topic_list
    }

    override fun isForItem(
        bean: IndexInformationResponse.InformationBean?,
        position: Int
    ): Boolean {
        // Only counts above 1 match, since a single topic goes to TopicItem. The list then shows
        // the entries of data, whose size need not equal count.
        return bean != null && bean.type == "TOPICV2" && bean.topics != null
                && bean.topics.count > 1
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(
        holder: ViewHolder?,
        bean: IndexInformationResponse.InformationBean?,
        position: Int
    ) {
        if (holder == null) return
        val tvModuleTitle = holder.getView<TextView>(R.id.tv_module_title)
        val tvMore = holder.getView<TextView>(R.id.tv_more)
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        bean?.apply {
            val topics = this.topics
            tvModuleTitle.text = topics.title
            val data = topics.data
            // A new horizontal layout manager and adapter are set on each bind that has non-null
            // data. jumpUrl is passed to the adapter without being copied.
            data?.let {
                recyclerView.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = HomeTopicAdapter(context, data, jumpUrl)
            }

            // The copy is made on each click, so the jumpUrl shared with HomeTopicAdapter is not
            // changed here. The resource is saved before the topic list opens.
            tvMore.setOnClickListener {
                val copy = JumpUrlUtils.copy(jumpUrl)
                copy.setOrigin_resource("rlf_t43")
                copy.setOrigin_spm(JumpUrlUtils.buildSpm(copy))

                //存储origin_resource
                AppPrefs.getInstance().saveOriginResource(copy.getOrigin_resource())
                ARouter.getInstance().build("/discovery/toppic")
                    .withSerializable("jumpurldata", copy)
                    .navigation(context)
            }
        }
    }

}

/*
 * Binds the home-feed card for a TOPICV2 entry that holds exactly one topic. It shows the first
 * topic's name and content count, and the first dynamic's avatar, name and text. Clicking the card
 * opens that topic's detail page, and tv_more opens the topic list. Both clicks make a fresh copy
 * of jumpUrl, give it its own origin resource and spm, save that resource to AppPrefs, and then
 * navigate with ARouter.
 */
package com.dramerex.home.activityadvert

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.arouter.ArouterKeys
import com.dramerex.data.message.response.IndexInformationResponse
import com.dramerex.lib_common.base.adapter.recycler.ItemViewDelegate
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder
import com.dramerex.lib_common.glide.GlideImageLoader
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.example.cifnews.R

/**
 * 描述：专题类型，专题只有一个的情况
 *
 */
class TopicItem(val context: Context, private val jumpUrl: JumpUrlBean) :
    ItemViewDelegate<IndexInformationResponse.InformationBean> {
    override fun getLayoutId(): Int {
        return R.layout.item_home_topic
    }

    override fun isForItem(
        bean: IndexInformationResponse.InformationBean?,
        position: Int
    ): Boolean {
        // Only a count of exactly 1 matches here, and TopicListItem takes counts above 1, so a
        // count of 0 is claimed by neither. The check uses count, not the size of data, so data
        // may still be null or empty.
        return bean != null && bean.type == "TOPICV2" && bean.topics != null
                && bean.topics.count == 1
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
        val tvTopicName = holder.getView<TextView>(R.id.tv_topic_name)
        val tvContentCount = holder.getView<TextView>(R.id.tv_content_count)
        val lyTopicBottom = holder.getView<LinearLayout>(R.id.ly_topic_bottom)
        val ivUserAvatar = holder.getView<ImageView>(R.id.iv_user_avar1)
        val tvUsername = holder.getView<TextView>(R.id.tv_username1)
        val tvContent = holder.getView<TextView>(R.id.tv_content1)
        // A null bean skips all the resets below, so the views keep what the previous item left.
        bean?.apply {
            val topics = this.topics
            tvModuleTitle.text = topics.title
            val data = topics.data
            // Cleared first, so a recycled holder bound without a topic keeps nothing of the last one.
            tvTopicName.text = ""
            tvContentCount.text = ""
            lyTopicBottom.visibility = View.INVISIBLE
            holder.convertView.setOnClickListener(null)
            data?.let {
                if (data.isNotEmpty()) {
                    val topicInfo = data[0]
                    // Example: a topic titled abc with contentNumber 12 shows "#abc" and "12"
                    // followed by the fixed suffix.
                    tvTopicName.text = "#" + topicInfo.title
                    tvContentCount.text = "" + topicInfo.contentNumber + "条内容"
                    val dynamics = topicInfo.dynamics
                    // INVISIBLE rather than GONE keeps the bottom row's space, so the card height
                    // is the same with or without a dynamic.
                    if (dynamics == null || dynamics.isEmpty()) {
                        lyTopicBottom.visibility = View.INVISIBLE
                    } else {
                        lyTopicBottom.visibility = View.VISIBLE
                        val dynamic = dynamics[0]
                        GlideImageLoader.with(context)
                            .load(dynamic.headImage)
                            .circleCrop()
                            .into(ivUserAvatar)
                        tvUsername.text = dynamic.title
                        tvContent.text = dynamic.content
                    }
                    holder.convertView.setOnClickListener {
                        // The copy is made inside the click, so each click starts from the
                        // unchanged jumpUrl. origin_resource is set before buildSpm is called, and
                        // topic id 7 gives rlf_t43_i7.
                        val copy = JumpUrlUtils.copy(jumpUrl)
                        copy.setOrigin_resource("rlf_t43_i" + topicInfo.id)
                        copy.setOrigin_spm(JumpUrlUtils.buildSpm(copy))

                        //存储origin_resource
                        AppPrefs.getInstance().saveOriginResource(copy.getOrigin_resource())

                        // The origin resource is saved before navigating, so it is already stored
                        // when the detail page opens.
                        ARouter.getInstance()
                            .build("/topic/deetail")
                            .withInt("topicId", topicInfo.id)
                            .withSerializable(ArouterKeys.ARG_JUMPURLDATA, copy)
                            .navigation(context)
                    }
                }
            }

            // This listener is set on every bind, even when data is null or empty. It uses the
            // plain rlf_t43 resource with no topic id, and the literal jumpurldata key, while the
            // card click uses ArouterKeys.ARG_JUMPURLDATA.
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

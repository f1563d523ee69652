/*
 * Binds TopicInfo items to topic cards. A tap builds attribution for that topic, stores its origin
 * resource in AppPrefs and routes to the topic detail page with the topic id.
 */
package com.dramerex.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dramerex.arouter.ArouterKeys;
import com.dramerex.data.message.response.IndexInformationResponse;
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;
import com.dramerex.lib_common.utils.storage.AppPrefs;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.utils.JumpUrlUtils;
import com.example.cifnews.R;

import java.util.List;

/**
 * Topics side by side: name and number of contents; a tap opens the topic, attributed to it.
 */
public class HomeTopicAdapter extends BaseRecyclerAdapter<IndexInformationResponse.TopicInfo> {
    private final JumpUrlBean jumpUrl;

    public HomeTopicAdapter(Context context, List<IndexInformationResponse.TopicInfo> topics, JumpUrlBean jumpUrl) {
        super(context, topics, R.layout.item_home_topic_card);
        this.jumpUrl = jumpUrl;
    }

    @Override
    protected void onItemClick(IndexInformationResponse.TopicInfo topic) {
        // Changes go to the bean JumpUrlUtils.copy returns, not to the field shared by every tap.
        JumpUrlBean copy = JumpUrlUtils.copy(jumpUrl);
        // Example: topic id 12 gives "rlf_t43_i12"; spm is rebuilt after this so it includes the
        // new resource.
        copy.setOrigin_resource("rlf_t43_i" + topic.getId());
        copy.setOrigin_spm(JumpUrlUtils.buildSpm(copy));
        // Saved before navigating, so the value is stored by the time the topic page opens.
        AppPrefs.getInstance().saveOriginResource(copy.getOrigin_resource());
        ARouter.getInstance().build("/topic/deetail").withInt("topicId", topic.getId())
                .withSerializable(ArouterKeys.ARG_JUMPURLDATA, copy).navigation(context);
    }

    @Override
    protected void convert(ViewHolder holder, IndexInformationResponse.TopicInfo item, int position) {
        holder.<TextView>getView(R.id.tv_topic_name).setText("#" + item.getTitle());
        // Example: 5 contents show as "5条内容".
        holder.<TextView>getView(R.id.tv_content_count).setText(item.getContentNumber() + "条内容");
    }
}

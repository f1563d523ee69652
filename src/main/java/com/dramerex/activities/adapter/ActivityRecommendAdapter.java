/*
 * Binds ActivityInfoBean items to the recommend row layout and turns a tap into a router jump.
 * openMiniLink is the shared exit point for these taps. PlatformAdapter and SeriesChildAdapter
 * also call it, each passing its own mini-program path and the attribution bean held from its
 * constructor.
 */
package com.dramerex.activities.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dramerex.arouter.ArouterKeys;
import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;
import com.dramerex.lib_common.glide.GlideImageLoader;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.utils.DateUtils;
import com.example.cifnews.R;

import java.util.List;

/**
 * Recommended activities: logo, title, start day and address; a tap opens the activity page.
 */
public class ActivityRecommendAdapter extends BaseRecyclerAdapter<ActivityInfoBean> {
    /**
     * Attribution carried into every jump; openMiniLink reads its origin and spm, so it must not
     * be null.
     */
    private final JumpUrlBean jumpUrl;

    public ActivityRecommendAdapter(Context context, List<ActivityInfoBean> items, JumpUrlBean jumpUrl) {
        super(context, items, R.layout.item_activity_recommend);
        this.jumpUrl = jumpUrl;
    }

    @Override
    protected void onItemClick(ActivityInfoBean item) {
        // Only the item id varies; the path is kept in its escaped form so its separators do not
        // break the outer link's query string.
        openMiniLink(context, "pages%2Factive%2Factive%3FitemId%3D" + item.getId(), jumpUrl);
    }

    @Override
    protected void convert(ViewHolder holder, ActivityInfoBean item, int position) {
        GlideImageLoader.with(context).load(item.getLogo()).placeholder(R.mipmap.ic_defauct_bg)
                .error(R.mipmap.ic_defauct_bg).into(holder.<ImageView>getView(R.id.img_logo));
        holder.<TextView>getView(R.id.tv_title).setText(item.getTitle());
        // The start time is parsed, reduced to month and day, and its dashes turned to dots, then
        // joined to the address by "  |  ".
        holder.<TextView>getView(R.id.tv_time).setText(
                DateUtils.formatMonthDay(DateUtils.parseTime(item.getStartTime())).replace('-', '.') + "  |  " + item.getAddress());
    }

    /**
     * Opens a page of the activity mini program through the filter page, with the attribution.
     */
    public static void openMiniLink(Context context, String miniLink, JumpUrlBean jumpUrl) {
        // miniLink, origin and spm are concatenated as given, with no further escaping; the whole
        // bean also travels as a serializable extra under FILTER_BEAN.
        String linkUrl = "cifnewsapp://openwith?miniLink=" + miniLink + "&ghId=gh_app_placeholder&origin="
                + jumpUrl.getOrigin() + "&spm=" + jumpUrl.getOrigin_spm();
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", linkUrl)
                .withSerializable(ArouterKeys.FILTER_BEAN, jumpUrl).navigation(context);
    }
}

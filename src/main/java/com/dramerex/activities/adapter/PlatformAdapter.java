/*
 * Binds SeriesActivityBean items to the series row layout. A tap routes through
 * ActivityRecommendAdapter.openMiniLink to the series page and then sends a click event through
 * EventTracker. moduleName is fixed per adapter and becomes the event's element position, so taps
 * from different modules can be told apart.
 */
package com.dramerex.activities.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerex.data.activity.response.SeriesActivityBean;
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;
import com.dramerex.lib_common.glide.GlideImageLoader;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.SystemAdBean;
import com.dramerex.lib_coremodel.tracker.EventTracker;
import com.example.cifnews.R;

import java.util.List;

/**
 * Series of a module (such as 平台官方): logo and title; a tap opens the series page and is
 * tracked under the module's name.
 */
public class PlatformAdapter extends BaseRecyclerAdapter<SeriesActivityBean> {
    private final JumpUrlBean jumpUrl;
    /**
     * Reported as the element position of every click event from this adapter.
     */
    private final String moduleName;

    public PlatformAdapter(Context context, List<SeriesActivityBean> items, JumpUrlBean jumpUrl, String moduleName) {
        super(context, items, R.layout.item_platform_series);
        this.jumpUrl = jumpUrl;
        this.moduleName = moduleName;
    }

    @Override
    protected void onItemClick(SeriesActivityBean series) {
        // The jump is requested first; the tracking below runs after it in the same tap.
        ActivityRecommendAdapter.openMiniLink(context, "pages%2Factive%2Fseries%3Fid%3D" + series.getId(), jumpUrl);
        SystemAdBean bean = new SystemAdBean();
        // The module and page codes are fixed; only the position and element name change, e.g.
        // moduleName with the tapped series' title.
        bean.setBusiness_module("b17");
        bean.setPage_type("p1");
        bean.set$element_position(moduleName);
        bean.set$element_name(series.getTitle());
        EventTracker.getInstance().trackClick(bean);
    }

    @Override
    protected void convert(ViewHolder holder, SeriesActivityBean item, int position) {
        GlideImageLoader.with(context).load(item.getLogo()).placeholder(R.mipmap.ic_defauct_bg)
                .error(R.mipmap.ic_defauct_bg).into(holder.<ImageView>getView(R.id.img_logo));
        holder.<TextView>getView(R.id.tv_title).setText(item.getTitle());
    }
}

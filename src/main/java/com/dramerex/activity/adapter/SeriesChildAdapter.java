/*
 * Binds a series' children to a timeline row and sends taps through
 * ActivityRecommendAdapter.openMiniLink. The comparison of an item's id with seriesId, repeated in
 * convert and onItemClick, is what marks the extra entry. Both the row text and the target page
 * follow from that comparison.
 */
package com.dramerex.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dramerex.activities.adapter.ActivityRecommendAdapter;
import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.utils.DateUtils;
import com.example.cifnews.R;

import java.util.List;

/**
 * The child activities of a series as a timeline: start day and title, a tap opens the activity.
 * An entry carrying the series' own id (the padding added to a single child) reads "查看更多" and
 * opens the series.
 */
public class SeriesChildAdapter extends BaseRecyclerAdapter<ActivityInfoBean> {
    private final JumpUrlBean jumpUrl;
    /**
     * Id of the series; any item whose id equals it is drawn and handled as the "查看更多" entry.
     */
    private final int seriesId;

    /**
     * cardType: the card showing the list (1: the home-page key-activity card).
     */
    public SeriesChildAdapter(Context context, List<ActivityInfoBean> items, JumpUrlBean jumpUrl, int seriesId, int cardType) {
        super(context, items, R.layout.item_series_child);
        this.seriesId = seriesId;
        this.jumpUrl = jumpUrl;
    }

    @Override
    protected void onItemClick(ActivityInfoBean child) {
        // Example: with seriesId 7, a child with id 7 opens the series page for 7, while a child
        // with id 12 opens activity 12.
        ActivityRecommendAdapter.openMiniLink(context, child.getId() == seriesId
                ? "pages%2Factive%2Fseries%3Fid%3D" + seriesId
                : "pages%2Factive%2Factive%3FitemId%3D" + child.getId(), jumpUrl);
    }

    @Override
    protected void convert(ViewHolder holder, ActivityInfoBean item, int position) {
        boolean more = item.getId() == seriesId;
        // The extra entry has no real start time, so it gets empty text instead of a parsed day.
        holder.<TextView>getView(R.id.tv_time).setText(more ? ""
                : DateUtils.formatMonthDay(DateUtils.parseTime(item.getStartTime())).replace('-', '.'));
        holder.<TextView>getView(R.id.tv_title).setText(more ? "查看更多" : item.getTitle());
    }
}

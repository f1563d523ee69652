/*
 * Binds each notice string into tv_content of item_search_viewfillper; taps reach only the base
 * adapter's listener.
 */
package com.dramerex.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;
import com.example.cifnews.R;

import java.util.List;

/**
 * One line of text per notice.
 */
public class ActivityNoticeAdapter extends BaseRecyclerAdapter<String> {

    public ActivityNoticeAdapter(Context context, List<String> notices) {
        super(context, notices, R.layout.item_search_viewfillper);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        // The string is shown as given, with no formatting or trimming.
        holder.<TextView>getView(R.id.tv_content).setText(item);
    }
}

/*
 * Wraps another adapter and appends footer views after its items. Positions below the inner count
 * go to the inner adapter untouched. Footer positions get their own view types, so each footer
 * view gets a holder of its own.
 */
package com.dramerex.lib_common.recycler.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the inner adapter's items, then the footer views.
 */
public class FooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer types start here; inner view types must stay below it or they would be taken for
     * footers.
     */
    private static final int FOOTER_TYPE = 100000;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private final List<View> footers = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public FooterWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        // Example: with 10 inner items, position 11 is the second footer, of type 100001.
        return position < innerCount ? inner.getItemViewType(position) : FOOTER_TYPE + position - innerCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE) {
            // The type minus the base is the footer's index in the list.
            View footer = footers.get(viewType - FOOTER_TYPE);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footers are fixed views, so binding skips them.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }
}

/*
 * Base for the app's single-layout lists: subclasses pass a layout id, implement convert and may
 * override onItemClick. Click handlers are attached once per created holder and look up the item
 * at tap time, so recycled rows report their current item.
 */
package com.dramerex.lib_common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerex.lib_common.base.adapter.recycler.ViewHolder;

import java.util.List;

/**
 * A list of items of one layout; convert() binds an item, taps go to onItemClick() and the item
 * click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    /**
     * Held by reference; after changing it the caller must notify the adapter itself.
     */
    protected final List<T> items;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    /**
     * A tap on an item, before the item click listener hears of it.
     */
    protected void onItemClick(T item) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // The position is read at tap time, not at creation, because the holder is reused for
        // other rows.
        holder.getConvertView().setOnClickListener(v -> {
            onItemClick(items.get(holder.getAdapterPosition()));
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // Without a listener a long press returns false and is left unconsumed.
        holder.getConvertView().setOnLongClickListener(v -> onItemClickListener != null
                && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        /**
         * Runs after the adapter's own onItemClick for the same tap.
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}

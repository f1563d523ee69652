/*
 * Recycler holder that caches child views by id, so repeated binds skip findViewById.
 */
package com.dramerex.lib_common.base.adapter.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row's views, looked up by id once.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A missing id yields null, which the cache cannot tell from absent, so it is searched
        // again on each call. The cast is unchecked, so a wrong type fails where the result is
        // used.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }
}

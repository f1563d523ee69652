/*
 * isForItem must pick the same delegate for an item each time, so its layout and bindItem always
 * match.
 */
package com.dramerex.lib_common.base.adapter.recycler;

/**
 * One row type of a list with several: its layout, which items it takes and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isForItem(T item, int position);

    void bindItem(ViewHolder holder, T item, int position);
}

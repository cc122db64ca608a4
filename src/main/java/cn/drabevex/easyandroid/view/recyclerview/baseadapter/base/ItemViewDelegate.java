package cn.drabevex.easyandroid.view.recyclerview.baseadapter.base;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * One kind of row of a multi-item adapter: its layout, which items it takes, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    /**
     * True when this delegate should bind the item at position.
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}

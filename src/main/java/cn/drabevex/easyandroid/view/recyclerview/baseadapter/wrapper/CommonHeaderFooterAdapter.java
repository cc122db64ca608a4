/*
 * Adapts MultiItemHeaderFooterAdapter to one row layout. The constructor registers a single
 * delegate that accepts every item and passes binding to the subclass's convert, so a subclass
 * writes only convert and gets headers, footers and paging from the parent.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;

import java.util.ArrayList;

/**
 * A header and footer list of one row layout.
 */
public abstract class CommonHeaderFooterAdapter<T> extends MultiItemHeaderFooterAdapter<T> {

    public CommonHeaderFooterAdapter(EasyActivity activity, final int layoutId) {
        super(activity, new ArrayList<T>());
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because this delegate accepts every item and is registered first, every row gets
                // view type 0 and uses layoutId.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonHeaderFooterAdapter.this.convert(holder, item, position);
            }
        });
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}

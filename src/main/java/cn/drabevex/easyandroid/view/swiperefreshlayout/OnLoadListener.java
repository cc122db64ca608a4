/*
 * Callback that RefreshLayout fires each time it starts loading another page.
 */
package cn.drabevex.easyandroid.view.swiperefreshlayout;

public interface OnLoadListener {
    /**
     * 加载更多回调
     */
    void onLoad();
}

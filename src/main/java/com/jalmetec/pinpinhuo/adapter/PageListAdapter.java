/*
 * Base class for paged RecyclerView lists that fetch each page through the subclass's getData and
 * drive a StateLayout and a SmartRefreshLayout. setControlsView wires the retry, refresh and
 * load-more listeners and starts the first load. Each load shows the loading view and turns off
 * both gestures until the shared callback answers. On success the callback parses the list under
 * mListKey into type D, appends it and turns the gestures back on. On failure it either shows the
 * error view or keeps the rows and moves the page back. modelBase carries the paging state between
 * calls.
 */
package com.jalmetec.pinpinhuo.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyvarix.statelayout.StateLayout;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class PageListAdapter<VH extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<VH> {
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging state shared by every load: refresh resets it to the first page, and load-more moves
     * it forward.
     */
    private BaseModel modelBase = new BaseModel();
    private List<D> data = new ArrayList<>();
    /**
     * Key under which the response holds the list for each page.
     */
    private String mListKey;
    // Pages appended to data since paging last went back to the first page.
    private int mLoadedPages = 0;

    public PageListAdapter(String lsitKey) {
        setListKey(lsitKey);
    }

    /**
     * Both stateLayout and refreshLayout are used without null checks in callGetData and the
     * callback, so both have to be given. recyclerView is only stored.
     */
    public void setControlsView(StateLayout stateLayout, SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        if (stateLayout != null) {
            this.stateLayout = stateLayout;
            this.stateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
                @Override
                public void refreshClick() {
                    // A retry from the state view asks again for the current page without
                    // resetting it.
                    callGetData(modelBase);
                }

                @Override
                public void loginClick() {

                }
            });
        }
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
            // Both gestures stay off until the first successful page turns them on.
            this.refreshLayout.setEnableLoadMore(false);
            this.refreshLayout.setEnableRefresh(false);
            this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A pull-to-refresh returns paging to page 1 and drops all rows and the
                    // loaded-page count before reloading, so the new first page does not add to
                    // the old rows.
                    modelBase.setPage(1);
                    modelBase.setTotalNum(0);
                    modelBase.setTotalPage(0);
                    data.clear();
                    mLoadedPages = 0;
                    PageListAdapter.this.notifyDataSetChanged();
                    callGetData(modelBase);
                }
            });
            this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Moves to the next page before the fetch. If that fetch fails, onFailure
                    // moves the page back.
                    modelBase.loadNextpage();
                    callGetData(modelBase);
                }
            });
        }
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }

        // The first page is requested as soon as the controls are wired.
        callGetData(modelBase);
    }

    private void callGetData(BaseModel modelBase) {
        stateLayout.showLoadingView();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        getData(modelBase, callback);
    }

    private IHttpCallback callback = new IHttpCallback() {
        @Override
        public void onSucess(BaseModel response) {
            List<D> result = null;
            try {
                // 通过反射获取D的实际Class对象
                ParameterizedType type = (ParameterizedType) PageListAdapter.this.getClass().getGenericSuperclass();
                Type[] types = type.getActualTypeArguments();
                Class<D> dClass = (Class<D>) types[1];
                result = response.parseArray(mListKey, dClass);

            } catch (Exception e) {
            }
            // An empty page after earlier rows counts as the end of the list, so load-more is
            // turned off and refresh stays on. With no rows at all, the empty view shows the
            // server's message and both gestures are turned off.
            if (null == result || result.size() == 0) {
                if (data != null && data.size() > 0) {
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    stateLayout.showContentView();
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishRefresh();
                    stateLayout.showEmptyView(response.getMsg(), R.drawable.ic_state_null);
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                }
            } else {
                // For example, 20 existing rows plus a page of 10 notifies insertions at positions
                // 20 to 29, and the loaded-page count goes up by one.
                int oldSize = getItemCount();
                data.addAll(result);
                PageListAdapter.this.notifyItemRangeInserted(oldSize, result.size());
                mLoadedPages++;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
                stateLayout.showContentView();
            }

        }

        @Override
        public void onFailure(FailureInfoModel failureInfoModel) {
            // With no page loaded yet, the error view is shown and paging goes back to the first
            // page. When earlier pages did load, the rows stay as they are.
            if (mLoadedPages == 0) {
                stateLayout.showEmptyView(failureInfoModel.msg, failureInfoModel.imgId);
                modelBase.setPage(1);
                modelBase.setTotalNum(0);
                modelBase.setTotalPage(0);
            } else {
                // Paging goes back to the last page that loaded.
                modelBase.setPage(1);
                // Starts again from page 1 and calls loadNextpage once fewer than the number of
                // loaded pages. For example, with 3 loaded pages it calls loadNextpage twice.
                for (int i = 1; i < mLoadedPages; i++) {
                    modelBase.loadNextpage();
                }
                stateLayout.showContentView();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
            }

            // Passing false marks both the load-more and the refresh as failed.
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishRefresh(false);
        }
    };

    protected abstract void getData(BaseModel modelBase, IHttpCallback callback);

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        D d = data.get(position);
        setViewHolder(d, holder, position);
    }

    protected abstract void setViewHolder(D d, VH holder, int position);

    private void setListKey(String listKey) {
        this.mListKey = listKey;
    }


}

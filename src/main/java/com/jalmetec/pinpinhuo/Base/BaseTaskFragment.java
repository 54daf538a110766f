/*
 * Shows a paged, pull-to-refresh list of cargo tasks for one order status and sends each row's
 * buttons to detail, navigation, rejection, reporting or calling. A load starts in reloadData or
 * loadNextPageData, which set the isLoading guard and call loadTaskList. Its HTTP callback passes
 * the page to changeData, which parses the cargo list on a background task and then fills the
 * adapter, or calls showFailureState on an empty list or an error. Both end paths clear isLoading
 * and finish the refresh layout. The status field starts null, so loadTaskList(String) has to
 * supply a status for the list to match an order state.
 */
package com.jalmetec.pinpinhuo.Base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.bravin.btoast.BToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyvarix.statelayout.StateLayout;
import com.jalmetec.pinpinhuo.Observer.AppInfoObservers;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.ReportedAbnormalActivity;
import com.jalmetec.pinpinhuo.activity.Task.TaskDetailActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.DrivingRouteActivity;
import com.jalmetec.pinpinhuo.adapter.TaskRecyclerAdapter;
import com.jalmetec.pinpinhuo.entity.Cargo;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import com.jalmetec.pinpinhuo.view.dialog.OptionsDialog;
import com.jalmetec.pinpinhuo.view.dialog.ZLoading;
import com.jalmetec.pinpinhuo.view.iview.OnItemTaskBtnListening;

import java.util.List;

import okhttp3.Call;

public abstract class BaseTaskFragment extends BaseFragment implements OnItemTaskBtnListening {
    protected StateLayout mStateLayout;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Current paging position; changeData replaces it with the model from each successful
     * response, so the next page request builds on the server's page and total values.
     */
    private BaseModel pageModel=new BaseModel();
    private TaskRecyclerAdapter adapter;
    /**
     * Guard set before each request and cleared only in showFailureState and on a non-empty result
     * in changeData, so a second refresh or load-more is ignored while one is in flight.
     */
    private boolean isLoading;
    /**
     * Latest list request, kept so that a newer request or the fragment becoming hidden can cancel
     * it.
     */
    private Call mTaskListCall;
    private String status;
    /**
     * Detail request started by getCargoDetail; showDetail cancels it before starting another.
     */
    private Call taskDetailCll;
    private Call mRefusedTaskCall;

    @Override
    protected void initData() {
        mStateLayout = findViewById(R.id.mStateLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        // The retry button of the state layout and the pull-down gesture both go through
        // reloadData, so they share the isLoading guard.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                //点击刷新
                reloadData();
            }
            @Override
            public void loginClick() {
                //TODO 点击登录
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                reloadData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPageData();
            }
        });
        // The adapter reports row button taps back to this fragment through the
        // OnItemTaskBtnListening methods below.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskRecyclerAdapter();
        adapter.setOnItemTaskBtnListening(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        reloadData();
    }

    /**
     * 外部加载入口
     * @param status 订单状态
     */
    public void loadTaskList(String status){
        // Callbacks still running for the old status drop their results once the new status is
        // set; clearing isLoading lets this reload start even while a request for the previous
        // status is pending.
        this.status=status;
        isLoading=false;
        reloadData();
    }
    /**
     * 重新加载数据
     */
    private void reloadData() {
        if (isLoading) return;
        isLoading=true;
        mStateLayout.showLoadingView();
        // Rows are cleared before the request, so a failed reload leaves the adapter empty and
        // showFailureState shows the empty view.
        adapter.clearItem();
        loadTaskList(status,pageModel.reloadPage());
    }
    /**
     * 加载下一页数据
     */
    private void loadNextPageData() {
        // Example: at page 2 of totalPage 3, page 3 is requested; at page 3 of 3 the footer
        // switches to its no-more-data state and no request is sent. The isLoading check sits
        // inside this branch, so the no-more-data branch runs even during a load.
        if (pageModel.getPage()<pageModel.getTotalPage()){
            if (isLoading) return;
            isLoading=true;
            loadTaskList(status,pageModel.loadNextpage());
        }else{
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void showFailureState( FailureInfoModel failureInfo){
        // The empty view with the failure message and image appears only when no rows are on
        // screen; if rows are present, a failed page only ends the footer and header animations.
        if (adapter.getItemCount()==0){
            mStateLayout.showEmptyView(failureInfo.msg,failureInfo.imgId);
        }
        mSmartRefreshLayout.finishLoadMore(false);
        mSmartRefreshLayout.finishRefresh(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        mSmartRefreshLayout.setEnableFooterTranslationContent(true);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        isLoading=false;
    }
    @SuppressLint("StaticFieldLeak")
    private void changeData(BaseModel pageModel){
        this.pageModel=pageModel;
        // Only when status is "10" is the total count from the response published to
        // AppInfoObservers as the task number.
        if ("10".equals(status)){
            AppInfoObservers.Companion.getInstance().setTaskNum(pageModel.getTotalNum());
        }
        new AsyncTask<BaseModel,Void,List<Cargo>>(){
            @Override
            protected List<Cargo> doInBackground(BaseModel... baseModels) {
                // The "cargoList" array is parsed into Cargo objects off the main thread;
                // onPostExecute then updates the views on the main thread.
                return baseModels[0].parseArray("cargoList",Cargo.class);
            }

            @Override
            protected void onPostExecute(List<Cargo> cargoList) {
                // An empty page is treated as a failure with the "暂无订单" message and code 1, so
                // after a fresh reload the empty view appears.
                if (cargoList.size()<=0){
                    FailureInfoModel failureInfoModel = new FailureInfoModel();
                    failureInfoModel.msg="暂无订单";
                    failureInfoModel.color=R.color.colorPrimary;
                    failureInfoModel.imgId=R.drawable.ic_state_null;
                    failureInfoModel.code=1;
                    showFailureState(failureInfoModel);
                    return;
                }
                mStateLayout.showContentView();
                mSmartRefreshLayout.finishLoadMore(true);
                mSmartRefreshLayout.finishRefresh(true);
                adapter.putItemData(cargoList);
                isLoading=false;
                // The field and the parameter point to the same model here, because changeData
                // assigned it first; isEndPage then switches the footer to no more data.
                if (BaseTaskFragment.this.pageModel.isEndPage()){
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }.execute(pageModel);
    }
    /**
     * 加载任务
     * @param status    订单状态
     * @param pageModel 分页模型
     */
    private void loadTaskList(String status, BaseModel pageModel) {
        // A call is cancelled only if it has already been executed, and it is then replaced by the
        // new one.
        if (mTaskListCall!=null&&mTaskListCall.isExecuted()){
            mTaskListCall.cancel();
        }
        mTaskListCall= HttpHelp.INSTANCE.getCargoList(status, pageModel, new IHttpCallback() {
            @Override
            public void onSucess(BaseModel mBaseModel) {
                // The status captured by this callback is compared with the current field; a
                // response for a status the user has since left is discarded, and isLoading stays
                // as the newer load set it.
                if (!TextUtils.equals(status, BaseTaskFragment.this.status)) return;
                changeData(mBaseModel);
            }

            @Override
            public void onFailure(FailureInfoModel failureInfo) {
                if (!TextUtils.equals(status, BaseTaskFragment.this.status)) return;
                // The page number of the model sent with this request is lowered by one before the
                // failure is shown.
                pageModel.setPage(pageModel.getPage()-1);
                showFailureState(failureInfo);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes hidden, only the list request is cancelled; isLoading is not
        // reset here.
        if (!isVisibleToUser){
            if (mTaskListCall!=null){
                mTaskListCall.cancel();
            }
        }
    }

    @Override
    public void onDetermine(int position) {
        // The tapped row's cargo id is used to fetch full details, and DrivingRouteActivity
        // receives the CargoDetail as the extra "cargo".
        getCargoDetail(adapter.getData(position).getCargoId(), cargoDetail -> {
            Intent intent = new Intent(getContext(), DrivingRouteActivity.class);
            intent.putExtra("cargo",cargoDetail);
            startActivity(intent);
        });
    }


    @Override
    public void onCancel(int position) {
        Cargo cargo = adapter.getData(position);
        OptionsDialog instance = OptionsDialog.getInstance(getContext());
        // Reasons offered in the dialog; only the first selected string, strings[0], is sent to
        // rejectCargo.
        instance.setData("钱不够","路不好走","车辆故障","封路","堵车","App系统故障","不想配送","临时有事");
        instance.setOnResultsSelect(new OptionsDialog.OnResultsSelect() {
            @Override
            public void onComplete(String[] strings) {
                // Nothing is sent when the dialog returns null or an empty selection.
                if (strings==null||strings.length<=0) return;  //未选择理由
                if (mRefusedTaskCall!=null&&mRefusedTaskCall.isExecuted()) mRefusedTaskCall.cancel();
                // The loading dialog is not cancelable (second argument false), and both callbacks
                // dismiss it.
                ZLoading.getZLoadingUtil(getContext()).showLoading("正在拒绝",false);
                mRefusedTaskCall=HttpHelp.INSTANCE.rejectCargo(strings[0],cargo.getCargoId(), new IHttpCallback() {
                    @Override
                    public void onSucess(BaseModel mBaseModel) {
                        ZLoading.getZLoadingUtil(getContext()).dismiss();
                        Toast.makeText(getContext(),"拒绝成功",Toast.LENGTH_SHORT).show();
                        // On success the row is removed locally and the shared counters move by
                        // one: the get-order count goes up and the task count goes down. The list
                        // is not reloaded.
                        adapter.removeItem(cargo);
                        AppInfoObservers.Companion.getInstance().addGetOrderNum(1);
                        AppInfoObservers.Companion.getInstance().reduceTaskNum(1);
                    }
                    @Override
                    public void onFailure(FailureInfoModel failureInfo) {
                        ZLoading.getZLoadingUtil(getContext()).dismiss();
                        Toast.makeText(getContext(),failureInfo.msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        instance.show();
    }

    @Override
    public void onContact(String phone) {
        // Dialing is handed to the BaseActivity instance.
        BaseActivity.Companion.getInstance().call(phone);
    }

    @Override
    public void onReported(int position) {
        Intent intent = new Intent(getContext(), ReportedAbnormalActivity.class);
        // Only the cargo id is passed to ReportedAbnormalActivity, as the extra "cargoId".
        intent.putExtra("cargoId",adapter.getData(position).getCargoId());
        startActivity(intent);
    }

    @Override
    public void showDetail(int position) {
        // A pending detail request is cancelled first, so only the latest tap opens
        // TaskDetailActivity; onDetermine does not cancel.
        if (taskDetailCll!=null) taskDetailCll.cancel();
        getCargoDetail(adapter.getData(position).getCargoId(), cargoDetail -> {
            Intent intent = new Intent(getContext(), TaskDetailActivity.class);
            // The row position and the parsed detail are both passed as extras.
            intent.putExtra("position",position);
            intent.putExtra("cargo",cargoDetail);
            startActivity(intent);
        });
    }
    /**
     * Shows a non-cancelable loading dialog, sends the current location from PositionUtil together
     * with the cargo id to getCargoView3, and on success parses the body into a CargoDetail and
     * hands it to the callback before dismissing the dialog. On failure it shows a warning toast
     * instead, and the callback is never called.
     */
    public void getCargoDetail(String cargoId, OnGetCargoDetail detail){
        ZLoading.getZLoadingUtil(getContext()).showLoading("加载中",false);
        LatLng location = PositionUtil.getInstance().getLocation();
        taskDetailCll=HttpHelp.INSTANCE.getCargoView3(location,cargoId, new IHttpCallback() {
            @Override
            public void onSucess(BaseModel mBaseModel) {
                CargoDetail cargoDetail = mBaseModel.parseObject(CargoDetail.class);
                detail.onCargoDetail(cargoDetail);
                ZLoading.getZLoadingUtil(getContext()).dismiss();
            }

            @Override
            public void onFailure(FailureInfoModel failureInfo) {
                ZLoading.getZLoadingUtil(getContext()).dismiss();
                BToast.warning(getContext()).text(failureInfo.msg).show();
            }
        });
    }
    /**
     * Receives the parsed detail; onDetermine and showDetail implement it with lambdas.
     */
    interface OnGetCargoDetail{
        void onCargoDetail(CargoDetail cargoDetail);
    }
}

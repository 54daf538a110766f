package com.jalmetec.pinpinhuo.util;

import android.widget.TextView;

import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.BuildConfig;
import com.jalmetec.pinpinhuo.entity.UserStateInfo;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;

import java.util.ArrayList;
import java.util.List;

/** Build flags and the driver's home state info (getHomeView), shared with registered callbacks. */
public class AppUtil {
    private static final AppUtil instance = new AppUtil();
    private final List<IHttpCallback> stateInfoCalls = new ArrayList<>();
    private UserStateInfo mStateInfo;

    public static AppUtil getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return BuildConfig.IS_DEBUG;
    }

    /** The location-sync status bar; no screen of the app holds one, so there is none. */
    public static TextView getStatusView() {
        return null;
    }

    public void addStateInfoCall(IHttpCallback callback) {
        if (!stateInfoCalls.contains(callback)) stateInfoCalls.add(callback);
    }

    /** Reloads the state info; on success it is stored before the callbacks run. */
    public void reloadStateInfo() {
        HttpHelp.INSTANCE.getHomeView(new IHttpCallback() {
            @Override
            public void onSucess(BaseModel base) {
                mStateInfo = base.parseObject(UserStateInfo.class);
                for (IHttpCallback c : new ArrayList<>(stateInfoCalls)) c.onSucess(base);
            }

            @Override
            public void onFailure(FailureInfoModel failureInfo) {
                for (IHttpCallback c : new ArrayList<>(stateInfoCalls)) c.onFailure(failureInfo);
            }
        });
    }

    public UserStateInfo getmStateInfo() {
        return mStateInfo;
    }
}

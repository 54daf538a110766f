/*
 * Runs a delivery trip on an AMap navigation screen for the cargo passed in the intent. It either
 * plans one route through all of the cargo's contacts or guides the driver to one stop at a time.
 * In stop mode, showNextPoi picks the current target and routes to it. Arrival callbacks or the
 * sign button then clock in, through a forced-clock screen for loading points or an HTTP clock
 * request for other stops. Child screens report back through onActivityResult, which updates the
 * target's arrive and sign flags and calls showNextPoi again, so the trip moves on stop by stop.
 * mCargoDetail, contactTag and isArrive are the shared state each step reads and rewrites.
 */
package com.jalmetec.pinpinhuo.activity.mapNavigation;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviPoi;
import com.bravin.btoast.BToast;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.Base.BaseNaviActicity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.AddOrderActivity;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.ClockInActivity;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.MandatoryClockActivity;
import com.jalmetec.pinpinhuo.activity.Task.TaskDetailActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.tools.MapMathTools;
import com.jalmetec.pinpinhuo.util.DateUtil;
import com.jalmetec.pinpinhuo.util.LocationUtil;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import com.jalmetec.pinpinhuo.util.StringUtil;
import com.jalmetec.pinpinhuo.view.dialog.AskDialog;
import com.jalmetec.pinpinhuo.view.dialog.CargoNoteDialog;
import com.jalmetec.pinpinhuo.view.dialog.NoticeDialog;
import com.jalmetec.pinpinhuo.view.dialog.ZLoading;

import java.util.LinkedList;

public class MapNavigationActivity extends BaseNaviActicity implements View.OnClickListener {

    /**
     * Values of the Type extra read in initData; when the extra is absent the screen runs in NVI
     * mode.
     */
    public static final int SHOW_PLANNING = 1;
    public static final int NVI = 2;
    public static final String Type = "type";

    /**
     * Mode chosen once in initData; planning mode never sets contactTag.
     */
    private int Show_Navi_Type;


    /**
     * Read from the "cargo" extra and replaced whenever AddOrderActivity returns an updated cargo;
     * the order of its contact list decides which stop comes next.
     */
    private CargoDetail mCargoDetail;

    /**
     * Current target stop; null in planning mode and after showNextPoi finds every contact both
     * arrived and signed.
     */
    private Contact contactTag;
    private TextView btnSign, btnSetContact, naviSettingTV;
    /**
     * A type "1" contact found by showNextPoi and never reset there; while set, each location fix
     * shows or hides the set-contact button by distance to it.
     */
    private Contact warehouseContact;

    /**
     * Request codes for startActivityForResult; onActivityResult picks the follow-up step by these
     * values.
     */
    private final int SET_CONTACT = 100, VOTE = 101, MandatoryClock = 102;

    /**
     * The automatic clock-in within 50 metres in onLocationChange runs only while this is true.
     */
    private boolean isDebug = false;
    /**
     * Whether the driver counts as arrived at contactTag; it decides whether the sign button
     * clocks in or records delivery directly, or first asks for a forced sign-in.
     */
    private boolean isArrive = false;
    /**
     * Last navigation fix; stays 0.0 until the first onLocationChange, so an arrival reported
     * before any fix clocks in at 0,0.
     */
    private double myLat = 0.0, myLng = 0.0;

    /**
     * Passed to showSetContactActivity elsewhere too, so those results also rerun showNextPoi.
     */
    private final int OnlySET_CONTACT = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation);
        btnSign = findViewById(R.id.sign);
        btnSetContact = findViewById(R.id.setContact);
        naviSettingTV = findViewById(R.id.naviSetting);

        btnSign.setOnClickListener(this);
        btnSetContact.setOnClickListener(this);

        btnSetContact.setVisibility(View.GONE);

        // Starts in the red strike-through style that naviSetting uses for the avoid-highway
        // state.
        naviSettingTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中横线
        naviSettingTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_red));

        initMap(savedInstanceState);
        initData();
    }

    public void testBtn(View v) {
        // Uses OnlySET_CONTACT, so the edited cargo comes back and the next stop is chosen again.
        showSetContactActivity(OnlySET_CONTACT);
    }

    private void initData() {
        // Without a cargo or a contact list there is nothing to route, so the screen closes at
        // once.
        mCargoDetail = (CargoDetail) getIntent().getSerializableExtra("cargo");
        Show_Navi_Type = getIntent().getIntExtra(Type, NVI);
        if (mCargoDetail == null || mCargoDetail.getContactList() == null) {
            finish();
            return;
        }
        switch (Show_Navi_Type) {
            // Contacts of type "2" become the end point and all others become waypoints in list
            // order; with several type "2" contacts only the last one is kept. Example: types
            // 1,3,2,3 give waypoints 1,3,3 and the type 2 contact as the end.
            case SHOW_PLANNING:
                setTitle(R.string.route_planning);
                LinkedList<NaviPoi> poiList = new LinkedList<>();
                NaviPoi endPoi = null;
                for (Contact contact : mCargoDetail.getContactList()) {
                    //终点
                    if ("2".equals(contact.getType())) {
                        endPoi = createContactNaviPoi(contact);
                    } else {
                        poiList.add(createContactNaviPoi(contact));
                    }
                }
                // With no type "2" contact the last contact becomes the end, so types 1,3,3 give
                // waypoints 1,3 and end at the second 3; an empty list closes the screen.
                if (endPoi == null) {
                    if (poiList.isEmpty()) {
                        finish();
                        return;
                    }
                    endPoi = poiList.getLast();
                    poiList.removeLast();
                }
                loadPath(poiList, endPoi);
                break;
            case NVI:
                setTitle(R.string.transport_navigation);
                showNextPoi();
                break;
        }
    }

    /**
     * 显示下一个地址
     */
    private void showNextPoi() {
        // Both are reset so every call chooses the target from the current flags alone.
        contactTag = null;
        isArrive = false;
        for (Contact contact : mCargoDetail.getContactList()) {
            if ("1".equals(contact.getType())) {
                warehouseContact = contact;
                // A type "1" contact that is not still awaiting arrival while the programme is not
                // "1" sends the driver to confirm delivery points; the scan and route loading
                // still continue, and the editor's result reruns this method.
                if (!"0".equals(warehouseContact.getArriveStatus()) && !"1".equals(mCargoDetail.getProgramme())) {
                    BToast.warning(getActivity()).text("请确认配送点！").show();
                    showSetContactActivity(OnlySET_CONTACT);
                }
            }
            // In list order, the first contact with arriveStatus "0" needs an arrival clock-in; if
            // none comes first, a contact with sign "0" is already arrived, so isArrive is set and
            // delivery recording is offered.
            if (contactTag == null) {
                if ("0".equals(contact.getArriveStatus())) {
                    contactTag = contact;
                    btnSign.setText("到达打卡");
                } else if ("0".equals(contact.getSign())) {
                    contactTag = contact;
                    btnSign.setText("记录妥投");
                    isArrive = true;
                    new AskDialog(getActivity())
                            .icon(R.drawable.ic_text_loca)
                            .content("已到达目的地是否前往记录妥投信息")
                            .clickDetermine(new AskDialog.OnBtnClickListener() {
                                @Override
                                public void click(AskDialog dialog, View v) {
                                    dialog.dismiss();
                                    // Going through onClick with isArrive true and arriveStatus
                                    // not "0" lands in editReport, since this contact's sign is
                                    // "0".
                                    onClick(btnSign);
                                }
                            })
                            .show();
                }
            }
            // Stops once both the target and a warehouse contact are known; a later type "1"
            // contact would otherwise overwrite warehouseContact.
            if (contactTag != null && warehouseContact != null) {
                break;
            }
        }
        // No contact is left unarrived or unsigned, so the sign button's listener is replaced and
        // now opens the task details instead of calling onClick.
        if (contactTag == null) {
            btnSign.setText("配送完成");
            btnSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("cargo", mCargoDetail);
                    startActivity(intent);
                    finish();
                }
            });
            return;
        }
        if (contactTag != null) {
            // When the stop has a note, the route loads only after the note dialog's button is
            // pressed.
            if (StringUtil.isNotEmpty(contactTag.getNote())) {
                new CargoNoteDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPath(createContactNaviPoi(contactTag));
                    }
                })
                        .showNote(contactTag.getNote())
                        .hiddenCloseBtn();
            } else {
                loadPath(createContactNaviPoi(contactTag));
            }
        }
    }


    /**
     * 高速开关切换会重新加载一次
     */
    private void ReloadPath() {
        // In planning mode contactTag stays null, so only the flag is reset and the planned route
        // is not reloaded. A target that is already clocked in keeps its arrived state.
        if (contactTag != null)
            loadPath(createContactNaviPoi(contactTag));
        isArrive = contactTag != null && !"0".equals(contactTag.getArriveStatus());

    }

    /**
     * 通过坐标生成naviPoi点
     *
     * @param contact
     * @return
     */
    private NaviPoi createContactNaviPoi(Contact contact) {
        // The marker depends on type: types 1 and 4 get the loading marker, type 2 the final-stop
        // marker, and every other type the drop-point marker; the id holds a one-character tag for
        // each.
        if (contact == null) return null;
        NaviPoi poi = new NaviPoi("", new LatLng(contact.getLat(), contact.getLng()), "");
        if ("1".equals(contact.getType()) || "4".equals(contact.getType())) {
            poi.setName("装货点");
            poi.setPoiId("装");
        } else if ("2".equals(contact.getType())) {
            poi.setName("最后一个投放点订单完成请确认");
            poi.setPoiId("终");
        } else {
            poi.setName("投放点");
            poi.setPoiId("卸");
        }
        return poi;
    }

    @Override
    public void onLocationChange(final AMapNaviLocation location) {
        super.onLocationChange(location);
        // Stored so onArriveDestination can clock in with the latest position.
        myLat = location.getCoord().getLatitude();
        myLng = location.getCoord().getLongitude();
        LatLng myLl = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
        if (isDebug && contactTag != null) {
            // isArrive is set before sendClock, so this fires once per target and loading points
            // open the forced-clock screen with status 1.
            if (MapMathTools.getDistance(myLl, new LatLng(contactTag.getLat(), contactTag.getLng())) < 50.0 && !isArrive) {
                isArrive = true;
                sendClock(contactTag, contactTag.getAddress(), myLat, myLng);
            }
        }
        if (warehouseContact != null) {
            // Checked on every fix, so the button appears within 100 metres of the warehouse
            // contact and disappears again beyond it.
            if (MapMathTools.getDistance(myLl, new LatLng(warehouseContact.getLat(), warehouseContact.getLng())) < 100) {
                btnSetContact.setVisibility(View.VISIBLE);
            } else {
                btnSetContact.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onArriveDestination() {
        super.onArriveDestination();
        // Marking arrival first makes sendClock treat a loading point as a normal arrival (status
        // 1) rather than a forced one.
        isArrive = true;
        sendClock(contactTag, contactTag.getAddress(), myLat, myLng);
    }

    /**
     * Loading points (types 1 and 4) go to the forced-clock screen with status 1 when arrived and
     * 2 otherwise; every other type is clocked in over HTTP with the given coordinates and
     * address, and the request always uses contactTag, which every caller passes as contact.
     */
    private void sendClock(Contact contact, String addr, double lat, double lng) {
        if ("1".equals(contact.getType()) || "4".equals(contact.getType())) {
            if (isArrive) {
                clock(1);
            } else {
                clock(2);
            }

        } else {
            ZLoading.getZLoadingUtil(getActivity()).showLoading("正在签到", false);
            HttpHelp.INSTANCE.clock(contactTag, mCargoDetail.getCargoId(), "", "1", null, lat, lng, addr,
                    new UploadHelp.OnUploadListening() {
                        @Override
                        public void onSucess(BaseModel model) {
                            // On success the stop is marked arrived locally and the flow moves
                            // straight on to recording delivery.
                            ZLoading.getZLoadingUtil(getActivity()).dismiss();
                            isArrive = true;
                            btnSign.setText("记录妥投");
                            BToast.warning(getActivity()).text("签到成功").show();
                            contactTag.setArriveStatus("1");
                            editReport();

                        }

                        @Override
                        public void onFailure(FailureInfoModel model) {
                            ZLoading.getZLoadingUtil(getActivity()).dismiss();
                            // Failure leaves arriveStatus at "0", so the sign button offers the
                            // clock-in again.
                            NoticeDialog.getInstance(getActivity()).showDialog("打卡失败，请稍后手动打卡", contact.getAddress(), DateUtil.getDateStr(DateUtil.DATA_TIME_POINTS));
                        }

                        @Override
                        public void onProgress(int percent) {

                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 配送点信息
     *
     * @param request 请求码
     */
    private void showSetContactActivity(int request) {
        // Opens the order editor in "updateCargo" mode; the request code decides the follow-up:
        // SET_CONTACT continues to editReport, OnlySET_CONTACT reruns showNextPoi.
        if (mCargoDetail != null) {
            Intent intent = new Intent(MapNavigationActivity.this, AddOrderActivity.class);
            intent.putExtra("cargo", mCargoDetail);
            intent.putExtra("type", "updateCargo");
            startActivityForResult(intent, request);
        } else {
            Toast.makeText(this, "订单信息为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 记录投放事件
     */
    private void editReport() {
        // Checks run in order: GPS, a known current address, then programme "1"; ClockInActivity
        // opens only when all three pass.
        if (!LocationUtil.isGpsEnabled(getActivity())) {
            BToast.warning(getActivity()).text("请打开GPS").show();
        } else if (StringUtil.isEmpty(PositionUtil.getInstance().getAddress())) {
            BToast.warning(getActivity()).text("获取位置信息失败请稍后重试").show();
        } else if (!"1".equals(mCargoDetail.getProgramme())) {
            BToast.warning(getActivity()).text("请先确认配送节点！").show();
            // Routed through the editor with OnlySET_CONTACT, so after confirming, showNextPoi
            // runs again instead of this method being retried.
            showSetContactActivity(OnlySET_CONTACT);
        } else {
            Intent intent = new Intent(MapNavigationActivity.this, ClockInActivity.class);
            intent.putExtra("cargo", mCargoDetail);
            intent.putExtra("contact", contactTag);
            startActivityForResult(intent, VOTE);
        }
    }


    /**
     * @param status 打卡方式，传给强制打卡页面
     */
    private void clock(int status) {
        // status reaches the forced-clock screen as "isMandatory": 1 after a real arrival, 2 for a
        // forced sign-in; without GPS only a toast appears.
        if (LocationUtil.isGpsEnabled(MapNavigationActivity.this)) {

            Intent intent = new Intent(MapNavigationActivity.this, MandatoryClockActivity.class);
            intent.putExtra("contact", contactTag);
            intent.putExtra("cargoDetail", mCargoDetail);
            intent.putExtra("isMandatory", status);
            startActivityForResult(intent, MandatoryClock);
        } else {
            Toast.makeText(this, "请打开定位", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.setContact:
                showSetContactActivity(OnlySET_CONTACT); //设置配送点
                break;
            case R.id.sign:
                if (contactTag == null) return;
                // When arrived, a stop still awaiting clock-in is clocked at its own coordinates,
                // otherwise unsigned stops go to recording; a stop both clocked and signed does
                // nothing.
                if (isArrive) {
                    if ("0".equals(contactTag.getArriveStatus())) {
                        sendClock(contactTag, contactTag.getAddress(), contactTag.getLat(), contactTag.getLng());
                    } else if ("0".equals(contactTag.getSign())) {
                        editReport();
                    }
                } else {
                    // A forced sign-in needs GPS and a resolved address before the confirmation
                    // dialog is shown.
                    if (!LocationUtil.isGpsEnabled(getActivity())) {
                        BToast.warning(getActivity()).text("请开启GPS服务").show();
                        return;
                    }
                    if (StringUtil.isEmpty(PositionUtil.getInstance().getAddress())) {
                        BToast.warning(getActivity()).text("暂未获取定位信息请稍后重试").show();
                        return;
                    }
                    new AskDialog(getActivity())
                            .icon(R.drawable.ic_text_loca)
                            .title("是否强制签到")
                            .content("您未到达目的地是否强制签到")
                            .clickDetermine(new AskDialog.OnBtnClickListener() {
                                @Override
                                public void click(AskDialog dialog, View v) {
                                    dialog.dismiss();
                                    // Loading points reach sendClock with isArrive false, so they
                                    // open the forced-clock screen with status 2; other stops are
                                    // clocked at the phone's current position and address instead
                                    // of the stop's.
                                    if ("1".equals(contactTag.getType()) || "4".equals(contactTag.getType())) {
                                        if ("0".equals(contactTag.getArriveStatus())) {
                                            sendClock(contactTag, contactTag.getAddress(), contactTag.getLat(), contactTag.getLng());
                                        } else if ("0".equals(contactTag.getSign())) {
                                            editReport();
                                        }
                                    } else {
                                        sendClock(contactTag, PositionUtil.getInstance().getAddress(),
                                                PositionUtil.getInstance().latLng.latitude,
                                                PositionUtil.getInstance().latLng.longitude);
                                    }
                                }
                            }).show();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes data is non-null whenever RESULT_OK is returned; if the returned cargo cannot be
        // cast, the next stop is chosen again instead of recording.
        if (requestCode == SET_CONTACT && resultCode == RESULT_OK) {
            Bundle b = data.getExtras(); //data为B中回传的Intent
            if (b != null) {
                try {
                    CargoDetail cargo = (CargoDetail) b.getSerializable("cargo");
                    mCargoDetail = cargo;
                    editReport();
                } catch (Exception e) {
                    showNextPoi();
                }
            }
        } else if (requestCode == OnlySET_CONTACT && resultCode == RESULT_OK) {
            Bundle b = data.getExtras(); //data为B中回传的Intent
            if (b != null) {
                try {
                    CargoDetail cargo = (CargoDetail) b.getSerializable("cargo");
                    // A failed cast keeps the old cargo, and showNextPoi runs either way once
                    // extras are present.
                    mCargoDetail = cargo;
                } catch (Exception e) {

                }
                showNextPoi();
            }
        } else if (requestCode == VOTE) {
            // Only type "1" stops offer the SMS, whatever the result code; the target is captured
            // first because showNextPoi below may replace contactTag before the dialog is clicked.
            if ("1".equals(contactTag.getType())) {
                final Contact loading = contactTag;
                new AskDialog(this)
                        .content("接货完成，请通知收获人准备收货")
                        .title("通知")
                        .clickDetermine(new AskDialog.OnBtnClickListener() {
                            @Override
                            public void click(AskDialog dialog, View view) {
                                dialog.dismiss();
                                StringBuffer phones = new StringBuffer();
                                // Every non-loading contact's mobile is joined with commas and the
                                // trailing comma dropped, so mobiles A and B give "A,B".
                                for (Contact contact : mCargoDetail.getContactList()) {
                                    if ("1".equals(contact.getType()) || "4".equals(contact.getType())) {

                                    } else {
                                        phones.append(contact.getMobile() + ",");
                                    }
                                }
                                if (phones.length() > 0) {
                                    phones.deleteCharAt(phones.length() - 1);
                                }
                                sms(phones.toString(), "【仓小哥】您好我是负责发货人：“" + loading.getLinkman() + "”的送货司机，我已接货完成正在为您配送！请保持电话畅通。");
                            }
                        })
                        .show();
            }
            if (resultCode == RESULT_OK) {
                contactTag.setSign("1");
                // After an editor result the list holds new objects, so the matching contact is
                // found by contract id and marked signed there too; otherwise showNextPoi would
                // pick the same stop again.
                for (Contact c : mCargoDetail.getContactList()) {
                    if (c.getContractId().equals(contactTag.getContractId())) {
                        c.setSign("1");
                    }
                }
                Toast.makeText(this, "投放完成!", Toast.LENGTH_SHORT).show();
                showNextPoi();
            } else {
                Toast.makeText(this, "未记录投放!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MandatoryClock) {
            if (resultCode == RESULT_OK) {

                // The contact returned by the forced-clock screen, when present, decides the next
                // step: loading points confirm delivery points and then record, other stops record
                // directly.
                contactTag.setArriveStatus("1");
                Contact postTag = contactTag;
                Bundle b = data.getExtras(); //data为B中回传的Intent
                if (b != null) {
                    try {
                        postTag = (Contact) b.getSerializable("contact");
                    } catch (Exception e) {
                        postTag = contactTag;
                    }
                }
                if ("1".equals(postTag.getType()) || "4".equals(postTag.getType())) {
                    showSetContactActivity(SET_CONTACT);
                } else {
                    editReport();
                }
            } else {
                Toast.makeText(this, "卸货记录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void naviSetting(View v) {
        // avoidhightspeed comes from the base class; the label and its style follow the new value
        // before the route is reloaded.
        avoidhightspeed = !avoidhightspeed;
        if (avoidhightspeed) {
            naviSettingTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中横线
            naviSettingTV.setText("不走高速");
            naviSettingTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_red));
        } else {
            naviSettingTV.getPaint().setFlags(0);
            naviSettingTV.setText("高速优先");
            naviSettingTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
        ReloadPath();
    }

    @Override
    public void onBackPressed() {
        // The driving route screen is opened with the current cargo, so flag changes made here
        // carry over.
        Intent intent = new Intent(this, DrivingRouteActivity.class);
        intent.putExtra("cargo", mCargoDetail);
        startActivity(intent);
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the toolbar's up button, acts as back.
        onBackPressed();
        return false;
    }
}

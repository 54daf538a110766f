/*
 * Models one freight order for list and detail screens, holding server values as Strings, with
 * some getters that put display placeholders in place of empty values. The object can bind itself
 * to a row's TextView and ProgressBar and show the distance from the device to the first contact.
 * setDistanceTextView starts a DistanceUtil lookup from the PositionUtil location when needed, and
 * setDistanceText writes text into whichever views were bound last. getJSONString serializes a
 * chosen subset of fields through fastjson, reading raw fields, so any placeholder a getter has
 * already written back goes out too.
 */
package com.jalmetec.pinpinhuo.entity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalmetec.pinpinhuo.util.DistanceUtil;
import com.jalmetec.pinpinhuo.util.LocationUtil;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import com.jalmetec.pinpinhuo.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The two view fields are transient, so a deserialized copy starts with no bound views, and
 * setDistanceText then only updates the stored text until setDistanceTextView is called again.
 */
public class Cargo extends ModelBase implements Serializable {
    private double marginMoney;//压金
    private String isPayMargin;//是否支付压金 0未支付 1已支付 2押金已退款 3押金退款审核中,4是免保证金用户
    private String cargoId; // "cargoId": "00164129804664096768",
    private String cargoCode; // "cargoCode": "TD00000195",
    private String deliverDate; // "deliverDate": "2017-12-16 10:00",
    private String status; // "status": "待接单",
    private String sysMileage; // 0, // 线上里程
    private String sysAmount;//0, // 线上价格
    private String cargoType;//"产品类型
    private String istailplate;//是否带板
    private String intercity; // "intercity": null,订单类型 同城 同省 异地
    private String arriveType;//时效 天数
    private String pname;//  "pname": "广东省",收货地仅到省
    private String leader;
    private String leaderMobile;
    private String shipperName;//托运人
    private String shipperMobile;//托运人电话
    private String shipperStatus;//0 是企业  1是个人
    private String note;//备注
    private String time;//"time": "2017-12-21",
    private String programme;
    private String signIn;// "signIn": "否不",  1必须上传签收单 其余或Null不用传
    private String deliverEndDate;
    private String requirearrivedate;
    private String typeName;//货品 类型
    private String typeDeposit;// 定金
    /**
     * distanceText also serves as a state marker: null means not yet computed, "正在计算" means a
     * lookup is running, and "定位失败" means GPS was off; setDistanceTextView treats any other value
     * as a finished result and hides the spinner.
     */
    private String distanceText;
    /**
     * Fallback that getDistanceText shows in place of the GPS-failure marker when it is non-empty.
     */
    private String distance;
    /**
     * These tie the model to the row that last bound it; rebinding replaces them, so text set
     * later lands in the current row and not in a recycled one.
     */
    private transient TextView distanceTextView;
    private transient ProgressBar progressBar;
    /**
     * The first contact's lat/lng is the distance target in setDistanceTextView, and a null or
     * empty list hides the distance views.
     */
    private LinkedList<Contact> contactList;//选填，地理坐标点列表
    private String source;
    private String volume;
    private String weight;
    /**
     * Set on its own and not derived from the size of contactList.
     */
    private int contactsNum;


    public double getMarginMoney() {
        return marginMoney;
    }

    public void setMarginMoney(double marginMoney) {
        this.marginMoney = marginMoney;
    }

    public String getIsPayMargin() {
        return isPayMargin;
    }

    public String getIstailplate() {
        return istailplate;
    }

    public void setIstailplate(String istailplate) {
        this.istailplate = istailplate;
    }

    /**
     * Matches isPayMargin by exact string, e.g. "3" gives "退款审核中"; null or any code outside 0 to 4
     * gives an empty string.
     */
    public String getMarginStatuName(){
        if ("0".equals(isPayMargin)) {
            return "未支付";
        }else if ("1".equals(isPayMargin)) {
            return "已支付";
        }else if ("2".equals(isPayMargin)) {
            return "已退款";
        }else if ("3".equals(isPayMargin)) {
            return "退款审核中";
        }else if ("4".equals(isPayMargin)) {
            return "免保证金";
        }else{
            return "";
        }
    }
    public void setIsPayMargin(String isPayMargin) {
        this.isPayMargin = isPayMargin;
    }

    public String getTypeDeposit() {
        return typeDeposit;
    }

    public void setTypeDeposit(String typeDeposit) {
        this.typeDeposit = typeDeposit;
    }

    /**
     * Empty text becomes "0.0"; the GPS-failure marker is replaced by distance when that is
     * non-empty, and otherwise the marker itself is returned.
     */
    public String getDistanceText() {
        if(StringUtil.isEmpty(distanceText))return "0.0";
        if(distanceText.equals("定位失败") && StringUtil.isNotEmpty(distance))
            return distance;
        return distanceText;
    }
    public String getDistance(){
        return distance;
    }
    public void setDistance(String distance){
        this.distance = distance;
    }
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns false as soon as the order note or any contact's note is non-empty, and true only
     * when every one of them is empty; the loop reads contactList directly, so the list must be
     * set before calling.
     */
    public boolean contactNoteIsNull() {
        if (StringUtil.isNotEmpty(note)) return false;
        for (Contact contact : contactList
                ) {
            if (StringUtil.isNotEmpty(contact.getNote()))
                return false;
        }
        return true;
    }

    /**
     * Besides setDistanceTextView, this is the only method that writes to the bound text view, so
     * a result delivered later has to come through here to appear; with no views bound, only the
     * field changes.
     */
    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (distanceTextView != null)
            distanceTextView.setText(distanceText);
    }

    public int getContactsNum() {
        return contactsNum;
    }

    /**
     * Decides what the bound views show from the current distanceText, so rebinding the same order
     * does not start a second lookup while one is already running.
     */
    public void setDistanceTextView(TextView distanceTextView, ProgressBar progressBar) {
        this.distanceTextView = distanceTextView;
        this.progressBar = progressBar;
        // With no contacts there is nothing to measure to, so the spinner and the text are both
        // hidden.
        if (contactList == null || contactList.size() < 1) {
            progressBar.setVisibility(View.GONE);
            distanceTextView.setVisibility(View.GONE);
        } else {
            distanceTextView.setVisibility(View.VISIBLE);
            // Both a first bind and an earlier GPS failure lead to a new attempt, so turning GPS
            // on and rebinding retries the lookup.
            if (distanceText == null || distanceText.equals("定位失败")) {
                if (LocationUtil.isGpsEnabled(progressBar.getContext())) {
                    // The marker is set before find() starts, so a rebind while the lookup runs
                    // takes the "正在计算" branch and does not start another lookup.
                    distanceText = "正在计算";
                    progressBar.setVisibility(View.VISIBLE);
                    double endlat = contactList.get(0).getLat();
                    double endlng = contactList.get(0).getLng();
                    // The start point is the shared PositionUtil location and the end point is
                    // contactList.get(0), so only the first contact counts toward the distance
                    // shown.
                    double startlat = PositionUtil.getInstance().getLocation().latitude;
                    double startlng = PositionUtil.getInstance().getLocation().longitude;
                    DistanceUtil distanceUtil = new DistanceUtil(distanceTextView.getContext());
                    // The order itself is passed to getDistance, which gives the lookup a
                    // reference back to this object.
                    distanceUtil.find(startlat, startlng, endlat, endlng)
                            .getDistance(this);
                } else {
                    // With GPS off no lookup is attempted, and the failure marker is stored so
                    // that the next bind tries again.
                    distanceText = "定位失败";
                    distanceTextView.setText(distanceText);
                    progressBar.setVisibility(View.GONE);
                }

            } else if (distanceText.equals("正在计算")) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Runs after every branch, so the view shows the latest distanceText, including any
            // value set synchronously while the lookup started.
            distanceTextView.setText(distanceText);
        }

    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setContactsNum(int contactsNum) {
        this.contactsNum = contactsNum;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setCargoCode(String cargoCode) {
        this.cargoCode = cargoCode;
    }

    public void setDeliverDate(String deliverDate) {
        this.deliverDate = deliverDate;
    }

    private String temporary;

    public String getTemporary() {
        return temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }

    private String indate;

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String statusNum;

    public String getStatusNum() {
        return statusNum;
    }

    public void setStatusNum(String statusNum) {
        this.statusNum = statusNum;
    }

    public void setSysMileage(String sysMileage) {
        this.sysMileage = sysMileage;
    }

    public void setSysAmount(String sysAmount) {
        this.sysAmount = sysAmount;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getIntercity() {
        return intercity;
    }

    public void setIntercity(String intercity) {
        this.intercity = intercity;
    }

    public String getArriveType() {
        return arriveType;
    }

    public void setArriveType(String arriveType) {
        this.arriveType = arriveType;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getLeaderMobile() {
        return leaderMobile;
    }

    public void setLeaderMobile(String leaderMobile) {
        this.leaderMobile = leaderMobile;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProgramme() {
        return programme;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }

    public String getSignIn() {
        return signIn;
    }

    public void setSignIn(String signIn) {
        this.signIn = signIn;
    }

    public String getRequirearrivedate() {
        return requirearrivedate;
    }

    public void setRequirearrivedate(String requirearrivedate) {
        this.requirearrivedate = requirearrivedate;
    }

    public String getShipperName() {
        return shipperName;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public String getShipperMobile() {
        return shipperMobile;
    }

    public void setShipperMobile(String shipperMobile) {
        this.shipperMobile = shipperMobile;
    }

    public String getShipperStatus() {
        return shipperStatus;
    }

    public void setShipperStatus(String shipperStatus) {
        this.shipperStatus = shipperStatus;
    }

    public String getDeliverEndDate() {
        return deliverEndDate;
    }

    public void setDeliverEndDate(String deliverEndDate) {
        this.deliverEndDate = deliverEndDate;
    }

    public LinkedList<Contact> getContactList() {
        return contactList;
    }

    public void setContactList(LinkedList<Contact> contactList) {
        this.contactList = contactList;
    }

    public String getCargoId() {
        return cargoId;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }

    /**
     * Empty values come back as the literal text "null", not Java null, so the result can be
     * displayed directly; getDeliverDate and getStatus below do the same.
     */
    public String getCargoCode() {
        if (StringUtil.isEmpty(cargoCode))
            return "null";
        return cargoCode;
    }

    public String getDeliverDate() {
        if (StringUtil.isEmpty(deliverDate))
            return "null";
        return deliverDate;
    }

    public String getStatus() {
        if (StringUtil.isEmpty(status))
            return "null";
        return status;
    }

    /**
     * A null value or the text "null" is replaced with "未知" and written back to the field, so
     * later calls and getJSONString also see "未知".
     */
    public String getSysMileage() {
        if (sysMileage == null || sysMileage.equals("null"))
            sysMileage = "未知";
        return sysMileage;
    }

    public String getSysAmount() {
        if (sysAmount == null || sysAmount.equals("null"))
            sysAmount = "未知";
        return sysAmount;
    }

    /**
     * Same pattern as getSysMileage but with an empty string as the substitute; getTime also
     * overwrites its field this way.
     */
    public String getPname() {
        if (pname == null || pname.equals("null"))
            pname = "";
        return pname;
    }

    public String getTime() {
        if (time == null || time.equals("null"))
            time = "";
        return time;
    }

    /**
     * Reads raw fields rather than getters, so cargoCode, deliverDate and status keep their stored
     * values here even where their getters would return "null"; marginMoney, isPayMargin,
     * istailplate, typeDeposit and the two views are not included.
     */
    public String getJSONString() {
        Map<String, Object> map = new HashMap<>();
        map.put("contactsNum", contactsNum);
        map.put("volume", volume);
        map.put("cargoId", cargoId);
        map.put("cargoCode", cargoCode);
        map.put("weight", weight);
        map.put("source", source);
        map.put("deliverDate", deliverDate);
        map.put("temporary", temporary);
        map.put("indate", indate);
        map.put("payStatus", payStatus);
        map.put("status", status);
        map.put("statusNum", statusNum);
        map.put("sysMileage", sysMileage);
        map.put("typeName", typeName);
        map.put("sysAmount", sysAmount);
        map.put("cargoType", cargoType);
        map.put("intercity", intercity);
        map.put("arriveType", arriveType);
        map.put("pname", pname);
        map.put("leader", leader);
        map.put("leaderMobile", leaderMobile);
        map.put("time", time);
        map.put("programme", programme);
        map.put("signIn", signIn);
        map.put("requirearrivedate", requirearrivedate);
        map.put("shipperName", shipperName);
        map.put("shipperMobile", shipperMobile);
        map.put("shipperStatus", shipperStatus);
        map.put("note", note);
        map.put("deliverEndDate", deliverEndDate);
        // contactList is serialized by fastjson as a JSON array of Contact objects.
        map.put("contactList", contactList);
        map.put("distanceText", distanceText);
        map.put("distance", distance);
        return JSON.toJSONString(map);
    }
}

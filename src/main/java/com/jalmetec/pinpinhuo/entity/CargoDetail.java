/*
 * Holds one cargo listing's details as a serializable bean and derives start, path and end
 * contacts from its contact list. Most fields are strings that are stored and returned unchanged.
 * getDemo and getDistance rewrite a null or literal "null" field to "" in place.
 * getStartingContact, getPathNodeContact and getEndOfContact scan contactList by Contact type ("1"
 * start, "3" path node, "2" end) on first use and keep the result in their own field, so the order
 * of calls relative to setContactList and getContactList decides what they return.
 * contactNoteIsNull checks the cargo's own note and demo before the contacts' notes.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.util.StringUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CargoDetail extends BaseModel implements Serializable {
    private String cargoId;// 货源编号
    private String programme;//方案
    private String cargoCode;// 货源号
    private String cargoType;//货源类型
    private String deliverDate;// 送达时间
    private String indate;// 发货时间
    private String cargoDate;// 装货时间
    private String other;// 附加信息
    private String sysMileage;// 预估公里数
    private String distance;// 实际公里数
    private String sysAmount;// 预估运费
    private String signIn;// 是否上门签收(0=否、1=是)
    private String truckType;// 车型
    private String serviceList;// 服务要求
    private String payStatus;// 付款状态(0=未付款、3=已付款、7=部分付款)
    private String volumeType;// 车长范围限制
    private String sendType;// 代付发货状态
    private String shipperMobile;// 发货人手机号
    private String status;// 货源状态
    /**
     * Coordinates are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    private double cargoLat;//起始纬度
    private double cargoLng;//起始经度
    private String shipperStatus;//货主状态
    private String demo;//货源备注
    private String shipperName;//发货人姓名
    private String shipperFace;//货主用户头像
    private String shipperStar;//货主星评
    /**
     * Source list for the start, path-node and end lookups below; getContactList replaces a null
     * here with an empty list and stores it.
     */
    private LinkedList<Contact> contactList;//货源联系人集合
    /**
     * Cache filled by getStartingContact or set directly; once non-null it is returned without
     * rescanning contactList.
     */
    private Contact startingContact;//起点联系人
    /**
     * Cache built by getPathNodeContact; a built list, even an empty one, is kept and returned as
     * is.
     */
    private LinkedList<Contact> pathNodeContact;//路径节点联系人
    private Contact endOfContact;//终点联系人
    private String isPayMargin; // 是否已支付保证金（0=未支付、1=已支付、2=已退款、3=退款审核中、4=免保证金）
    /**
     * Primitive, so an unset margin reads as 0.0.
     */
    private double marginMoney; // 保证金

    public double getMarginMoney() {
        return marginMoney;
    }

    public void setMarginMoney(double marginMoney) {
        this.marginMoney = marginMoney;
    }

    public String getIsPayMargin() {
        return isPayMargin;
    }

    public void setIsPayMargin(String isPayMargin) {
        this.isPayMargin = isPayMargin;
    }

    private String weight;
    private String volume;
    private String note;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    /**
     * Setting a contact here bypasses the contactList scan in getStartingContact; passing null
     * lets the next getter call search again.
     */
    public void setStartingContact(Contact startingContact) {
        this.startingContact = startingContact;
    }

    /**
     * A list set here is returned by getPathNodeContact without any filtering by type.
     */
    public void setPathNodeContact(LinkedList<Contact> pathNodeContact) {
        this.pathNodeContact = pathNodeContact;
    }

    /**
     * Setting a contact here bypasses the type "2" scan in getEndOfContact.
     */
    public void setEndOfContact(Contact endOfContact) {
        this.endOfContact = endOfContact;
    }

    /**
     * 获取保证金是否支付 状态名
     */
    public String getMarginStatuName(){
        // Maps the isPayMargin code to its label, so "0" gives 未支付 and "4" gives 免保证金. Comparing
        // against the literal first keeps a null field from throwing.
        if ("0".equals(isPayMargin))
            return "未支付";
        else if ("1".equals(isPayMargin))
            return "已支付";
        else if ("2".equals(isPayMargin))
            return "已退款";
        else if ("3".equals(isPayMargin))
            return "退款审核中";
        else if ("4".equals(isPayMargin))
            return "免保证金";
        // Null or any code outside "0" to "4" yields an empty string rather than a placeholder.
        return "";
    }

    /**
     * contactList的备注集合是否为空
     *
     * @return 为空 返回true
     */
    public boolean contactNoteIsNull() {
        // The cargo's own note and demo are checked first, and either being non-empty per
        // StringUtil ends the check with false. demo is read from the field, so it sees any
        // rewrite getDemo has already made.
        if (StringUtil.isNotEmpty(note)|| StringUtil.isNotEmpty(demo))
            return false;
        // A null contactList is skipped, so with no cargo-level notes the result is true. Each
        // contact is read through getNote, which returns "" for an empty note.
        if (contactList != null)
            for (Contact contact : contactList) {
                if (StringUtil.isNotEmpty(contact.getNote()))
                    return false;
            }
        return true;
    }

    /**
     * 获取起点联系人
     */
    public Contact getStartingContact() {
        // Scans only while nothing is cached, and the first contact with type "1" wins, so with
        // two start contacts the earlier one in list order is returned. If none matches, the field
        // stays null and the next call scans again.
        if (contactList != null && startingContact == null)
            for (Contact contact : contactList) {
                if ("1".equals(contact.getType())) {
                    startingContact = contact;
                    break;
                }
            }
        return startingContact;
    }

    /**
     * 获取路径节点
     */
    public List<Contact> getPathNodeContact() {
        // The list is built only once. If contactList is an empty list at the first call (for
        // example after getContactList created it), an empty pathNodeContact is cached and later
        // additions to contactList are not picked up. Returns null while contactList is null.
        if (contactList != null && pathNodeContact == null) {
            pathNodeContact = new LinkedList<>();
            for (Contact contact : contactList) {
                // Type "3" is also Contact's default type, so contacts whose type was never set
                // are collected as path nodes.
                if ("3".equals(contact.getType())) {
                    pathNodeContact.add(contact);
                }
            }
        }
        return pathNodeContact;
    }

    /**
     * 获取终点联系人
     */
    public Contact getEndOfContact() {
        // Uses the same first-match caching as getStartingContact, with type "2"; list order
        // decides among several end contacts.
        if (contactList != null && endOfContact == null)
            for (Contact contact : contactList) {
                if ("2".equals(contact.getType())) {
                    endOfContact = contact;
                    break;
                }
            }
        return endOfContact;
    }

    public String getProgramme() {
        return programme;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }

    public String getCargoId() {
        return cargoId;
    }

    public String getCargoCode() {
        return cargoCode;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public String getIndate() {
        return indate;
    }

    public String getStatus() {
        return status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTruckType() {
        return truckType;
    }

    public String getVolumeType() {
        return volumeType;
    }

    public String getOther() {
        return other;
    }

    public String getDemo() {
        // Normalizes the field itself, so after one call the stored demo is "" rather than null or
        // the text "null".
        if(demo==null||"null".equals(demo))
            demo="";
        return demo;
    }

    public String getSendType() {
        return sendType;
    }

    public double getCargoLng() {
        return cargoLng;
    }

    public void setCargoLng(double cargoLng) {
        this.cargoLng = cargoLng;
    }

    public String getCargoDate() {
        return cargoDate;
    }

    public String getSysMileage() {
        return sysMileage;
    }

    public String getDistance() {
        // equals is reached only after the null test, and the rewrite to "" is stored in the
        // field, as in getDemo.
        if(distance==null || distance.equals("null"))
        {
            distance = "";
        }
        return distance;
    }

    public String getSysAmount() {
        return sysAmount;
    }

    public String getSignIn() {
        return signIn;
    }

    public String getCargoType() {
        return cargoType;
    }

    public String getShipperName() {
        return shipperName;
    }

    public String getShipperMobile() {
        return shipperMobile;
    }

    public String getShipperStatus() {
        return shipperStatus;
    }

    public String getShipperFace() {
        return shipperFace;
    }

    public String getShipperStar() {
        return shipperStar;
    }

    public String getServiceList() {
        return serviceList;
    }

    public LinkedList<Contact> getContactList() {
        // Lazily creates an empty list and stores it, so callers can add to the returned list.
        // This also makes contactList non-null for the cached lookups above.
        if (contactList == null) {
            contactList = new LinkedList<>();
        }
        return contactList;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }

    public void setCargoCode(String cargoCode) {
        this.cargoCode = cargoCode;
    }

    public void setDeliverDate(String deliverDate) {
        this.deliverDate = deliverDate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public double getCargoLat() {
        return cargoLat;
    }

    public void setCargoLat(double cargoLat) {
        this.cargoLat = cargoLat;
    }

    public void setCargoDate(String cargoDate) {
        this.cargoDate = cargoDate;
    }

    public void setSysMileage(String sysMileage) {
        this.sysMileage = sysMileage;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setSysAmount(String sysAmount) {
        this.sysAmount = sysAmount;
    }

    public void setSignIn(String signIn) {
        this.signIn = signIn;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public void setShipperName(String shipperName) {
        this.shipperName = shipperName;
    }

    public void setShipperMobile(String shipperMobile) {
        this.shipperMobile = shipperMobile;
    }

    public void setShipperStatus(String shipperStatus) {
        this.shipperStatus = shipperStatus;
    }

    public void setShipperFace(String shipperFace) {
        this.shipperFace = shipperFace;
    }

    public void setShipperStar(String shipperStar) {
        this.shipperStar = shipperStar;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Replacing the list does not clear startingContact, pathNodeContact or endOfContact, so
     * values cached from an earlier list keep being returned.
     */
    public void setContactList(LinkedList<Contact> contactList) {
        this.contactList = contactList;
    }
}

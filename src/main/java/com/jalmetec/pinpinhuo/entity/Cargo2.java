/*
 * Holds a second, flatter form of an order in which every value except marginMoney is a String
 * returned exactly as set. getMarginStatuName turns the isPayMargin code into a label using the
 * same table as Cargo. Unlike Cargo it is not Serializable and has no JSON builder or view
 * binding, and none of its getters substitutes a placeholder for null, so callers see raw values.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Not Serializable, so instances cannot be passed where java.io.Serializable is required; each
 * field follows plain getter and setter naming.
 */
public class Cargo2 {
    private String arrivedate;
    private String arrivetype;//到达时间
    private String assessmentamount;//评估价格
    /**
     * brokerinfolist and quotelist are plain Strings despite their names, so any list structure
     * inside them has to be parsed by the caller.
     */
    private String brokerinfolist;//竞论者列表
    private String canceldate;//取消时间
    private String cargoamount;//预估价格
    /**
     * Counts such as cargocount, crcount and pushnum are Strings too, so they must be parsed
     * before being compared as numbers.
     */
    private String cargocount;//货车数量
    private String cargofrom;//发货地
    private String cargono;//货车运单号
    private String contact;//发货人联系方式
    private String crcount;
    private String dbName;
    private String deliverdate;//发货时间
    private String destination;//收货地
    private String drivermid;
    /**
     * frommileage, fromprice, overprice and sysmileage describe the online pricing, but nothing in
     * this class computes a price from them; they are only carried.
     */
    private String frommileage;//线上计费开始公里数
    private String fromprice;//线上计费初始金额
    private String generationloan;//代收贷款
    private String generationtransportation;//代收运费
    private String goodtype;//类型
    private String holddate;
    private String id;//订单编号
    private String intercity;//是否同城
    private String invoice;//发票
    /**
     * Uses the same codes as Cargo.isPayMargin and is the only input to getMarginStatuName.
     */
    private String isPayMargin;
    private String leavedate;
    private String loadaddr;//装货地点
    private String mid;
    private String overprice;//线上计费每km增长金额
    private String payedamount;
    private String payer;
    private String paystatus;
    private String paytype;
    private String paytype2;
    private String pushdate;//发布时间
    private String pushnum;
    private String quotelist;
    private String receivedate;
    private String requirearrivedate;
    private String sendtype;
    private String servicefee;
    private String servicerate;
    private String smsstatus;
    private String source;//ip
    private String specify;
    private String status;//装货状态
    private String sysamount;//平台价
    private String sysmileage;//线上计费总公里数
    private String taskstate;
    private String truckTypeName;//车类型
    private String truckid;
    private String trucktype;
    private String uid;//货主id
    private String volume;//货物体积
    private String volumetype;
    private String weight;//货物重量
    /**
     * The only primitive field, so it defaults to 0.0 rather than null when never set.
     */
    private double marginMoney;//压金

    public double getMarginMoney() {
        return marginMoney;
    }

    public void setMarginMoney(double marginMoney) {
        this.marginMoney = marginMoney;
    }
    /**
     * Same code-to-label table as Cargo.getMarginStatuName, e.g. "1" gives "已支付" and null gives
     * ""; the two must be changed together if the codes change.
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
    public String getIsPayMargin() {
        return isPayMargin;
    }

    public void setIsPayMargin(String isPayMargin) {
        this.isPayMargin = isPayMargin;
    }

    /**
     * arrivedate and requirearrivedate are separate fields, and nothing here compares them or
     * derives one from the other.
     */
    public String getArrivedate() {
        return arrivedate;
    }

    public void setArrivedate(String arrivedate) {
        this.arrivedate = arrivedate;
    }

    public String getArrivetype() {
        return arrivetype;
    }

    public void setArrivetype(String arrivetype) {
        this.arrivetype = arrivetype;
    }

    public String getAssessmentamount() {
        return assessmentamount;
    }

    public void setAssessmentamount(String assessmentamount) {
        this.assessmentamount = assessmentamount;
    }

    public String getBrokerinfolist() {
        return brokerinfolist;
    }

    public void setBrokerinfolist(String brokerinfolist) {
        this.brokerinfolist = brokerinfolist;
    }

    /**
     * Null unless set, and no method here reflects a cancel date in status.
     */
    public String getCanceldate() {
        return canceldate;
    }

    public void setCanceldate(String canceldate) {
        this.canceldate = canceldate;
    }

    public String getCargoamount() {
        return cargoamount;
    }

    public void setCargoamount(String cargoamount) {
        this.cargoamount = cargoamount;
    }

    public String getCargocount() {
        return cargocount;
    }

    public void setCargocount(String cargocount) {
        this.cargocount = cargocount;
    }

    public String getCargofrom() {
        return cargofrom;
    }

    public void setCargofrom(String cargofrom) {
        this.cargofrom = cargofrom;
    }

    public String getCargono() {
        return cargono;
    }

    public void setCargono(String cargono) {
        this.cargono = cargono;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCrcount() {
        return crcount;
    }

    public void setCrcount(String crcount) {
        this.crcount = crcount;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDeliverdate() {
        return deliverdate;
    }

    public void setDeliverdate(String deliverdate) {
        this.deliverdate = deliverdate;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDrivermid() {
        return drivermid;
    }

    public void setDrivermid(String drivermid) {
        this.drivermid = drivermid;
    }

    /**
     * Pricing getters return the strings as set, e.g. a fromprice of "50" stays "50" until a
     * caller parses it.
     */
    public String getFrommileage() {
        return frommileage;
    }

    public void setFrommileage(String frommileage) {
        this.frommileage = frommileage;
    }

    public String getFromprice() {
        return fromprice;
    }

    public void setFromprice(String fromprice) {
        this.fromprice = fromprice;
    }

    public String getGenerationloan() {
        return generationloan;
    }

    public void setGenerationloan(String generationloan) {
        this.generationloan = generationloan;
    }

    public String getGenerationtransportation() {
        return generationtransportation;
    }

    public void setGenerationtransportation(String generationtransportation) {
        this.generationtransportation = generationtransportation;
    }

    public String getGoodtype() {
        return goodtype;
    }

    public void setGoodtype(String goodtype) {
        this.goodtype = goodtype;
    }

    public String getHolddate() {
        return holddate;
    }

    public void setHolddate(String holddate) {
        this.holddate = holddate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntercity() {
        return intercity;
    }

    public void setIntercity(String intercity) {
        this.intercity = intercity;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getLeavedate() {
        return leavedate;
    }

    public void setLeavedate(String leavedate) {
        this.leavedate = leavedate;
    }

    public String getLoadaddr() {
        return loadaddr;
    }

    public void setLoadaddr(String loadaddr) {
        this.loadaddr = loadaddr;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOverprice() {
        return overprice;
    }

    public void setOverprice(String overprice) {
        this.overprice = overprice;
    }

    public String getPayedamount() {
        return payedamount;
    }

    public void setPayedamount(String payedamount) {
        this.payedamount = payedamount;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    /**
     * paystatus, paytype and paytype2 are separate from isPayMargin; getMarginStatuName reads only
     * isPayMargin.
     */
    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPaytype2() {
        return paytype2;
    }

    public void setPaytype2(String paytype2) {
        this.paytype2 = paytype2;
    }

    /**
     * Like the other date fields, kept as an unparsed String in whatever format it was set with.
     */
    public String getPushdate() {
        return pushdate;
    }

    public void setPushdate(String pushdate) {
        this.pushdate = pushdate;
    }

    public String getPushnum() {
        return pushnum;
    }

    public void setPushnum(String pushnum) {
        this.pushnum = pushnum;
    }

    public String getQuotelist() {
        return quotelist;
    }

    public void setQuotelist(String quotelist) {
        this.quotelist = quotelist;
    }

    public String getReceivedate() {
        return receivedate;
    }

    public void setReceivedate(String receivedate) {
        this.receivedate = receivedate;
    }

    public String getRequirearrivedate() {
        return requirearrivedate;
    }

    public void setRequirearrivedate(String requirearrivedate) {
        this.requirearrivedate = requirearrivedate;
    }

    /**
     * sendtype and specify are opaque Strings passed through unchanged.
     */
    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    /**
     * servicefee and servicerate are separate Strings, and no method applies the rate to any
     * amount.
     */
    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    public String getServicerate() {
        return servicerate;
    }

    public void setServicerate(String servicerate) {
        this.servicerate = servicerate;
    }

    public String getSmsstatus() {
        return smsstatus;
    }

    public void setSmsstatus(String smsstatus) {
        this.smsstatus = smsstatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSpecify() {
        return specify;
    }

    public void setSpecify(String specify) {
        this.specify = specify;
    }

    /**
     * Returns null when unset, whereas Cargo.getStatus returns the text "null" for an empty
     * status, so code that handles both types must check for each.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * sysamount and sysmileage are returned raw, while Cargo's matching getters replace a null or
     * "null" value with "未知", so the two types display differently.
     */
    public String getSysamount() {
        return sysamount;
    }

    public void setSysamount(String sysamount) {
        this.sysamount = sysamount;
    }

    public String getSysmileage() {
        return sysmileage;
    }

    public void setSysmileage(String sysmileage) {
        this.sysmileage = sysmileage;
    }

    public String getTaskstate() {
        return taskstate;
    }

    public void setTaskstate(String taskstate) {
        this.taskstate = taskstate;
    }

    /**
     * truckTypeName is kept apart from trucktype, and no method keeps the two in step.
     */
    public String getTruckTypeName() {
        return truckTypeName;
    }

    public void setTruckTypeName(String truckTypeName) {
        this.truckTypeName = truckTypeName;
    }

    /**
     * A null or empty value is passed through unchanged.
     */
    public String getTruckid() {
        return truckid;
    }

    public void setTruckid(String truckid) {
        this.truckid = truckid;
    }

    public String getTrucktype() {
        return trucktype;
    }

    public void setTrucktype(String trucktype) {
        this.trucktype = trucktype;
    }

    /**
     * uid, mid and drivermid are independent identifiers, and this class does no lookups or checks
     * on them.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolumetype() {
        return volumetype;
    }

    public void setVolumetype(String volumetype) {
        this.volumetype = volumetype;
    }

    /**
     * volume and weight carry no units; volumetype is stored separately, and nothing here combines
     * them.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


}

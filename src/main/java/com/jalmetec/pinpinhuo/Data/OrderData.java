/*
 * Holds the fields of one order or registration form as static variables shared across the app,
 * and turns them into request parameters. Screens write the fields directly, getMap copies every
 * field except goodsEntity into a string map, getJson serializes that map, and clear resets the
 * fields between uses. Because the state is static, a value left over from an earlier form is sent
 * again unless clear is called first.
 */
package com.jalmetec.pinpinhuo.Data;

import com.alibaba.fastjson.JSON;
import com.jalmetec.pinpinhuo.entity.MallGoods;

import java.util.HashMap;
import java.util.Map;

public class OrderData {
    public static String bankCardImg;
    public static String uid;
    public static String sign;
    public static String timestamp;
    /**
     * Amounts are doubles sent as String.valueOf text, so 12.5 becomes "12.5" and an unset 0
     * becomes "0.0".
     */
    public static double totalAmount;
    public static double balanceAmount;
    public static double scoreAmount;
    public static double couponAmount;
    public static double payAmount;
    public static String couponId;  //优惠券ID
    public static String scoreMax;  //使用积分数
    public static String businessType;  //业务类型
    public static String payType;  //支付方式
    /**
     * goodsCount starts at 1 and clear puts it back to 1, not 0, so an untouched order asks for
     * one item.
     */
    public static int goodsCount=1;  //商城 : 购买数量
    public static String goodsId;  //商城 : 商品ID
    public static String userAddress;  //商城 : 用户收货地址
    public static String userPhone;  //商城 : 用户收货人联系电话
    public static String userName;  //商城 : 用户收货人姓名
    public static String name; //用户姓名
    public static String idCard;  //身份证号码
    public static String bankCard;  //银行卡号码
    public static String bankName;  //开户银行
    public static String reservedPhone;  //银行预留手机号
    public static String frontIdCardImg;  //身份证正面镜像 -- string路径
    public static String reverseIdCardImg;  //身份证反面镜像 -- string路径
    public static String licenceHomeImg;  //驾驶证主页镜像 -- string路径
    public static String licenceDeputyImg;  //驾驶证副页镜像 -- string路径
    public static String carFrontImg;  //车辆正面镜像 -- string路径
    public static String carImg;  //车辆尾牌镜像 -- string路径
    public static String transportImg;  //运输合同镜像 -- string路径
    public static String truckNo;  //车辆号牌
    public static String truckType;  //车辆类型编号
    public static String truckPlateColor;  //车辆号牌颜色
    public static String approvedManned;  //核定载人数
    public static String axleNum;  //轴数
    public static String tyreNum;  //轮胎数
    public static String isHazardous;  //是否运输危险品
    public static String isAffiliated;  //是否挂靠

    /**
     * goodsEntity is neither reset by clear nor included in getMap, so it keeps its last value
     * across orders.
     */
    public static MallGoods goodsEntity;
    /**
     * Strings go back to null, the amounts to 0 and goodsCount to 1.
     */
    public static void clear(){
        uid=null;
        sign=null;
        timestamp=null;
        totalAmount=0;
        balanceAmount=0;
        scoreAmount=0;
        couponAmount=0;
        payAmount=0;
        couponId=null;
        scoreMax=null;
        businessType=null;
        payType=null;
        goodsCount=1;
        goodsId=null;
        userAddress=null;
        userPhone=null;
        userName=null;
        name=null;
        idCard=null;
        bankCard=null;
        bankName=null;
        reservedPhone=null;
        frontIdCardImg=null;
        reverseIdCardImg=null;
        bankCardImg=null;
        licenceHomeImg=null;
        licenceDeputyImg=null;
        carFrontImg=null;
        carImg=null;
        transportImg=null;
        truckNo=null;
        truckType=null;
        truckPlateColor=null;
        approvedManned=null;
        axleNum=null;
        tyreNum=null;
        isHazardous=null;
        isAffiliated=null;
    }
    
    
    /**
     * A new HashMap is built on each call, so callers can change it without touching the fields;
     * unset strings are stored as null values under their keys.
     */
    public static Map<String,String> getMap(){
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("sign",sign);
        map.put("timestamp",timestamp);
        map.put("totalAmount",String.valueOf(totalAmount));
        map.put("balanceAmount",String.valueOf(balanceAmount));
        map.put("scoreAmount",String.valueOf(scoreAmount));
        map.put("couponAmount",String.valueOf(couponAmount));
        map.put("payAmount",String.valueOf(payAmount));
        map.put("businessType",businessType);
        map.put("payType",payType);
        map.put("goodsCount",String.valueOf(goodsCount));
        map.put("goodsId",goodsId);
        map.put("userAddress",userAddress);
        map.put("couponId",couponId);
        map.put("scoreMax",scoreMax);
        map.put("userPhone",userPhone);
        map.put("userName",userName);
        map.put("name",name);
        map.put("idCard",idCard);
        map.put("bankCard",bankCard);
        map.put("bankName",bankName);
        map.put("reservedPhone",reservedPhone);
        map.put("frontIdCardImg",frontIdCardImg);
        map.put("reverseIdCardImg",reverseIdCardImg);
        map.put("bankCardImg",bankCardImg);
        map.put("licenceHomeImg",licenceHomeImg);
        map.put("licenceDeputyImg",licenceDeputyImg);
        map.put("carFrontImg",carFrontImg);
        map.put("carImg",carImg);
        map.put("transportImg",transportImg);
        map.put("truckNo",truckNo);
        map.put("truckType",truckType);
        map.put("truckPlateColor",truckPlateColor);
        map.put("approvedManned",approvedManned);
        map.put("axleNum",axleNum);
        map.put("tyreNum",tyreNum);
        map.put("isHazardous",isHazardous);
        map.put("isAffiliated",isAffiliated);
        return map;
    }

    /**
     * Needs an OrderData instance to call, though it reads only static state. With fastjson's
     * default settings, entries whose value is null are dropped, so unset string fields are absent
     * from the JSON while the numeric fields always appear.
     */
    public String getJson(){
        return JSON.toJSONString(getMap());
    }
}

/*
 * Builds and sends the request for each server method the app calls, handing it to HttpTools or
 * UploadHelp; most methods return the okhttp3.Call those helpers give back. A typical method fills
 * a map with its arguments. It often adds the current user's uid from UserUtils and entries from
 * SignUtil or HttpTools.getUrlMUTT. It then serializes the map with fastjson and either places the
 * JSON in the URL query or posts it as a UTF-8, GBK, url-encoded or multipart body, sometimes
 * DES-encoding it first. Base addresses come from HttpTools fields such as servicePath,
 * tuanYouAction, kuaiDianAction and shipperApp. Replies go to the callback or listener the caller
 * passes, or to a fixed callback where no callback is taken.
 */
package com.jalmetec.pinpinhuo.tools.Http

import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.amap.api.maps.model.LatLng
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.entity.Bank
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.entity.MallOrder
import com.jalmetec.pinpinhuo.tools.DES
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.AppUtil
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.DeviceUtils
import com.jalmetec.pinpinhuo.util.SignUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils

import java.io.File

import okhttp3.Call

/**
 * Holds no fields, so every call reads the base paths and the current user's info at the moment it
 * runs. Methods that read UserUtils.getUserInfo().uid need that user info to be present when they
 * are called.
 */
object HttpHelp {

    fun login(account: String, password: String, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["mobile"] = account
        // Only the MD5 digest of the password goes into the JSON, and the whole JSON is then
        // DES-encoded.
        params["password"] = DES.MD5(password)
        params["timestamp"] = DateUtil.getTimeStampStr()
        params["deviceNo"] = "123"
        params["deviceType"] = DeviceUtils.getName()
        params["appVersion"] = "123"
        // The DES-encoded string is appended to the query as it is. The plain-JSON methods below
        // pass their JSON through escapesHttpSpecialSymbol instead.
        var data = DES.encode("YOUR_DES_KEY", JSON.toJSONString(params))
        val url = HttpTools.servicePath + "?method=login" + "&json=" + data
        return HttpTools.getRequest(url, callback)
    }

    fun smsLogin(phone: String, smsCode: String, callback: IHttpCallback): okhttp3.Call? {
        val params: MutableMap<String, String> = java.util.HashMap()
        params["mobile"] = phone
        params["smsCode"] = smsCode
        // Same DES-in-query scheme as login, but only the mobile number and SMS code are sent,
        // with no timestamp or device fields.
        val data = DES.encode("YOUR_DES_KEY", JSON.toJSONString(params))
        val url = HttpTools.servicePath + "?method=codeLogin" + "&json=" + data
        return HttpTools.getRequest(url, callback)
    }

    fun sendSmsCode(phone: String, code: String, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["mobile"] = phone
        params["smsType"] = code
        var data = JSON.toJSONString(params)
        // Plain JSON is sent in the query, so it is escaped first; only mobile and smsType are
        // included.
        data = HttpTools.escapesHttpSpecialSymbol(data)
        val url = HttpTools.servicePath + "?method=getSmsCode" + "&json=" + data
        return HttpTools.getRequest(url, callback)
    }

    fun withdraw(accountName: String, bankName: String, bindbankid: String, amount: String, password: String,
                 callback: IHttpCallback) : okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        // The URL this returns is not used; the request below goes to servicePath with
        // method=withdraw. Any entries the call adds to params are put before the withdrawal
        // fields.
        HttpTools.getUrlMUTT(params, "withdraw")

        params["accountName"] = accountName
        params["bankName"] = bankName
        params["bindbankid"] = bindbankid
        params["amount"] = amount
        // The password is MD5-hashed here before serialization, as in login and register.
        params["password"] = DES.MD5(password)
        val serviceUrl = HttpTools.servicePath
        val url = "$serviceUrl?method=withdraw"
        // The JSON is sent as a UTF-8 body rather than in the query.
        return HttpTools.postUTF8(url, JSON.toJSONString(params), callback)
    }

    fun register(mobile: String, password: String, pmobile: String, smsCode: String,
                 callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        params["password"] = DES.MD5(password)
        params["pmobile"] = pmobile
        params["smsCode"] = smsCode
        val data = JSON.toJSONString(params)
        // The JSON is escaped before it is appended, because it is not DES-encoded here.
        val url = HttpTools.servicePath + "?method=register" + "&json=" + HttpTools.escapesHttpSpecialSymbol(data)
        return HttpTools.getRequest(url, callback)
    }

    fun logout(callback: IHttpCallback):okhttp3.Call? {
        val params = HashMap<String, String>()
        // Any entries SignUtil adds become the whole payload, because the map starts empty.
        SignUtil.putRequestParameterMUTT("logout", params)
        val data = JSON.toJSONString(params)
        val url = HttpTools.servicePath + "?method=logout" + "&json=" + data
        return HttpTools.getRequest(url, callback)
    }

    fun rePassword(newPassword: String, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["newPassword"] = DES.MD5(newPassword)
        params["password"] = ""
        // Signing entries are added before DES encoding so that they are inside the encoded body;
        // adding them after encode would leave them out of the request.
        SignUtil.putRequestParameterMUTT("rePassword", params)
        val data = DES.encode("YOUR_DES_KEY", JSON.toJSONString(params))
        val url = "${HttpTools.servicePath}?method=rePassword"
        // The DES-encoded string is posted as a UTF-8 body, not placed in the query.
        return HttpTools.postUTF8(url, data, callback)
    }

    fun reUserInfo(map: Map<String, String>, callback: IHttpCallback) :okhttp3.Call? {
        val url = HttpTools.servicePath + "?method=reUserInfo"
        // Wraps the IHttpCallback so it can be passed to UploadHelp.post, which takes an upload
        // listener.
        val infoCallBack = ForwardingUploadListener(callback)
        // The URL this returns is not used; the map is serialized afterwards, so any entries this
        // call adds reach the encoded body.
        HttpTools.getUrlMUTT(map, "findLikeShopname")
        val data = JSON.toJSONString(map)
        return UploadHelp.post(url, DES.encode("YOUR_DES_KEY", data), infoCallBack)
    }

    fun getShareUrl(callback: IHttpCallback) : okhttp3.Call? {
        val params = java.util.LinkedHashMap<String, String>()
        // The current user's uid is sent under the cargoId key.
        params["cargoId"] = UserUtils.getUserInfo().uid
        HttpTools.getUrlMUTT(params, "getShareUrl")
        // The URL returned by getUrlMUTT, built from params and the method name, is the request
        // address.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getShareUrl"), callback)
    }

    fun getTruckBrand(type: String, callback: IHttpCallback): okhttp3.Call? {
        val params = java.util.HashMap<String, String>()
        params["type"] = type
        HttpTools.getUrlMUTT(params, "getTruckBrand")
        // The request address is the URL that getUrlMUTT builds from the type entry and the method
        // name.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getTruckBrand"), callback)
    }

    fun getTruckType(callback: IHttpCallback): okhttp3.Call? {
        val params = java.util.HashMap<String, String>()
        params["platform "] = "android"
        HttpTools.getUrlMUTT(params, "getTruckType")
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getTruckType"), callback)
    }

    fun getCargoList(status: String, model: BaseModel, callback: IHttpCallback): okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        params["status"] = status
        // Paging values come from the caller's BaseModel and are turned into strings.
        params["page"] = model.page.toString()
        params["pageSize"] = model.pageSize.toString()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getCargoList"), callback)
    }

    fun getIntercityCargoList(intercity: String, model: BaseModel, callback: IHttpCallback): okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        params["intercity"] = intercity
        params["page"] = model.page.toString()
        params["pageSize"] = model.pageSize.toString()
        val serviceUrl = HttpTools.servicePath
        val url = "$serviceUrl?method=getIntercityCargoList"
        // Unlike getCargoList, this list is requested by posting the JSON as a UTF-8 body.
        return HttpTools.postUTF8(url, JSON.toJSONString(params), callback)
    }

    fun getPreemptCargoList(model: BaseModel, callback: IHttpCallback): okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        // Status is always "1" here; only paging comes from the model.
        params["status"] = "1"
        params["page"] = model.page.toString()
        params["pageSize"] = model.pageSize.toString()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "preemptCargoList"), callback)
    }

    fun confirmHoldPPH(moneyType: String, money: String, cargoId: String, callback: IHttpCallback) : okhttp3.Call?  {
        val parMap = HashMap<String, String>()
        parMap["cargoId"] = cargoId
        parMap["moneyType"] = moneyType
        parMap["money"] = money
        // The three money and cargo fields travel only in the URL that getUrlMUTT builds.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "confirmHoldPPH"), callback)
    }

    fun findLikeShopname(shopname: String, model: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["shopname"] = shopname
        parMap["page"] = model.page.toString()
        parMap["pageSize"] = model.pageSize.toString()
        // A shop-name search with paging, sent through the getUrlMUTT query URL.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "findLikeShopname"), callback)
    }

    fun getCargoView3(loca: LatLng, cargoId: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["cargoId"] = cargoId
        // The latitude and longitude are read from the AMap LatLng and sent as decimal strings.
        parMap["lat"] = loca.latitude.toString()
        parMap["lng"] = loca.longitude.toString()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "getCargoView3"), callback)
    }

    fun addCargo(listCon: List<Contact>, callback: IHttpCallback) : okhttp3.Call? {
        // The values are of type Any so that the list of contact maps and the uid string can share
        // one JSON object.
        val parMap = HashMap<String, Any>()
        val cargoArray = ArrayList<HashMap<String, String>>()
        for (contact in listCon) {
            val map = HashMap<String, String>()
            // Null contact fields are skipped, so their keys are absent from that contact's JSON
            // object.
            contact.type?.let { map.put("type", it) }
            contact.address?.let { map.put("address", it) }
            // lng and lat are always written, whatever the other fields hold.
            map.put("lng", contact.lng.toString())
            map.put("lat", contact.lat.toString())
            contact.linkman?.let { map.put("linkman", it) }
            contact.mobile?.let { map.put("mobile", it) }
            contact.shopName?.let { map.put("shopName", it) }
            contact.note?.let { map.put("note", it) }
            cargoArray.add(map)
        }
        parMap["cargoArray"] = cargoArray
        // The uid of the current user is added next to the contact array, not inside each entry.
        parMap["uid"] = UserUtils.getUserInfo().uid
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=addCargo"
        // The JSON is posted as a GBK body.
        return HttpTools.postGBK(url, data, callback)
    }

    fun rejectCargo(remake: String, cargoId: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["id"] = cargoId
        // The remark is sent under the key demo.
        parMap["demo"] = remake
        parMap["taskstate"] = "5"
        // This uses getUrlUTMT, a different URL builder from the getUrlMUTT used by most methods.
        val url = HttpTools.getUrlUTMT(parMap, "rejectCargo")
        return HttpTools.getRequest(url, callback)
    }

    fun postPosition(lat: Double, lng: Double, angle: Int, speed: Double) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["lat"] = lat.toString()
        parMap["lng"] = lng.toString()
        parMap["angle"] = angle.toString()
        parMap["speed"] = speed.toString()
        // The reply is handed to EmptyHttpCallback, and callers get only the Call.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "postPosition"), EmptyHttpCallback())
    }

    fun setLocation(adcode: String, lat: Double, lng: Double) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["lat"] = lat.toString()
        parMap["lng"] = lng.toString()
        parMap["adcode"] = adcode
        parMap["uid"] = UserUtils.getUserInfo().uid
        var json = JSON.toJSONString(parMap)
        // The JSON is escaped because it goes into the query unencoded.
        json = HttpTools.escapesHttpSpecialSymbol(json)
        val url = HttpTools.servicePath + "?method=setLocation" + "&json=" + json
        val statusView = AppUtil.getStatusView()
        // The status view is updated only when it exists and is not GONE; an INVISIBLE view still
        // gets the runnable.
        if (statusView != null && statusView.visibility != View.GONE) {
            // Posting to the view runs the runnable on that view's UI thread, so this method can
            // be called off the main thread.
            statusView.post(SyncingStatusRunnable(statusView))
        }
        // The reply always goes to StatusLocationCallback, because this method takes no callback.
        return HttpTools.getRequest(url, StatusLocationCallback())
    }

    fun confirmReceive(latLng: LatLng, cargoId: String, contractId: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap: HashMap<String, String> = HashMap()
        parMap["cargoId"] = cargoId
        parMap["lng"] = latLng.longitude.toString()
        parMap["lat"] = latLng.latitude.toString()
        parMap["contractId"] = contractId
        // Receipt is confirmed with the driver's current position and both the cargo id and the
        // contract id.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "confirmReceive"), callback)
    }

    fun confirmArrive(latLng: LatLng, cargoId: String, contractId: String, smsCode: String,
                      callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["cargoId"] = cargoId
        params["contractId"] = contractId
        params["lng"] = latLng.longitude.toString()
        params["lat"] = latLng.latitude.toString()
        // Arrival also carries an SMS code, which confirmReceive does not.
        params["smsCode"] = smsCode
        val url = HttpTools.getUrlMUTT(params, "confirmArrive")
        return HttpTools.getRequest(url, callback)
    }

    fun getHomeView(callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        // The map is empty, so the URL carries only what getUrlMUTT adds for this method.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getHomeView"), callback)
    }

    fun getUserInfo(callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getUserInfo"), callback)
    }

    fun getBankList(callback: IHttpCallback): Call? {
        val params = HashMap<String, String>()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getBankList"), callback)
    }

    fun reUserInfo(callback: IHttpCallback, name: String, idCardNo: String, truckNo: String,
                   brand: String, brandType: String, truckType: String, truckLength: String,
                   truckWeight: String) : okhttp3.Call? {
        // This overload sends the driver and truck fields through the getUrlMUTT query URL. The
        // other reUserInfo posts a caller-built map as a DES-encoded upload.
        val params:HashMap<String, String> = HashMap()
        params["name"] = name
        params["idCardNo"] = idCardNo
        params["truckNo"] = truckNo
        params["brand"] = brand
        params["brandType"] = brandType
        params["truckType"] = truckType
        params["truckLength"] = truckLength
        params["truckWeight"] = truckWeight
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "reUserInfo"), callback)
    }

    fun setCargoStatus(cargoId: String, remake: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["cargoId"] = cargoId
        // As in rejectCargo, the remark is sent under the key demo.
        parMap["demo"] = remake
        return HttpTools.getRequest(HttpTools.getUrlMUTT(parMap, "setCargoStatus"), callback)
    }

    fun clock(contact: Contact, cargoId: String, demo: String, signType: String, mutableList: MutableList<File>?,
              lat: Double, lng: Double, address: String, listener: UploadHelp.OnUploadListening) {
        // Returns nothing, so there is no Call to cancel; all results reach the listener through
        // ClockUploadTask.
        val task = ClockUploadTask(contact, mutableList, cargoId, lat, lng, signType, address, demo, listener)
        // Starts the upload task right away; a new task is created on every call.
        task.execute()
    }

    fun clock2(parMap: Map<String, Any>, listener: UploadHelp.OnUploadListening): okhttp3.Call? {
        val url = HttpTools.servicePath + "?method=clock2"
        // The caller's map is serialized as it is; this method adds no uid or signing entries.
        return UploadHelp.post(url, JSON.toJSONString(parMap), listener)
    }

    fun getCargoClock(cargoId: String, callback: IHttpCallback) : okhttp3.Call? {
        val params = java.util.HashMap<String, String>()
        params["cargoId"] = cargoId
        // The cargoId is appended raw to the query instead of inside a json parameter.
        val url = HttpTools.servicePath + "?method=getCargoClock" + "&cargoId=" + cargoId
        return HttpTools.getRequest(url, callback)
    }

    fun getScoreList(pageModel: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["page"] = pageModel.page.toString()
        params["pageSize"] = pageModel.pageSize.toString()
        // Signing is done on the map before getUrlMUTT builds the URL from it, so the signed
        // entries reach that builder.
        SignUtil.putRequestParameterMUTT("getScoreList", params)
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getScoreList"), callback)
    }

    fun getBalanceList(pageModel: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["page"] = pageModel.page.toString()
        params["pageSize"] = pageModel.pageSize.toString()
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getBalanceList"), callback)
    }

    fun getMessageList(pageModel: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["page"] = pageModel.page.toString()
        params["pageSize"] = pageModel.pageSize.toString()
        // The page and pageSize come from pageModel, as in getBalanceList.
        return HttpTools.getRequest(HttpTools.getUrlMUTT(params, "getMessageList"), callback)
    }

    fun postFeedback(content: String, imgPath: String, callback: IHttpCallback) : okhttp3.Call? {
        val params : HashMap<String, Any> = HashMap()
        val json = HashMap<String, Any>()
        json["content"] = content
        // Signing entries go into the same map that is serialized next, so they are part of the
        // form data.
        SignUtil.putAnyParMUTT("postFeedback", json)
        params["json"] = json

        val data = JSON.toJSONString(json)
        val url = HttpTools.servicePath + "?method=postFeedback"
        // The JSON and the image file at imgPath are sent together as form data, with the image
        // under the part name picdata.
        return HttpTools.postFromData(url, data, "picdata", imgPath, callback)
    }

    fun updateCargoContacts(cargoId: String, list: List<Contact>, callback: IHttpCallback) : okhttp3.Call? {
        val contacts: MutableList<HashMap<String, String?>> = ArrayList()
        for (contact in list) {
            val map = HashMap<String, String?>()
            // contractId is included only when StringUtil reports it non-empty, so new contacts
            // without an id are sent without one.
            if (StringUtil.isNotEmpty(contact.contractId)) map["contractId"] = contact.contractId
            contact.linkman?.let { map.put("linkman", it) }
            contact.mobile?.let { map.put("mobile", it) }
            contact.address?.let { map.put("address", it) }
            contact.billno?.let { map.put("billno", it) }
            contact.isMessageSign?.let { map.put("isMessageSign", it) }
            contact.arriveStatus?.let { map.put("arriveStatus", it) }
            map["lng"] = contact.lng.toString()
            map["lat"] = contact.lat.toString()
            // contact types "2" and "1" are sent as "3" and "4"
            when (contact.type) {
                "2" -> map["type"] = "3"
                "1" -> map["type"] = "4"
                else -> contact.type?.let { map["type"] = it }
            }
            // Every contact is sent with del "0".
            map["del"] = "0"
            contacts.add(map)
        }
        val parMap = HashMap<String, Any>()
        parMap["cargoArray"] = contacts
        parMap["cargoId"] = cargoId
        // Signing is applied after cargoArray and cargoId are in place, so it sees the complete
        // map.
        SignUtil.putAnyParMUTT("updateCargoContacts", parMap)
        val url = HttpTools.servicePath + "?method=updateCargoContacts"
        val data = JSON.toJSONString(parMap)
        // When serialization yields null, the caller gets onFailure with an empty FailureInfoModel
        // and a null Call.
        return if (data != null)
            HttpTools.postGBK(url, data, callback)
        else {
            if (data == null)
                callback.onFailure(FailureInfoModel())
            null
        }
    }

    fun postBill(cargoId: String, cargoContactsId: String, signremark: String, sign: String,
                 lat: Double, lng: Double, callback: IHttpCallback) : okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        // This method uses the lowercase key cargoid, unlike the cargoId used elsewhere.
        params["cargoid"] = cargoId
        params["cargoContactsId"] = cargoContactsId
        params["lng"] = lng.toString()
        params["lat"] = lat.toString()
        params["signremark"] = signremark
        params["sign"] = sign
        params["uid"] = UserUtils.getUserInfo().uid
        // The uid and a timestamp are added here instead of coming from a signing helper.
        params["timestamp"] = DateUtil.getTimeStampStr()
        val json = JSON.toJSONString(params)
        val url = HttpTools.servicePath + "?method=postBill&json=" + HttpTools.escapesHttpSpecialSymbol(json)
        return HttpTools.getRequest(url, callback)
    }

    fun distanceSort(contact: List<Contact>, callback: IHttpCallback) : okhttp3.Call? {
        val contacts: MutableList<HashMap<String, String?>> = ArrayList()
        for (c in contact) {
            val map = HashMap<String, String?>()
            // When contractId is non-empty it is sent twice, as id and as contractId.
            if (StringUtil.isNotEmpty(c.contractId)) map["id"] = c.contractId
            c.name?.let { map.put("name", it) }
            c.contractId?.let { map.put("contractId", it) }
            c.mobile?.let { map.put("mobile", it) }
            c.address?.let { map.put("address", it) }
            c.linkman?.let { map.put("linkman", it) }
            c.billno?.let { map.put("billno", it) }
            c.isMessageSign?.let { map.put("isMessageSign", it) }
            c.arriveStatus?.let { map.put("arriveStatus", it) }
            map["lng"] = c.lng.toString()
            map["lat"] = c.lat.toString()
            c.sign?.let { map.put("sign", it) }
            c.type?.let { map.put("type", it) }
            c.shopName?.let { map.put("shopName", it) }
            c.note?.let { map.put("note", it) }
            contacts.add(map)
        }
        val parMap = HashMap<String, Any>()
        parMap["cargoArray"] = contacts
        // This request goes to a fixed absolute address, not to any HttpTools base path.
        val url = "https://agent.service.example/yunliCargoContacts/distanceSort"
        return HttpTools.postUrlencoded(url,
                DES.encode("YOUR_DES_KEY", JSON.toJSONString(parMap)), callback)
    }

    fun getDriverShareInfo(model: BaseModel, mobile: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = HashMap<String, String>()
        parMap["page"] = model.page.toString()
        // pageSize is fixed at "40" whatever the model holds; only the page number comes from the
        // model.
        parMap["pageSize"] = "40"
        parMap["mobile"] = mobile
        parMap["uid"] = UserUtils.getUserInfo().uid
        val url = HttpTools.servicePath + "?method=getDriverShareInfo" + "&json=" + HttpTools.escapesHttpSpecialSymbol(JSON.toJSONString(parMap))
        return HttpTools.getRequest(url, callback)
    }

    fun getVersion(callback: IHttpCallback) : okhttp3.Call? {
        val params = HashMap<String, String>()
        params["device"] = "android"
        // A fixed absolute address is used, and the small JSON is appended without escaping.
        val url = "https://update.service.example/heimao/driverApp.shtml?method=getVersion" + "&json=" + JSON.toJSONString(params)
        return HttpTools.getRequest(url, callback)
    }

    fun findRecruitment(model: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        // Only the page number is sent, under the key currentPage.
        params["currentPage"] = model.page.toString()
        val url = HttpTools.servicePath + "?method=findRecruitment"
        return HttpTools.postGBK(url, JSON.toJSONString(params), callback)
    }

    fun findRecruitment(jobType: String, model: BaseModel, provId: String, cityId: String, areaId: String,
                        callback: IHttpCallback) : okhttp3.Call? {
        val params:HashMap<String, String> = HashMap()
        params["currentPage"] = model.page.toString()
        params["provId"] = provId
        params["cityId"] = cityId
        params["areaId"] = areaId
        params["jobtype"] = jobType
        val url = HttpTools.servicePath + "?method=findRecruitment"
        // The filtered search posts url-encoded. The plain page query above posts GBK.
        return HttpTools.postUrlencoded(url, JSON.toJSONString(params), callback)
    }

    fun findRecruitment(rid: String, callback: IHttpCallback) : okhttp3.Call? {
        // The JSON is written by hand inside the URL, so rid is inserted exactly as given.
        val url = HttpTools.servicePath + "?method=findRecruitment&json={\"rid\":\"$rid\"}"
        return HttpTools.getRequest(url, callback)
    }

    fun applyFor(rid: String?, own: String, status: String, userName: String, sex: String,
                 address: String, mobile: String, applyType: String, truckType: String = "",
                 quasiDrivingType: String = "", drivingLicenceImg: String = "",
                 drivingLicenceNum: String = "", callback: IHttpCallback) : okhttp3.Call? {
        val params = LinkedHashMap<String, String?>()
        // A null rid is sent as an empty string. The optional licence fields default to empty
        // strings, so all thirteen keys are always present.
        params["rid"] = rid ?: ""
        params["own"] = own
        params["uid"] = UserUtils.getUserInfo().uid
        params["status"] = status
        params["userName"] = userName
        params["sex"] = sex
        params["address"] = address
        params["mobile"] = mobile
        params["applyType"] = applyType
        params["truckType"] = truckType
        params["quasiDrivingType"] = quasiDrivingType
        params["drivingLicenceImg"] = drivingLicenceImg
        params["drivingLicenceNum"] = drivingLicenceNum
        val url = HttpTools.servicePath + "?method=applyFor"
        return HttpTools.postGBK(url, JSON.toJSONString(params), callback)
    }

    // ============================== 简历 ===================================================================================
    fun setUserLogHttp(type: String, id: String, callback: IHttpCallback)  : okhttp3.Call? {
        val param = LinkedHashMap<String, String?>()
        param["uid"] = UserUtils.getUserInfo().uid
        // operate is always "0" here.
        param["operate"] = "0"
        param["typeId"] = id
        param["type"] = type

        val url = HttpTools.servicePath + "?method=setUserLogHttp"
        return HttpTools.postGBK(url, JSON.toJSONString(param), callback)
    }

    fun getUserLog(uid: String?, type: String?, model: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val param = LinkedHashMap<String, String?>()
        // uid and type may be null, because this map allows null values.
        param["uid"] = uid
        param["type"] = type
        param["page"] = model.page.toString()
        param["pageSize"] = model.pageSize.toString()

        val url = HttpTools.servicePath + "?method=getUserLog"
        return HttpTools.postGBK(url, JSON.toJSONString(param), callback)
    }

    fun getDriverShareInfo(mobile: String?, uid: String?, model: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["uid"] = uid
        parMap["mobile"] = mobile
        parMap["page"] = model.page.toString()
        // This overload takes pageSize from the model and posts GBK. The one above fixes pageSize
        // at 40 and uses the query.
        parMap["pageSize"] = model.pageSize.toString()
        val url = HttpTools.servicePath + "?method=getDriverShareInfo"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    // ================================= 钱包 银行卡 ===========================================================================
    fun bindingBankCard(bankCard: Bank, smsCode: String, mobile: String,
                        callback: IHttpCallback) : okhttp3.Call? {
        val params = LinkedHashMap<String, String>()
        params["uid"] = UserUtils.getUserInfo().uid
        // Bank card fields are copied from the Bank entity; its bankid is sent under the key
        // withdrawbanksid.
        params["cardname"] = bankCard.cardname
        params["cardno"] = bankCard.cardno
        params["cardbank"] = bankCard.cardbank
        params["withdrawbanksid"] = bankCard.bankid
        params["smsCode"] = smsCode
        params["mobile"] = mobile
        val url = HttpTools.servicePath + "?method=bindingBankCard"
        return HttpTools.postGBK(url, JSON.toJSONString(params), callback)
    }

    fun getBankListView(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        // The map starts empty, so the body holds only the entries SignUtil adds.
        SignUtil.putRequestParameterMUTT("getBankListView", parMap)
        val url = HttpTools.servicePath + "?method=getBankListView"
        return HttpTools.postUrlencoded(url, JSON.toJSONString(parMap), callback)
    }

    // ================================= 充值界面  ===========================================================================
    /**
     * 缴纳定金支付界面
     */
    fun depositPaymentCargo(cargoId: String, marginMoney: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["cargoId"] = cargoId
        parMap["marginMoney"] = marginMoney
        val url = HttpTools.servicePath + "?method=depositPaymentCargo"
        // The deposit for a cargo is posted url-encoded as plain JSON.
        return HttpTools.postUrlencoded(url, JSON.toJSONString(parMap), callback)
    }

    fun driverRecharge(money: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["money"] = money
        val url = HttpTools.servicePath + "?method=driverRecharge"
        return HttpTools.postUrlencoded(url,
                DES.encode("YOUR_DES_KEY", JSON.toJSONString(parMap)), callback)
    }


    // ================================= 商城接口 ===========================================================================
    fun getGoodsList(model: BaseModel, callback: IHttpCallback): okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["pageSize"] = model.pageSize.toString()
        parMap["page"] = model.page.toString()
        // Signing comes after the paging and uid fields so that it sees them in the map.
        SignUtil.putRequestParameterMUTT("getGoodsList", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=getGoodsList"
        return HttpTools.postUrlencoded(url, data, callback)
    }


    fun getGoodsView(goodsId: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["goodsId"] = goodsId
        SignUtil.putRequestParameterMUTT("getGoodsView", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=getGoodsView"
        return HttpTools.postUrlencoded(url, data, callback)
    }

    /**
     * 添加收货地址
     */
    fun addAddress(consigneeAddress: ConsigneeAddress, callback: IHttpCallback): okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        // Signing runs before the address fields are put, so an address field with the same key as
        // a signing entry replaces it.
        SignUtil.putRequestParameterMUTT("addAddress", parMap)
        parMap["province"] = consigneeAddress.province
        parMap["city"] = consigneeAddress.city
        parMap["district"] = consigneeAddress.district
        parMap["name"] = consigneeAddress.name
        parMap["phone"] = consigneeAddress.phone
        parMap["detailed"] = consigneeAddress.detailed
        parMap["isDefault"] = consigneeAddress.isDefault
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=addAddress"
        return HttpTools.postGBK(url, data, callback)
    }

    fun editAddress(consigneeAddress: ConsigneeAddress, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        val mapType = object:TypeReference<HashMap<String, String>>(){}
        // Converts the address entity into a string map by a JSON round trip. Each property
        // fastjson writes for ConsigneeAddress becomes one key.
        val parMap2 = JSON.parseObject(JSON.toJSONString(consigneeAddress) , mapType as com.alibaba.fastjson.TypeReference<HashMap<String, String>>) as HashMap<String, String>
        parMap.putAll(parMap2)
        // Signing runs after the address fields are copied, so a signing entry with the same key
        // replaces the address value.
        SignUtil.putRequestParameterMUTT("editAddress", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=editAddress"
        return HttpTools.postGBK(url, data, callback)
    }

    fun deleteAddress(id: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["id"] = id
        // A null id stays in the map as null before signing.
        SignUtil.putRequestParameterMUTT("deleteAddress", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=deleteAddress"
        return HttpTools.postGBK(url, data, callback)
    }

    fun getAddressDefault(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        SignUtil.putRequestParameterMUTT("getAddressDefault", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=getAddressDefault"
        return HttpTools.postGBK(url, data, callback)
    }

    fun getUserAddressList(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        SignUtil.putRequestParameterMUTT("getUserAddressList", parMap)
        val data = JSON.toJSONString(parMap)
        val url = HttpTools.servicePath + "?method=getUserAddressList"
        return HttpTools.postGBK(url, data, callback)
    }

    fun mallOrder(parMap: Map<String, String>, callback: IHttpCallback) : okhttp3.Call? {
        // The caller's map is passed straight to SignUtil, so the caller builds and owns its
        // contents.
        SignUtil.putRequestParameterMUTT("mallOrder", parMap)
        val url = HttpTools.servicePath + "?method=mallOrder"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun continuePay(orderId: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        // orderId is put after signing, so signing runs on a map that does not yet hold it.
        SignUtil.putRequestParameterMUTT("continuePay", parMap)
        parMap["orderId"] = orderId
        val url = HttpTools.servicePath + "?method=continuePay"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun getMallOrderList(baseModel: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["page"] = baseModel.page.toString()
        parMap["pageSize"] = baseModel.pageSize.toString()
        SignUtil.putRequestParameterMUTT("getMallOrderList", parMap)
        val url = HttpTools.servicePath + "?method=getMallOrderList"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun getMallOrderView(orderId: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["orderId"] = orderId
        SignUtil.putRequestParameterMUTT("getMallOrderView", parMap)
        val url = HttpTools.servicePath + "?method=getMallOrderView"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun cancelMallOrder(mallOrder: MallOrder?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        val url:String
        // business type "3" orders are cancelled through the oil service
        when (mallOrder?.businessType ?: "-") {
            "3" -> {
                // The oil branch keys the order by orderNo. The mall branch below uses the order's
                // id under orderId.
                parMap.put("orderNo", mallOrder?.orderNo)
                SignUtil.putRequestParameterMUTT("cancelOrder", parMap)
                url = HttpTools.tuanYouAction + "?method=cancelOrder"
            }
            else -> {
                // A null mallOrder also reaches this branch, because its business type defaults to
                // "-"; the orderId is then null.
                parMap.put("orderId", mallOrder?.id)
                SignUtil.putRequestParameterMUTT("cancelMallOrder", parMap)
                url = HttpTools.servicePath + "?method=cancelMallOrder"
            }
        }
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun cancelOilOrder(oilOrderId: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["orderNo"] = oilOrderId
        SignUtil.putRequestParameterMUTT("cancelOrder", parMap)
        // Does the same as the oil branch of cancelMallOrder, but takes the order number directly.
        val url = HttpTools.tuanYouAction + "?method=cancelOrder"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun confirmReceipt(orderId: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["orderId"] = orderId
        // Signing runs after orderId is put, so it sees the order id.
        SignUtil.putRequestParameterMUTT("confirmReceipt", parMap)
        val url = HttpTools.servicePath + "?method=confirmReceipt"
        return HttpTools.postGBK(url, JSON.toJSONString(parMap), callback)
    }

    fun getTotalRevenueScore(mobile: String?, buid: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["mobile"] = mobile
        parMap["buid"] = buid
        SignUtil.putRequestParameterMUTT("getTotalRevenueScore", parMap)
        val url = HttpTools.servicePath + "?method=getTotalRevenueScore"
        // The mobile and buid values may be null and are posted url-encoded.
        return HttpTools.postUrlencoded(url, JSON.toJSONString(parMap), callback)
    }

    fun getCouponList(status: Int, baseModel: BaseModel, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["page"] = baseModel.page.toString()
        // The status int is turned into a string. An example is 2 giving "2".
        parMap["status"] = status.toString()
        parMap["pageSize"] = baseModel.pageSize.toString()
        SignUtil.putRequestParameterMUTT("getCouponList", parMap)
        val url = HttpTools.servicePath + "?method=getCouponList"
        return HttpTools.postUrlencoded(url, JSON.toJSONString(parMap), callback)
    }

    // ======================================= 违章查询 ========================================
    fun getTruckViolation(truckNo: String?, frameNo: String?, engineNo: String?, truckTypeId: String?,
                          callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["truckNo"] = truckNo
        parMap["frameNo"] = frameNo
        parMap["engineNo"] = engineNo
        parMap["truckType"] = truckTypeId
        SignUtil.putRequestParameterMUTT("getTruckViolation", parMap)
        val json = JSON.toJSONString(parMap)
        // The same signed JSON is sent twice, escaped in the query and as the UTF-8 body.
        val url = HttpTools.servicePath + "?method=getTruckViolation&json=" + HttpTools.escapesHttpSpecialSymbol(json)
        return HttpTools.postUTF8(url, json, callback)
    }

    // ======================================= 团油 快电接口 ========================================
    fun findTuanYouList(baseModel: BaseModel, sortType: Int?, oilNo: String?,
                        provinceCode: String, cityCode: String, countyCode: String,
                        lat: Double?, lng: Double?, distance: Int, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["provinceCode"] = provinceCode
        parMap["cityCode"] = cityCode
        parMap["countyCode"] = countyCode
        parMap["page"] = baseModel.page.toString()
        parMap["pageSize"] = baseModel.pageSize.toString()
        // lng, lat, oilNo and sortType are sent only when they are not null; distance is always
        // sent.
        if (lng != null)
            parMap["lng"] = lng.toString()
        if (lat != null)
            parMap["lat"] = lat.toString()
        parMap["distance"] = distance.toString()
        if (oilNo != null)
            parMap["oilNo"] = oilNo
        if (sortType != null)
            parMap["sortType"] = sortType.toString()
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=findTuanYouList"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun findKuaiDianList(baseModel: BaseModel, sortType: Int?,
                         addressCode: String, lat: Double?, lng: Double?, distance: Int,
                         callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        // The province and city codes are derived from the county code's prefix. For "123456" this
        // gives province "120000" and city "123400". addressCode needs at least four characters or
        // substring throws.
        parMap["provinceCode"] = "${addressCode.substring(0, 2)}0000"// 省
        parMap["cityCode"] = "${addressCode.substring(0, 4)}00"// 市
        parMap["countyCode"] = addressCode// 区县
        parMap["page"] = baseModel.page.toString()
        parMap["pageSize"] = baseModel.pageSize.toString()
        if (lng != null)
            parMap["lng"] = lng.toString()
        if (lat != null)
            parMap["lat"] = lat.toString()
        parMap["distance"] = distance.toString()
        if (sortType != null)
            parMap["sortType"] = sortType.toString()
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=findKuaiDianList"
        // Logs the distance and the full JSON, uid included, at debug level.
        Log.d("查询距离", "$distance 公里 "+"JSON：$json")
        return HttpTools.postUTF8(url, json, callback)
    }

    fun queryPrice(gasIds:String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        // gasIds is passed through as given and may be null.
        parMap["gasIds"] = gasIds
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=queryPrice"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun createOrder(amountGun: String?, gasIds: String?, gunNo: String?, oilName: String?, oilType: String?,
                    gasName: String?, gasAddress: String?,
                    goodsId :String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["amountGun"] = amountGun
        // The gasIds argument is sent under the singular key gasId.
        parMap["gasId"] = gasIds
        parMap["gunNo"] = gunNo
        // oilName fills both oilNo and oilName.
        parMap["oilNo"] = oilName
        parMap["oilName"] = oilName
        parMap["oilType"] = oilType
        parMap["gasName"] = gasName
        parMap["gasAddress"] = gasAddress
        parMap["goodsId"] = goodsId

        SignUtil.putRequestParameterMUTT("createOrder", parMap)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=createOrder"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun payOrder(payAmount: String, tuanYouOrderId :String, password: String,
                 callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["payAmount"] = payAmount
        parMap["tuanYouOrderId"] = tuanYouOrderId

        // The password is given to this SignUtil overload and is not put into the map here.
        SignUtil.putRequestParameterMUTT("payOrder", password, parMap)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=payOrder"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun findOrderById(orderNo: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["orderNo"] = orderNo

        // Signing covers the order number put just before it.
        SignUtil.putRequestParameterMUTT("findOrderById", parMap)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=findOrderById"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun applyRefund(orderNo: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["orderNo"] = orderNo

        // The refund request is signed the same way as findOrderById, against the oil service.
        SignUtil.putRequestParameterMUTT("applyRefund", parMap)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=applyRefund"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun queryDepreciateAmountV2(gasId: String, oilNo: String, amountGun: String,
                                callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["gasId"] = gasId
        parMap["oilNo"] = oilNo
        // No signing entries are added; the body holds only the uid and the three query values.
        parMap["amountGun"] = amountGun

        val json = JSON.toJSONString(parMap)
        val url = HttpTools.tuanYouAction + "?method=queryDepreciateAmountV2"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun parseQrCode(codeStr: String, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        // The scanned code text goes under the key QRCode, exactly as scanned.
        parMap["QRCode"] = codeStr // 二维码 (二维码信息)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=parseQrCode"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun queryStartCharge(codeStr: String, phone: String, plateNum: String,
                         callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["QRCode"] = codeStr // 二维码 (二维码信息)
        // Every start request sends the same fixed goodsId.
        parMap["goodsId"] = "18"
        parMap["phone"] = phone
        parMap["plateNum"] = plateNum // 车牌号
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=queryStartCharge"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun queryBeCharging(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        // Only the uid is sent; the server finds the running session from it.
        parMap["uid"] = UserUtils.getUserInfo().uid
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=queryBeCharging"
        return HttpTools.postUTF8(url, json, callback)
    }

    fun queryStopCharge(connectorID: String?, startChargeSeq: String?,
                        callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        parMap["connectorID"] = connectorID
        parMap["startChargeSeq"] = startChargeSeq
        // The method name in both the signing call and the URL is the snake_case
        // query_stop_charge.
        SignUtil.putRequestParameterMUTT("query_stop_charge", parMap)
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=query_stop_charge"
        return HttpTools.postUrlencoded(url, json, callback)
    }

    fun findPeriodFee(connectorId: String?, callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String?>()
        parMap["connectorId"] = connectorId
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.kuaiDianAction + "?method=findPeriodFee"
        // Neither the uid nor signing entries are added; only connectorId is sent.
        return HttpTools.postUrlencoded(url, json, callback)
    }

    fun getRankingList(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        // The current user's uid is sent under the key mid. The page is fixed at 1 and the
        // pageSize at 10.
        parMap["mid"] = UserUtils.getUserInfo().uid
        parMap["page"] = "1"
        parMap["pageSize"] = "10"
        val json = JSON.toJSONString(parMap)
        val url = HttpTools.shipperApp + "?method=getRankingList"
        return HttpTools.postUrlencoded(url, json, callback)
    }

    fun getInviteEarnings(callback: IHttpCallback) : okhttp3.Call? {
        val parMap = LinkedHashMap<String, String>()
        parMap["uid"] = UserUtils.getUserInfo().uid
        val json = JSON.toJSONString(parMap)
        // Only the uid is posted, url-encoded, to the shipperApp path.
        val url = HttpTools.shipperApp + "?method=getInviteEarnings"
        return HttpTools.postUrlencoded(url, json, callback)
    }
}

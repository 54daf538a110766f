/*
 * Sends GET and form or multipart POST requests through one shared OkHttpClient and reports the
 * results to an IHttpCallback. Each request method builds a Request and enqueues it. OkHttp's
 * completion then lands in onResponse or onFailure, which turn the result into a BaseModel on
 * success or a FailureInfoModel (message, code, color, icon) on failure. Non-200 statuses go
 * through callHttpErrorInfo and server business codes through callServiceErrorInfo. Callbacks are
 * posted to the UI thread when BaseActivity.instance exists and run on the current thread
 * otherwise, and the getUrl helpers sign a parameter map and build a query URL against
 * servicePath.
 */
package com.jalmetec.pinpinhuo.tools.Http

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.login.LoginActivity
import com.jalmetec.pinpinhuo.Base.MyApplication
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.NetWorkTools
import com.jalmetec.pinpinhuo.util.SignUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object HttpTools {
    /**
     * Assigned in the init block with 15-second connect and read timeouts. Every request made here
     * reuses this one client and its connection pool.
     */
    private val okHttpClient : OkHttpClient

    /**
     * Exposes the same client, so code outside this object shares its timeouts and pool.
     */
    val client get() = okHttpClient

    /**
     * The JvmName on the getter keeps it from clashing on the JVM with the explicit
     * getServicePath() below. Both return the same value.
     */
    @get:JvmName("servicePathValue") var servicePath = "https://www.app-server.example/driverApp.shtml"
    fun getServicePath() = servicePath

    var tuanYouAction = "https://www.app-server.example/tuanYouAction.shtml"

    /**
     * Runs on first access of the object, before any request method can use okHttpClient.
     */
    init {
        okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
    }

    var kuaiDianAction = "https://www.app-server.example/kuaiDianAction.shtml"
    var shipperApp = "https://www.app-server.example/shipperApp.shtml"


    /**
     * OkHttp encodes a String body with the charset named in its media type, so the same text
     * becomes different bytes under these two types.
     */
    private val CONTENT_TYPE_GBK = MediaType.parse("application/x-www-form-urlencoded; charset=gbk")
    private val CONTENT_TYPE_UTF8 = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")

    private const val MSG_NO_NETWORK ="没有网络"

    /**
     * get请求
     */
    fun getRequest(url: String, callback: IHttpCallback): Call {
        // The call is built before the connectivity check, so a Call is returned even offline. In
        // that case it is never enqueued and the failure is reported straight away.
        val request = Request.Builder().url(url).build()
        val call = okHttpClient.newCall(request)

        //没有网络，调用
        if (!NetWorkTools.isNetworkConnected(MyApplication.app)) {
            val model = FailureInfoModel()
            model.color = R.color.http_error_yellow
            model.code = 10003
            model.imgId = R.drawable.ic_no_network
            model.msg = MSG_NO_NETWORK

            model.msg = model.msg ?: "查询失败"
            model.imgId =
                if(model.imgId==0) R.drawable.ic_img_error
                else model.imgId

            // Dispatch rule repeated in every reporting path: post to the UI thread through the
            // current activity if one is registered, otherwise invoke the callback on the current
            // thread.
            if (BaseActivity.instance != null) {
                BaseActivity.instance!!.runOnUiThread {
                    callback.onFailure(model)
                }
            }
            if (BaseActivity.instance == null) {
                callback.onFailure(model)
            }
        } else {
            call.enqueue(object : Callback{
                override fun onFailure(call: Call?, e: IOException?) {
                    onFailure(e,callback)
                }

                override fun onResponse(call: Call?, response: Response?) {
                    // The original url is passed along so onResponse receives it as m; the
                    // non-null response is asserted.
                    onResponse(url,call!!,response!!,callback)
                }
            })
        }
        return call
    }

    /**
     * post josn格式
     */
    fun postGBK(url: String, json: String, listening: IHttpCallback): Call {

        // The json text follows "json=" without URL-encoding and is encoded to bytes as GBK.
        val body = RequestBody.create(CONTENT_TYPE_GBK, "json=$json")

        return request(url, body, "application/x-www-form-urlencoded", listening)
    }

    fun postUTF8(url: String, json: String, listening: IHttpCallback): Call {
        val body = RequestBody.create(CONTENT_TYPE_UTF8, "json=$json")

        // Also copies the URL-encoded json into the query string, joining with '&' when the url
        // already has a '?'. For example, "host/p?x=1" becomes "host/p?x=1&json=…", while "host/p"
        // gets "?json=…".
        val u = "$url${if (url.contains('?')) "&" else "?"}json=${escapesHttpSpecialSymbol("  $json")}"

        return request(u, body, "application/x-www-form-urlencoded", listening)
    }

    /**
     * post 表单格式，可附带文件
     */
    fun postFromData(url: String, json: String, name: String, filePath: String, listening: IHttpCallback): Call {

        // The json string is always sent as a form field named "json".
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("json", json)

        val file = File(filePath)
        // The file part is added only when the path names an existing regular file; otherwise the
        // form is posted without it. The part's filename is fixed as "time.jpg" whatever the path
        // is.
        if (file.isFile) {
            builder.addFormDataPart(name, "time.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }
        val body = builder.build()

        return request(url, body, "multipart/form-data", listening)
    }

    /**
     * post josn格式
     */
    fun postUrlencoded(url: String, json: String, listening: IHttpCallback): Call {
        // Same body as postUTF8, but the json is not copied into the URL.
        val body = RequestBody.create(CONTENT_TYPE_UTF8, "json=$json")

        return request(url, body, "application/x-www-form-urlencoded", listening)
    }

    /**
     * post josn格式
     */
    private fun request(url: String, body: RequestBody, contentType: String, listening: IHttpCallback): Call {

        // Every POST carries this fixed Cookie header. The callback paths receive the url
        // unchanged.
        val request = Request.Builder()
                .post(body)
                .addHeader("Content-Type", contentType)
                .addHeader("Cookie", "JSESSIONID=YOUR_SESSION_ID")
                .url(url)
                .build()
        val call = okHttpClient.newCall(request)
        call.enqueue(object :Callback{
            override fun onFailure(call: Call?, e: IOException?) {
                onFailure(e,listening)
            }

            override fun onResponse(call: Call?, response: Response?) {
                onResponse(url,call!!,response!!,listening)
            }

        })

        return call
    }

    /**
     * 访问成功
     */
    fun onResponse(m: String, call: Call, response: Response, callback: IHttpCallback) {
        val msg0 = "查询失败"
        var imgId = R.drawable.ic_img_error

        try {

            // Only status 200 goes down the parse path. Any other code, including other 2xx codes,
            // is handed to callHttpErrorInfo.
            if (response.code() == 200) {

                // string() reads the whole body and closes it, so the body can be consumed only
                // once here.
                var str = response.body()!!.string()

                // An empty body is replaced by a synthetic reply with code 1, totalNum 0 and
                // totalPage 1. That reply falls into the empty-data branch below, so the caller
                // receives onFailure rather than onSucess.
                if(StringUtil.isEmpty(str)){
                    val baseModel = BaseModel()
                    baseModel.data = ""
                    baseModel.msg = "无数据"
                    baseModel.code = 1
                    baseModel.totalNum = 0
                    baseModel.totalPage = 1
                    str = JSON.toJSONString(baseModel)
                }


                // Replaces the literal sequence ""null"" with "null" in the body before any JSON
                // parsing.
                val s = str.replace("\"\"null\"\"", "\"null\"", false)
                var mBaseModel = BaseModel()
                try {
                    // Fields are read one by one. getInteger gives null for a missing "code",
                    // which the null check below relies on, while getIntValue gives 0 for missing
                    // paging fields.
                    val jsonObject = JSON.parseObject(s)
                    mBaseModel.msg = jsonObject.getString("msg")
                    mBaseModel.code = jsonObject.getInteger("code")
                    mBaseModel.totalPage = jsonObject.getIntValue("totalPage")
                    mBaseModel.totalNum = jsonObject.getIntValue("totalNum")
                    mBaseModel.page = jsonObject.getIntValue("page")
                    mBaseModel.pageSize = jsonObject.getIntValue("pageSize")
                    mBaseModel.data = jsonObject.getString("data")

                } catch (e: Exception) {
                    // If manual reading throws, the whole text is bound to BaseModel instead. If
                    // the text is not JSON at all, this throws too, and the outer catch reports
                    // code 1001.
                    mBaseModel = JSON.parseObject(s, BaseModel::class.java)
                }

                // A reply without a usable code is parsed again in full and reported as a service
                // error, which shows the server's msg or the fallback text.
                if (mBaseModel == null || mBaseModel.code == null) {
                    mBaseModel = JSON.parseObject(s, BaseModel::class.java)
                    callServiceErrorInfo(mBaseModel, callback)
                    return
                }
                //查询成功
                if (mBaseModel.code == 0 || mBaseModel.code == 1) {
                    // data is overwritten with the whole body text, so onSucess receives the raw
                    // reply in data rather than only its "data" field.
                    mBaseModel.data = s
                    //数据为空
                    if (mBaseModel.totalNum == 0 && mBaseModel.totalPage == 1) {
                        val info = FailureInfoModel()
                        info.msg = "没有数据" //传给前台的信息
                        info.code = 101  //无数据 状态码
                        info.color = R.color.http_error_green  //文字颜色
                        info.imgId = R.drawable.ic_state_null //查询结果图标
                        info.data = s //不处理得数据
                        info.msg = info.msg ?: msg0
                        info.imgId =
                            if(info.imgId==0) R.drawable.ic_img_error
                            else info.imgId

                        if (BaseActivity.instance != null) {
                            BaseActivity.instance!!.runOnUiThread {
                                callback.onFailure(info)
                            }
                        }
                        if (BaseActivity.instance == null) {
                            callback.onFailure(info)
                        }
                        return
                    }
                    if (BaseActivity.instance != null) {
                        BaseActivity.instance!!.runOnUiThread {
                            callback.onSucess(mBaseModel!!)
                        }
                    }
                    if (BaseActivity.instance == null) {
                        callback.onSucess(mBaseModel!!)
                    }
                    return
                }
                // Any code other than 0 or 1 (for example 2 or 9004) is reparsed and handed to
                // callServiceErrorInfo.
                mBaseModel = JSON.parseObject(s, BaseModel::class.java)
                callServiceErrorInfo(mBaseModel, callback)
            } else {
                // The body was never read on this path, so it is closed here to release the
                // connection.
                response.body()?.close()
                callHttpErrorInfo(response.code(), callback)
            }
        } catch (e: Exception) {
            // Catches parse failures and also any exception thrown by a callback that runs
            // directly on this thread. Both are reported as onFailure with code 1001.
            val info = FailureInfoModel()
            info.code = 1001
            info.color = R.color.http_error_yellow
            info.imgId = R.drawable.ic_error
            info.msg = "发生了未知的异常！\""

            info.msg = info.msg ?: msg0
            info.imgId =
                    if (info.imgId == 0) imgId
                    else info.imgId

            if (BaseActivity.instance != null) {
                BaseActivity.instance!!.runOnUiThread {
                    callback.onFailure(info)
                }
            }
            if (BaseActivity.instance == null) {
                callback.onFailure(info)
            }

            e.printStackTrace()
        }
    }

    /**
     * 访问失败
     */
    fun onFailure(er: Exception?, callback: IHttpCallback) {
        // Rethrows the exception so the catch clauses sort it by type. ConnectException and
        // SocketTimeoutException are IOException subclasses, so they must come before the
        // IOException clause. A null er becomes a NullPointerException and lands in the generic
        // 10002 branch.
        val info = FailureInfoModel()
        try {
            constructorException@ do {
                throw er?:NullPointerException()
            } while (false)
        } catch (e: ConnectException) {
            info.msg = "无法连接到服务器"
            info.code = 10000
            info.color = R.color.http_error_yellow
            info.imgId = R.drawable.ic_disconnect
        } catch (e: SocketTimeoutException) {
            info.msg = "连接超时"
            info.code = 10000
            info.color = R.color.http_error_yellow
            info.imgId = R.drawable.ic_disconnect
        } catch (e: IOException) {
            info.msg = "处理数据时出现异常"
            info.code = 10001
            info.color = R.color.http_error_yellow
            info.imgId = R.drawable.ic_error
        } catch (e: Exception) {
            info.msg = "出现了未知的错误"
            info.code = 10002
            info.color = R.color.http_error_red
            info.imgId = R.drawable.ic_error
        }

        info.msg = info.msg ?: "查询失败"
        info.imgId =
                if(info.imgId == 0) R.drawable.ic_img_error
                else info.imgId

        if (BaseActivity.instance != null) {
            BaseActivity.instance!!.runOnUiThread {
                callback.onFailure(info)
            }
        }
        if (BaseActivity.instance == null) {
            callback.onFailure(info)
        }
    }


    /**
     * model.code keeps the raw HTTP status. Statuses from 500 up and from 400 up have their own
     * texts and icons. Anything below 400, such as 204 or 302, gets the generic message.
     */
    fun callHttpErrorInfo(code: Int, callback: IHttpCallback) {
        val model = FailureInfoModel()
        model.code = code
        if (code >= 500) {
            when (code) {
                500 -> {
                    model.msg = "服务器出错了!"
                    model.color = R.color.http_error_red
                    model.imgId = R.drawable.ic_server_error
                }
                501 -> {
                    model.msg = "服务器无法识别请求"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_server_error
                }
                502 -> {
                    model.msg = "错误网关"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_gateway
                }
                503 -> {
                    model.msg = "服务器暂停使用了"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_server_error
                }
                504 -> {
                    model.msg = "网关超时了"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_time_out
                }
                505 -> {
                    model.msg = "HTTP 版本不受支持"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_error
                }
                else -> {
                    model.msg = "服务器出错了"
                    model.color = R.color.http_error_red
                    model.imgId = R.drawable.ic_error
                }
            }
        } else if (code >= 400) {
            when (code) {

                400 -> {
                    model.msg = "错误请求"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_error
                }
                401 -> {
                    model.msg = "未授权"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_error
                }
                403 -> {
                    model.msg = "服务器拒绝访问"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_lock
                }
                404 -> {
                    model.msg = "资源不见了 404"
                    model.color = R.color.http_error_green
                    model.imgId = R.drawable.ic_404
                }
                408 -> {
                    model.msg = "请求超时了"
                    model.color = R.color.http_error_green
                    model.imgId = R.drawable.ic_time_out
                }
                else -> {
                    model.msg = "请求错误"
                    model.color = R.color.http_error_yellow
                    model.imgId = R.drawable.ic_error
                }
            }
        } else {
            model.msg = "请求时出现了未知的错误"
            model.color = R.color.http_error_yellow
            model.imgId = R.drawable.ic_time_out
        }

        model.msg = model.msg?:"查询失败"
        model.imgId =
            if (model.imgId == 0) R.drawable.ic_img_error
            else model.imgId

        if (BaseActivity.instance != null) {
            BaseActivity.instance!!.runOnUiThread {
                callback.onFailure(model)
            }
        }
        if (BaseActivity.instance == null) {
            callback.onFailure(model)
        }
    }

    /** 返回数据解析错误提醒
     */
    fun callServiceErrorInfo(model: BaseModel, callback: IHttpCallback) {
        // The failure starts with the server's own msg, a yellow color and an error icon. Only the
        // branches below change it.
        var info = FailureInfoModel()
        val code = model.code
        info.code = code
        info.color = R.color.http_error_yellow  //文字颜色
        info.imgId = R.drawable.ic_error //查询结果图标
        info.msg = model.msg
        // Code 2 replaces the message. The listed ranges keep the server message, as any unlisted
        // code also does. A null code keeps msg, which may itself be null and then falls back
        // below.
        when (code) {
            null -> {
            }

            2 -> info.msg = "系统繁忙"

            //以下错误码按服务端返回的信息提示
            in 1001..1019,
            in 2001..2006,
            3001,
            in 4001..4015, 4070,
            in 5001..5004,
            6001,
            in 8001..8007,
            in 9001..9003 -> {
            }

            //9004：已登录时退出登录并跳转到登录页，不再提示
            9004 -> {
                // When a user is stored, they are logged out, the login screen is started and
                // every activity is finished. Either way, the method returns without calling the
                // callback, so the caller gets neither onSucess nor onFailure for 9004.
                if (UserUtils.getUserInfo() != null) {
                    UserUtils.outlogin(BaseActivity.instance, false)
                    val intent = Intent(BaseActivity.instance, LoginActivity::class.java)
                    BaseActivity.instance?.startActivity(intent)
                    BaseActivity.instance?.finishAll()
                }
                return
            }
        }

        info.msg = info.msg ?: "查询失败"
        info.imgId =
                if(info.imgId==0) R.drawable.ic_img_error
                else info.imgId
        if (BaseActivity.instance != null) {
            BaseActivity.instance!!.runOnUiThread {
                callback.onFailure(info)
            }
        }
        if (BaseActivity.instance == null) {
            callback.onFailure(info)
        }
    }

    /**
     * 参数签名后拼接url
     * 方法名+数据
     */
    fun getUrlMUTT(parMap: Map<String,String>, method: String): String {
        // SignUtil is given the method and map before serialisation. The resulting JSON is
        // URL-encoded into the json parameter, while method is inserted as is.
        SignUtil.putRequestParameterMUTT(method, parMap)
        val json = escapesHttpSpecialSymbol(JSON.toJSONString(parMap))
        return "$servicePath?method=$method&json=$json"
    }

    /**
     * 参数签名后拼接url
     * 方法名+数据
     */
    fun getUrlUTMT(parMap: MutableMap<String,String>, method: String): String{
        // Same URL shape as getUrlMUTT, with the map passed to putRequestParameterUTMT before
        // serialisation.
        SignUtil.putRequestParameterUTMT(method, parMap)
        val json = escapesHttpSpecialSymbol(JSON.toJSONString(parMap))
        return "$servicePath?method=$method&json=$json"
    }

    /**
     * Accepts values of any type, which fastjson serialises to their JSON form before the
     * URL-encoding step.
     */
    fun getAnyUrlMUTT(parMap: Map<String, Any>, method: String): String {
        SignUtil.putAnyParMUTT(method, parMap)
        val json = escapesHttpSpecialSymbol(JSON.toJSONString(parMap))
        return "$servicePath?method=$method&json=$json"
    }

    fun getAnyUrlUTMT(parMap: Map<String, Any>, method: String): String {
        // Passes the map to putAnyParMUTT before building the same servicePath query URL.
        SignUtil.putAnyParMUTT(method, parMap)
        val json = escapesHttpSpecialSymbol(JSON.toJSONString(parMap))
        return "$servicePath?method=$method&json=$json"
    }


    /**
     * 特殊字符转义
     */
    fun escapesHttpSpecialSymbol(str: String): String {
        try {
            // Form-style encoding: a space becomes '+' and reserved characters become %XX. For
            // example, "a b&c" becomes "a+b%26c". If the encoding step throws, the input is
            // returned unchanged.
            return URLEncoder.encode(str, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return str
    }

}

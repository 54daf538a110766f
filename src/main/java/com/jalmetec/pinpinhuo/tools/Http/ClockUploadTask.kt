/*
 * Builds the JSON body for the clock2 call off the main thread, then posts it. doInBackground
 * collects the contact's coordinates, the encoded images and the sign-in fields into one map and
 * serializes it. onPostExecute sends that string through UploadHelp.post, and the outcome reaches
 * the listener passed in.
 */
package com.jalmetec.pinpinhuo.tools.Http

import android.os.AsyncTask

import com.alibaba.fastjson.JSON
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.DES
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.UserUtils

import java.io.File

class ClockUploadTask internal constructor(private val contact: Contact, private val mutableList: List<File>?, private val cargoId: String, private val lat: Double, private val lng: Double, private val signType: String, private val address: String, private val demo: String, private val listener: UploadHelp.OnUploadListening) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg voids: Void): String {
        // This nested entry takes lat and lng from contact, which are separate from the task's own
        // lat and lng set below.
        val clock = HashMap<String, String?>()
        clock["lat"] = contact.lat.toString()
        clock["lng"] = contact.lng.toString()
        clock["id"] = contact.contractId
        val factory = ArrayList<String>()
        // A null file list gives an empty factory list, so the factory key is still sent.
        if (null != mutableList) {
            for (filePath in mutableList) {
                // Each file is read as Base64 and then passed through DES.encode. If encode
                // returns null, the !! throws here.
                factory.add(DES.encode(DES.DESKey, ImageUtil.ImageToBase64ByLocal(filePath))!!)
            }
        }
        val data = HashMap<String, Any>()
        data["cargoContacts"] = clock
        data["cargoId"] = cargoId
        data["lat"] = lat.toString()
        data["lng"] = lng.toString()
        data["arrivestatus"] = signType
        data["address"] = DES.encode(DES.DESKey, address)!!
        // Needs stored user info with a uid. If either one is null, the task throws in the
        // background.
        data["uid"] = UserUtils.getUserInfo()!!.uid!!
        data["demo"] = DES.encode(DES.DESKey, demo)!!
        data["factory"] = factory
        return JSON.toJSONString(data)
    }


    override fun onPostExecute(result: String) {
        UploadHelp.post(HttpTools.servicePath + "?method=" + "clock2", result, listener)
    }
}

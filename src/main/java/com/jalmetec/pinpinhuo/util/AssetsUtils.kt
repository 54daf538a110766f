/*
 * Reads a named asset through FileUtils.getAssets and parses it with fastjson into a list of the
 * given class.
 */
package com.jalmetec.pinpinhuo.util

import android.content.Context

import com.alibaba.fastjson.JSON

/**
 * assets文件操作的工具类
 */
object AssetsUtils {

    /**
     * Asset file name of the districts JSON list.
     */
    const val FILE_DISTRICTS = "districtsJSON.json"

    /**
     * 获取文件内容的集合
     *
     * @param context
     * @param fileName 文件名
     * @param classtype 类型
     * @return List<T>?，解析失败时为null
     */
    fun <T> getFileDataList(context: Context, fileName: String, classtype: Class<T>): List<T>? {

        var assets: List<T>? = null
        try {
            assets = JSON.parseArray(FileUtils.getAssets(fileName, context), classtype)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return assets

    }

}

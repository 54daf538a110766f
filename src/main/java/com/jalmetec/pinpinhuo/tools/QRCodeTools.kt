/*
 * Encodes a string as a QR code with ZXing and turns the bit matrix into an ARGB_8888 Bitmap with
 * one pixel per matrix cell. Both createQRCode overloads follow the same path: pick a charset hint
 * through encoding, encode, copy the bits into a pixel array row by row, then build the bitmap.
 * Any exception gives null.
 */
package com.jalmetec.pinpinhuo.tools

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.EnumMap

object QRCodeTools {
    private val BLACK = -0x1000000
    private val WHITE = -0x1

    fun createQRCode(str: String): Bitmap? {
        try {
            // hints stays null when encoding returns null, so ZXing falls back to its default
            // charset.
            val hints = encoding(str)?.let {
                val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = it
                hints
            }
            val matrix = MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE,1080,1080,hints)
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until  height){
                // Pixels are stored row by row: with width 1080, cell (5, 2) lands at index 2160 +
                // 5.
                val offset = y * width
                for (x in 0 until width){
                    pixels[offset + x] = if (matrix.get(x,y)) BLACK else WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels,0,width,0,0,width,height)
            return bitmap
        }catch (e :Exception){
            return null
        }
    }

    fun createQRCode(str: String, w:Int, h:Int): Bitmap? {
        try {
            // The margin and error-correction hints are set only when a UTF-8 hint is needed. For
            // text with no character above 0xFF, hints is null and ZXing's defaults apply.
            val hints = encoding(str)?.let {
                val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = it
                hints[EncodeHintType.MARGIN] = 0; //外边框大小
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H //容错级别
                hints
            }
            val matrix = MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE,w,h,hints)
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until  height){
                val offset = y * width
                for (x in 0 until width){
                    pixels[offset + x] = if (matrix.get(x,y)) BLACK else WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels,0,width,0,0,width,height)
            return bitmap
        }catch (e :Exception){
            return null
        }
    }

    /**
     * Returns UTF-8 when any character code is above 0xFF, and null otherwise; an empty string
     * also returns null.
     */
    private fun encoding(contents: CharSequence): String? {
        val length = contents.length
        for (i in 0 until length) {
            if (contents[i].toInt() > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }
}

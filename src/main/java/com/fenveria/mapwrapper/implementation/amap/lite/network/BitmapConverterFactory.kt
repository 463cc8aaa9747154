/*
 * Supplies Retrofit with a response converter that turns an HTTP body into an Android Bitmap. It
 * returns null for every other target type, so Retrofit moves on to other factories.
 */
package com.fenveria.mapwrapper.implementation.amap.lite.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

import java.lang.reflect.Type

class BitmapConverterFactory private constructor() : Converter.Factory() {

    companion object {
        fun create() = BitmapConverterFactory()
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit?): Converter<ResponseBody, Bitmap>? {
        return if (type == Bitmap::class.java) {
            Converter<ResponseBody, Bitmap> { decodeBitmap(it) }
        } else null
    }

    private fun decodeBitmap(body: ResponseBody): Bitmap {
        // use closes the body once decoding ends, even when decoding throws.
        val bitmap = body.use { BitmapFactory.decodeStream(it.byteStream()) }
        return bitmap
    }

}

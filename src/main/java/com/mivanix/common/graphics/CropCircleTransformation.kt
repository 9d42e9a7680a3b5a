package com.mivanix.common.graphics

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

class CropCircleTransformation : BitmapTransformation() {
	override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
		TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

	/**
	 * Writes this transformation's id into the digest, so it is part of the disk cache key.
	 */
	override fun updateDiskCacheKey(messageDigest: MessageDigest) =
		messageDigest.update("com.mivanix.common.graphics.CropCircleTransformation".toByteArray(Charsets.UTF_8))

}

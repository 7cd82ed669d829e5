package com.ralrevex.orionandroid.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IdRes

import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy

/**
 * Setters store an option and return the loader so calls chain; into and get then build the
 * request from everything set so far, while clearMemory, pause, resume, setLowMemoryCategory and
 * trimMemory act on Glide directly and return nothing.
 */
interface IImageLoader {

	/**
	 * Scale image to fill ImageView and crop overflow parts.
	 */
	fun centerCrop(): IImageLoader

	/**
	 * Clear all resources from memory
	 */
	fun clearMemory()

	/**
	 * In ImageLoader, color, gray and round-corner transformations share one slot, so only the
	 * last one called is applied.
	 */
	fun colorTransformation(@ColorInt colorValue: Int): IImageLoader

	/**
	 * ImageLoader fades the bitmap in over 300 ms.
	 */
	fun crossFade(): IImageLoader

	/**
	 * Sets the decode format for the default decoders (decoders that don't set a format themselves to override this).
	 */
	fun decodeFormat(imageDecodeFormat: ImageDecodeFormat): IImageLoader

	/**
	 * Sets the caching strategy.
	 */
	fun diskCacheStrategy(strategy: StorageCacheStrategy): IImageLoader

	/**
	 * By default, if Android version and hardware support it, image will be displayed using Hardware Pipeline.
	 * If, for some reason, Hardware Pipeline cannot be used, the disallowHardwareConfig() method can save you from an exception.
	 */
	fun dissalowHardwareConfig(): IImageLoader

	/**
	 * Disables load animations
	 */
	fun dontAnimate(): IImageLoader

	/**
	 * Sets a drawable to show when the load fails.
	 *
	 * @param drawable Error drawable for the image.
	 */
	fun errorDrawable(drawable: Drawable?): IImageLoader

	/**
	 * [listener] will be fired on load error
	 */
	fun errorListener(listener: (error: Throwable) -> Unit): IImageLoader

	/**
	 * This method can be called in background thread.
	 * All parts of an image are scaled by using sizeMultiplier()
	 */
	fun get(): Bitmap?

	operator fun get(
			width: Int,
			height: Int
	): Bitmap?

	fun grayTransformation(): IImageLoader

	/**
	 * Starts the load and returns nothing, so every option must be set before this call.
	 */
	fun into(imageView: ImageView)

	/**
	 * Pauses all loading images
	 */
	fun pause()

	/**
	 * Sets a placeholder image to use when the resource is loading or when the load fails.
	 */
	fun placeholder(drawable: Drawable?): IImageLoader

	/**
	 * Resumes loading images if they are paused.
	 */
	fun resume()

	/**
	 * Replaces any color or gray transformation set earlier on the same loader.
	 */
	fun roundCornerTransformation(cornerRadiusValue: Int): IImageLoader

	/**
	 * Sets Glide's memory category to [com.bumptech.glide.MemoryCategory.LOW].
	 *
	 * An level indicating that the app does not consume many Bitmaps, eg only one at a time. Using this level may reduce the size of the
	 * Bitmap pool to 0, but the pool can always grow should the memory be needed for multiple Bitmaps.
	 * In particular, using this level may never be as effective as setting the size multiplier to 0, but may avoid clearing all your disk
	 * cache and resource objects if your single image is small enough.
	 */
	fun setLowMemoryCategory()

	/**
	 * Sets a multiplier between 0 and 1 to apply to the image dimensions while loading it. Useful for indicating the contents of a image in
	 * a grid have a similar aspect ratio, but different actual resolutions.
	 */
	fun sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) value: Float): IImageLoader

	/**
	 * Sets whether or not this image has already appeared in the app and can therefore be retrieved from the memory cache, Or should
	 * be fetched fresh.
	 *
	 *
	 * This is an alternative to Glides internal attempts to skip the memory cache and can be used to definitively skip it permanently.
	 *
	 *
	 * @param skipCache Skips memory cache or not
	 */
	fun skipMemoryCache(skipCache: Boolean = true): IImageLoader

	/**
	 * [listener] will be fired on load success
	 */
	fun successListener(listener: (bitmap: Bitmap, model: Any?) -> Unit): IImageLoader

	/**
	 * Trims Glide memory based on the provided level.
	 * It uses the [com.bumptech.glide.Glide.trimMemory] method.
	 * @param level is an integer of one of the possible trim levels, e.g. [android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND].
	 */
	fun trimMemory(level: Int)

	/**
	 * Sets the load data, whatever it can be - a url, uri, object. See [com.bumptech.glide.RequestManager.load] for details.
	 *
	 * @param any The object to load.
	 */
	fun url(any: Any?): IImageLoader

	/**
	 * Read by ImageLoader.into(RemoteViews): this id picks the widget updated on its widget path,
	 * and removeViewId names the view inside the RemoteViews that receives the bitmap.
	 */
	fun appWidgetId(appWidgetId: Int): IImageLoader

	fun removeViewId(@IdRes viewId: Int): IImageLoader
}

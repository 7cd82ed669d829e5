package com.ralrevex.orionandroid.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.annotation.ColorInt
import androidx.annotation.MainThread

import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.imageloader.data.ImageCache
import com.ralrevex.orionandroid.imageloader.data.ImageResource
import com.ralrevex.orionandroid.imageloader.data.ImageTransformation
import com.ralrevex.orionandroid.imageloader.data.RemoteViewsResource
import com.ralrevex.orionandroid.imageloader.data.Transformations
import com.ralrevex.orionandroid.imageloader.util.addDissalowHardwareOptionIf
import com.ralrevex.orionandroid.imageloader.util.addDontAnimateIf
import com.ralrevex.orionandroid.imageloader.util.addErrorIf
import com.ralrevex.orionandroid.imageloader.util.addPlaceholderIf
import com.ralrevex.orionandroid.imageloader.util.addTransitionIf
import com.ralrevex.orionandroid.imageloader.util.applyTransformations

import java.util.concurrent.ExecutionException

/**
 * Each setter mutates this instance, so reusing one ImageLoader for a second load carries over
 * every earlier option and listener.
 */
class ImageLoader(private val context: Context) : IImageLoader {

	private val imageResource = ImageResource(context = context)
	private val imageCache = ImageCache()
	private val imageTransformation = ImageTransformation()
	private val remoteViewsResource = RemoteViewsResource()

	private var onBitmapLoadedSuccessListener: ((bitmap: Bitmap, model: Any?) -> Unit)? = null
	private var onBitmapLoadedErrorListener: ((error: Throwable) -> Unit)? = null

	/**
	 * Attached to every request from buildRequest. Return values follow Glide's RequestListener
	 * contract: false lets Glide go on to the target, true keeps the target from being told.
	 */
	private val glideBitmapDownloadListener = object : RequestListener<Bitmap> {
		override fun onLoadFailed(
				error: GlideException?,
				model: Any?,
				target: Target<Bitmap>?,
				isFirstResource: Boolean
		): Boolean {
			// The error listener is skipped when Glide passes no exception; returning false still
			// lets the target show the error drawable.
			if (error != null) onBitmapLoadedErrorListener?.invoke(error)
			return false
		}

		override fun onResourceReady(
				resource: Bitmap,
				model: Any?,
				target: Target<Bitmap>?,
				dataSource: DataSource?,
				isFirstResource: Boolean
		): Boolean {
			// A recycled bitmap never reaches the success listener, and returning true then keeps
			// Glide from handing it to the target.
			val recycled = resource.isRecycled
			if (!recycled) {
				onBitmapLoadedSuccessListener?.invoke(resource, model)
			}
			return recycled
		}
	}

	companion object {
		private val TAG = ImageLoader::class.java.simpleName

		/**
		 * Example: with a 1920×1080 target this multiplier requests 1344×756.
		 */
		const val LIVE_IMAGE_SIZE_MULTIPLIER = 0.7f

		/**
		 * @param context Any context. Activity/Service/BroadcastReceiver/etc
		 */
		@JvmStatic
		fun with(context: Context) = ImageLoader(context)
	}

	private fun buildRequest(): RequestBuilder<Bitmap> {
		// Glide.with(context) ties the request to that context's lifecycle, so a load started with
		// an Activity is paused and cleared along with it.
		var requestBuilder = Glide.with(context)
				.asBitmap()
				.load(imageResource.prepareLoad())

		// The transition is added only when one was set, for example by crossFade.
		requestBuilder = requestBuilder
				.addTransitionIf(
						addTrigger = imageTransformation.isTransitionSet,
						transitionOptions = imageTransformation.imageTransitionOptions as TransitionOptions<*, Bitmap>
				)

		// Decode format, disk strategy, size multiplier and memory-cache flag are always set;
		// placeholder, error drawable, hardware opt-out and dontAnimate only when their flags are
		// set.
		val options = RequestOptions()
				.format(imageResource.imageDecodeFormat)
				.diskCacheStrategy(imageCache.getDiskCacheStrategy())
				.addPlaceholderIf(
						addTrigger = imageResource.isPlaceholderSet,
						getHolderBlock = imageResource::placeholderDrawable
				)
				.addErrorIf(
						addTrigger = imageResource.isErrorSet,
						getHolderBlock = imageResource::errorDrawable
				)
				.addDissalowHardwareOptionIf(imageResource.disallowHardwareConfig)
				.sizeMultiplier(imageTransformation.sizeMultiplier)
				.skipMemoryCache(imageCache.skipMemoryCache)
				.addDontAnimateIf(imageTransformation.dontAnimate)
				.applyTransformations(imageTransformation.prepareTransformations())

		return requestBuilder.apply(options).listener(glideBitmapDownloadListener)
	}

	override fun appWidgetId(appWidgetId: Int): ImageLoader {
		remoteViewsResource.appWidgetId = appWidgetId
		return this
	}

	override fun centerCrop(): ImageLoader {
		imageTransformation.centerCrop = true
		return this
	}

	/**
	 * Clear all resources from memory
	 */
	override fun clearMemory() {
		Glide.get(context).clearMemory()
	}

	override fun colorTransformation(@ColorInt colorValue: Int): ImageLoader {
		// Color, gray and round-corner transformations overwrite the same field, so the last call
		// wins.
		imageTransformation.transformation = Transformations.Color(colorInt = colorValue)
		return this
	}

	override fun crossFade(): ImageLoader {
		imageTransformation.imageTransitionOptions = BitmapTransitionOptions().crossFade(300)
		return this
	}

	/**
	 * Sets the decode format for the default decoders (decoders that don't set a format themselves to override this).
	 */
	override fun decodeFormat(imageDecodeFormat: ImageDecodeFormat): ImageLoader {
		imageResource.setFormat(imageDecodeFormat)
		return this
	}

	/**
	 * Sets the caching strategy.
	 */
	override fun diskCacheStrategy(strategy: StorageCacheStrategy): ImageLoader {
		imageCache.setStrategy(strategy)
		return this
	}

	/**
	 * By default, if Android version and hardware support it, image will be displayed using Hardware Pipeline.
	 * If, for some reason, Hardware Pipeline cannot be used, the disallowHardwareConfig() method can save you from an exception.
	 */
	override fun dissalowHardwareConfig(): ImageLoader {
		imageResource.disallowHardwareConfig = true
		return this
	}

	/**
	 * Disables load animations
	 */
	override fun dontAnimate(): ImageLoader {
		imageTransformation.dontAnimate = true
		return this
	}

	/**
	 * Sets a drawable to show when the load fails.
	 */
	override fun errorDrawable(drawable: Drawable?): ImageLoader {
		imageResource.errorDrawable = drawable
		return this
	}

	/**
	 * [listener] will be fired on load error
	 */
	override fun errorListener(listener: (Throwable) -> Unit): ImageLoader {
		onBitmapLoadedErrorListener = listener
		return this
	}

	/**
	 * This method can be called in background thread.
	 * All parts of an image are scaled by using sizeMultiplier()
	 */
	override fun get(): Bitmap? {
		// Int.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the bitmap is decoded at source
		// size and only sizeMultiplier shrinks it; for example, 0.5 turns 800×600 into 400×300.
		return get(Int.MIN_VALUE, Int.MIN_VALUE)
	}

	/**
	 * Blocks until the load finishes, so Glide refuses it on the main thread. Interruption or a
	 * failed load yields null; any other exception is rethrown.
	 */
	override operator fun get(width: Int, height: Int): Bitmap? {
		var bitmap: Bitmap? = null
		try {
			bitmap = buildRequest().submit(width, height).get()
		} catch (exception: Exception) {
			when (exception) {
				is InterruptedException -> {
					Thread.currentThread().interrupt()
				}
				is ExecutionException -> {
					exception.message
				}
				else                  -> {
					throw exception
				}
			}
		}
		return bitmap
	}


	/**
	 * Starts a load and returns nothing; the bitmap is reported only through the success listener.
	 */
	fun getBitmap() {
		buildRequest().into(object : SimpleTarget<Bitmap>() {
			override fun onResourceReady(
					resource: Bitmap,
					transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
			) {
				// The success listener is already invoked by the request listener from buildRequest.
			}
		})
	}

	override fun grayTransformation(): ImageLoader {
		imageTransformation.transformation = Transformations.Gray()
		return this
	}

	override fun into(imageView: ImageView) {
		buildRequest().into(imageView)
	}

	fun into(remoteViews: RemoteViews) {
		// Loads asynchronously into the widget through the application context with only the cache
		// options; transformations, placeholders and listeners set on this loader are not applied.
		if (remoteViewsResource.isLoadForWidget) {
			Glide.with(context.applicationContext)
					.asBitmap()
					.load(imageResource.prepareLoad())
					.apply(
							RequestOptions()
									.diskCacheStrategy(imageCache.getDiskCacheStrategy())
									.skipMemoryCache(imageCache.skipMemoryCache)
					)
					.into(
							AppWidgetTarget(
									context,
									remoteViewsResource.remoteViewId,
									remoteViews,
									*IntArray(1) { remoteViewsResource.appWidgetId }
							)
					)
		} else {
			// Blocks the calling thread until the original-size bitmap is ready; interruption or
			// load failure leaves remoteViews unchanged.
			try {
				val bitmap = Glide.with(context)
						.asBitmap()
						.load(imageResource.prepareLoad())
						.submit()
						.get()
				remoteViews.setImageViewBitmap(remoteViewsResource.remoteViewId, bitmap)
			} catch (e: InterruptedException) {
				Thread.currentThread().interrupt()
			} catch (e: ExecutionException) {
				e.message
			}

		}
	}

	/**
	 * The returned future is dropped, so the bitmap is reported only through the listeners
	 * attached in buildRequest.
	 */
	fun loadAsBitmapBySize(maxWidth: Int, maxHeight: Int) {
		buildRequest().submit(maxWidth, maxHeight)
	}

	/**
	 * Pauses all loading images
	 */
	override fun pause() {
		// Pausing is skipped when already paused and affects only the request manager for this
		// context.
		val requestManager = Glide.with(context)
		if (!requestManager.isPaused) {
			requestManager.pauseRequests()
		}
	}

	/**
	 * Sets a placeholder image to use when the resource is loading or when the load fails.
	 */
	override fun placeholder(drawable: Drawable?): ImageLoader {
		imageResource.placeholderDrawable = drawable
		return this
	}

	/**
	 * This view id is used by both branches of into(RemoteViews).
	 */
	override fun removeViewId(viewId: Int): ImageLoader {
		remoteViewsResource.remoteViewId = viewId
		return this
	}

	/**
	 * Resumes loading images if they are paused.
	 */
	override fun resume() {
		// Resumes only when paused, on the same context-scoped request manager as pause.
		val requestManager = Glide.with(context)
		if (requestManager.isPaused) {
			requestManager.resumeRequests()
		}
	}

	override fun roundCornerTransformation(cornerRadiusValue: Int): ImageLoader {
		imageTransformation.transformation = Transformations.RoundCorner(cornerRadius = cornerRadiusValue)
		return this
	}

	/**
	 * Builds its own request, so only the disk cache strategy applies. Glide gives no Throwable
	 * here, so a failure reaches the error listener as an IllegalStateException, and success
	 * passes a null model.
	 */
	@MainThread
	fun saveImage() {
		Glide.with(context).asBitmap().load(imageResource.prepareLoad())
			.apply(RequestOptions().diskCacheStrategy(imageCache.getDiskCacheStrategy()))
			.into(object : SimpleTarget<Bitmap>() {
				override fun onLoadFailed(errorDrawable: Drawable?) {
					onBitmapLoadedErrorListener?.invoke(IllegalStateException("Load failed")) ?: return
				}

				override fun onResourceReady(
					resource: Bitmap,
					transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
				) {
					onBitmapLoadedSuccessListener?.invoke(resource, null) ?: return
				}
			})
	}

	/**
	 * Sets Glide's memory category to [MemoryCategory.LOW].
	 */
	override fun setLowMemoryCategory() {
		Glide.get(context).setMemoryCategory(MemoryCategory.LOW)
	}

	/**
	 * Sets a multiplier between 0 and 1 to apply to the image dimensions while loading it. Useful for indicating the contents of a image in
	 * a grid have a similar aspect ratio, but different actual resolutions.
	 */
	override fun sizeMultiplier(value: Float): ImageLoader {
		imageTransformation.sizeMultiplier = value
		return this
	}

	/**
	 * Sets whether or not this image has already appeared in the app and can therefore be retrieved from the memory cache, Or should
	 * be fetched fresh.
	 *
	 *
	 * This is an alternative to Glides internal attempts to skip the memory cache and can be used to definitively skip it permanently.
	 *
	 * @param skipCache Skips memory cache or not
	 */
	override fun skipMemoryCache(skipCache: Boolean): ImageLoader {
		imageCache.skipMemoryCache = skipCache
		return this
	}

	/**
	 * [listener] will be fired on load success
	 */
	override fun successListener(listener: (bitmap: Bitmap, model: Any?) -> Unit): ImageLoader {
		onBitmapLoadedSuccessListener = listener
		return this
	}

	/**
	 * Trims Glide memory based on the provided level.
	 * It uses the [Glide.trimMemory] method.
	 * @param level is an integer of one of the possible trim levels, e.g. [android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND].
	 */
	override fun trimMemory(level: Int) {
		Glide.get(context).trimMemory(level)
	}

	/**
	 * Sets the load data, whatever it can be - a url, uri, object. See [com.bumptech.glide.RequestManager.load] for details.
	 *
	 * @param any The object to load.
	 */
	override fun url(any: Any?): ImageLoader {
		// Strings go through setLoadUrl; any other value, including null, goes through
		// setLoadObject.
		if (any is String) imageResource.setLoadUrl(any) else imageResource.setLoadObject(any)
		return this
	}
}

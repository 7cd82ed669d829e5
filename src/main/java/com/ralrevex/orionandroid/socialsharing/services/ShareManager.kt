/*
 * Shares a title and link through the system chooser, and when the feature switch is on, adds a
 * story entry that is built off the main thread. A pooled background task loads the poster, draws
 * it into a sticker view and a blurred, darkened background, and writes both as PNGs in the cache
 * dir. It then exposes them through a FileProvider authority derived from the application id and
 * wraps the story intent as a labeled chooser entry. Both the success and failure paths post to
 * the main handler, so the chooser starts once either way. shareM4W is a separate synchronous path
 * with an optional image.
 */
package com.ralrevex.orionandroid.socialsharing.services

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView
import com.ralrevex.horizon.ui.graphics.Rendering
import com.ralrevex.orionandroid.componentprovider.buildconfig.IOrionBuildConfig
import com.ralrevex.orionandroid.componentprovider.share.IShareManager
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.extensions.toBitmap
import com.ralrevex.orionandroid.extensions.windowManager
import com.ralrevex.orionandroid.horizonconfig.cq5.features.CqFeatureSwitcher
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.model.sharing.ShareModel
import com.ralrevex.orionandroid.socialsharing.R
import com.ralrevex.orionandroid.socialsharing.common.getBitmapFromView
import com.ralrevex.orionandroid.socialsharing.receiver.IntentChooserReceiver
import com.ralrevex.orionandroid.socialsharing.view.InstagramStoryView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.io.FileOutputStream

internal class ShareManager(private val context: Context) : IShareManager,
    KoinComponent {
    /**
     * Resolved lazily through Koin and read only to build providerAuthority.
     */
    private val orionBuildConfig: IOrionBuildConfig by inject()
    /**
     * Background work posts through this handler so that startActivity and the chooser extras are
     * always touched on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun share(shareModel: ShareModel) {
        val shareText =
            context.getString(R.string.SHARE_WATCHING_NOW_MESSAGE_AND, shareModel.shareableLink)

        val title = context.getString(shareModel.dialogTitleRes)

        // An empty title or message ends the call quietly, and no chooser is shown.
        if (title.isEmpty()) {
            return
        } else if (shareText.isEmpty()) {
            return
        } else {
            val intent = Intent(Intent.ACTION_SEND);
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)

            // The IntentSender overload of createChooser exists from API 22, and the broadcast to
            // IntentChooserReceiver is sent after the user picks a target; older devices get a
            // chooser with no callback.
            val chooserIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val pendingIntent = Intent(context, IntentChooserReceiver::class.java)
                // With request code 0 and FLAG_UPDATE_CURRENT, every share reuses the same
                // PendingIntent and only refreshes its contents.
                val pending = PendingIntent.getBroadcast(
                    /* context = */ context,
                    /* requestCode = */ 0,
                    /* intent = */ pendingIntent,
                    /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT
                )

                Intent.createChooser(intent, title, pending.intentSender).apply {
                    // NEW_TASK is required because context need not be an Activity, and starting
                    // an activity from a non-Activity context fails without it.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            } else {
                Intent.createChooser(intent, title).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

            if (CqFeatureSwitcher.isInstagramShareEnabled()) {
                // Adds the Instagram story target to the chooser's initial entries
                val instagramSuccessHandler =
                    { instagramIntent: Intent ->
                        mainHandler.post {
                            // Initial intents are listed ahead of the targets the chooser resolves
                            // itself, so the labeled story entry appears first.
                            chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf(instagramIntent)
                            )
                            startSharing(chooserIntent)
                        }
                    }

                // Any failure in building the story entry falls back to the plain text chooser, so
                // the user still gets a share sheet.
                val instagramErrorHandler =
                    { throwable: Throwable ->
                        val simpleName =
                            ShareManager::class.java.simpleName
                        val msg = throwable.message
                        mainHandler.post { startSharing(chooserIntent) }
                    }


                // Image loading, rendering and file writes run on the cached pool, not on the
                // caller's thread.
                ICallBuilder.Impl.CACHED_THREAD_POOL.execute(object : Runnable {
                    override fun run() {
                        try {
                            val poster = loadPoster(shareModel);
                            val sticker = createStickerUri(poster, shareModel);
                            val background = createBlurredBackgroundUri(poster);
                            val instagramPackage = "com.instagram.android"
                            // The sticker travels only as an extra, so it gets an explicit read
                            // grant; the background is the intent data and is covered by the read
                            // flag set below.
                            context.grantUriPermission(instagramPackage, sticker, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
                                setDataAndType(background, "image/*")
                                putExtra("interactive_asset_uri", sticker)
                                putExtra("content_url", shareModel.shareableLink)
                                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            }

                            val label = context.getString(R.string.ADD_TO_INSTAGRAM_STORY)
                            val labeledIntent = getLabeledIntent(intent, label)
                            // A null result means no activity handles the story action, which is
                            // routed to the error handler like a thrown exception.
                            labeledIntent?.let(instagramSuccessHandler) ?: instagramErrorHandler(Exception("Can't share to Instagram story"))
                        } catch (e: Exception) {
                            instagramErrorHandler(e)
                        }
                    }
                })
            } else {
                mainHandler.post { startSharing(chooserIntent) }
            }
        }
    }

    override fun shareM4W(dialogTitle: String, message: String, image: Bitmap?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        if (image != null) {
            val uri = saveBitmapToCacheUri(image, "share_image.png")
            // The image is saved under a fixed cache name and attached as EXTRA_STREAM beside the
            // text.
            intent.putExtra(Intent.EXTRA_STREAM, uri as Parcelable)
        }
        // Unlike share, this runs entirely on the caller's thread, including the PNG write.
        context.startActivity(Intent.createChooser(intent, dialogTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun getLabeledIntent(intent: Intent, label: String): LabeledIntent? {
        val pm: PackageManager = context.packageManager
        // Null when no installed activity matches the action and data type.
        val resolvedActivity: ComponentName? = intent.resolveActivity(pm)
        if (resolvedActivity != null) {
            // The explicit copy keeps the data, type, extras, action and flags but pins the
            // resolved component, so picking the entry launches that activity directly.
            val componentIntent = Intent().apply {
                setComponent(resolvedActivity)
                setDataAndType(intent.data, intent.type)
                putExtras(intent)
                setAction(intent.action)
                flags = intent.flags
            }
            val appInfo = pm.getApplicationInfo("com.instagram.android", 0)
            return LabeledIntent(componentIntent, context.packageName, label, appInfo.icon)
        }
        return null
    }

    private fun loadPoster(model: ShareModel): Bitmap {
        val size = Point()
        // The display size is the decode target, so a 1080x2340 screen requests the poster at
        // 1080x2340; caching is skipped so the bitmap is freshly decoded and not hardware-backed,
        // which lets it be drawn and blurred.
        context.windowManager.defaultDisplay.getSize(size)
        var poster = ImageLoader.with(context)
            .url(model.posterUrl)
            .decodeFormat(ImageDecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(StorageCacheStrategy.NONE)
            .dissalowHardwareConfig()
            .skipMemoryCache()
            .get(size.x, size.y)

        // If the load fails, the fallback drawable is used; if that is missing too, the !! below
        // throws, the exception is caught in run, and sharing falls back to text.
        if (poster == null) {
            val drawable = AppCompatResources.getDrawable(context, model.fallbackDrawableRes)
            drawable?.let {
                poster = it.toBitmap()
            }
        }

        return poster!!
    }

    private fun createStickerUri(bitmap: Bitmap, model: ShareModel): Uri {
        // The view is filled with the poster and both titles, then rasterized into the sticker
        // bitmap.
        val layout: View = InstagramStoryView(context).apply {
            setPoster(bitmap)
            setFirstTitle(model.title)
            setSecondTitle(model.secondaryTitle)
        }

        val sticker = layout.getBitmapFromView()
        return saveBitmapToCacheUri(sticker, "instagram_story.png")
    }

    private fun createBlurredBackgroundUri(bitmap: Bitmap): Uri {
        val gradient = Rendering.blur()
        var background =
            IBitmapRendererView.Utils.executeImageRendering(
                bitmap,
                gradient
            )
        // A full-size rect in the translucent color is drawn over the blurred image, which darkens
        // it uniformly.
        val canvas = Canvas(background)
        val width = background.width
        val height = background.height
        val rect = Rect(0, 0, width, height)
        val shaderPaint = Paint()
        shaderPaint.color = context.getColorCompat(R.color.PitchOpacity20)
        canvas.drawRect(rect, shaderPaint)

        return saveBitmapToCacheUri(background, "instagram_story_background.png")
    }

    private fun saveBitmapToCacheUri(bitmap: Bitmap, fileName: String): Uri {
        val file = File(context.cacheDir, fileName)
        // Each name is fixed, so every call replaces the previous file, and earlier URIs for that
        // name now show the new content.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        writePng(bitmap, file)
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths; the background caller turns that into the fallback chooser.
        return FileProvider.getUriForFile(context, providerAuthority, file)
    }

    private fun writePng(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use {
            // The quality argument is ignored for PNG, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, it)
            it.flush()
        }
    }

    private fun startSharing(chooserIntent: Intent) = context.startActivity(chooserIntent)

    /**
     * For an applicationId of a.b, this yields a.b.socialsharing.services.ImageProvider.
     */
    private val providerAuthority: String
        private get() = orionBuildConfig.applicationId + ".socialsharing.services.ImageProvider"

    companion object
}

/*
 * Shows a provider's logo loaded from a URL and falls back to the provider name as text when the
 * load fails. getViewLayout names the layout that holds the logo image view and the name text
 * view. onCreateView applies optional styled attributes that size the name text and the logo.
 * showProvider sets the name text at once and starts the load; the success and error listeners
 * then switch which of the two views is visible.
 */
package com.ralrevex.horizon.ui.views

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.ui.base.InflateFrameLayout

class ProviderLogoView : InflateFrameLayout {

    /**
     * Null if the image view is missing or holds no image; after a failed load it holds the
     * transparent error drawable instead.
     */
    val drawable: Drawable?
        get() = findViewById<ImageView>(R.id.providerLogoImageView)?.drawable

    override fun getViewLayout() = R.layout.view_provider_logo

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateView(context: Context?, attrs: AttributeSet?) {
        // With no context, no attributes are read and both views keep their layout sizes.
        context ?: return
        context.obtainStyledAttributes(attrs, R.styleable.ProviderLogoView)?.apply {
            // Each attribute is guarded by hasValue, so the fallback of 0 is never applied; an
            // unset attribute leaves that size alone.
            if (hasValue(R.styleable.ProviderLogoView_providerNameTextSize)) {
                findViewById<TextView>(R.id.providerNameTextView)?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getDimensionPixelSize(R.styleable.ProviderLogoView_providerNameTextSize, 0).toFloat())
            }

            if (hasValue(R.styleable.ProviderLogoView_providerLogoHeight)) {
                // This edits the existing layout params in place, so the new size depends on the
                // layout params already set by the inflated layout.
                findViewById<ImageView>(R.id.providerLogoImageView).layoutParams.height = getDimensionPixelSize(R.styleable.ProviderLogoView_providerLogoHeight, 0)
            }

            if (hasValue(R.styleable.ProviderLogoView_providerLogoWidth)) {
                findViewById<ImageView>(R.id.providerLogoImageView).layoutParams.width = getDimensionPixelSize(R.styleable.ProviderLogoView_providerLogoWidth, 0)
            }

            // Frees the TypedArray, so it must come after the last attribute read.
            recycle()
        }
    }

    fun setColorFilter(colorFilter: ColorFilter?) {
        // Passing null removes any filter from the logo.
        findViewById<ImageView>(R.id.providerLogoImageView).colorFilter = colorFilter
    }

    /**
     * A null or failing URL ends in the error listener, so the name is shown in place of the logo.
     */
    fun showProvider(providerLogoUrl: String?, providerName: String?) {
        val context = context
        ImageLoader
                .with(context)
                .url(providerLogoUrl)
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
                .successListener { _, _ ->
                    findViewById<ImageView>(R.id.providerLogoImageView)?.visible()
                    // On success, only the logo stays visible.
                    findViewById<TextView>(R.id.providerNameTextView)?.gone()
                }
                .errorListener {
                    // Logo failed to load: fall back to showing the provider name as text
                    findViewById<ImageView>(R.id.providerLogoImageView)?.gone()
                    findViewById<TextView>(R.id.providerNameTextView)?.visible()
                    findViewById<TextView>(R.id.providerNameTextView)?.text = providerName
                }
                .into(findViewById<ImageView>(R.id.providerLogoImageView))
        // This runs before either listener fires, so the name text is already set whichever
        // outcome follows; visibility is left to the listeners.
        findViewById<TextView>(R.id.providerNameTextView)?.text = providerName
    }

}

/*
 * Shows a title's action menu as a full-screen overlay that is added straight to the window
 * manager, not to the activity's view tree. show() stores the anchor and the binder, makes a fresh
 * transitions manager, binds the header, adds the window and plays the in-transition. Actions
 * arrive later through onActionsUpdate: the first call builds the adapter and any later call goes
 * through updateActions. The back key, a touch no child consumes, a long header drag and dismiss()
 * all end in hide(), whose out-transition removes the window. show() must run first, because
 * hide(), onActionsUpdate and bind with metadata read lateinit fields that only show() sets.
 */
package com.ralrevex.orionandroid.actionmenu.view

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.action.ITitleCardActionButton
import com.ralrevex.horizon.ui.action.ITitleCardActionsData
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder
import com.ralrevex.horizon.ui.anim.blur.IBlurrable
import com.ralrevex.horizon.ui.base.popup.IDismissable
import com.ralrevex.horizon.ui.helper.VectorHelper
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.actionmenu.view.slides.ActionsMenuSlideAnimator
import com.ralrevex.orionandroid.actionmenu.viewmodel.ActionMenuMetadata
import com.ralrevex.orionandroid.actionmenu.viewmodel.ActionMenuViewModel
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.utils.UiUtil
import com.ralrevex.ui.base.InflateFrameLayout

class ActionMenuView : InflateFrameLayout, TitleCardActionsBuilder.IActionsUpdate, IDismissable {
    /**
     * Holds the last non-null actions data, so an update put off during a drag can be applied
     * again once the header slides back.
     */
    internal var titleCardActionsData: ITitleCardActionsData? = null
    /**
     * Set by updateActions while the views are moved, and cleared in the slide-to-origin callback
     * after the stored data is applied.
     */
    internal var pendingActionsUpdate = false
    internal val slideAnimator: ActionsMenuSlideAnimator

    private val actionsBuilder: TitleCardActionsBuilder
    private var actionsBinder: ActionsBinder? = null
    /**
     * Set true in show() before the window traversal and by onAttachedToWindow, and set false on
     * detach; hide() checks it so removeView only runs while the window still holds this view.
     */
    private var attached = false
    private var actionsAdapter: ActionMenuActionAdapter? = null
    /**
     * Set only in show(); reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var transitionsManager: AnimatedTransitionsManager
    /**
     * The poster inside the anchor when it has one, else the anchor itself; the transitions and
     * the adapter use it.
     */
    private lateinit var anchorView: View


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        slideAnimator = ActionsMenuSlideAnimator(
            this,
            findViewById(R.id.contentContainerView),
            findViewById(R.id.headerView),
            findViewById(R.id.actionsPopupView)
        )

        actionsBuilder = TitleCardActionsBuilder(getContext(), this)
        // Runs for touches that no child consumes, and any such event hides the menu; returning
        // false leaves the event unconsumed.
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                hide()
                return false
            }
        })

        // Each event feeds the drag, and the release listener is set again each time, so the
        // latest event is the one it captures.
        findViewById<View>(R.id.headerView).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                slideAnimator.slide(event)
                slideAnimator.setSlideReleasedListener { progress: Float ->
                    if (progress > 0.6f) {
                        slideAnimator.slideToDismiss(event) {
                            hide()
                        }
                    } else {
                        slideAnimator.slideToOrigin(event) {
                            if (pendingActionsUpdate) {
                                pendingActionsUpdate = false
                                // Origin points are recomputed before the stored data is passed to
                                // updateActions, which checks whether the views have moved before
                                // it changes the list.
                                slideAnimator.requestOriginPointsRecalculation()
                                titleCardActionsData?.let { updateActions(it) }
                            }
                        }
                    }
                }
                // The event is consumed only once the views have moved, so a tap with no drag
                // still reaches the header click listener set in show().
                return slideAnimator.isViewsMoved()
            }
        })
    }

    private fun updateActions(titleCardActionsData: ITitleCardActionsData) {
        // While the menu is being dragged the update is deferred until it slides back
        if (slideAnimator.isViewsMoved()) {
            pendingActionsUpdate = true
            return
        }

        // With no adapter yet this does nothing; the first data creates the adapter in
        // onActionsUpdate instead.
        actionsAdapter?.updateItems(buildActionList(titleCardActionsData))
    }

    /**
     * Fills the title and the poster every time, but the metadata rows only when the view model
     * has metadata. In that case each field is set only when it is non-null or non-empty.
     */
    fun bind(actionMenuViewModel: ActionMenuViewModel) {
        findViewById<TextView>(R.id.titleView).setText(actionMenuViewModel.getTitle())
        val posterUrl: String = actionMenuViewModel.getPoster()
        val posterPlaceholder: Int = actionMenuViewModel.getPosterPlaceholder()
        ImageLoader.with(context)
            .placeholder(VectorHelper.getDrawable(context, posterPlaceholder))
            .centerCrop()
            .crossFade()
            .url(posterUrl)
            .into(findViewById<ImageView>(R.id.posterView))
        val actionMenuMetadata: ActionMenuMetadata? = actionMenuViewModel.getActionMenuMetadata()
        if (actionMenuMetadata != null) {
            val builder: PrimaryMetadataBuilder = findViewById<ActionMenuPrimaryMetadataView>(R.id.primaryMetadataView).getBuilder()

            if (actionMenuMetadata.getAiringDate() != null) {
                builder.setAiringDate(actionMenuMetadata.getAiringDate().getAiringDate(), actionMenuMetadata.getAiringDate().getDateType(), 0)
            }

            val duration: String? = actionMenuMetadata.getDuration()
            if (!duration.isNullOrEmpty()) {
                builder.setDuration(actionMenuMetadata.getDuration(), 0)
            }

            val year: String? = actionMenuMetadata.getYear()
            if (!year.isNullOrEmpty()) {
                builder.setYearOfProduction(actionMenuMetadata.getYear(), 0)
            }

            val genre: String? = actionMenuMetadata.getGenre()
            if (!genre.isNullOrEmpty()) {
                builder.setGenre(actionMenuMetadata.getGenre(), 0)
            }

            builder.setProviderLogo(null, actionMenuMetadata.getChannelTitle(), 0)
            // The metadata view is made visible before build() fills it.
            transitionsManager.show(findViewById<View>(R.id.primaryMetadataView))
            builder.build()

            transitionsManager.show(findViewById<View>(R.id.tertiaryLineView))
            // Episode indicator, availability and price are joined with " - "; a blank result
            // leaves the line's earlier text unchanged.
            setTextIfNotEmpty(
                findViewById(R.id.tertiaryLineView), StringUtil.join(
                    " - ",
                    true,
                    actionMenuMetadata.getEpisodeIndicator(),
                    actionMenuMetadata.getAvailability(),
                    actionMenuMetadata.getPrice()
                )
            )
        }

        val actions: IActions? = actionMenuViewModel.getActions()
        if (actions != null) {
            // The binder only receives the builder; the built actions come back through
            // onActionsUpdate, since the builder was made with this view as its callback.
            actionsBinder?.bindActions(actions, actionsBuilder)
        }
    }

    override fun dismiss() {
        hide()
    }

    override fun getViewLayout(): Int {
        return R.layout.view_action_menu
    }

    /**
     * Plays the out-transition back toward the anchor: the content slides to the bottom at the
     * start, and at the end the view is hidden and taken out of the window.
     */
    fun hide() {
        transitionsManager.transitionOut(
            anchorView,
            findViewById<View>(R.id.posterContainerView),
            object : AnimatedTransitionsManager.TransitionCallback {
                override fun onTransitionEnd() {
                    UiUtil.setVisibility(this@ActionMenuView, View.GONE)
                    if (isAttached) {
                        removeFromWindow(getContext(), this@ActionMenuView)
                    }
                }

                override fun onTransitionStart() {
                    slideAnimator.slideToBottom()
                }
            })
    }

    var isAttached: Boolean
        get() = attached
        set(value) {
            attached = value
        }

    /**
     * A null update is ignored and the earlier data is kept.
     */
    override fun onActionsUpdate(titleCardActionsData: ITitleCardActionsData?) {
        titleCardActionsData ?: return
        this.titleCardActionsData = titleCardActionsData

        // On the first data the list slides up and a new adapter is made with the anchor; later
        // data only updates the existing items.
        if (actionsAdapter == null) {
            slideAnimator.slideToTop()
            actionsAdapter = ActionMenuActionAdapter(anchorView, buildActionList(titleCardActionsData), this)
            findViewById<RecyclerView>(R.id.actionsPopupView).adapter = actionsAdapter
            return
        }

        updateActions(titleCardActionsData)
    }

    /**
     * isOnScreen lives in the companion, so one flag is shared by every instance, and the last
     * attach or detach sets it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        isOnScreen = true
    }

    /**
     * Sets up the actions list and the key handling once the layout exists.
     */
    override fun onCreateView(context: Context?, attrs: AttributeSet?) {
        findViewById<RecyclerView>(R.id.actionsPopupView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.actionsPopupView).itemAnimator = object : DefaultItemAnimator() {
            override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                // Adding or removing items shifts the views, so the slide origins are recomputed
                // after each item animation.
                slideAnimator.requestOriginPointsRecalculation()
            }
        }
        // The view takes focus so that key events reach the listener below.
        isFocusableInTouchMode = true
        requestFocus()
        setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the first back event (repeatCount 0) hides the menu; returning false leaves
                // the key unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
                    hide()
                }
                return false
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        isOnScreen = false
    }

    /**
     * The header click listener is set before the touch handling can consume any drags; the binder
     * is stored first so that bind() can pass the actions to it.
     */
    fun show(anchorView: View, actionsBinder: ActionsBinder, actionMenuViewModel: ActionMenuViewModel, headerClickListener: OnClickListener) {
        this.actionsBinder = actionsBinder
        this.anchorView = anchorView.findViewById<View>(R.id.poster) ?: anchorView

        findViewById<View>(R.id.headerView).setOnClickListener(headerClickListener)
        // A new manager is made on every show, replacing any earlier one; bind uses it for the metadata.
        transitionsManager = AnimatedTransitionsManager(getContext())
        bind(actionMenuViewModel)


        showInWindow(getContext(), view = this)
        // The window manager holds it from here, before its first traversal attaches it.
        attached = true
        transitionsManager.transitionIn(
            findViewById<ImageView>(R.id.blurView),
            findViewById<View>(R.id.headerView),
            findViewById<View>(R.id.metadataView),
            this.anchorView,
            findViewById<View>(R.id.posterContainerView)
        )

        // Live blur only when the context supports it and UiUtil.hasNMr() (Android 7.1 or later)
        // holds; otherwise a flat translucent dark background is used.
        if (getContext() is IBlurrable && UiUtil.hasNMr()) {
            (getContext() as IBlurrable).apply(findViewById<ImageView>(R.id.blurView))
        } else {
            // The fallback background is a fixed dark colour drawn behind the content, set on the
            // same view the blur would use.
            findViewById<ImageView>(R.id.blurView).setBackgroundColor(ContextCompat.getColor(context, R.color.DarknessOpacity66))
        }
    }

    interface ActionsBinder {
        fun bindActions(actions: IActions, actionsBuilder: TitleCardActionsBuilder)
    }

    companion object {
        @JvmField
        var isOnScreen = true

        /**
         * The major action comes first, then the list in order, and each gets tone theme 2. A
         * major action plus three others gives four items with the major one at index 0; with no
         * major action only the list is returned.
         */
        private fun buildActionList(data: ITitleCardActionsData): java.util.ArrayList<ITitleCardActionButton> {
            val finalList = ArrayList<ITitleCardActionButton>()
            data.majorAction?.let {
                it.setToneTheme(2)
                finalList.add(it)
            }
            for (action in data.actionsList) {
                action.setToneTheme(2)
                finalList.add(action)
            }
            return finalList
        }

        private fun removeFromWindow(context: Context, view: View) {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
        }

        /**
         * Null or blank text leaves whatever the view already shows.
         */
        private fun setTextIfNotEmpty(view: TextView, text: String?) {
            if (!text.isNullOrBlank()) {
                view.text = text
            }
        }

        /**
         * Adds the view as a full-size translucent window of type LAST_APPLICATION_WINDOW; hide()
         * later removes it through removeFromWindow, using the same context's window manager.
         */
        private fun showInWindow(context: Context, view: View) {
            val wmlp = WindowManager.LayoutParams()
            wmlp.format = PixelFormat.TRANSLUCENT
            wmlp.dimAmount = 0.7f
            wmlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.addView(view, wmlp)
        }
    }
}

/*
 * Shows a remote-control screen for one set-top box and turns button clicks, swipes and taps into
 * key codes sent to that box's IP address, each one also reported to the tracker. The box arrives
 * as a parcelable argument from newInstance and is read in onCreateView, and onEvent does nothing
 * until it is set. All key buttons share one click listener that looks up its Event by view id,
 * while a swipe area feeds a gesture detector. When more than one box is listed, a picker lets the
 * user switch boxes by changing selectedBox, which later key presses then target.
 */
package com.ralrevex.orionandroid.remotecontrol

import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.ralrevex.horizon.ui.base.PickerButton
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView
import com.ralrevex.horizon.ui.popup.v1.items.DevicesPopupItem
import com.ralrevex.orionandroid.componentprovider.accessibility.IAccessibilityModeSetter
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxesController
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardActivity
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardParams
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage
import com.ralrevex.ui.base.popup.HznPopupMenu
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener
import java.util.ArrayList
import java.util.HashMap

class RemoteControlFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(box: RemoteDeviceModel): RemoteControlFragment {
            val bundle = Bundle()
            // The key must match the one onCreateView reads, or the fragment shows no working
            // keys.
            bundle.putParcelable("SELECTED_BOX", box)
            val fragment = RemoteControlFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onCreateView only after a box is found. The popup handler writes to it, but the
     * popup can only be opened once the picker exists.
     */
    private lateinit var boxNamePikerButton: PickerButton

    /**
     * Refilled each time the popup opens so the id from an item click can be mapped back to its
     * model. Entries are overwritten by id and never cleared.
     */
    private val remoteDevicesById = HashMap<String, RemoteDeviceModel?>()
    private val keyClickListener = RemoteKeyClickListener()

    private val boxProvider by lazy { IBoxProvider.get() }

    private var buttonClickListener: ICloseClickListener? = null
    private var selectedBox: RemoteDeviceModel? = null

    private val hznBoxController by lazy { IHznBoxesController.get() }

    private val lgiTracker by lazy { ILgiTracker.Impl.get() }

    /**
     * Drops the event while no box is selected. Tracking runs before the key is sent.
     */
    private fun onEvent(event: Event) {
        selectedBox?.let {
            lgiTracker.trackRemoteControl(event.omnitureCode, it.type)
            hznBoxController.sendKey(it.ip ?: "", event.actionCode)
        }
    }

    private fun showBoxNamePopupMenu(view: View?) {
        if (view == null) return

        val context = this.context ?: return
        val listView = HznPopupListView<DevicesPopupItem>(context)
        // Queried again on every open, so the list and availability flags come from the provider
        // at that moment.
        val remoteDevices = boxProvider.getBoxes(1, 0, "HZN", 0)

        val names = ArrayList<Pair<DevicesPopupItem, String>>()

        remoteDevices.forEach {
            names.add(Pair(DevicesPopupItem(0, it.name, R.drawable.ic_general_remote_control_with_tint, it.isAvailable), it.id))
            remoteDevicesById[it.id] = it
        }

        listView.setItems(names, 3)

        val menu = HznPopupMenu(context, listView)
        // indexOf returns -1 when selectedBox is null or not found by RemoteDeviceModel equality.
        listView.setSelected(remoteDevices.indexOf(selectedBox))

        listView.setOnItemClickListener(object : HznPopupOnItemClickListener<DevicesPopupItem> {
            override fun onItemClick(item: DevicesPopupItem?, id: String) {
                // An id missing from the map leaves selectedBox null, so onEvent then ignores
                // every key until another box is picked.
                selectedBox = remoteDevicesById[id]
                boxNamePikerButton.setText(selectedBox?.name ?: "")
                menu.dismiss()
            }
        })

        menu.show(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The category is set before trackNextPage so the page is reported under it.
        CurrentPage.get().apply {
            category1 = "Remote Control"
            trackNextPage()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // `as` throws when the host does not implement the interface, and the error is rethrown
        // with a message naming the host.
        try {
            buttonClickListener = context as ICloseClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ICloseClickListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        container ?: return null

        val result = container.inflate(R.layout.fragment_remote_control)
        result.accessibilityDelegate = EventSuppressingAccessibilityDelegate()
        result.isClickable = true

        val channel = result.findViewById<View>(R.id.remoteControlChannel)
        // Hides the channel view from accessibility services.
        IAccessibilityModeSetter.get().setImportantForAccessibility(channel, View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        // Without arguments or a box, the bare layout is returned with no key, power, keyboard or
        // swipe handling, and boxNamePikerButton stays unassigned.
        arguments?.let {
            selectedBox = it.getParcelable("SELECTED_BOX")
        } ?: return result

        selectedBox ?: return result

        Event.values().forEach {
            // A viewId of -1 marks events that have no button.
            if (it.viewId != -1) {
                result.findViewById<View?>(it.viewId)?.setOnClickListener(keyClickListener)
            }
        }

        result.findViewById<View?>(R.id.rc_power)?.setOnClickListener { onEvent(Event.EK_POWER) }
        result.findViewById<View?>(R.id.rc_close)?.setOnClickListener { buttonClickListener?.onCloseClicked() }

        // The count drives the picker badge and whether the popup can open. For example, with one
        // box a click on the picker does nothing.
        val remoteDevicesCount = boxProvider.getBoxes(1, 0, "HZN", 0).size

        boxNamePikerButton = result.findViewById(R.id.box_name_piker)
        boxNamePikerButton.text = selectedBox?.name ?: ""
        boxNamePikerButton.setItemsCount(remoteDevicesCount)

        if (remoteDevicesCount > 1) {
            val boxesList = result.findViewById<View?>(R.id.boxes_name)
            boxNamePikerButton.setOnClickListener { showBoxNamePopupMenu(boxesList) }
        }

        // swallows clicks so they don't reach the views below
        result.findViewById<View?>(R.id.switchChannelContainer)?.setOnClickListener {  }

        // Reads selectedBox at click time, so a box chosen in the picker is the one the keyboard
        // targets.
        result.findViewById<View?>(R.id.rcKeyboard)?.setOnClickListener {
            val deviceModel = selectedBox ?: return@setOnClickListener
            val params = RemoteKeyboardParams(deviceModel.type, deviceModel.ip, true)
            RemoteKeyboardActivity.start(context, params)
        }

        result.findViewById<View?>(R.id.rcSwipeArea)?.setOnTouchListener(SwipeTouchListener())
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class RemoteKeyClickListener : GestureDetector.SimpleOnGestureListener(), View.OnClickListener {
        /**
         * One instance serves every key button, and the button's id picks the Event.
         */
        override fun onClick(eventView: View?) {
            eventView ?: return

            Event.findEventByViewId(eventView.id)?.also {
                // An actionCode of -1 means the button has no key to send.
                if (it.actionCode == -1) {
                    //placeholder none event
                    return
                }

                onEvent(it)
            }
        }
    }

    private inner class SwipeTouchListener : View.OnTouchListener {
        private val gestureDetector = GestureDetector(activity, SwipeGestureListener())

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            // Returning true consumes every event, including ACTION_DOWN, so the detector receives
            // the rest of each gesture and views under the area get no touches.
            gestureDetector.onTouchEvent(event)
            return true
        }

        private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val dx = e2.x - e1.x
                val dy = e2.y - e1.y
                // The larger absolute delta picks the axis. For example, dx=120 and dy=-30 is
                // horizontal, while dx=20 and dy=-90 is vertical.
                if (Math.abs(dx) > Math.abs(dy)) {
                    onEvent(if (dx > 0) Event.EK_NAVIGATE_LEFT else Event.EK_NAVIGATE_RIGHT)
                } else {
                    onEvent(if (dy < 0) Event.EK_NAVIGATE_DOWN else Event.EK_NAVIGATE_UP)
                }

                return true
            }

            /**
             * Fires only after the double-tap timeout passes with no second tap, so OK is sent a
             * little after the finger lifts.
             */
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                onEvent(Event.EK_OK)

                return true
            }
        }
    }

    private class EventSuppressingAccessibilityDelegate : View.AccessibilityDelegate() {
        override fun onRequestSendAccessibilityEvent(host: ViewGroup?, child: View?, event: AccessibilityEvent?): Boolean {
            // Returning false keeps the event from being sent upward, so null, scroll and focus
            // events from children never reach accessibility services.
            return if (event != null && event.eventType != AccessibilityEvent.TYPE_VIEW_SCROLLED && event.eventType != AccessibilityEvent.TYPE_VIEW_FOCUSED) {
                super.onRequestSendAccessibilityEvent(host, child, event)
            } else {
                false
            }
        }
    }
}

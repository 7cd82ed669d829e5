/*
 * Forwards soft-keyboard typing on a hidden text field, plus four colored buttons, to a presenter
 * as key codes. onCreate wires every listener first, then builds the presenter from the intent's
 * RemoteKeyboardParams and attaches the view. EOS boxes get the companion presenter and any other
 * box type gets the legacy one. Dismissing the keyboard, by back press or by the editor action,
 * finishes the activity. The static start method launches the activity only when both the context
 * and the params are non-null.
 */
package com.ralrevex.orionandroid.remotecontrol.keyboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher
import com.ralrevex.orionandroid.extensions.hideSoftKeyboard
import com.ralrevex.orionandroid.extensions.showSoftKeyboard
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.model.dvr.BoxType
import com.ralrevex.orionandroid.remotecontrol.EditTextWithBackPress
import com.ralrevex.orionandroid.remotecontrol.Event
import com.ralrevex.orionandroid.remotecontrol.R
import com.ralrevex.orionandroid.tracking.ILgiTracker

class RemoteKeyboardActivity : AppCompatActivity(), IRemoteKeyboardContract.View {

    /**
     * Assigned in onCreate only when the intent extra holds RemoteKeyboardParams; the key
     * listeners and onPause all read it.
     */
    private lateinit var presenter: KeyboardPresenter

    private val remoteMessageContainer: View? by lazy { findViewById<View>(R.id.rcKeyboardHelp) }

    private val remoteButtonsContainer: View? by lazy { findViewById<View>(R.id.rcRemoteKeyboard) }

    private val fakeEditText: EditTextWithBackPress? by lazy { findViewById<EditTextWithBackPress>(R.id.fakeEditText) }

    override val coloredButtonsContainer: View?
        get() = remoteButtonsContainer

    override fun attachToPresenter() {
        presenter.attachView(this)
    }

    override fun detachFromPresenter() {
        presenter.detachView()
    }

    override fun showKeyboard() {
        fakeEditText?.showSoftKeyboard()
    }

    /**
     * Finishing here means closing the keyboard always closes this screen as well.
     */
    override fun hideKeyboard() {
        fakeEditText?.hideSoftKeyboard()
        finish()
    }

    override fun showMessage() {
        remoteMessageContainer?.visible()
    }

    override fun showRemoteButtons() {
        remoteButtonsContainer?.visible()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_keyboard)
        findViewById<View>(R.id.rcGreen).setOnClickListener { presenter.sendKey(Event.EK_GREEN) }
        findViewById<View>(R.id.rcBlue).setOnClickListener { presenter.sendKey(Event.EK_BLUE) }
        findViewById<View>(R.id.rcRed).setOnClickListener { presenter.sendKey(Event.EK_RED) }
        findViewById<View>(R.id.rcYellow).setOnClickListener { presenter.sendKey(Event.EK_YELLOW) }

        fakeEditText?.run {
            setDismissingKeyBoardCallback(object : EditTextWithBackPress.IHandleDismissingKeyBoard {
                // Returning true marks the back press as handled by this callback.
                override fun dismissKeyBoard(): Boolean {
                    this@RemoteKeyboardActivity.hideKeyboard()
                    return true
                }
            })

            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(string: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(string, start, before, count)
                    when {
                        // A deletion counts first, so replacing a selection sends only a backspace
                        // and none of the newly inserted characters.
                        before > 0 -> presenter.sendKey(Event.EK_BACKSPACE)
                        count > 0 && string != null -> {
                            // Only the first inserted character is sent, so a multi-character
                            // paste forwards just string[start]. Typing "c" after "ab" gives
                            // start=2, before=0, count=1, which sends 99.
                            val charAt = string[start]
                            presenter.sendKey(charAt.toInt())
                        }
                    }
                }
            })

            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    this@RemoteKeyboardActivity.hideKeyboard()
                    return true
                }
            })
        }

        // Without the extra, no presenter is created and nothing is attached or tracked.
        intent.extras?.getParcelable<RemoteKeyboardParams>(KEYBOARD_PARAMS_KEY)?.let {
            presenter = when (it.boxType) {
                BoxType.EOS.name -> CompanionKeyboardPresenter(it.isRemoteButtonsAvailable)
                else -> when {
                    // A missing device IP is passed on as an empty string.
                    it.boxType != null -> LegacyKeyboardPresenter(it.deviceIp
                            ?: "", it.boxType, it.isRemoteButtonsAvailable)
                    else -> throw IllegalArgumentException("RemoteKeyboardParams is mandatory")
                }
            }

            // This must follow the presenter assignment, because attaching calls the presenter.
            attachToPresenter()

            ILgiTracker.Impl.get().trackRemoteControl("Keyboard", it.boxType)
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the presenter is told whenever the screen leaves the foreground.
        presenter.pause()
    }

    companion object {

        const val KEYBOARD_PARAMS_KEY = "KEYBOARD_PARAMS_KEY"

        @JvmStatic
        fun start(context: Context?, keyboardParams: RemoteKeyboardParams?) {
            // If either argument is null, nothing is launched and no error is raised.
            if (context != null && keyboardParams != null) {
                val intent = Intent(context, RemoteKeyboardActivity::class.java)
                intent.putExtra(KEYBOARD_PARAMS_KEY, keyboardParams)
                context.startActivity(intent)
            }
        }
    }
}

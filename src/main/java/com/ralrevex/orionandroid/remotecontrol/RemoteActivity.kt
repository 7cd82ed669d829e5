/*
 * Screen that shows the remote control fragment for one box, received as a parcelable extra. It
 * finishes itself when onCloseClicked is called. The static start method builds the intent under
 * the same key that onCreate reads back.
 */
package com.ralrevex.orionandroid.remotecontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.orionandroid.extensions.replaceFragment
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel

class RemoteActivity : AppCompatActivity(),
    ICloseClickListener {

    override fun onCloseClicked() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation setup runs before super.onCreate.
        HorizonConfig.getInstance().setupOrientation(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_remote)

        val bundle = intent.extras
        // With no extras or no model, only the layout is shown and no fragment is added.
        if (bundle != null) {
            val model = bundle.getParcelable<RemoteDeviceModel>(ARG_BOX_MODEL)
            if (model != null) {
                // The fragment is placed in R.id.content, with the REMOTE_REMOTE string as its
                // tag.
                supportFragmentManager.replaceFragment(
                    R.id.content,
                    RemoteControlFragment.newInstance(model),
                    resources.getString(R.string.REMOTE_REMOTE)
                )
            }
        }
    }

    companion object {
        private const val ARG_BOX_MODEL = "BOX_PARAMS_KEY"

        @JvmStatic
        fun start(context: Context?, box: RemoteDeviceModel?) {
            if (box != null && context != null) {
                val intent = Intent(context, RemoteActivity::class.java).apply {
                    putExtra(ARG_BOX_MODEL, box)
                }
                context.startActivity(intent)
            }
        }
    }
}

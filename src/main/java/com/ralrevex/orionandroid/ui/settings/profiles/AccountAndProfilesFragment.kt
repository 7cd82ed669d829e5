/*
 * Shows the signed-in user's name, a list of virtual profiles, and buttons to add a profile or log
 * out. onViewCreated wires the buttons and attaches the adapter. The profile list later delivered
 * to onSuccess is pushed into that adapter, and its size decides whether adding is allowed.
 * Editing or creating a profile opens VirtualProfilesDialogFragment with or without a profile id.
 * Log out goes through a confirmation dialog whose yes button hands off to LogOutClickListener.
 */
package com.ralrevex.orionandroid.ui.settings.profiles

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrevex.horizon.ui.settings.AccountAndProfilesAdapter
import com.ralrevex.horizon.ui.settings.OnVirtualProfileEditListener
import com.ralrevex.horizon.ui.settings.virtualprofiles.AccountAndProfilesView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment
import com.ralrevex.orionandroid.ui.settings.virtualprofiles.VirtualProfilesDialogFragment
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import android.content.Context

class AccountAndProfilesFragment : BaseFragment<List<IVirtualProfilesModel>>() {

    /**
     * Created in onViewCreated and read in onSuccess, so onSuccess must not run before the view
     * has been created.
     */
    private lateinit var profileAdapter: AccountAndProfilesAdapter

    /**
     * Opens the edit dialog for the tapped profile's id; when fragmentManager is null, no dialog
     * is shown.
     */
    private val onProfileEditListener = object: OnVirtualProfileEditListener {
        override fun onEditProfile(profileId: String) {
            fragmentManager?.let { VirtualProfilesDialogFragment.newInstance(profileId).show(it, "virtual_profile_edit_fragment") }
        }

    }

    override fun isMenuItemsHidden(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getViewLayout(): Int = R.layout.fragment_settings_account_and_profiles

    override fun getCall(pContext: Context): ICall<List<IVirtualProfilesModel>> {
            return IViewModelFactory.IVirtualProfilesModelFactory.Impl.get().virtualProfileModel
    }

    override fun onSuccess(view: View, viewModel: List<IVirtualProfilesModel>) {
        hideProgressView()
        profileAdapter.setDataModel(viewModel)
        profileAdapter.notifyDataSetChanged()

        val accountAndProfilesView: AccountAndProfilesView = requireView().findViewById(R.id.accountAndProfilesView)
        accountAndProfilesView.apply {
            // Example: 1 profile shows the intro and enables adding, 3 hide the intro, and 7 or
            // more disable adding and show the max-reached note.
            val size = viewModel.size
            // below 7 profiles new ones can be added; the intro only shows for a single profile
            if (size < 7) {
                if (size == 1) getIntroMessage().visible() else getIntroMessage().gone()
                addNewProfileButton.isEnabled = true
                getMaxProfilesReachedMessage().gone()
            } else {
                addNewProfileButton.isEnabled = false
                getMaxProfilesReachedMessage().visible()
                getIntroMessage().gone()
            }
        }
    }

    /**
     * A failure only hides the progress view; the list, button and messages keep whatever they
     * last showed.
     */
    override fun onError(view: View, callback: IUpdate<List<IVirtualProfilesModel>>, throwable: Throwable) {
        hideProgressView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accountAndProfilesView: AccountAndProfilesView = requireView().findViewById(R.id.accountAndProfilesView)
        accountAndProfilesView.apply {
            addNewProfileButton.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    fragmentManager?.let {
                        // No profile id is passed here, so this opens the dialog for creating
                        // rather than editing, under a tag distinct from the edit one.
                        VirtualProfilesDialogFragment.newInstance().show(it, "virtual_profile_create_fragment")
                    }
                }
            })

            // The click is routed through FunctionClickListener to showOnLogOutDialog, which
            // receives the clicked view.
            requireView().findViewById<Button>(R.id.logOutButton).setOnClickListener(FunctionClickListener(::showOnLogOutDialog))

            // The name is read from the shared HorizonConfig session once, at view creation, and
            // is not refreshed elsewhere in this fragment.
            requireView().findViewById<TextView>(R.id.userNameTextView).text = HorizonConfig.getInstance().session.username

            profileAdapter = AccountAndProfilesAdapter(onProfileEditListener)
            profilesList.apply{
                layoutManager = LinearLayoutManager(context)
                adapter = profileAdapter
            }
        }


    }

    /**
     * Builds the confirmation alert only while an activity is attached; yes starts
     * LogOutClickListener with this fragment and that activity, and cancel has no listener.
     */
    private fun showOnLogOutDialog(view: View) {
        activity?.let{
            val iDialogManager: IDialogManager = IDialogManager.Impl.get()
            val alert: ICustomAlertDialog = iDialogManager.getCustomAlertDialog(it)
            alert.setTitleText(R.string.MENU_ACCOUNT_SWITCH_HEADER)
            alert.setMessage(R.string.MENU_ACCOUNT_SWITCH_BODY)
            alert.setPositiveButton(R.string.YES, LogOutClickListener(this, it))
            alert.setNegativeButton(R.string.BUTTON_CANCEL, null)
            iDialogManager.showAlertDialog(alert)
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set only when HorizonConfig does not report a large layout.
        if (!HorizonConfig.getInstance().isLarge) {
            activity?.let{
                it.setTitle(R.string.VP_PROFILE_SETTINGS_TITLE)
            }
        }
    }

    companion object
}

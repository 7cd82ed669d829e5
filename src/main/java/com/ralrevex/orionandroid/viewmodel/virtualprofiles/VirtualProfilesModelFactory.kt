package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.IVirtualProfileColor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.VirtualProfileColor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.VirtualProfileGenre
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.VirtualProfileFavoriteChannelExecutable
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfileOptions
import com.ralrevex.orionandroid.xcore.impl.processor.ProfileChoicesProcessor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The virtual profiles' calls. Reads come from the stored profiles (the action bar's, the picker's,
 * a profile's favourite channels) and the stored colours and genres; changes go to the household's
 * profiles on the personalization service (a profile is created by a post to the profiles, changed
 * by a put to it, removed by a delete), after which the profiles are loaded again.
 */
class VirtualProfilesModelFactory : IViewModelFactory.IVirtualProfilesModelFactory, KoinComponent {

    private val activeProfileHolder: IActiveVirtualProfileHolder by inject()

    override val appServiceKey: String = IViewModelFactory.IVirtualProfilesModelFactory.APP_SERVICE_KEY

    override fun getActionBarVirtualProfileModel(): ICall<ActionBarVirtualProfileModel> =
        ICallBuilder.Impl.newInstance(VirtualProfileActionBarExecutable()).build()

    override fun getVirtualProfileModel(): ICall<List<IVirtualProfilesModel>> =
        ICallBuilder.Impl.newInstance(VirtualProfilePickerExecutable()).build()

    /** The profile with its colour's name (the edit page picks and sends names; the picker's model has the code). */
    override fun getProfileModel(profileId: String?): ICall<IVirtualProfilesModel> = call {
        VirtualProfilePickerExecutable().execute().firstOrNull { it.profileId == profileId }
            ?.let { (it as VirtualProfilesModel).copy(color = colorNames()[profileId]) }
    }

    /** The colours that no profile has. */
    override fun getCreateColors(): ICall<List<IVirtualProfileColor>> = call { freeColors(null) }

    /** The colours that no other profile has: those free and the profile's own, named [color]. */
    override fun getEditColors(color: String?): ICall<List<IVirtualProfileColor>> = call { freeColors(color) }

    /** The genres that the service offers, loaded first. */
    override fun getAvailableGenres(): ICall<List<IVirtualProfileGenre>> = call {
        Core.with(ContextHolder.get())
            .setDataSourceRequest(DataSourceRequest(Api.MicroServices.getPersonalizationServiceApi().getAvailableGenresUri()))
            .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
            .setProcessorKey(ProfileChoicesProcessor.GENRES_KEY)
            .executeSync()
        rows(VirtualProfileGenre.TABLE, VirtualProfileGenre.NAME, VirtualProfileGenre.IMAGE).map { (name, image) ->
            object : IVirtualProfileGenre {
                override fun getName() = name
                override fun getImage() = image
            }
        }
    }

    /** Gives the new profile's id: the one profile of that name that was not there before. */
    override fun createVirtualProfile(name: String?, color: String?): ICall<String> = call {
        val before = VirtualProfilePickerExecutable().execute().map { it.profileId }.toSet()
        send(PostDataSourceRequest(profilesUrl(), json(mapOf("name" to name, "colour" to color))))
        VirtualProfilePickerExecutable().execute().firstOrNull { it.profileId !in before && it.userName == name }?.profileId
    }

    override fun updateVirtualProfile(profileId: String, name: String?, color: String?): ICall<Boolean> =
        change(profileId, mapOf("name" to name, "colour" to color))

    /**
     * The profile in use, once deleted, gives its place to the shared one (as a switch to it) before the profiles are
     * read again, which would otherwise take it for a profile deleted on another device.
     */
    override fun deleteVirtualProfile(profileId: String): ICall<Boolean> = call {
        send(DeleteDataSourceRequest(profileUrl(profileId))) {
            if (activeProfileHolder.activeProfileId == profileId) {
                activeProfileHolder.activeProfileModel = VirtualProfilePickerExecutable().execute().firstOrNull { it.isSharedProfile }
            }
        }
        true
    }

    override fun updateVirtualProfileGenres(profileId: String, genres: List<IVirtualProfileGenre>): ICall<Boolean> =
        change(profileId, mapOf("favoriteGenres" to genres.map { it.name }))

    override fun getFavoriteChannels(profileId: String?): ICall<List<String>> =
        call { VirtualProfileFavoriteChannelExecutable(orShared(profileId)).execute() }

    /**
     * Sent to the profile (the shared one for none); the profiles loaded again store its favourites, in the given order
     * (VirtualProfile), before they tell their observers.
     */
    override fun updateFavoriteChannels(profileId: String?, channelIds: List<String>): ICall<Boolean> = call {
        val profileId = orShared(profileId) ?: return@call false
        send(PutDataSourceRequest(profileUrl(profileId), json(mapOf("favoriteChannels" to channelIds))))
        true
    }

    /** Only the settings given (not null) change, on the service and in the stored profile. */
    override fun updatePlayerSettings(subtitleCode: String?, audioCode: String?, subtitleState: Boolean?,
                                      audioDescriptionState: Boolean?, houseHoldId: String, profileId: String): ICall<Boolean> = call {
        object : BaseUpdateVPSettingsExecutable(houseHoldId, profileId) {
            override fun buildProfileOptions() = VirtualProfileOptions(audioLanguage = audioCode, subtitlesLanguage = subtitleCode,
                isSubtitlesOn = subtitleState, isAudioDescriptionOn = audioDescriptionState)
        }.doExecute()
        true
    }

    private fun change(profileId: String, fields: Map<String, Any?>): ICall<Boolean> = call {
        send(PutDataSourceRequest(profileUrl(profileId), json(fields)))
        true
    }

    /** The profile's id, or the shared profile's where none is given (the shared profile is active when no other is). */
    private fun orShared(profileId: String?): String? =
        profileId ?: VirtualProfilePickerExecutable().execute().firstOrNull { it.isSharedProfile }?.profileId

    /** Each profile's colour name, by profile id. */
    private fun colorNames(): Map<String?, String?> = rows(VirtualProfile.TABLE, VirtualProfile.PROFILE_ID, VirtualProfile.COLOUR).toMap()

    private fun freeColors(ownColor: String?): List<IVirtualProfileColor> {
        val taken = colorNames().values.filterNotNull().toSet() - setOfNotNull(ownColor)
        return rows(VirtualProfileColor.TABLE, VirtualProfileColor.NAME, VirtualProfileColor.CODE)
            .filter { (name, _) -> name !in taken }
            .map { (name, code) ->
                object : IVirtualProfileColor {
                    override fun getName() = name
                    override fun getColor() = code
                }
            }
    }

    private fun rows(table: String, first: String, second: String): List<Pair<String?, String?>> {
        val rows = ArrayList<Pair<String?, String?>>()
        ContentProvider.core().table(table).projection(first, second).cursor()?.use {
            do {
                rows.add(CursorUtils.getString(first, it) to CursorUtils.getString(second, it))
            } while (it.moveToNext())
        }
        return rows
    }

    /** Runs the change on the household's profiles, then [beforeReload], then loads the profiles again. */
    private fun send(request: DataSourceRequest, beforeReload: () -> Unit = {}) {
        request.setForceUpdateData(true).setCacheable(false)
        Core.with(ContextHolder.get())
            .setDataSourceRequest(request)
            .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
            .setProcessorKey("xcore:post:empty:result:processor")
            .executeSync()
        beforeReload()
        VirtualProfilesService().forceUpdate(true).loadAndStore()
    }

    private fun json(fields: Map<String, Any?>): String = IGsonFactory.Impl.get().instance.toJson(fields)

    private fun householdId(): String = HorizonConfig.getInstance().session.customer!!.householdId

    private fun profilesUrl() = Api.MicroServices.getPersonalizationServiceApi().getVirtualProfilesUri(householdId())

    private fun profileUrl(profileId: String) = Api.MicroServices.getPersonalizationServiceApi().getUpdateProfileUrl(householdId(), profileId)

    private fun <T> call(work: () -> T?): ICall<T> = ICallBuilder.Impl.newInstance(object : BaseExecutable<T>() {
        override fun execute(): T? = work()
    }).build()
}

/*
 * Builds the `ChromeCastMessage` objects that the app sends to a Chromecast receiver: error
 * reports, DRM license keys, inactivity, session authentication, metadata updates and Conviva
 * storage acknowledgements. The error builders turn a `CastError` into a type key and a localized
 * text read through `ContextHolder` string resources. General errors go through `errorTypeKey` and
 * `errorMessage`, while domain errors become "technical" with their numeric code in the text. The
 * Conviva put/get pair persists values in `PreferenceHelper` under prefixed keys. The class itself
 * holds no state, and `@JvmStatic` lets Java callers use the companion functions as static
 * methods.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast

import android.util.Base64

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.preference.PreferenceHelper

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorType
import com.ralrevex.orionandroid.chromecastcore.model.media.Metadata

class CommunicationUtils {

    companion object {

        /**
         * Uses the same "keymessage" event as `generateLicenseMessage`, so an error message
         * carries `type` and `message` where a license message carries `contentId` and `key`. For
         * example, a `CastDomainError` with code 503 yields type "technical" and the WITH_CODE
         * text formatted with "503".
         */
        @JvmStatic
        fun generateErrorMessage(error: CastError): ChromeCastMessage =
            when (error) {
                is CastError.CastGeneralError -> {
                    ChromeCastMessage(
                        event = "keymessage",
                        type = errorTypeKey(error.type),
                        message = errorMessage(error.type, error.messageParam)
                    )
                }
                is CastError.CastDomainError -> {
                    ChromeCastMessage(
                        event = "keymessage",
                        type = "technical",
                        message = ContextHolder.get().getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE_WITH_CODE, error.code.toString())
                    )
                }
            }

        /**
         * Builds exactly the same type and text as `generateErrorMessage`; only the event name
         * "hberror" differs, so a change to either mapping has to be made in both.
         */
        @JvmStatic
        fun generateHbErrorMessage(error: CastError): ChromeCastMessage =
            when (error) {
                is CastError.CastGeneralError -> {
                    ChromeCastMessage(
                        event = "hberror",
                        type = errorTypeKey(error.type),
                        message = errorMessage(error.type, error.messageParam)
                    )
                }
                is CastError.CastDomainError -> {
                    ChromeCastMessage(
                        event = "hberror",
                        type = "technical",
                        message = ContextHolder.get().getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE_WITH_CODE, error.code.toString())
                    )
                }
            }

        /**
         * Only seven types get their own key. `CHANNEL_NOT_AVAILABLE`, `VIDEO_NOT_AVAILABLE`,
         * `VIDEO_NOT_AVAILABLE_TIMEOUT` and any other type fall back to "general", even though
         * `errorMessage` gives them specific texts. For example, `VIDEO_NOT_AVAILABLE` is sent as
         * type "general" with the `CHROMECAST_NOT_ALLOWED_VIDEO` text.
         */
        private fun errorTypeKey(type: CastErrorType): String {
            return when (type) {
                CastErrorType.GENERAL -> "general"
                CastErrorType.ADULT_PIN -> "adultCredentialVerification"
                CastErrorType.CONCURRENCY -> "concurrency"
                CastErrorType.PARENTAL_PIN -> "parentalCredentialVerification"
                CastErrorType.DEVICE_ACTION_LIMIT_REACHED -> "deviceUnregisteredActionLimitReached"
                CastErrorType.DEVICE_LIMIT_REACHED -> "deviceUnregisteredDeviceLimitReached"
                CastErrorType.DEVICE_UNREGISTERED -> "deviceUnregistered"
                else -> "general"
            }
        }

        /**
         * `messageParam` is used only for `DEVICE_ACTION_LIMIT_REACHED` and
         * `VIDEO_NOT_AVAILABLE_TIMEOUT`, where it is passed to `getString` as the format argument.
         * For every other type it is ignored.
         */
        private fun errorMessage(type: CastErrorType, messageParam: String?): String {
            return when (type) {
                CastErrorType.GENERAL -> ContextHolder.get().getString(R.string.CHROMECAST_GENERAL_ERROR)
                CastErrorType.ADULT_PIN -> ContextHolder.get().getString(R.string.CHROMECAST_ADULT_CREDENTIAL_VERIFICATION)
                CastErrorType.CONCURRENCY -> ContextHolder.get().getString(R.string.CHROMECAST_CONCURRENCY)
                CastErrorType.PARENTAL_PIN -> ContextHolder.get().getString(R.string.CHROMECAST_PARENTAL_CREDENTIAL_VERIFICATION)
                CastErrorType.DEVICE_ACTION_LIMIT_REACHED -> ContextHolder.get().getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_ACTIONLIMITREACHED, messageParam)
                CastErrorType.DEVICE_LIMIT_REACHED -> ContextHolder.get().getString(R.string.CHROMECAST_DEVICE_UNREGISTERED_DEVICELIMITREACHED)
                CastErrorType.DEVICE_UNREGISTERED -> ContextHolder.get().getString(R.string.CHROMECAST_DEVICE_UNREGISTERED)
                CastErrorType.CHANNEL_NOT_AVAILABLE -> ContextHolder.get().getString(R.string.CHROMECAST_NOT_ALLOWED_CHANNEL)
                CastErrorType.VIDEO_NOT_AVAILABLE -> ContextHolder.get().getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO)
                CastErrorType.VIDEO_NOT_AVAILABLE_TIMEOUT -> ContextHolder.get().getString(R.string.CHROMECAST_NOT_ALLOWED_VIDEO_TIMEOUT, messageParam)
                else -> ContextHolder.get().getString(R.string.CHROMECAST_GENERAL_ERROR)
            }
        }

        /**
         * `Base64.DEFAULT` inserts line breaks into long output and ends it with a newline, so the
         * key string sent to the receiver can contain newline characters.
         */
        @JvmStatic
        fun generateLicenseMessage(license: ByteArray, contentId: String): ChromeCastMessage =
            ChromeCastMessage(
                event = "keymessage",
                contentId = contentId,
                key = Base64.encodeToString(license, Base64.DEFAULT)
            )

        /**
         * Sends the "inactive" event with type and message set to empty values rather than
         * left out.
         */
        @JvmStatic
        fun generateInactiveMessage(): ChromeCastMessage =
            ChromeCastMessage(
                event = "inactive",
                type = "",
                message = ""
            )

        /**
         * Prefixes every Conviva key so these entries sit in their own namespace within
         * `PreferenceHelper`; for example, "sessionId" is stored as "conviva:sessionId".
         */
        private fun convivaStorageKey(keyName: String): String = "conviva:$keyName"

        @JvmStatic
        fun convivaPersistenceStoragePut(keyName: String, keyValue: String) {
            // Writes through the same prefixed key that `convivaPersistenceStorageGet` reads, so a
            // value put under a name is read back under that same name.
            PreferenceHelper.set(convivaStorageKey(keyName), keyValue)
        }

        @JvmStatic
        fun convivaPersistenceStorageGet(keyName: String): String {
            // A missing key comes back as an empty string rather than null, so callers cannot tell
            // an absent value from a stored empty one.
            return PreferenceHelper.getString(convivaStorageKey(keyName), null) ?: ""
        }

        /**
         * Carries both the name and the value; when the value comes from
         * `convivaPersistenceStorageGet`, a missing key arrives here as an empty value.
         */
        @JvmStatic
        fun generateConvivaDataLoadedMessage(keyName: String, keyValue: String): ChromeCastMessage =
            ChromeCastMessage(
                event = "convivaDataLoaded",
                convivaName = keyName,
                convivaValue = keyValue
            )

        /**
         * The saved acknowledgement carries only the key name, not the stored value.
         */
        @JvmStatic
        fun generateConvivaDataSavedMessage(keyName: String): ChromeCastMessage =
            ChromeCastMessage(
                event = "convivaDataSaved",
                convivaName = keyName
            )

        /**
         * The `deviceId` argument is sent in the message's `receiverId` field, alongside the token
         * and the country and language codes.
         */
        @JvmStatic
        fun generateSessionAuthMessage(countryCode: String, languageCode: String, token: String, deviceId: String): ChromeCastMessage =
            ChromeCastMessage(
                event = "sessionAuthToken",
                country = countryCode,
                language = languageCode,
                token = token,
                receiverId = deviceId
            )

        /**
         * Unlike `generateSessionAuthMessage`, this sets no `token` or `receiverId`; only country
         * and language are filled in.
         */
        @JvmStatic
        fun generateAnonymousSessionMessage(countryCode: String, languageCode: String): ChromeCastMessage =
            ChromeCastMessage(
                event = "sessionAnonymous",
                country = countryCode,
                language = languageCode
            )

        /**
         * Sends the given `Metadata` object as the message's `metadata` field.
         */
        @JvmStatic
        fun generateMetadataUpdateMessage(msg: Metadata): ChromeCastMessage =
            ChromeCastMessage(
                event = "metadataupdate",
                metadata = msg
            )
    }
}

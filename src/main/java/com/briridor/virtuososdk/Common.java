package com.briridor.virtuososdk;

import android.util.Base64;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values and helpers shared by the engine's parts.
 */
public final class Common {

    /** Action of the intent that binds to or starts the download service. */
    public static final String START_VIRTUOSO_SERVICE = "virtuoso.intent.action.START_VIRTUOSO_SERVICE";

    private Common() {}

    /**
     * Stores objects as text: Java serialization in Base64, so that they fit a text column or a
     * parcel's string.
     */
    public static final class Base64Serialization {

        private Base64Serialization() {}

        /** The object's Base64 text, or null for null or an object that can't be written. */
        public static String serialize(Object object) {
            if (object == null) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            } catch (IOException e) {
                CnCLogger.Log.e("Could not serialize " + object.getClass().getName(), e);
                return null;
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }

        /** The object written by serialize, or null for empty or unreadable text. */
        public static Object deserialize(String text) {
            if (text == null || text.isEmpty()) return null;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                CnCLogger.Log.e("Could not deserialize", e);
                return null;
            }
        }
    }

    /** The outcome of a license check: the error of the values it was last set from. */
    public static final class LicenseError {
        private CommonUtil.LicenseValues values;

        public void setError(CommonUtil.LicenseValues values) {
            this.values = values;
        }

        /** 0 when the license is valid, -1 when not checked yet, else the reason it failed. */
        public int getError() {
            return values == null ? -1 : values.getError();
        }
    }

    /** Download status of an asset or segment. */
    public static final class AssetStatus {
        private AssetStatus() {}

        public static String AssetStatusToString(int status) {
            return "status " + status;
        }
    }
}

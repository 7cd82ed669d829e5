/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.provider;

import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.source.DataSourceRequest;

/**
 * The content URIs of the models: content://{application package}/{model class name}, served by
 * the app's xcore ContentProvider, whose authority is the application package.
 */
public final class ModelContract {

    /** Query parameter of a URI that carries raw SQL to run (see getSQLQueryUri). */
    public static final String PARAM_SQL = "xcore_sql";

    /** Query parameter of a URI that carries the URI of the request whose data it stores. */
    public static final String PARAM_REQUEST_URI = "xcore_request_uri";

    private ModelContract() {
    }

    public static String getAuthority() {
        return ContextHolder.get().getPackageName();
    }

    public static Uri getUri(Class<?> clazz) {
        return getUri(clazz.getName());
    }

    /** The URI of a name of the provider's, e.g. one that observers of a change listen to. */
    public static Uri getUri(String path) {
        return new Uri.Builder().scheme("content").authority(getAuthority()).appendPath(path).build();
    }

    /** The model's URI for data of the request; the provider hands the request to the entity hooks. */
    public static Uri getUri(DataSourceRequest request, Class<?> clazz) {
        return getUri(clazz).buildUpon().appendQueryParameter(PARAM_REQUEST_URI, request.getUri()).build();
    }

    /**
     * A URI whose query runs the SQL with the selection arguments; the cursor is observed on the
     * given model URI (or on the authority when it is null).
     */
    public static Uri getSQLQueryUri(String sql, Uri uri) {
        Uri base = uri == null ? Uri.parse("content://" + getAuthority()) : uri;
        return base.buildUpon().appendQueryParameter(PARAM_SQL, sql).build();
    }

    /** The model class that a URI of this contract names. */
    public static Class<?> getModelClass(Uri uri) {
        try {
            return Class.forName(uri.getPathSegments().get(0));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No model for " + uri, e);
        }
    }
}

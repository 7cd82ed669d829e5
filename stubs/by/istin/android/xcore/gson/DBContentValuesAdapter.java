/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.gson;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbEntity;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.ReflectUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gson deserializer of the rows of an entity class: each JSON object becomes the values of the
 * class's columns (read from the column's JSON key, or through its Config converter), its nested
 * dbEntity/dbEntities objects are stored as rows of their classes with the parent's _id under the
 * parent's foreign key, and each top-level element is stored through the DBHelper.
 */
public class DBContentValuesAdapter implements JsonDeserializer<ContentValues> {

    /** Gives the connection of the transaction that the rows are stored in, when the first comes. */
    public interface ITransactionCreationController {
        IDBConnection createTransaction();
    }

    private static final Map<Class<?>, Config.AbstractTransformer<GsonConverter.Meta>> TRANSFORMERS = new ConcurrentHashMap<>();

    private final Class<?> clazz;
    private final DataSourceRequest dataSourceRequest;
    private final IDBContentProviderSupport contentProviderSupport;
    private final ITransactionCreationController transactionCreationController;
    private IDBConnection dbConnection;
    private DBHelper dbHelper;
    private int position;
    /** The class of the row that a nested row belongs to, whose key it gets. */
    private Class<?> parentClass;
    /** The keys that the last row read got for its storing (parent's key, list position, id), not from its element. */
    private final List<String> storingKeys = new ArrayList<>();

    public DBContentValuesAdapter(Class<?> clazz, DataSourceRequest dataSourceRequest,
                                  IDBContentProviderSupport contentProviderSupport,
                                  ITransactionCreationController transactionCreationController) {
        this.clazz = clazz;
        this.dataSourceRequest = dataSourceRequest;
        this.contentProviderSupport = contentProviderSupport;
        this.transactionCreationController = transactionCreationController;
    }

    public DBContentValuesAdapter(Class<?> clazz, DataSourceRequest dataSourceRequest,
                                  IDBConnection dbConnection, DBHelper dbHelper) {
        this(clazz, dataSourceRequest, (IDBContentProviderSupport) null, null);
        this.dbConnection = dbConnection;
        this.dbHelper = dbHelper;
    }

    public DataSourceRequest getDataSourceRequest() {
        return dataSourceRequest;
    }

    public IDBConnection getDbConnection() {
        if (dbConnection == null) {
            dbConnection = transactionCreationController.createTransaction();
        }
        return dbConnection;
    }

    public DBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = contentProviderSupport.getDbSupport().getDBHelper();
        }
        return dbHelper;
    }

    /** Each element read at the top level is stored, with its index among them. */
    @Override
    public ContentValues deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        int index = position++;
        ContentValues values = deserializeContentValues(null, index, json, type, context);
        if (values != null) {
            ContentValues element = new ContentValues(values);
            storingKeys.forEach(element::remove);
            if (isParentElement(element)) {
                store(clazz, null, index, json, values);
            }
        }
        return values;
    }

    /**
     * Whether a top-level element is a row of the class to store, from the values that it gave (its columns and
     * the links of its nested rows); all are.
     */
    public boolean isParentElement(ContentValues contentValues) {
        return true;
    }

    /**
     * The values of the element as a row of the class (null for an element that is no object). A
     * position of 0 or more is the element's index in its array, handed to IBeforeArrayUpdate,
     * which reads a nested row's values with its parent's key. Nested entities are stored here,
     * after the row has its _id.
     */
    public ContentValues deserializeContentValues(ContentValues parent, int position, JsonElement json,
                                                  Type type, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        ContentValues values = new ContentValues();
        Map<String, String> columns = DBHelper.getColumns(clazz);
        List<ReflectUtils.XField> entityFields = new ArrayList<>();
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            ReflectUtils.XField xField = new ReflectUtils.XField(field);
            if (field.isAnnotationPresent(dbEntity.class) || field.isAnnotationPresent(dbEntities.class)) {
                entityFields.add(xField);
                continue;
            }
            String column = xField.getName();
            if (!columns.containsKey(column)) {
                continue;
            }
            db dbConfig = field.getAnnotation(db.class);
            Config config = dbConfig != null && dbConfig.value().length > 0 ? dbConfig.value()[0] : null;
            String key = config != null && !config.key().isEmpty() ? config.key() : getKey(field, column);
            JsonElement element = find(object, key);
            if (element == null) {
                continue;
            }
            if (config != null) {
                getConverter(config).convert(values, column, parent, new GsonConverter.Meta(element));
            } else {
                putValue(values, field, column, element);
            }
        }
        List<String> read = new ArrayList<>(values.keySet());
        Long parentId = parent != null && parentClass != null ? parent.getAsLong(BaseColumns._ID) : null;
        if (parentId != null) {
            values.put(DBHelper.getForeignKey(parentClass), parentId);
        }
        IBeforeArrayUpdate beforeArrayUpdate = ReflectUtils.getInstanceInterface(clazz, IBeforeArrayUpdate.class);
        if (position >= 0 && beforeArrayUpdate != null) {
            beforeArrayUpdate.onBeforeListUpdate(getDbHelper(), getDbConnection(), dataSourceRequest, position, values);
        }
        storingKeys.clear();
        storingKeys.addAll(values.keySet());
        storingKeys.removeAll(read);
        if (!entityFields.isEmpty()) {
            IGenerateID generateID = ReflectUtils.getInstanceInterface(clazz, IGenerateID.class);
            boolean generated = values.get(BaseColumns._ID) == null && generateID != null;
            if (generated) {
                values.put(BaseColumns._ID, generateID.generateId(getDbHelper(), getDbConnection(), dataSourceRequest, values));
                storingKeys.add(BaseColumns._ID);
            }
            int unlinked = values.size();
            for (ReflectUtils.XField xField : entityFields) {
                JsonElement element = find(object, getKey(xField.getField(), xField.getName()));
                dbEntity entity = xField.getField().getAnnotation(dbEntity.class);
                if (entity != null && element != null && element.isJsonObject()) {
                    proceedSubEntity(type, context, values, xField, entity.clazz(), element.getAsJsonObject());
                } else if (entity == null && element != null && element.isJsonArray()) {
                    proceedSubEntities(type, context, values, xField, element.getAsJsonArray());
                }
            }
            if (generated && values.size() > unlinked) {
                // the nested rows gave the row their links, which its id may hash
                values.put(BaseColumns._ID, generateID.generateId(getDbHelper(), getDbConnection(), dataSourceRequest, values));
            }
        }
        return values;
    }

    /** Stores the object as a row of the sub-entity class, linked to the parent row. */
    public void proceedSubEntity(Type type, JsonDeserializationContext context, ContentValues parent,
                                 ReflectUtils.XField xField, Class<?> subEntityClass, JsonObject jsonObject) {
        storeSubEntity(type, context, parent, subEntityClass, -1, jsonObject);
    }

    /** Stores each object of the array as a row of the field's dbEntities class, with its index. */
    public void proceedSubEntities(Type type, JsonDeserializationContext context, ContentValues parent,
                                   ReflectUtils.XField xField, JsonArray jsonArray) {
        Class<?> subEntityClass = xField.getField().getAnnotation(dbEntities.class).clazz();
        for (int i = 0; i < jsonArray.size(); i++) {
            storeSubEntity(type, context, parent, subEntityClass, i, jsonArray.get(i));
        }
    }

    private void storeSubEntity(Type type, JsonDeserializationContext context, ContentValues parent,
                                Class<?> subEntityClass, int position, JsonElement json) {
        DBContentValuesAdapter adapter = new DBContentValuesAdapter(subEntityClass, dataSourceRequest, getDbConnection(), getDbHelper());
        adapter.parentClass = clazz;
        ContentValues values = adapter.deserializeContentValues(parent, position, json, type, context);
        if (values != null) {
            store(subEntityClass, parent, position, json, values);
        }
    }

    /** Stores the values unless the class's IOnProceedEntity has handled them. */
    private void store(Class<?> entityClass, ContentValues parent, int position, JsonElement json, ContentValues values) {
        IOnProceedEntity onProceedEntity = ReflectUtils.getInstanceInterface(entityClass, IOnProceedEntity.class);
        if (onProceedEntity == null || !onProceedEntity.onProceedEntity(getDbHelper(), getDbConnection(), dataSourceRequest, parent, values, position, json)) {
            getDbHelper().updateOrInsert(dataSourceRequest, getDbConnection(), entityClass, values);
        }
    }

    /** The JSON key of a column: its SerializedName, else the column name. */
    private static String getKey(Field field, String column) {
        SerializedName serializedName = field.getAnnotation(SerializedName.class);
        return serializedName != null ? serializedName.value() : column;
    }

    /**
     * The element at the key; "a:b" is b of the object a, and an array on the way stands for its
     * first element. Null when absent.
     */
    static JsonElement find(JsonObject object, String key) {
        JsonElement element = object;
        for (String part : key.split(":")) {
            while (element != null && element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                element = array.size() == 0 ? null : array.get(0);
            }
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(part);
        }
        return element;
    }

    /** Puts the element as the column's type; a value that is not of that type is left out. */
    private static void putValue(ContentValues values, Field field, String column, JsonElement element) {
        if (element.isJsonNull()) {
            values.putNull(column);
            return;
        }
        if (!element.isJsonPrimitive()) {
            values.put(column, element.toString());
            return;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        try {
            if (field.isAnnotationPresent(dbBoolean.class)) {
                values.put(column, primitive.isNumber() ? primitive.getAsDouble() != 0 : Boolean.parseBoolean(primitive.getAsString()));
            } else if (field.isAnnotationPresent(dbLong.class)) {
                values.put(column, primitive.getAsLong());
            } else if (field.isAnnotationPresent(dbInteger.class)) {
                values.put(column, primitive.getAsInt());
            } else if (field.isAnnotationPresent(dbDouble.class)) {
                values.put(column, primitive.getAsDouble());
            } else {
                values.put(column, primitive.getAsString());
            }
        } catch (NumberFormatException e) {
            // not a number: the column stays unset
        }
    }

    /** The converter of the config's transformer (one transformer is kept per class). */
    @SuppressWarnings("unchecked")
    private static IConverter<GsonConverter.Meta> getConverter(Config config) {
        Config.AbstractTransformer<GsonConverter.Meta> transformer = TRANSFORMERS.get(config.transformer());
        if (transformer == null) {
            try {
                Constructor<?> constructor = config.transformer().getDeclaredConstructor();
                constructor.setAccessible(true);
                transformer = (Config.AbstractTransformer<GsonConverter.Meta>) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + config.transformer().getName(), e);
            }
            TRANSFORMERS.put(config.transformer(), transformer);
        }
        return transformer.converter();
    }
}

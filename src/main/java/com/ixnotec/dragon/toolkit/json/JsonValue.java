/*
 * Builds an in-memory tree of typed values (arrays, keyed objects, strings, ints, doubles,
 * booleans, byte sequences and null), each tagged with the numeric type code set by its
 * constructor, and renders it in three ways. toJson gives a typed envelope: each node becomes an
 * object with its payload under "value" and its code under "type", and children are converted
 * through their own toJson. fillArray and the two-argument fillJson with nameValuePair false give
 * plain JSON, where containers recurse into each other and scalars are written directly. format
 * and toString give an indented text listing. The getters, switches and casts all dispatch on
 * getType, so a node's code must match its subclass.
 */
package com.ixnotec.dragon.toolkit.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed value tree that can be written to JSON. Type codes: 5 null, 4 bytes, 6 double,
 * 7 boolean, 16 array, 192 int, 193 string, 224 object.
 */
public abstract class JsonValue implements Serializable {
    /**
     * Ordered list of child values. The list held here is the same one getItems returns, so
     * callers can change the array through it.
     */
    public static final class JsonArray2 extends JsonValue {
        private final List<JsonValue> items_ = new ArrayList<JsonValue>();

        public JsonArray2() {
            // The (List) cast picks the list constructor, and null leaves the array empty.
            this((List) null);
        }

        public JsonArray2(List<JsonValue> value) {
            super((short) 16);
            if (value != null) {
                // Copies the elements into this array's own list, so later changes to the caller's
                // list are not seen here. The element objects themselves are shared.
                this.items_.addAll(value);
            }
        }

        /**
         * Writes each item into result as plain JSON. Nested arrays recurse through fillArray, and
         * nested objects go through fillJson(obj, false). Items of type 4 (bytes) match no case
         * and are skipped, so result can end up shorter than size(). JSONException from org.json
         * passes to the caller.
         */
        final public void fillArray(JSONArray result) throws JSONException {
            for (JsonValue item : this.items_) {
                switch (item.getType()) {
                    case 16: // array
                        JSONArray array = new JSONArray();
                        ((JsonArray2) item).fillArray(array);
                        result.put(array);
                        break;
                    case 224: // object
                        JSONObject obj = new JSONObject();
                        ((JsonObject2) item).fillJson(obj, false);
                        result.put(obj);
                        break;
                    case 193: // string
                    case 22:
                        // toString is format(""), which for a JsonString is its raw text. Type 22
                        // takes the same path.
                        result.put(item.toString());
                        break;
                    case 6: // double
                        result.put(((JsonDouble) item).getValue());
                        break;
                    case 7: // boolean
                        result.put(((JsonBoolean) item).getValue());
                        break;
                    case 5: // null
                        result.put(JSONObject.NULL);
                        break;
                    case 192: // int
                        result.put(((JsonInt) item).getValue());
                        break;
                }
            }
        }

        /**
         * Lists "[" and then each item on its own line, prefixed by indent plus two spaces. The
         * closing bracket is placed at indent.
         */
        final public String format(String indent) {
            StringBuilder sb = new StringBuilder();
            sb.append("[\n");
            String innerIndent = indent + "  ";
            for (JsonValue item : this.items_) {
                // Before the first item sb holds only "[\n" (2 chars), so the length test adds a
                // separator before every item except the first.
                if (sb.length() > 3) {
                    sb.append(",\n");
                }
                sb.append(innerIndent);
                switch (item.getType()) {
                    case 22:
                    case 193: // string
                        // String items get indent added after innerIndent. Their raw text is
                        // placed between quotes exactly as it is.
                        sb.append(indent);
                        sb.append("\"");
                        sb.append(item.format(""));
                        sb.append("\"");
                        break;
                    default:
                        // Other children are formatted with innerIndent plus two more spaces.
                        // Nested arrays and objects use that as their own indent for their items
                        // and closing bracket.
                        sb.append(item.format(innerIndent + "  "));
                        break;
                }
                sb.append("\n");
            }
            sb.append(indent).append("]");
            return sb.toString();
        }

        /**
         * Typed envelope payload: a JSONArray holding each item's full toJson() result, type
         * wrapper included. Unlike fillArray, this keeps bytes items.
         */
        final protected void fillJson(JSONObject json) throws JSONException {
            JSONArray valueArray = new JSONArray();
            for (JsonValue item : this.items_) {
                valueArray.put(item.toJson());
            }
            json.put("value", valueArray);
        }

        /**
         * Returns the item only when its code is 192, and null for any other type. An index
         * outside 0..size()-1 makes List.get throw IndexOutOfBoundsException. The other indexed
         * getters below follow the same rule for their own codes.
         */
        public final JsonInt getInt(int index) {
            JsonValue value = this.items_.get(index);
            if (value.getType() == 192) {
                return (JsonInt) value;
            }
            return null;
        }

        public final JsonString getString(int index) {
            JsonValue value = this.items_.get(index);
            if (value.getType() == 193) {
                return (JsonString) value;
            }
            return null;
        }

        public final JsonArray2 getArray(int index) {
            JsonValue value = this.items_.get(index);
            if (value.getType() == 16) {
                return (JsonArray2) value;
            }
            return null;
        }

        public final JsonObject2 getObject(int index) {
            JsonValue value = this.items_.get(index);
            if (value.getType() == 224) {
                return (JsonObject2) value;
            }
            return null;
        }

        /**
         * Returns the backing list itself, not a copy.
         */
        public final List<JsonValue> getItems() {
            return this.items_;
        }

        public final void add(JsonValue value) {
            this.items_.add(value);
        }

        public final int size() {
            return this.items_.size();
        }

        /**
         * super.equals first rules out null, a different class and a different type code, so
         * obj.getClass() below is never called on null. Two arrays are then equal when their lists
         * hold equal items in the same order.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            JsonArray2 other = (JsonArray2) obj;
            if (this.items_ == null) {
                if (other.items_ != null) {
                    return false;
                }
                return true;
            } else if (this.items_.equals(other.items_)) {
                return true;
            } else {
                return false;
            }
        }

        public final int hashCode() {
            // Mixes the base hash (type + 31) with the list's hash. Adding or changing items later
            // changes the result.
            return (super.hashCode() * 31) + (this.items_ == null ? 0 : this.items_.hashCode());
        }
    }

    public static final class JsonBoolean extends JsonValue {
        public final boolean value;

        public JsonBoolean(boolean value) {
            super((short) 7);
            this.value = value;
        }

        final public String format(String indent) {
            return String.valueOf(this.value);
        }

        final protected void fillJson(JSONObject json) throws JSONException {
            json.put("value", this.value);
        }

        public final boolean getValue() {
            return this.value;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            if (this.value == ((JsonBoolean) obj).value) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            return (super.hashCode() * 31) + Boolean.valueOf(this.value).hashCode();
        }
    }

    public static final class JsonBytes extends JsonValue {
        private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        public byte[] bytes;

        public JsonBytes(byte[] bytes) {
            super((short) 4);
            // The argument goes to Preconditions.checkNotNull before the copy below reads its
            // length.
            Preconditions.checkNotNull("bytes", bytes);
            // The copy keeps later edits to the caller's array out of this node. The public bytes
            // field can still be reassigned or edited directly.
            this.bytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, this.bytes, 0, bytes.length);
        }

        /**
         * Renders "0x" followed by two lowercase hex digits per byte, high nibble first. For
         * example, byte 58 gives "3a", and an empty array gives just "0x".
         */
        final public String format(String indent) {
            StringBuilder sb = new StringBuilder();
            sb.append("0x");
            for (byte b : this.bytes) {
                // >> copies the sign bit into the high bits, and & 15 removes them. So byte -1
                // gives index 15 for both nibbles and prints "ff".
                sb.append(HEX_DIGITS[(byte) ((b >> 4) & 15)]);
                sb.append(HEX_DIGITS[(byte) (b & 15)]);
            }
            return sb.toString();
        }

        /**
         * The payload is a single string, not a JSON array. It holds each byte as a signed decimal
         * joined by commas, so bytes {1, -1} give "1,-1" and an empty array gives "".
         */
        final protected void fillJson(JSONObject json) throws JSONException {
            StringBuilder value = new StringBuilder();
            // The first flag keeps a comma from being written before the first number.
            boolean first = true;
            for (byte b : this.bytes) {
                if (!first) {
                    value.append(',');
                }
                first = false;
                value.append((int) b);
            }
            json.put("value", value.toString());
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            // Arrays.equals compares contents, not identity, which matches the Arrays.hashCode
            // used below.
            if (Arrays.equals(this.bytes, ((JsonBytes) obj).bytes)) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            return (super.hashCode() * 31) + Arrays.hashCode(this.bytes);
        }
    }

    public static final class JsonDouble extends JsonValue {
        public final double value;

        public JsonDouble(double value) {
            super((short) 6);
            this.value = value;
        }

        final public String format(String indent) {
            return String.valueOf(this.value);
        }

        final protected void fillJson(JSONObject json) throws JSONException {
            // org.json rejects NaN and infinite doubles with JSONException. toJson then logs it
            // and returns an object without "type".
            json.put("value", this.value);
        }

        public final double getValue() {
            return this.value;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            // Double.hashCode below follows the same bit-based rule, so equals and hashCode stay
            // consistent.
            if (Double.compare(this.value, ((JsonDouble) obj).value) == 0) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            return (super.hashCode() * 31) + Double.valueOf(this.value).hashCode();
        }
    }

    public static final class JsonInt extends JsonValue {
        public final int value;

        public JsonInt(int value) {
            super((short) 192);
            this.value = value;
        }

        final public String format(String indent) {
            return String.valueOf(this.value);
        }

        final protected void fillJson(JSONObject json) throws JSONException {
            json.put("value", this.value);
        }

        public final int getValue() {
            return this.value;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            if (this.value == ((JsonInt) obj).value) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            // Worked example: the base hash for type 192 is 223, so value 5 hashes to 223 * 31 + 5
            // = 6918.
            return (super.hashCode() * 31) + this.value;
        }
    }

    /**
     * Has no state and does not override equals or hashCode. Through the base class, any two
     * JsonNull instances are equal and both hash to 5 + 31 = 36.
     */
    public static final class JsonNull extends JsonValue {
        public JsonNull() {
            super((short) 5);
        }

        /**
         * Writes no "value", so toJson yields an object holding only "type".
         */
        final protected void fillJson(JSONObject json) throws JSONException {
        }

        final public String format(String indent) {
            // This text appears only in format output. fillArray and plain fillJson write
            // JSONObject.NULL for this type instead.
            return "[null]";
        }
    }

    public static final class JsonObject2 extends JsonValue {
        /**
         * LinkedHashMap keeps insertion order for format, fillJson and entries(). Putting a value
         * under an existing key keeps that key's original position.
         */
        private final Map<String, JsonValue> map_ = new LinkedHashMap();

        public JsonObject2() {
            this(null);
        }

        public JsonObject2(Map<String, JsonValue> value) {
            super((short) 224);
            if (value != null) {
                // Copies the entries into this object's own map. The value objects are shared with
                // the caller.
                this.map_.putAll(value);
            }
        }

        final protected void fillJson(JSONObject result) throws JSONException {
            // toJson reaches this one-argument form, which selects name-value mode so that each
            // member carries its own typed envelope.
            fillJson(result, true);
        }

        /**
         * Writes the entries either wrapped as typed values under "value" (nameValuePair)
         * or directly as plain JSON members; JSON errors are ignored in name-value mode and passed
         * on in plain mode.
         */
        final public void fillJson(JSONObject result, boolean nameValuePair) throws JSONException {
            JSONObject object = new JSONObject();
            if (nameValuePair) {
                try {
                    for (Map.Entry<String, JsonValue> entry : this.map_.entrySet()) {
                        object.put(entry.getKey(), entry.getValue().toJson());
                    }
                    // Members are collected in a separate object first, so result receives "value"
                    // only if every member was added.
                    result.put("value", object);
                } catch (JSONException e) {
                    return;
                }
                return;
            }
            // Plain mode writes straight into the caller's object without type wrappers. An
            // exception stops the loop and is passed on to the caller. Values of
            // type 4 (bytes) match no case and are left out.
            try {
                for (Map.Entry<String, JsonValue> entry : this.map_.entrySet()) {
                    JSONObject obj;
                    switch (entry.getValue().getType()) {
                        case 16: // array
                            JSONArray array = new JSONArray();
                            ((JsonArray2) entry.getValue()).fillArray(array);
                            result.put(entry.getKey(), array);
                            break;
                        case 224: // object
                            obj = new JSONObject();
                            ((JsonObject2) entry.getValue()).fillJson(obj, false);
                            result.put(entry.getKey(), obj);
                            break;
                        case 193: // string
                        case 22:
                            result.put(entry.getKey(), entry.getValue().toString());
                            break;
                        case 6: // double
                            result.put(entry.getKey(), ((JsonDouble) entry.getValue()).getValue());
                            break;
                        case 7: // boolean
                            result.put(entry.getKey(), ((JsonBoolean) entry.getValue()).getValue());
                            break;
                        case 5: // null
                            result.put(entry.getKey(), JSONObject.NULL);
                            break;
                        case 192: // int
                            result.put(entry.getKey(), ((JsonInt) entry.getValue()).getValue());
                            break;
                    }
                }
            } catch (JSONException e) {
                throw e;
            }
        }

        /**
         * Same layout as JsonArray2.format, with each member shown as its quoted key, " : ", then
         * its value. The same length test on "{\n" decides the separator, here a bare "," written
         * just before the next member's indent.
         */
        final protected String format(String indent) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            String innerIndent = indent + "  ";
            for (Map.Entry<String, JsonValue> entry : this.map_.entrySet()) {
                if (sb.length() > 3) {
                    sb.append(",");
                }
                sb.append(innerIndent);
                sb.append("\"");
                sb.append(entry.getKey());
                sb.append("\"");
                sb.append(" : ");
                JsonValue value = entry.getValue();
                switch (value.getType()) {
                    case 22:
                    case 193: // string
                        sb.append(indent);
                        sb.append("\"");
                        sb.append(value.format(""));
                        sb.append("\"");
                        break;
                    default:
                        sb.append(value.format(innerIndent + "  "));
                        break;
                }
                sb.append("\n");
            }
            sb.append(indent).append("}");
            return sb.toString();
        }

        public final JsonValue get(String name) {
            // Returns null both for a missing key and for a key stored with a null value.
            return this.map_.get(name);
        }

        /**
         * The by-name getters return null when the key is missing or the stored type differs.
         * There is no by-name getter for ints.
         */
        public final JsonString getString(String name) {
            JsonValue value = get(name);
            if (value != null && value.getType() == 193) {
                return (JsonString) value;
            }
            return null;
        }

        public final JsonArray2 getArray(String name) {
            JsonValue value = get(name);
            if (value != null && value.getType() == 16) {
                return (JsonArray2) value;
            }
            return null;
        }

        public final JsonObject2 getObject(String name) {
            JsonValue value = get(name);
            if (value != null && value.getType() == 224) {
                return (JsonObject2) value;
            }
            return null;
        }

        public final Set<Map.Entry<String, JsonValue>> entries() {
            // Live view of the map: removals or setValue through it change this object.
            return this.map_.entrySet();
        }

        public final void putInt(String name, int value) {
            // The key goes to Preconditions.checkNotNull before storing. An existing entry under
            // the same name is replaced.
            Preconditions.checkNotNull("key", (Object) name);
            this.map_.put(name, new JsonInt(value));
        }

        public final void putString(String name, String value) {
            Preconditions.checkNotNull("key", (Object) name);
            // The value is checked by the JsonString constructor.
            this.map_.put(name, new JsonString(value));
        }

        public final void putValue(String name, JsonValue value) {
            Preconditions.checkNotNull("key", (Object) name);
            // The value is not checked here. A stored null is later read in fillJson and format by
            // calling getType on it, which throws NullPointerException.
            this.map_.put(name, value);
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            JsonObject2 other = (JsonObject2) obj;
            if (this.map_ == null) {
                if (other.map_ != null) {
                    return false;
                }
                return true;
            } else if (this.map_.equals(other.map_)) {
                return true;
            } else {
                return false;
            }
        }

        public final int hashCode() {
            return (super.hashCode() * 31) + (this.map_ == null ? 0 : this.map_.hashCode());
        }
    }

    public static final class JsonString extends JsonValue {
        public String value;

        public JsonString(String value) {
            super((short) 193);
            // Only construction is checked: value is public and not final, so it can be changed
            // afterwards.
            Preconditions.checkNotNull("value", (Object) value);
            this.value = value;
        }

        final public String format(String indent) {
            // Returns the raw text. The quotes come from the enclosing container's format.
            return this.value;
        }

        final protected void fillJson(JSONObject json) throws JSONException {
            json.put("value", this.value);
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            JsonString other = (JsonString) obj;
            if (this.value == null) {
                if (other.value != null) {
                    return false;
                }
                return true;
            } else if (this.value.equals(other.value)) {
                return true;
            } else {
                return false;
            }
        }

        public final int hashCode() {
            return (super.hashCode() * 31) + (this.value == null ? 0 : this.value.hashCode());
        }
    }

    /**
     * Set once by the constructor. Every getter cast and switch relies on it matching the
     * subclass.
     */
    short type;

    /**
     * Returns the text for this node. Containers use the argument as the indent for their items
     * and closing bracket, while scalars ignore it.
     */
    protected abstract String format(String str);

    /**
     * Writes this node's payload into the given object, under "value" in every subclass that
     * writes one. toJson adds "type" afterwards.
     */
    protected abstract void fillJson(JSONObject jSONObject) throws JSONException;

    JsonValue(short type) {
        this.type = type;
    }

    public final short getType() {
        return this.type;
    }

    /**
     * For example, a JsonInt of 7 becomes {"value":7,"type":192}. On JSONException the error is
     * logged and the partly filled object is returned, possibly without "type".
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            fillJson(result);
            result.put("type", this.type);
        } catch (JSONException e) {
            Logger.error((Object) this, "Error adding to JSON", e);
        }
        return result;
    }

    /**
     * Base equality covers only the class and the type code. Subclasses call this first and then
     * compare their payloads.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this.type == ((JsonValue) obj).type) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // For example, a string node (193) gives 224. Subclasses multiply this by 31 and add their
        // payload's hash.
        return this.type + 31;
    }

    public final String toString() {
        // With no indent, a string node's toString is its raw text. fillArray and plain fillJson
        // rely on that for string members.
        return format("");
    }
}

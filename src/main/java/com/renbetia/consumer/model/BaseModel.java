/*
 * Gives every model a reflective mapping to and from org.json objects. Each non-static instance
 * field becomes a JSON key with the field's own name, walking from the runtime class up through
 * its superclasses and stopping before BaseModel. Subclasses can take over single keys by
 * overriding onToJson, which returns DEAL_BY_PARENT to keep the default, and onParseJson, which
 * returns true to claim a value. Parsing handles fields marked FirstParse before the other fields
 * of their class. toString renders the JSON, indented by four spaces when the shared sFormat flag
 * is set.
 */
package com.renbetia.consumer.model;

import android.content.Intent;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    /**
     * Global switch read by every model's toString; one setting changes the output for all
     * instances.
     */
    public static boolean sFormat;

    /**
     * Sentinel compared by identity in toJsonObject; any other value returned from onToJson,
     * including null, replaces the field value.
     */
    static protected final Object DEAL_BY_PARENT = new Object();

    static public final String QUERY_GROUP_BY = "group by";

    /**
     * Prefix of the synthetic field that inner classes use to hold their enclosing instance;
     * skipping it keeps the outer object out of the JSON.
     */
    private static final String NESTED_KEY = "this$";

    /**
     * One counter shared by all subclasses: nextIndex(5) sets it to 5, after which nextIndex()
     * returns 6, then 7.
     */
    protected static int index;

    protected static int nextIndex(int value) {
        index = value;
        return index;
    }

    protected static int nextIndex() {
        index++;
        return index;
    }

    protected static boolean equals(Object x, Object y) {
        return (x == y) || (x != null && x.equals(y));
    }

    /**
     * Compares element by element in order, so [a, b] and [b, a] differ; two null lists are equal,
     * but one null list is not.
     */
    protected static boolean equals(List<?> x, List<?> y) {
        if (x == null && y == null) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        int size = x.size();
        if (size != y.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!x.get(i).equals(y.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // 是否需要调试的时候，字符串格式化一下
        String s = null;
        if (sFormat) {
            try {
                s = toJsonObject(this, false).toString(4);
            } catch (JSONException e) {
                Log.w(getClass().getSimpleName(), "toFormatedString failed!!!");
                s = toJsonObject(this, false).toString();
            }
        } else {
            s = toJsonObject(this, false).toString();
        }
        return s;
    }

    public String toFormatedString() {
        String s = null;
        try {
            s = toJsonObject(this, false).toString(4);
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "toFormatedString failed!!!");
            s = toJsonObject(this, false).toString();
        }
        return s;
    }

    public JSONObject toJsonObject() {
        return toJsonObject(this, false);
    }

    /**
     * Called once per field during toJsonObject with the field's name; override it to return a
     * different value for that key. A returned null makes JSONObject.put drop the key.
     */
    protected Object onToJson(String key) {
        return DEAL_BY_PARENT;
    }

    /**
     * Called after enum conversion, so enum fields receive the constant rather than the raw
     * string. Return true when the subclass has set the field itself and the default assignment
     * must be skipped.
     */
    protected boolean onParseJson(String key, Object value) {
        return false;
    }

    /**
     * A null JSONObject leaves this object untouched. The cast to T is unchecked, so assigning the
     * result to the wrong model type fails only at the call site.
     */
    @SuppressWarnings("unused")
    public <T extends BaseModel> T inflateFromJson(JSONObject j) {
        if (j != null) {
            inflateFromJson(j, this);
        }
        return (T) this;
    }

    /**
     * Marks fields to parse before the other fields declared in the same class, for example when
     * an onParseJson override for one key depends on another field already being set.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface FirstParse {
    }

    public void saveToIntent(Intent intent) {
    }

    /**
     * Subclass fields are written before superclass fields, so if both declare the same name the
     * superclass value wins as the later put. A failure on one field is printed and that field is
     * skipped while the loop goes on.
     */
    public static JSONObject toJsonObject(BaseModel object, boolean putNull) {

        JSONObject json = new JSONObject();

        Class<?> superClass = object.getClass();
        while (superClass != BaseModel.class) {
            Field[] fields = superClass.getDeclaredFields();
            for (Field f : fields) {
                String name = f.getName();
                // ignore the `static`, `this$`
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || name.startsWith(NESTED_KEY)) {
                    continue;
                }
                try {
                    // Needed to read private fields such as Address's m-prefixed ones.
                    f.setAccessible(true);
                    Object value = f.get(object);
                    if (putNull && value == null) {
                        json.put(name, JSONObject.NULL);
                    }
                    if (value == null && putNull) {
                        json.put(name, JSONObject.NULL);
                        continue;
                    }
                    // With putNull false, zero numbers and false booleans are left out: an int
                    // count of 0 or a Boolean false produces no key. A null value reaches json.put
                    // as null, which also adds no key.
                    if (!putNull) { // 默认值不转换至Json
                        if (value instanceof Integer) {
                            int i = (Integer) value;
                            if (i == 0) {
                                continue;
                            }
                        } else if (value instanceof Long) {
                            long i = (Long) value;
                            if (i == 0) {
                                continue;
                            }
                        } else if (value instanceof Float) {
                            float i = (Float) value;
                            if (i == 0) {
                                continue;
                            }
                        } else if (value instanceof Double) {
                            double i = (Double) value;
                            if (i == 0) {
                                continue;
                            }
                        } else if (value instanceof Short) {
                            short i = (Short) value;
                            if (i == 0) {
                                continue;
                            }
                        } else if (value instanceof Boolean) {
                            Boolean b = (Boolean) value;
                            if (b != null && !b.booleanValue()) {
                                continue;
                            }
                        }
                    }

                    Object v = object.onToJson(name);
                    if (v == DEAL_BY_PARENT) {
                        json.put(name, value);
                    } else {
                        json.put(name, v);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            superClass = superClass.getSuperclass();
        }
        return json;
    }

    /**
     * Keys absent from the JSON make json.get throw, and the empty catch absorbs this, so such
     * fields keep their current values. The same holds for JSON null, unknown enum names and type
     * mismatches such as a number for a String field.
     */
    public static BaseModel inflateFromJson(JSONObject json, BaseModel object) {

        Class<?> superClass = object.getClass();
        while (superClass != BaseModel.class) {
            Field[] fields = reorderFields(superClass.getDeclaredFields());
            for (Field f : fields) {
                String name = f.getName();
                // ignore the `static`, `this$`
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || name.startsWith(NESTED_KEY)) {
                    continue;
                }
                try {
                    Object value = json.get(name);
                    f.setAccessible(true);
                    if (value == null || JSONObject.NULL.equals(value)) {
                        continue;
                    }
                    // 转换 Enum
                    Class<?> type = f.getType();
                    if (type.isEnum()) {
                        @SuppressWarnings("unchecked")
                        Class<Enum> enu = (Class<Enum>) type;
                        // Enum values are matched by exact constant name from the JSON text, so
                        // "red" does not match RED.
                        value = Enum.valueOf(enu, value.toString());
                    }
                    if (object.onParseJson(name, value)) {
                        continue;
                    }
                    // Primitive fields are read again through the typed getters, which coerce
                    // numeric strings, so "12" fills an int field with 12.
                    if (type == int.class) {
                        f.setInt(object, json.getInt(name));
                    } else if (type == long.class) {
                        f.setLong(object, json.getLong(name));
                    } else if (type == short.class) {
                        f.setShort(object, (short) json.getInt(name));
                    } else if (type == double.class) {
                        f.setDouble(object, json.getDouble(name));
                    } else if (type == float.class) {
                        f.setFloat(object, (float) json.getDouble(name));
                    } else if (type == boolean.class) {
                        f.setBoolean(object, json.getBoolean(name));
                    } else if (type == byte.class) {
                        // Bytes and chars are narrowed from an int: 300 becomes byte 44 and 65
                        // becomes char 'A'.
                        f.setByte(object, (byte) json.getInt(name));
                    } else if (type == char.class) {
                        f.setChar(object, (char) json.getInt(name));
                    } else {
                        // Other field types take the raw JSON value, so the field type must accept
                        // it directly: a String field needs a JSON string, and a nested JSONObject
                        // is not turned into a model.
                        f.set(object, value);
                    }

                } catch (Exception e) {
                }
            }
            superClass = superClass.getSuperclass();
        }

        return object;
    }

    /**
     * Places FirstParse fields at the front in their given order and fills the rest from the back,
     * which reverses them, so [a, b*, c, d*] becomes [b, d, c, a]. A null array is returned as is.
     */
    private static Field[] reorderFields(Field[] fields) {
        if (fields != null) {
            Field[] newFields = new Field[fields.length];
            int front = 0;
            int back = fields.length - 1;
            for (Field field : fields) {
                if (field.getAnnotation(FirstParse.class) != null) {
                    newFields[front++] = field;
                } else {
                    newFields[back--] = field;
                }
            }
            fields = newFields;
        }
        return fields;
    }
}

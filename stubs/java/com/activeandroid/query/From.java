// Stand-in for the ActiveAndroid ORM: a SELECT over one model's table, run into model objects.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The where and orderBy strings are SQL given by the caller and are put into the statement as
 * written.
 */
public class From {
    private final Class<? extends Model> mType;
    private String mWhere;
    private String mOrderBy;

    From(Class<? extends Model> type) {
        mType = type;
    }

    public From where(String where) {
        mWhere = where;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Each row becomes a new model (public no-arg constructor) with its @Column fields set. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM " + mType.getAnnotation(Table.class).name();
        if (mWhere != null) sql += " WHERE " + mWhere;
        if (mOrderBy != null) sql += " ORDER BY " + mOrderBy;

        List<T> rows = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                T model = (T) mType.getConstructor().newInstance();
                for (Field field : mType.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null) continue;
                    field.setAccessible(true);
                    field.set(model, read(cursor, cursor.getColumnIndexOrThrow(column.name()), field.getType()));
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** A NULL leaves a primitive field 0 (or false) and a boxed or String field null. */
    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i) && !type.isPrimitive()) return null;
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        return cursor.getString(i);
    }
}

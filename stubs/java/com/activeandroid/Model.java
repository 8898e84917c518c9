// Stand-in for the ActiveAndroid ORM: base class of the stored models.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

/**
 * A model's row is its class's declared @Column fields in the table named by its @Table. Rows are
 * keyed by the model's own "Id" column.
 */
public abstract class Model {

    /** Inserts the row, replacing the one with the same Id. Returns the SQLite row id. */
    public Long save() {
        ContentValues values = new ContentValues();
        for (Field field : getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) continue;
            // Quoted, since a column may be named by an SQL keyword (QuizGame's "desc").
            String name = "\"" + column.name() + "\"";
            Object value = valueOf(field);
            if (value == null) values.putNull(name);
            else if (value instanceof Integer) values.put(name, (Integer) value);
            else if (value instanceof Long) values.put(name, (Long) value);
            else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
            else if (value instanceof Float) values.put(name, (Float) value);
            else if (value instanceof Double) values.put(name, (Double) value);
            else values.put(name, value.toString());
        }
        return ActiveAndroid.getDatabase().insertWithOnConflict(tableName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the row whose Id equals this model's Id column. */
    public void delete() {
        Object id = null;
        for (Field field : getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.name().equals("Id")) id = valueOf(field);
        }
        ActiveAndroid.getDatabase().delete(tableName(), "Id=?", new String[]{String.valueOf(id)});
    }

    private String tableName() {
        return getClass().getAnnotation(Table.class).name();
    }

    private Object valueOf(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

// Stand-in for afinal's FinalDb: stores each bean's non-static fields in an SQLite table named after its class.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private final SQLiteOpenHelper helper;
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "finaldb.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each call builds a new instance and helper here, while afinal keeps one instance per
     * database name and returns it again.
     */
    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Object bean) {
        SQLiteDatabase db = table(bean.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(f.getName(), (Double) v);
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        db.insert(quote(bean.getClass().getSimpleName()), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        SQLiteDatabase db = table(clazz);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery("SELECT * FROM " + quote(clazz.getSimpleName()), null);
        try {
            List<Field> fields = fields(clazz);
            while (c.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(bean, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(bean, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(bean, c.getLong(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(bean, c.getDouble(i));
                    } else {
                        f.set(bean, c.getInt(i) != 0);
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAll(Class<?> clazz) {
        table(clazz).delete(quote(clazz.getSimpleName()), null, null);
    }

    /** Opens the database, creating the class's table from its fields on first use. */
    private SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String name = clazz.getSimpleName();
        // Each table is named after the simple class name and gets no primary key column, while
        // afinal names tables from the full class name and requires an id field as the key.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(name) + " (");
            List<Field> fields = fields(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Class<?> t = fields.get(i).getType();
                String type = t == String.class ? "TEXT" : (t == double.class || t == Double.class) ? "REAL" : "INTEGER";
                sql.append(i > 0 ? ", " : "").append(quote(fields.get(i).getName())).append(' ').append(type);
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** The declared non-static fields of the supported types, made accessible. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Only these nine types are stored; afinal also maps other field types such as float
            // and Date.
            boolean supported = t == String.class || t == int.class || t == Integer.class || t == long.class
                    || t == Long.class || t == double.class || t == Double.class || t == boolean.class
                    || t == Boolean.class;
            if (supported && !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}

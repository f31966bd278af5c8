/*
 * Stand-in for the unpublished Volley extension's DB layer: stores @Table/@Column classes (inherited
 * fields too) in SQLite through android.database.sqlite. A table is created on its first write;
 * reading or deleting from a table that does not exist yet finds nothing. Values are bound as
 * parameters. An int/long id with autoGen that is still 0 is numbered by SQLite and written back.
 */
package com.android.volley.ext.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.volley.db.DbException;
import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbTools {

    public interface DbUpgradeListener {
        void onUpgrade(DbTools db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "volley.db";
        private String dbDir;
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        /** Folder of the database file; without it the app's databases folder is used. */
        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private DbTools(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database; a stored version other than 0 and the configured one runs the listener. */
    public static DbTools create(DaoConfig config) {
        SQLiteDatabase db;
        if (config.dbDir != null) {
            File dir = new File(config.dbDir);
            dir.mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.dbName), null);
        } else {
            db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        }
        DbTools tools = new DbTools(db);
        int oldVersion = db.getVersion();
        if (oldVersion != config.dbVersion) {
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(tools, oldVersion, config.dbVersion);
            }
            db.setVersion(config.dbVersion);
        }
        return tools;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        String table = table(type);
        if (tables.contains(table)) {
            return;
        }
        List<Field> columns = columns(type);
        if (columns.isEmpty()) {
            throw new DbException("no @Column in " + type.getName());
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (Field f : columns) {
            Column c = f.getAnnotation(Column.class);
            Class<?> t = f.getType();
            sql.append(f == columns.get(0) ? "" : ", ").append('"').append(c.name()).append("\" ")
                    .append(t == float.class || t == double.class ? "REAL"
                            : t == int.class || t == long.class || t == boolean.class ? "INTEGER" : "TEXT")
                    .append(c.isId() ? " PRIMARY KEY" : "").append(autoId(f) ? " AUTOINCREMENT" : "");
        }
        run(sql.append(")").toString(), new ArrayList<Object>(), false);
        tables.add(table);
    }

    public void dropTable(Class<?> type) throws DbException {
        run("DROP TABLE IF EXISTS \"" + table(type) + "\"", new ArrayList<Object>(), false);
        tables.remove(table(type));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> type) throws DbException {
        return (List<T>) findAll(Selector.from(type));
    }

    /** Raw List, so callers may assign it to the list type they read or cast it. */
    @SuppressWarnings("rawtypes")
    public List findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector, true);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** Updates the row with the entity's id, or inserts the entity when there is none. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Field id = idField(entity.getClass());
        if (id == null || isNewId(id, entity) || update(entity) == 0) {
            insert(entity, "INSERT");
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /** INSERT OR REPLACE; a List is replaced element by element. */
    public void replace(Object entity) throws DbException {
        if (entity instanceof List) {
            replaceAll((List<?>) entity);
        } else {
            insert(entity, "INSERT OR REPLACE");
        }
    }

    public void replaceAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            replace(entity);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        if (exists(table(type))) {
            run("DELETE FROM \"" + table(type) + "\"" + where(where), where.getArgs(), false);
        }
    }

    public void delete(Class<?> type) throws DbException {
        deleteAll(type);
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, WhereBuilder.b());
    }

    /** Writes every column of the entity into the row with its id; returns the rows changed. */
    public int update(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no id column in " + entity.getClass().getName());
        }
        createTableIfNotExist(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE \"" + table(entity.getClass()) + "\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(entity.getClass())) {
            sql.append(args.isEmpty() ? "" : ", ").append('"').append(name(f)).append("\" = ?");
            args.add(get(f, entity));
        }
        sql.append(" WHERE \"").append(name(id)).append("\" = ?");
        args.add(get(id, entity));
        return (int) run(sql.toString(), args, false);
    }

    /** UPDATE with the given SET expressions (e.g. "isShoppingCar=0") on the rows the where matches. */
    public void update(Class<?> type, WhereBuilder where, String... setExpressions) throws DbException {
        if (exists(table(type))) {
            String sets = Arrays.toString(setExpressions);
            run("UPDATE \"" + table(type) + "\" SET " + sets.substring(1, sets.length() - 1) + where(where),
                    where.getArgs(), false);
        }
    }

    private void insert(Object entity, String verb) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Field generated = null;
        for (Field f : columns(type)) {
            if (autoId(f) && isNewId(f, entity)) {
                generated = f;
                continue;
            }
            names.append(args.isEmpty() ? "" : ", ").append('"').append(name(f)).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(get(f, entity));
        }
        String sql = args.isEmpty() ? verb + " INTO \"" + table(type) + "\" DEFAULT VALUES"
                : verb + " INTO \"" + table(type) + "\" (" + names + ") VALUES (" + marks + ")";
        long rowId = run(sql, args, true);
        if (generated != null) {
            try {
                if (generated.getType() == int.class) {
                    generated.setInt(entity, (int) rowId);
                } else {
                    generated.setLong(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    private List<Object> query(Selector selector, boolean first) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Object> rows = new ArrayList<Object>();
        if (!exists(table(type))) {
            return rows;
        }
        WhereBuilder where = selector.getWhereBuilder();
        String sql = "SELECT * FROM \"" + table(type) + "\"" + where(where)
                + (selector.getOrderBy().isEmpty() ? "" : " ORDER BY " + selector.getOrderBy())
                + (first ? " LIMIT 1" : "");
        String[] args = new String[where.getArgs().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(where.getArgs().get(i));
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            List<Field> columns = columns(type);
            while (cursor.moveToNext()) {
                Object entity = newInstance(type);
                for (Field f : columns) {
                    int i = cursor.getColumnIndex(name(f));
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    f.set(entity, t == int.class ? (Object) cursor.getInt(i) : t == long.class ? (Object) cursor.getLong(i)
                            : t == float.class ? (Object) cursor.getFloat(i) : t == double.class ? (Object) cursor.getDouble(i)
                            : t == boolean.class ? (Object) (cursor.getInt(i) != 0) : cursor.getString(i));
                }
                rows.add(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /** Runs one statement with bound values; returns the new row id (insert) or the rows changed. */
    private long run(String sql, List<Object> args, boolean insert) throws DbException {
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (int i = 0; i < args.size(); i++) {
                    Object v = args.get(i);
                    if (v == null) {
                        statement.bindNull(i + 1);
                    } else if (v instanceof Boolean) {
                        statement.bindLong(i + 1, ((Boolean) v) ? 1 : 0);
                    } else if (v instanceof Float || v instanceof Double) {
                        statement.bindDouble(i + 1, ((Number) v).doubleValue());
                    } else if (v instanceof Number) {
                        statement.bindLong(i + 1, ((Number) v).longValue());
                    } else {
                        statement.bindString(i + 1, v.toString());
                    }
                }
                return insert ? statement.executeInsert() : statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean exists(String table) {
        if (!tables.contains(table)) {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] {table});
            try {
                if (cursor.moveToFirst()) {
                    tables.add(table);
                }
            } finally {
                cursor.close();
            }
        }
        return tables.contains(table);
    }

    private static String where(WhereBuilder where) {
        return where.toString().isEmpty() ? "" : " WHERE " + where;
    }

    private static String table(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Column.class) != null && !Modifier.isStatic(f.getModifiers()) && names.add(name(f))) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String name(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getAnnotation(Column.class).isId()) {
                return f;
            }
        }
        return null;
    }

    private static boolean autoId(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c.isId() && c.autoGen() && (f.getType() == int.class || f.getType() == long.class);
    }

    /** An autoGen id still at 0 has no row yet. */
    private static boolean isNewId(Field id, Object entity) throws DbException {
        return autoId(id) && ((Number) get(id, entity)).longValue() == 0;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Uses the no-argument constructor, else the first one with zero/false/null arguments. */
    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?>[] constructors = type.getDeclaredConstructors();
        Constructor<?> chosen = constructors[0];
        for (Constructor<?> c : constructors) {
            if (c.getParameterTypes().length == 0) {
                chosen = c;
            }
        }
        Class<?>[] params = chosen.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            // a byte 0 widens to any number parameter
            args[i] = params[i] == boolean.class ? (Object) false : params[i].isPrimitive() ? (Object) (byte) 0 : null;
        }
        chosen.setAccessible(true);
        return chosen.newInstance(args);
    }
}

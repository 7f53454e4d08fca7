// Stand-in for the xUtils 2.x ORM (com.lidroid.xutils): a small working ORM over android.database.sqlite.
// Each entity class maps to a table named after the class (dots become underscores) with one column per
// instance field of a simple type (numbers, boolean, char, String, byte[]). The key is the @Id field, or
// else a field named "id" or "_id"; an int/long key is auto-incremented. Values are always passed as SQL
// parameters. A class whose table does not exist yet reads as no rows.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库。
 */
public class DbUtils {

    private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
    private static final Set<String> OPS = new HashSet<String>(Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE"));

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tableMap = new HashMap<Class<?>, TableInfo>();
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 打开（或新建）默认数据库 xUtils.db。
     */
    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /**
     * 打开（或新建）指定名称的数据库；同一数据库文件共用一个实例。
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dao = daoMap.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            daoMap.put(path, dao);
        }
        return dao;
    }

    // ---------------------------------------------------------------- 写

    /**
     * 插入一行（表不存在时先建表）。自增主键不写入，插入后回填到对象。
     */
    public synchronized void save(Object entity) throws DbException {
        try {
            insert(entity);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * 按列表顺序插入，在一个事务中完成。
     */
    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    insert(entity);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * 按主键删除一行。
     */
    public synchronized void delete(Object entity) throws DbException {
        try {
            deleteById(entity);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * 按主键删除列表中的每一行。
     */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    deleteById(entity);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * 清空该类的表（表不存在时什么也不做）。
     */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            TableInfo table = tableOf(entityType);
            if (tableExists(table)) {
                database.delete(quote(table.name), null, null);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- 读

    /**
     * 第一行；没有时返回 null。
     */
    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 符合条件的第一行；没有时返回 null。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = (List<T>) query(selector.getEntityType(), selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 全部行，按插入顺序；表不存在时为空列表。
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, 0);
    }

    /**
     * 符合条件的全部行，按插入顺序；表不存在时为空列表。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector, 0);
    }

    // ---------------------------------------------------------------- 内部

    private void insert(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        createTableIfNotExists(table);
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.columns) {
                putValue(values, field.getName(), field.get(entity));
            }
            if (!table.autoId) {
                putValue(values, table.id.getName(), table.id.get(entity));
            }
            long rowId = database.insertOrThrow(quote(table.name), null, values);
            // Here the generated key is written back into the entity on every save; in xUtils 2.x,
            // plain save leaves the key field alone, and only saveBindingId fills it in.
            if (table.autoId) {
                if (table.id.getType() == long.class || table.id.getType() == Long.class) {
                    table.id.set(entity, rowId);
                } else {
                    table.id.set(entity, (int) rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void deleteById(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        if (!tableExists(table)) {
            return;
        }
        try {
            Object id = table.id.get(entity);
            if (id == null) {
                // An entity whose key is null is skipped without error here; xUtils 2.x instead
                // throws a DbException saying the id value is null.
                return;
            }
            database.delete(quote(table.name), quote(table.id.getName()) + " = ?", new String[]{toArg(id)});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, Selector selector, int limit) throws DbException {
        List<T> result = new ArrayList<T>();
        TableInfo table = tableOf(entityType);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        List<String> args = new ArrayList<String>();
        if (selector != null && !selector.getColumns().isEmpty()) {
            sql.append(" WHERE ");
            for (int i = 0; i < selector.getColumns().size(); i++) {
                String column = selector.getColumns().get(i);
                String op = selector.getOps().get(i) == null ? "" : selector.getOps().get(i).trim().toUpperCase();
                Object value = selector.getValues().get(i);
                if (!table.hasColumn(column)) {
                    throw new DbException("no column " + column + " in " + table.name);
                }
                if (!OPS.contains(op)) {
                    throw new DbException("unsupported operator " + op);
                }
                if (i > 0) {
                    sql.append(" AND ");
                }
                sql.append(quote(column));
                if (value == null && op.equals("=")) {
                    sql.append(" IS NULL");
                } else if (value == null && (op.equals("!=") || op.equals("<>"))) {
                    sql.append(" IS NOT NULL");
                } else {
                    sql.append(' ').append(op).append(" ?");
                    args.add(toArg(value));
                }
            }
        }
        sql.append(" ORDER BY rowid");
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        try {
            if (!tableExists(table)) {
                // A missing table gives an empty list here, so findAll returns an empty list and
                // findFirst returns null; in xUtils 2.x, both findAll and findFirst return null
                // when the table does not exist.
                return result;
            }
            Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
            try {
                while (cursor.moveToNext()) {
                    result.add(toEntity(entityType, table, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    private <T> T toEntity(Class<T> entityType, TableInfo table, Cursor cursor) throws DbException {
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            readValue(entity, table.id, cursor);
            for (Field field : table.columns) {
                readValue(entity, field, cursor);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static void readValue(Object entity, Field field, Cursor cursor) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s != null && s.length() > 0) {
                field.set(entity, s.charAt(0));
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        }
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private boolean tableExists(TableInfo table) {
        if (createdTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.name});
        try {
            if (cursor.moveToNext()) {
                createdTables.add(table.name);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExists(TableInfo table) {
        if (tableExists(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        sql.append(quote(table.id.getName()));
        sql.append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(table.id.getType()) + " PRIMARY KEY");
        for (Field field : table.columns) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        sql.append(')');
        database.execSQL(sql.toString());
        createdTables.add(table.name);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Float.class || type == Double.class
                || type == Character.class || type == String.class || type == byte[].class;
    }

    private TableInfo tableOf(Class<?> entityType) throws DbException {
        TableInfo table = tableMap.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            tableMap.put(entityType, table);
        }
        return table;
    }

    /**
     * 实体类对应的表：表名、主键和其余列。
     */
    private static class TableInfo {
        final String name;
        final Field id;
        final boolean autoId;
        final List<Field> columns = new ArrayList<Field>();

        TableInfo(Class<?> entityType) throws DbException {
            name = entityType.getName().replace('.', '_').replace('$', '_');
            List<Field> fields = new ArrayList<Field>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isColumnType(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            Field key = null;
            for (Field field : fields) {
                if (field.isAnnotationPresent(Id.class)) {
                    key = field;
                    break;
                }
            }
            for (String idName : new String[]{"id", "_id"}) {
                for (Field field : fields) {
                    if (key == null && field.getName().equals(idName)) {
                        key = field;
                    }
                }
            }
            if (key == null) {
                throw new DbException("no id field in " + entityType.getName());
            }
            id = key;
            Class<?> idType = key.getType();
            autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
            for (Field field : fields) {
                if (field != key) {
                    columns.add(field);
                }
            }
        }

        boolean hasColumn(String column) {
            if (id.getName().equals(column)) {
                return true;
            }
            for (Field field : columns) {
                if (field.getName().equals(column)) {
                    return true;
                }
            }
            return false;
        }
    }
}

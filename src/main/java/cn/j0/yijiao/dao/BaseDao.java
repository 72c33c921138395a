/*
 * Base for DAO singletons that reach an SQLiteOpenHelper chosen by the subclass's type argument.
 * The helper is found lazily: the first getDbHelper call reads T from the subclass declaration and
 * invokes T's static getInstance by reflection. Every query and update then goes through that
 * helper. Queries map each cursor row through a DomainConverter, which reads columns via
 * CursorHelper. doInTransaction wraps a block so that nested calls share one transaction.
 */
package cn.j0.yijiao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.j0.yijiao.utils.AppLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T extends SQLiteOpenHelper> {
    public static final int LIST_PAGE_SIZE = 10;
    public static boolean isinit = false;
    private T dbHelper;

    public T getDbHelper() {
        // If reflection failed earlier, the field is still null, so each call tries the lookup
        // again.
        if (this.dbHelper == null) {
            injectDbHelper();
        }
        return this.dbHelper;
    }

    protected void execSQL(String sql, Object[] args) {
        getDbHelper().getWritableDatabase().execSQL(sql, args);
    }

    protected void execSQL(String sql) {
        getDbHelper().getWritableDatabase().execSQL(sql);
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return getDbHelper().getReadableDatabase().rawQuery(sql, args);
    }

    protected Cursor rawQuery(String sql) {
        return getDbHelper().getReadableDatabase().rawQuery(sql, null);
    }

    protected <M> List<M> querySql(String sql, String[] args, BaseDao.DomainConverter<M> domainConverter) {
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(sql, args);
        List<M> resultSet = new ArrayList();
        // A new CursorHelper wraps the same cursor for each row, so the converter must read its
        // columns before the next moveToNext.
        while(cursor.moveToNext()) {
            BaseDao.CursorHelper cursorHelper = new BaseDao.CursorHelper(cursor);
            M domain = domainConverter.convertAsDomain(cursorHelper);
            resultSet.add(domain);
        }

        cursor.close();
        return resultSet;
    }

    public void doInTransaction(BaseDao.SafeActionInTransaction safeActionInTransaction) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // A call inside a transaction already open joins it, and leaves ending it to its opener.
        boolean isOuter = !db.inTransaction();
        if (isOuter) {
            db.beginTransaction();
        }

        try {
            safeActionInTransaction.action();
            // setTransactionSuccessful is reached only when action returns normally. If action
            // throws, endTransaction in the finally block rolls the work back, and the exception
            // still reaches the caller.
            if (isOuter) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (isOuter) {
                db.endTransaction();
            }
        }

    }

    private void injectDbHelper() {
        // For LocalTaskDao extends BaseDao<DBHelper>, this yields DBHelper, whose static
        // getInstance is then called. invoke ignores the receiver it is passed, because the method
        // is static.
        Class<?> clazz = findParameterizedType(getClass(), 0);

        try {
            Class instanceClass = Class.forName(clazz.getName());
            Method method = clazz.getMethod("getInstance");
            this.dbHelper = (T) method.invoke(instanceClass);
        } catch (IllegalAccessException e) {
            AppLog.d(e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            AppLog.d(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            AppLog.d(e.getMessage(), e);
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static <T> Class<T> findParameterizedType(Class<?> clazz, int index) {
        Type type = clazz.getGenericSuperclass();
        Class argClass = null;
        // The class may extend the generic base directly or through one intermediate subclass.
        // Only those two levels are checked, and null is returned if neither is parameterized.
        if (!(type instanceof ParameterizedType)) {
            type = clazz.getSuperclass().getGenericSuperclass();
        }

        if (type instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType)type).getActualTypeArguments();
            if (typeArgs != null && typeArgs.length != 0) {
                argClass = (Class)typeArgs[0];
            }
        }

        return argClass;
    }

    public interface SafeActionInTransaction {
        void action();
    }

    public interface DomainConverter<M> {
        M convertAsDomain(CursorHelper cursorHelper);
    }

    public static class CursorHelper {
        private Cursor cursor;

        public CursorHelper(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Positional getters are 1-based: getString(1) reads cursor column 0.
         */
        public String getString(int num) {
            return this.cursor.getString(num - 1);
        }

        public int getInt(int num) {
            return this.cursor.getInt(num - 1);
        }

        /**
         * A column name absent from the result set gives null here, 0 from getInt and 0.0 from
         * getDouble, rather than an exception.
         */
        public String getString(String columnName) {
            int columnIndex = this.cursor.getColumnIndex(columnName);
            return columnIndex != -1 ? this.cursor.getString(columnIndex) : null;
        }

        public int getInt(String columnName) {
            int columnIndex = this.cursor.getColumnIndex(columnName);
            return columnIndex != -1 ? this.cursor.getInt(columnIndex) : 0;
        }

        public double getDouble(String columnName) {
            int columnIndex = this.cursor.getColumnIndex(columnName);
            return columnIndex != -1 ? this.cursor.getDouble(columnIndex) : 0.0D;
        }
    }
}

/*
 * Owns the app's local SQLite database file through a shared instance that is built lazily. The
 * database version is the app's version code, so installing a build with a higher code triggers
 * onUpgrade. onUpgrade drops the known tables and rebuilds them through onCreate, which discards
 * stored push messages. Schema text from LocalTaskTable may hold several statements, and
 * executeSql runs them one at a time.
 */
package cn.j0.yijiao.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 本地数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    static final String dbName = "j0_task_data.db";
    private static DBHelper instance;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that two threads cannot each build a helper on first use.
     */
    public synchronized static DBHelper getInstance(){
        if (instance == null) {
            int version = BaseApplication.getInstance().getAppVersionCode();
            instance = new DBHelper(BaseApplication.getInstance().getApplicationContext(), dbName, null, version);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AppLog.d("create tables");
        executeSql(sqLiteDatabase, LocalTaskTable.create_t_pushmsg());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // t_test is dropped as well, though onCreate recreates only t_pushmsg.
        executeSql(sqLiteDatabase, "drop table if exists t_test");
        executeSql(sqLiteDatabase, "drop table if exists t_pushmsg");

        onCreate(sqLiteDatabase);
    }


    // Statements are separated by '|'
    private void executeSql(SQLiteDatabase db, final String sqls){
        if(!StringUtil.isBlank(sqls)){
            // The regex "[|]" matches a literal pipe; a bare "|" would be an empty alternation and
            // would split between every character.
            String[] sqlArr = sqls.split("[|]");
            if(sqlArr!=null && sqlArr.length!=0){
                for(int i=0;i<sqlArr.length;i++){
                    String sql = sqlArr[i];
                    if(!StringUtil.isBlank(sql)){
                        // Each statement runs on its own, so a failing one is logged and the rest
                        // still run. For the t_pushmsg text, this means the trigger is still
                        // attempted even if table creation fails.
                        try {
                            db.execSQL(sql);
                        }catch (SQLException e){
                            AppLog.d(e.getMessage(),e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads an asset file line by line and runs each line as "insert into <tableName> values
     * (<line>)". Every line must therefore be a complete comma-separated value list, such as 1, 5,
     * 'x', null.
     */
    private void executeFile(SQLiteDatabase db, String tableName, String fileName){
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader in = null;
        String line;
        StringBuffer sql;
        try {
            is = BaseApplication.getInstance().getApplicationContext().getAssets().open(fileName);
            isr = new InputStreamReader(is);
            in = new BufferedReader(isr);
            while ((line = in.readLine()) != null) {
                try {
                    String[] datas = line.split("\n");
                    for(String data: datas){
                        sql = new StringBuffer();
                        sql.append("insert into ");
                        sql.append(tableName);
                        sql.append(" values (");
                        sql.append(data);
                        sql.append(")");
                        // A failing insert is logged and skipped, so the remaining lines are still
                        // loaded.
                        try{
                            db.execSQL(sql.toString());
                        }catch (SQLException e){
                            AppLog.d(e.getMessage(),e);
                        }
                    }
                } catch (Exception e) {
                    AppLog.d(e.getMessage(),e);
                }
            }
        } catch (IOException e) {
            AppLog.d(e.getMessage(),e);
        } finally {
            // The buffered reader, the stream reader and the stream are closed in that order. Each
            // close has its own try, so one failure does not prevent the others.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.d(e.getMessage(),e);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    AppLog.d(e.getMessage(),e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.d(e.getMessage(),e);
                }
            }

        }
    }


}

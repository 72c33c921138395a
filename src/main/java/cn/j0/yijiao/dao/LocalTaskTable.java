/*
 * Supplies the schema for t_pushmsg as one string of two statements joined by '|'.
 * DBHelper.executeSql splits them and runs them in order.
 */
package cn.j0.yijiao.dao;

/**
 * 本地保存表
 */
public class LocalTaskTable {

    public static String create_t_pushmsg(){

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE if not exists t_pushmsg ( ");
        sb.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sb.append("taskId int NOT NULL, ");
        sb.append("data text NOT NULL, ");
        sb.append("create_date timestamp); ");

        sb.append("|");
        // After each insert, the trigger sets create_date to SQLite's current UTC time, replacing
        // whatever value the insert supplied.
        sb.append("CREATE TRIGGER if not exists t_pushmsg_trigger_ai AFTER INSERT ON t_pushmsg ");
        sb.append("BEGIN ");
        sb.append("UPDATE t_pushmsg SET create_date = DATETIME('NOW')  WHERE rowid = new.rowid; ");
        sb.append("END; ");

        return  sb.toString();
    }

}

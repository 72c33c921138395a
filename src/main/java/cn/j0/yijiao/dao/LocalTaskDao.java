/*
 * Stores push messages in t_pushmsg and reads them back through the shared DBHelper, returning
 * rows as plain maps keyed by column name.
 */
package cn.j0.yijiao.dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存
 */
public class LocalTaskDao extends BaseDao<DBHelper> {

    private static LocalTaskDao dao = new LocalTaskDao();

    private LocalTaskDao(){

    }

    public synchronized static LocalTaskDao getInstance(){
        return dao;
    }

    public void insertPushMsg(final int taskId,final String data){
        final String sql = "insert into t_pushmsg('taskId', 'data', 'create_date') values(?, ?, ?)";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // String.valueOf turns a null data into the text "null", which the NOT NULL column
        // accepts. The insert trigger then overwrites the formatted local time.
        execSQL(sql, new Object[]{taskId, String.valueOf(data), sdf.format(new Date())});
    }

    public List getPushMsg(final String taskId){
        String sql = "select * from t_pushmsg";
        String[] args = null;
        // A null taskId returns every stored message; otherwise the filter is bound as a
        // parameter.
        if(taskId != null){
            sql += " where taskId = ?";
            args = new String[]{taskId};
        }
        return querySql(sql, args, new DomainConverter<Map>() {

            @Override
            public Map convertAsDomain(CursorHelper cursorHelper) {
                Map map = new HashMap();
                map.put("id",cursorHelper.getInt("id"));
                map.put("taskId",cursorHelper.getInt("taskId"));
                map.put("data",cursorHelper.getString("data"));
                map.put("create_date", cursorHelper.getString("create_date"));

                return map;
            }
        });
    }
}

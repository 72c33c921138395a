/*
 * Holds process-wide cached lists of system reasons and exam tags, in one instance that
 * getInstance creates lazily behind a double-checked lock. Setters replace the stored reference
 * and getters return it as it is, so each list stays null until set. EditTagActivity reads the
 * exam tags and handles null.
 */
package cn.j0.yijiao.ui.activity.note;

import cn.j0.yijiao.dao.bean.wrong.ExamTag;
import cn.j0.yijiao.dao.bean.wrong.SysReason;

import java.util.List;

public class NoteDataManager {
    private static NoteDataManager instance = null;

    private List<SysReason> sysReasons;

    private List<ExamTag> examTags;

    private NoteDataManager() {

    }

    public static NoteDataManager getInstance() {
        if (instance == null) {
            synchronized (NoteDataManager.class) {
                if (instance == null) {
                    instance = new NoteDataManager();
                }
            }
        }
        return instance;
    }

    public List<SysReason> getSysReasons() {
        return sysReasons;
    }

    public void setSysReasons(List<SysReason> sysReasons) {
        this.sysReasons = sysReasons;
    }

    public List<ExamTag> getExamTags() {
        return examTags;
    }

    public void setExamTags(List<ExamTag> examTags) {
        this.examTags = examTags;
    }
}

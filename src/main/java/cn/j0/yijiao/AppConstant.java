/*
 * Central constants read by the rest of the app: local storage folder paths, server endpoint
 * addresses, Android permission names, server reply keys, and integer and string codes for
 * activity requests, results, tabs, sorting and task kinds. Being an interface, every field is
 * implicitly public static final. Each one is a compile-time constant built only from literals and
 * other constants, so javac inlines the values into the classes that use them, and those classes
 * must be recompiled after a change. Paths and URLs are assembled by concatenation from a few base
 * values, so editing a base value moves every path or endpoint derived from it.
 */
package cn.j0.yijiao;

import android.Manifest;

/**
 * 应用全局常量
 */
public interface AppConstant {
    /**
     * Root of the app's folder tree; it and every folder derived from it end in a slash, so names
     * append directly, e.g. APP_LOG_PATH is "/J0/Task/Log/" and a file "a.txt" there is
     * "/J0/Task/Log/a.txt".
     */
    String APP_DATA_PATH = "/J0/Task/";
    String APP_LOG_PATH = APP_DATA_PATH + "Log/";
    String APP_TASK_CODE = "TASK_ANDROID";
    int SELECT_COURSE = 0;
    int SELECT_CHAPTER = 1;


    String DATA_CACHE_PATH = APP_DATA_PATH + "Cache/";
    String DATA_ATTACHMENT_PATH = APP_DATA_PATH + "Attachment/";
    /**
     * Attachment subfolders nest one level deeper: this one resolves to
     * "/J0/Task/Attachment/Cover/", and the record, video and comment-image folders follow the
     * same pattern.
     */
    String DATA_ATTACHMENT_COVER_PATH = DATA_ATTACHMENT_PATH + "Cover/";
    String DATA_ATTACHMENT_RECORD_PATH = DATA_ATTACHMENT_PATH + "Record/";
    String DATA_ATTACHMENT_VIDEO_PATH = DATA_ATTACHMENT_PATH + "Video/";
    String DATA_COMMENT_IMAGE_COVER_PATH = DATA_ATTACHMENT_PATH + "CommentImageCover/";
    String DATA_COMMENT_iMAGE_PATH = DATA_ATTACHMENT_PATH + "CommentImage/";
    String DATA_CAMERA_TMP_PATH = APP_DATA_PATH + "Camera/";
    String DATA_SCANSNAP_PATH = APP_DATA_PATH + "ScanSnap/";
    String DATA_TMP_PATH = APP_DATA_PATH + "Tmp/";

    /**
     * Host for most endpoints below; each of those URL constants is this value plus a path, so
     * changing it retargets all of them at once.
     */
    String URL_BASE = "https://app.taskapp.example";

    /**
     * Second host; within this interface it prefixes only URL_createStudentTaskResult and the two
     * bookshelf homework lists, URL_SHUJIA_WORK_LIST and URL_SHUJIA_WORK_DETAIL_LIST.
     */
    String URL_BASE2 = "https://www.taskapp.example";


    /**
     * Paths mix several prefixes (/api2/task, /api4/ctb, /app/...) and both .json and .html
     * endings, so a new endpoint must copy its server path exactly rather than follow a pattern.
     */
    String URL_REGISTER = URL_BASE + "/api2/task/register.json";

    String URL_WK_LOGIN = URL_BASE + "/app/basis/wanpeng/login.json";

    String URL_IREADER_SEARCH = URL_BASE + "/api2/task/ireader/search.json";
    /**
     * Unlike its neighbours, this address is absolute, on a separate host and over plain http, so
     * changing URL_BASE does not affect it.
     */
    String URL_CHECK_UPGRADE = "http://www.softvendor.example/software/upgrade.html";
    String URL_CLIENT_REGISTER = URL_BASE + "/app/basis/registerclient.json";
    String URL_GET_COURSES = URL_BASE + "/app/resource/getworkbooks.json";
    String URL_GET_DOCS = URL_BASE + "/app/resource/getdoclist.json";
    String URL_DOC_DELETE_ITEM = URL_BASE + "/app/resource/deldoc.json";
    String URL_DOC_RENAME_ITEM = URL_BASE + "/app/resource/rename.json";
    String URL_GET_MICROCOURSES = URL_BASE + "/app/resource/getmicrocourselist.json";
    String URL_GET_WORDLIST = URL_BASE + "/app/resource/getwordlist.json";
    String URL_GET_GROUP_TASKS = URL_BASE + "/app/task/list.json";
    String URL_GET_TASK_DETAIL = URL_BASE + "/app/task/detail.json";
    String URL_GET_TASK_STATISTIC = URL_BASE + "/app/task/stat.json";
    String URL_GET_READLIST = URL_BASE + "/app/resource/gettextlist.json";
    String URL_GET_ANSWERS = URL_BASE + "/api4/ctb/getanswers.json";
    String URL_VOTE_ANSWER = URL_BASE + "/api4/ctb/voteanswer.json";
    String URL_CREATE_TASK = URL_BASE + "/app/task/create.json";
    String URL_CREATE_NORMAL_TASK = URL_BASE + "/app/task/create2.json";
    String URL_GET_GROUPS = URL_BASE + "/app/class/getclasses.json";
    String URL_GET_MICCOURSES = URL_BASE + "/app/task/getmicrocourses.html";
    /**
     * Holds the same string as URL_GET_WORDLISTDETAIL further down; the two are separate
     * constants, so editing one leaves the other on the old path.
     */
    String URL_GET_WORD_LIST_DETAIL = URL_BASE + "/app/task/getwordlistdetail.html";
    String URL_GET_WRITING_RESULT = URL_BASE + "/app/task/writing_result.json";
    String URL_GET_XCLASSES = URL_BASE + "/app/xclass/list.json";
    String URL_GET_XCLASS_DETAIL = URL_BASE + "/app/xclass/detail.json";
    String URL_XCLASS_DELETE = URL_BASE + "/app/xclass/delete.json";
    String URL_JOIN_GROUP = URL_BASE + "/app/class/joinclass.html";
    String URL_UP_LOAD_DOC = URL_BASE + "/app/task/uploaddoc.html";
    String URL_SELECT_DOC = URL_BASE + "/app/task/attachdoc/index.html";
    String URL_SELECT_MICRO_COURSE = URL_BASE + "/app/task/attachmc/index.html";
    String URL_CREATE_GROUP = URL_BASE + "/app/task/createclass.html";
    String URL_CLOSE_OR_RECOVER_GROUP = URL_BASE + "/app/task/updateclassstatus.html";
    /**
     * Quitting has two constants on different paths: this /api2 .json one, and URL_QUIT_CLASS
     * under /app/task with an .html ending.
     */
    String URL_QUIT_GROUP = URL_BASE + "/api2/task/class/quitclass.json";
    String URL_GET_FRIENDS = URL_BASE + "/app/task/getfriends.html";
    String URL_GET_WORD_DETAIL = URL_BASE + "/wordapi/gettaskdetail.html";
    String URL_UPDATE_MSG = URL_BASE + "/app/task/updatemsg.html";
    String URL_GROUP_ATTACHMENTS = URL_BASE + "/app/task/groupattachments.html";
    String URL_GET_CLASS_INFO = URL_BASE + "/app/task/getclassinfo.html";
    String URL_SUBMIT_TASK = URL_BASE + "/app/task/submittask.json";
    String URL_SUBMIT_TASK_COMMENTS = URL_BASE + "/app/task/submitcomments.html";
    String URL_GET_TASK_COMMENTS = URL_BASE + "/app/task/getcomments.html";
    /**
     * Ends in a directory path with a trailing slash rather than in a .json or .html resource,
     * unlike the other endpoints.
     */
    String URL_JOIN_GROUP_BY_ZXING = URL_BASE + "/join/";
    String URL_QUIT_CLASS = URL_BASE + "/app/task/quitclass.html";
    String URL_GET_MY_WORK = URL_BASE + "/app/task/getmywork.html";
    String URL_GET_SCROE = URL_BASE + "/app/task/getscore.html";
    String URL_GET_READ_RESULT_SORT = URL_BASE + "/api2/task/readtext/rank.json";
    String URL_GET_READ_RESULT_WRONG = URL_BASE + "/api2/task/readtext/wrongword.json";
    String URL_GET_TOPIC = URL_BASE + "/api2/task/weekly/gettopic.json";
    String URL_GET_WEEKLY = URL_BASE + "/api2/task/weekly/list.json";
    String URL_GET_WEEKLY_STAT = URL_BASE + "/api2/task/weekly/stat.json";
    String URL_GET_EXERCISE = URL_BASE + "/api2/task/weekly/getexercise.json";
    String URL_GET_EXAM_BY_KP = URL_BASE + "/api2/task/weekly/getexambykp.json";
    String URL_GET_AD_IMAGE_URL = URL_BASE + "/app/task/ad.json";
    String URL_SUBMIT_RATING = URL_BASE + "/app/task/submitrating.html";
    String URL_UPDATE_TASK_STATUS = URL_BASE + "/app/task/updatetaskstatus.html";
    String URL_COMMIT_EVAL = URL_BASE + "/app/task/commiteval.html";
    String URL_COMMIT_ROLL = URL_BASE + "/app/task/commitroll.html";
    String URL_DOWNLOAD_INTRO = URL_BASE + "/download_intro.html";
    String URL_INVITE_FRIENDS = URL_BASE + "/app/task/invitefriends.html";
    String URL_GET_MY_POINT = URL_BASE + "/api2/task/getmypoint.json";
    String URL_GET_POINT_HISTORY = URL_BASE + "/api2/task/getpointhistory.json";
    String URL_GET_NOTE_COURSE = URL_BASE + "/api4/ctb/viewmicrocourse.json";
    String URL_GET_NOTES = URL_BASE + "/api2/task/notes/getnotesinfo.json";
    String URL_GET_STAT_BY_NOTESOURCE = URL_BASE + "/api2/task/notes/getstatbynotesource.json";
    String URL_MASTER_NOTE = URL_BASE + "/api2/task/notes/masternote.json";
    String URL_STAT_ROLL_BY_USER = URL_BASE + "/app/task/statrollbyuser.html";
    String URL_STAT_EVAL_BY_USER = URL_BASE + "/app/task/statevalbyuser.html";
    String URL_GET_ROLLS = URL_BASE + "/app/task/getrolls.html";
    String URL_GET_ROLL_DETAIL = URL_BASE + "/app/task/getrolldetail.html";
    String URL_COMMIT_FEED_BACK = URL_BASE + "/app/task/sendcomment.json";
    String URL_GET_FEED_BACK = URL_BASE + "/app/task/getfeedback.html";
    String URL_MODIFY_AVATAR = URL_BASE + "/app/basis/modifyavatar.json";
    String URL_EXTERNAL_LOGIN = URL_BASE + "/app/externallogin.html";
    String URL_CLOCKIN_STATUS = URL_BASE + "/api2/task/clockinstatus.json";
    String URL_CLOCKIN = URL_BASE + "/api2/task/clockin.json";
    /**
     * Message endpoints share the /api2/task/message/ prefix, as do URL_GET_CLASS_USER and
     * URL_MARK_ALL_AS_READ further down.
     */
    String URL_GET_MSGS = URL_BASE + "/api2/task/message/getmsgs.json";
    String URL_GET_MSG_DETAIL = URL_BASE + "/api2/task/message/getdetail.json";
    String URL_SEND_MESSAGE = URL_BASE + "/api2/task/message/sendmessage.json";

    // ---- 这里是 老师给学生批改任务 的接口 ---- 这里是 老师给学生批改任务 的接口
    // ---- 这里是 老师给学生批改任务 的接口 ---- 这里是 老师给学生批改任务 的接口
    // -----------------
    // 老师 再老师端给学生提交的任务点评/批改
    String URL_createStudentTaskResult = URL_BASE2 + "/studentTask/result/createStudentTaskResult.json";
    // 老师 在老师端批阅结果
    String URL_GET_CHECK_RESULT = URL_BASE + "/app/task/result/check.json";
    // 未提交的学生列表
    String URL_GET_COMMIT_STU_RESULT = URL_BASE + "/app/task/result/commit/student.json";
    // 已评价的学生列表
    String URL_GET_CHECK_STU_RESULT = URL_BASE + "/app/task/result/check/student.json";

    // ---- 这里是 学生直接做书架作业 的接口 ---- 这里是 学生直接做书架作业 的接口
    // ---- 这里是 学生直接做书架作业 的接口 ---- 这里是 学生直接做书架作业 的接口
    // -----------------
    // 书架作业列表
    String URL_SHUJIA_WORK_LIST = URL_BASE2 + "/taskdetails/getJqzyBooks4Student.json";
    // 书架作业 详细列表
    String URL_SHUJIA_WORK_DETAIL_LIST = URL_BASE2 + "/studentTask/getStudentJqzyTasks.json";

    // 微课状态检测接口
    String URL_UPDATE_YOUKU_STATUS = URL_BASE + "/api2/task/youkustatus.json";
    // 优酷视频信息接口
    String URL_YOUKU_VIDEO = "https://openapi.youku.com/v2/videos/show.json";

    // 获取笔记本列表
    String URL_GET_NOTES_LIST = URL_BASE + "/api2/task/notes/getnotelist.json";
    // 获取 获得笔记本 的 详细信息
    String URL_GET_NOTE_DETAIL = URL_BASE + "/api2/task/notes/getnotedetail.json";
    // 更新笔记本标签
    String URL_UPDATE_EXAM_TAGS = URL_BASE + "/api2/task/notes/updateexamtags.json";
    // 更新题目掌握程度
    String URL_UPDATE_REASONTYPE = URL_BASE +"/api2/task/notes/updatereasontype.json";


    // --- 日程管理
    // 获取某一天的微课信息
    String URL_GET_MICROCOURSES_BY_DATE = URL_BASE + "/api2/task/schedule/getmicrocoursesbydate.json";
    // 获取日程信息
    String URL_GET_SCHEDULES = URL_BASE + "/api2/task/schedule/getschedulelist.json";
    // 获取某天的作业
    String URL_GET_TASKS_BY_DATE = URL_BASE + "/api2/task/schedule/gettasksbydate.json";
    // 获取某天的专题课
    String URL_GET_XCLASSES_BY_DATE = URL_BASE + "/api2/task/schedule/getxclassesbydate.json";

    // 获取需要提醒的日程
    String URL_GET_REMIND_SCHEDULE = URL_BASE + "/api2/task/schedule/getremindschedule.json";

    // 添加日程
    String URL_ADD_SCHEDULE = URL_BASE + "/api2/task/schedule/addschedule.json";
    // 删除日程
    String URL_DEL_SCHEDULE = URL_BASE + "/api2/task/schedule/delschedule.json";
    // 编辑日程
    String URL_EDIT_SCHEDULE = URL_BASE + "/api2/task/schedule/editschedule.json";


    // 删除作业
    String URL_DELETE_TASK = URL_BASE + "/app/task/deletetask.html";
    // 删除笔记
    String URL_DELETE_BOOK_NOTE = URL_BASE + "/api2/task/ireader/deletebooknote.json";
    // 新增笔记
    String URL_NEW_BOOK_NOTE = URL_BASE + "/api2/task/ireader/newbooknote.json";
    // 修改笔记
    String URL_EDIT_BOOK_NOTE = URL_BASE + "/api2/task/ireader/editbooknote.json";
    // 获取笔记列表
    String URL_GET_BOOK_NOTES = URL_BASE + "/api2/task/ireader/booknotelist.json";
    // 获取笔记详情
    String URL_GET_BOOK_NOTE_DETAIL = URL_BASE + "/api2/task/ireader/booknotedetail.json";

    String URL_IMPORT_GROUP = URL_BASE + "/api2/task/class/import.json";
    String URL_GET_CLASS_USER = URL_BASE + "/api2/task/message/getclassuser.json";

    // 获取书架首页轮播图和推荐书籍
    String URL_GET_HOMEPAGE_DATA = URL_BASE + "/api2/task/ireader/homepagedata.json";
    // 全部已收藏的书籍列表
    String URL_GET_COLLECTED_BOOKS = URL_BASE + "/api2/task/ireader/collectedbooks.json";
    // 推荐榜单列表
    String URL_GET_BOOKLIST = URL_BASE + "/api2/task/ireader/booklist.json";
    // 榜单内容列表
    String URL_GET_BOOKLIST_DETAIL = URL_BASE + "/api2/task/ireader/booklistdetail.json";
    // 查看电子书详情
    String URL_GET_BOOK_DETAIL = URL_BASE + "/api2/task/ireader/bookdetail.json";
    // 将电子书加入ireader电子书架（加入收藏）
    String URL_GET_COLLECT_BOOK = URL_BASE + "/api2/task/ireader/collectbook.json";
    // 热门搜索标签、分类
    String URL_GET_HOT_BOOKS = URL_BASE + "/api2/task/ireader/hotbooks.json";
    // 根据isbn搜索书籍
    String URL_SEARCH_WITH_ISBN = URL_BASE + "/api2/task/ireader/searchwithisbn.json";
    // 发表书籍点评
    String URL_SEND_BOOKCOMMENT = URL_BASE + "/api2/task/ireader/sendbookcomment.json";
    // 新书加入书架收藏
    String URL_NEWBOOK_TO_BOOKCOLLECT = URL_BASE + "/api2/task/ireader/newbooktobookcollect.json";
    // 通过豆瓣api，根据isbn获得电子书相关信息
    String URL_SEARCH_WITH_DOUBAN_API = "http://api.douban.com/v2/book/isbn/:";
    // 全部标为已读
    String URL_MARK_ALL_AS_READ = URL_BASE + "/api2/task/message/markallasread.json";
    String URL_GETBADGE = URL_BASE + "/app/task/getbadge.json";
    // 退出登录
    String URL_CLIENT_LOGOUT = URL_BASE + "/app/basis/logoutclient.json";
    String URL_CRASHLOG = URL_BASE + "/software/submitcrashlog.html";
    String URL_REDOTASK = URL_BASE + "/app/task/reDoTask.json";
    String URL_SHARED = URL_BASE + "/api2/task/xclass/shared.json";
    String URL_XCLASS_FAV = URL_BASE + "/api2/task/xclass/fav.json";
    String URL_FAVOR_ITEM_EXAM = URL_BASE + "/api2/task/favoritemexam.json";

    /**
     * Plain login; URL_WK_LOGIN and URL_EXTERNAL_LOGIN are separate sign-in paths, and
     * URL_CLIENT_LOGOUT is the sign-out endpoint.
     */
    String URL_LOGIN = URL_BASE + "/app/basis/login.json";

    //权限
    String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Aliases of android.Manifest.permission strings; WRITE_SETTINGS differs from the others,
     * since Android grants it through a system settings screen rather than through the normal
     * permission dialog.
     */
    String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    String RECORAD_AUDIO = Manifest.permission.RECORD_AUDIO;
    String WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS;
    String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    String RESPONSE_STATUS = "status";
    String RESPONSE_MESSAGE = "message";
    int RESPONSE_STATUS_SUCCESS = 200;
    /**
     * Request and result codes for startActivityForResult and setResult. Values recur across
     * groups: 1 is GOTO_GROUP_TASK_REQUEST_CODE, IMAGE_REQUEST_CODE and READ_CHAPTER_REQUEST_CODE.
     * A code is therefore unique only within the activity whose onActivityResult receives it, and
     * two codes with the same value can't be told apart there.
     */
    int GOTO_GROUP_TASK_REQUEST_CODE = 1;

    /**
     * All request codes here are small positive ints, within the lower 16 bits that the
     * support-library FragmentActivity accepts for a request code.
     */
    int ADMIN_LOOK_REPLY_REQUEST_CODE = 10;
    int GOTO_TASK_DETAIL_REQUEST_CODE = 2;
    int IMAGE_REQUEST_CODE = 1;
    int CAMERA_REQUEST_CODE = 2;
    int CREATE_GROUP_REQUEST_CODE = 3;
    /**
     * Result codes are positive, so they never clash with Activity.RESULT_OK (-1) or
     * RESULT_CANCELED (0); a caller checking for RESULT_OK will not match them.
     */
    int CREATE_GROUP_RESULT_CODE = 4;
    int JOIN_GROUP_RESULT_CODE = 5;
    int CREATE_TASK_REQUEST_CODE = 6;
    int CREATE_TASK_RESULT_CODE = 7;
    int ALBUM_BACK_DATA = 13;

    int MEMBER_REQUEST_CODE = 8;
    int MEMBER_RESULT_CODE = 9;
    /**
     * Most request codes have a result code one higher, e.g. READ_TEXT 3 and 4, CHAPTER 13 and 14,
     * EVAL 18 and 19.
     */
    int READ_TEXT_REQUEST_CODE = 3;
    int READ_TEXT_RESULT_CODE = 4;
    int SELECT_READ_REQUEST_CODE = 5;

    /**
     * Selecting a reading item can end with either of two results, 6 for an id or 7 for text, both
     * answering SELECT_READ_REQUEST_CODE 5.
     */
    int SELECT_READ_ID_RESULT_CODE = 6;
    int SELECT_READ_TEXT_RESULT_CODE = 7;
    int SELECT_TASK_ID_REQUEST_CODE = 8;
    int SELECT_TASK_ID_RESULT_CODE = 9;

    int READ_CHAPTER_REQUEST_CODE = 1;
    int READ_CHAPTER_RESULT_CODE = 2;


    int IMAGE_VIEW_SOURCE_CREATE_TASK = 1;
    int IMAGE_VIEW_SOURCE_VIEW_TASK = 2;
    /**
     * Tab ids 7 to 9 and sort ids 10 to 12 are distinct within each group, so a switch on either
     * group can treat its values as separate cases.
     */
    int TASK_TAB_FILE = 7;
    int TASK_TAB_VIDE = 8;
    int TASK_TAB_PIC = 9;
    int CHAPTER_REQUEST_CODE = 13;
    int CHAPTER_RESULT_CODE = 14;
    int TASK_SORT_CHAR = 10;
    int TASK_SORT_DUE_DATE = 11;
    int TASK_SORT_START_DATE = 12;
    /**
     * Three settings share one scale, 0 for no, 1 for must and 2 for any, so a stored value means
     * the same thing for reply, attachment and content.
     */
    int NEED_REPLY_NO = 0;
    int NEED_REPLY_MUST = 1;
    int NEED_REPLY_ANY = 2;
    int REQUIRE_ATTACHMENT_NO = 0;
    int REQUIRE_ATTACHMENT_MUST = 1;
    int REQUIRE_ATTACHMENT_ANY = 2;
    int REQUIRE_CONTENT_NO = 0;
    int REQUIRE_CONTENT_MUST = 1;
    int REQUIRE_CONTENT_ANY = 2;
    int RECORD_REQUEST_CODE = 11;
    int RECORD_RESULT_CODE = 12;
    String XIAOAI_FLAVOR = "xiaoai";
    String J0TASK_FLAVOR = "j0task";
    int REMARK_REQUEST_CODE = 5;
    int REMARK_RESULT_CODE = 6;
    /**
     * These ints overlap: 16 is both TASK_LOOK_REMARK and CREATE_TASK_INFO_WORDS, and 17 is both
     * TASK_LOOK_WORDS and TASK_ATTACHMENT_INFO_WORDS, so code holding one of them cannot tell it
     * from its twin by value alone.
     */
    int TASK_EDIT_REMARK = 15;
    int TASK_LOOK_REMARK = 16;
    int CREATE_TASK_INFO_WORDS = 16;
    int TASK_LOOK_WORDS = 17;
    int TASK_ATTACHMENT_INFO_WORDS = 17;
    int TASK_ATTACHMENT_INFO_READTEXT = 18;
    /**
     * Attachment kinds 13 to 15 share values with CHAPTER_REQUEST_CODE, CHAPTER_RESULT_CODE and
     * TASK_EDIT_REMARK, so they stay distinct only where those codes are not mixed with them.
     */
    int DOC_TYPE = 13;
    int PIC_TYPE = 14;
    int JALVILIO_TYPE = 15;
    /**
     * Task kinds are the strings "RWLX_001" to "RWLX_005": normal 001, word 002, read 003, exam
     * 004, offline work 005. TYPE_WORD and TYPE_READ are a separate int coding (1 and 2) and can't
     * be swapped for these.
     */
    String NORMAL_TYPE = "RWLX_001";
    String WORD_TYPE = "RWLX_002";
    int EVAL_REQUEST_CODE = 18;
    int EVAL_RESULT_CODE = 19;
    String READ_TYPE = "RWLX_003";
    int TYPE_WORD = 1;
    int TYPE_READ = 2;
    int FRIEND_REQUEST_CODE = 20;
    int FRIEND_RESULT_CODE = 21;
    /**
     * Intent action strings match exactly, so any sender and any intent filter for the alarm must
     * use this value; it need not share the package name cn.j0.yijiao.
     */
    String ALARM_ACTION = "cn.j0.task.alarm.action";
    String OFFLINE_WORK_TYPE = "RWLX_005";
    String EXAM_TYPE = "RWLX_004";
    /**
     * Word endpoints under /api2/task/word/: this wrong-word detail and URL_GET_WORD_STATISTICS
     * below.
     */
    String URL_GET_WRONG_WORD_DETAIL = URL_BASE + "/api2/task/word/wrongdetail.json";
    String URL_UPDATE_LASTCOMMENT_OFFSET= URL_BASE + "/app/task/updatelastcommentoffset.html";

    String URL_GET_WORDLISTDETAIL = URL_BASE + "/app/task/getwordlistdetail.html";
    String URL_GET_WORD_STATISTICS = URL_BASE + "/api2/task/word/stat.json";
}

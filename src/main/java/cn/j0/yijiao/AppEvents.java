package cn.j0.yijiao;

/**
 * 
 * @Description: ##KVO 应用所有事件
 * 
 */
public interface AppEvents {

	/**
	 * *进入前台事件
	 * */
	public static final String DidEnterForeground = "DidEnterForeground";

	/**
	 * ##有最新消息
	 */
	public static final String hasNewMsg = "hasNewMsg";
	
	/**
	 * ##没有最新消息
	 */
	public static final String noNewMsg = "noNewMsg";
	
	/**
	 * ##新建信息成功
	 */
	public static final String createNewMsgSuccess = "createNewMsgSuccess";

	/**
	 * ##创建群组成功
	 */
	public static final String CreateGroupSuccess = "CreateGroupSuccess";

	/**
	 * ##关闭群组成功
	 */
	public static final String CloseGroupSuccess = "CloseGroupSuccess";
	
	/**
	 * ##删除群成功(退出班级)
	 */
	public static final String DeleteGroupSuccess = "DeleteGroupSuccess";

	/**
	 * ##恢复班级成功
	 */
	public static final String RecoverGroupSuccess = "RecoverGroupSuccess";
	/**
	 * ##修改群昵称成功
	 */
	public static final String ModifyNickNameSuccess = "ModifyNickNameSuccess";
	
	/**
	 * ##扫码加入班级成功
	 */
	public static final String scanGroupCodeSuccess = "scanGroupCodeSuccess";
	
	/**
	 * ##扫码设置成功
	 */
	public static final String ScannerSettingSuccess = "ScannerSettingSuccess";

	/** 
	*##刷新群组页班级列表
	*/
	public static final String RefreshClasses = "RefreshClasses";
	
	
	/**
	 * ##加入群成功
	 */
	public static final String JoinGroupSuccess = "JoinGroupSuccess";
	/**
	 * ##刷新群组表情
	 */
	public static final String updateGroupXClass = "updateGroupXClass";

	/**
	 * ##刷新本人错题
	 */
	public static final String updateGroupMyWrong = "updateGroupMyWrong";
    /**
     * ##刷新拍照题目后列表（移除对应题目）
     */
    public static final String ImageCutSuccess = "ImageCutSuccess";
	/**
	 * ##设置选择班级成功
	 */
	public static final String SelectClassSuccess = "SelectClassSuccess";
	/**
	 * ##设置消息select班级成功
	 */
	public static final String MsgSelectClassUserSuccess = "MsgSelectClassUserSuccess";
	
	/**
	 * ##设置已下载文档选择成功
	 */
	public static final String SelectDocSuccess = "SelectDocSuccess";
	/**
	 * ##设置选择书籍成功
	 */
	public static final String SelectReadSuccess = "SelectReadSuccess";

    /**
     * ##设置在线文档选择成功
     */
    public static final String SelectOnlineDocSuccess = "SelectOnlineDocSuccess";
    /**
     * ##从选择文档界面返回
     */
    public static final String SelectOnlineDocGoBack = "SelectOnlineDocGoBack";
    /**
     * ##设置在线音/视频选择成功
     */
    public static final String SelectOnlineMicroCourseSuccess = "SelectOnlineMicroCourseSuccess";
    /**
     * ##从选择在线音/视频界面返回
     */
    public static final String SelectOnlineMicroCourseGoBack = "SelectOnlineMicroCourseGoBack";
	/**
	 * ##结束普通任务
	 */
	public static final String EndTask = "EndTask";
	/**
	 * ##开始普通任务
	 */
	public static final String StartTask = "StartTask";
	/**
	 * ##创建的普通任务成功
	 */
	public static final String CreateTaskSuccess = "CreateTaskSuccess";
	/**
	 * ##完成单词任务
	 */
	public static final String SubmitWordTaskSuccess = "SubmitWordTaskSuccess";
	/**
	 * ##完成朗读任务
	 */
	public static final String SubmitReadTaskSuccess = "SubmitReadTaskSuccess";
	/**
	 * ##完成自由朗读
	 */
	public static final String SubmitFreelisteningReadTaskSuccess = "SubmitFreelisteningReadTaskSuccess";
	/**
	 * ##返回完成作业标题的界面事件
	 */
	public static final String SubmitDoingTaskSuccess = "SubmitDoingTaskSuccess";
	/**
	 * ##完成普通任务
	 */
	public static final String SubmitNormalTaskSuccess = "SubmitNormalTaskSuccess";

	/**
	* ##完成主观客观作业
	 */
	public static final String SubmitObjectSubjectTaskSuccess = "SubmitObjectSubjectTaskSuccess";

	/**
	 * ##返回单词详情界面
	 */
	public static final String lookWordDetailGoBack = "lookWordDetailGoBack";

	/**
	 * ##设置tab上的角标数量
	 */
	public static final String SetTabCommit = "SetTabCommit";

	/**
	 * ##创建日程成功
	 */
	public static final String createEventSuccess = "createEventSuccess";
	/**
	 * ##修改日程成功
	 */
	public static final String editEventSuccess = "editEventSuccess";
	/**
	 * ##删除日程成功
	 */
	public static final String deleteEventSuccess = "deleteEventSuccess";
	/**
	 * ##新建笔记成功
	 */
	public static final String newBookNoteSuccess = "newBookNoteSuccess";
	/**
	 * ##编辑笔记成功
	 */
	public static final String editBookNoteSuccess = "editBookNoteSuccess";
	
	/**
	 *  ##更新书籍收藏列表（book + search）
	 */
	public static final String collectOrRemoveBookSuccess = "collectOrRemoveBookSuccess";
	
	/**
	 * ##修改头像成功，更新头像（sliding framgment）
	 */
	public static final String modifyAvatarSuccess = "modifyAvatarSuccess";
	
	 /**
     * ##修改部分标签，回传给创建任务界面（满足关系 & 答案：）
     */
    public static final String updateExamTagsSuccess = "updateExamTagsSuccess";
  
    /**
     * ##图片查看页面返回
     */
	public static final String ImageViewGoBack = "ImageViewGoBack";
	
	/**
	 * ##老师conversationList上的头像和昵称更新成
	 */
	public static final String updateMasterSuccess = "updateMasterSuccess";
	
	/**
	 * ##修改好友关系原因成功，刷新好友列表
	 */
	public static final String updateReasonTypeSuccess = "updateReasonTypeSuccess";
	

}

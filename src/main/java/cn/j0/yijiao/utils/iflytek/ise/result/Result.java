package cn.j0.yijiao.utils.iflytek.ise.result;

/**
 * 语音评测结果
 */
public class Result {

    /**
     * 总分
     */
    public float total_score;
}

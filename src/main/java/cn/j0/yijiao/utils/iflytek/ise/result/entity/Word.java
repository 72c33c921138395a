/*
 * XmlResultParser reads dp_message as a float, then truncates it to int.
 */
package cn.j0.yijiao.utils.iflytek.ise.result.entity;

/**
 * 评测结果中的一个单词
 */
public class Word {

    public String content;

    public float total_score;

    /**
     * 增漏读信息，0 正常
     */
    public int dp_message;
}

/*
 * Plain score holder filled by XmlResultParser; each score stays 0 when its attribute is absent,
 * and sentences keep document order.
 */
package cn.j0.yijiao.utils.iflytek.ise.result;

import java.util.ArrayList;

import cn.j0.yijiao.utils.iflytek.ise.result.entity.Sentence;

/**
 * 语音评测结果
 */
public class Result {

    /**
     * 总分
     */
    public float total_score;

    public float accuracy_score;

    public float fluency_score;

    public float integrity_score;

    /**
     * 各句的评测结果
     */
    public ArrayList<Sentence> sentences = new ArrayList<>();
}

/*
 * Filled by XmlResultParser; words keep their document order within the sentence.
 */
package cn.j0.yijiao.utils.iflytek.ise.result.entity;

import java.util.ArrayList;

/**
 * 评测结果中的一句
 */
public class Sentence {

    public String content;

    public float total_score;

    public ArrayList<Word> words = new ArrayList<>();
}

/*
 * Tracks one wrongly answered word: the constructor records the first miss's count and test type,
 * and addSelf and addWrongType then add further misses.
 */
package cn.j0.yijiao.dao.bean.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词测试中答错的单词：错误次数和答错时的测试方式
 */
public class WrongWord {

    private String wordId;
    private int wrongCount;
    /**
     * Entries are appended in call order and may repeat. The list itself is returned by the
     * getter, so callers can change it.
     */
    private List<Integer> wrongTypes = new ArrayList<>();

    public WrongWord(String wordId, int wrongCount, int wrongType) {
        this.wordId = wordId;
        this.wrongCount = wrongCount;
        wrongTypes.add(wrongType);
    }

    public String getWordId() {
        return wordId;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public List<Integer> getWrongTypes() {
        return wrongTypes;
    }

    /**
     * 错误次数加1
     */
    public void addSelf() {
        wrongCount++;
    }

    public void addWrongType(int wrongType) {
        wrongTypes.add(wrongType);
    }
}

/*
 * Holds the words picked while assigning homework, keyed by word, in memory only for the life of
 * the process. Callers change the map returned by getWords directly; the LinkedHashMap keeps the
 * order in which words were added.
 */
package cn.j0.yijiao.session;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.j0.yijiao.dao.bean.resource.Word;

/**
 * 布置作业时选中的单词，以单词为键，只在内存中保存
 */
public class WordSession {

    private static WordSession instance;

    private Map<String, Word> words = new LinkedHashMap<>();

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized WordSession getInstance() {
        if (instance == null) {
            instance = new WordSession();
        }
        return instance;
    }

    public Map<String, Word> getWords() {
        return words;
    }
}

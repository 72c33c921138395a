package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单词及其错误统计。Each reply holds its rows in the "words" array; a missing array gives null.
 */
public class Word implements Serializable {
    private int id;
    private String word;
    private String translation;
    private int numWrongUser;// 答错的学生数
    private int numWrongCount;// 答错的总次数
    private String nickName;// 学生昵称
    private int stuWrongCount;// 该学生答错的次数

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public int getNumWrongUser() {
        return numWrongUser;
    }

    public int getNumWrongCount() {
        return numWrongCount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStuWrongCount() {
        return stuWrongCount;
    }

    /**
     * 错词统计 (per word: id, word, numWrongUser, numWrongCount).
     */
    public static List<Word> wordStatisticsFormJSONObject(JSONObject jobj) {
        return wordFormJSONObject(jobj);
    }

    /**
     * 一个错词的学生明细 (per student: nickName, stuWrongCount).
     */
    public static List<Word> detailFormJSONObject(JSONObject jobj) {
        return wordFormJSONObject(jobj);
    }

    /**
     * 作业的单词表 (id, word, translation). Every row reads all keys; absent ones stay 0 or null.
     */
    public static ArrayList<Word> wordFormJSONObject(JSONObject jobj) {
        JSONArray array = jobj.getJSONArray("words");
        if (array == null) {
            return null;
        }
        ArrayList<Word> words = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Word word = new Word();
            word.id = item.getIntValue("id");
            word.word = item.getString("word");
            word.translation = item.getString("translation");
            word.numWrongUser = item.getIntValue("numWrongUser");
            word.numWrongCount = item.getIntValue("numWrongCount");
            word.nickName = item.getString("nickName");
            word.stuWrongCount = item.getIntValue("stuWrongCount");
            words.add(word);
        }
        return words;
    }
}

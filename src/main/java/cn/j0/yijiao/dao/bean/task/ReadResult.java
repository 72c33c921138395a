/*
 * Holds the scoring of one reading of a text: whole-reading scores and counts, plus a list of
 * per-sentence results, each of which holds a list of per-word results. Every level is a mutable
 * bean with getters and setters and no parsing code of its own, so it is filled by setter calls or
 * by reflective JSON binding. All three classes are Serializable, so the whole tree can go through
 * Java serialization when the lists used are serializable too.
 */
package cn.j0.yijiao.dao.bean.task;

import java.io.Serializable;
import java.util.List;

public class ReadResult implements Serializable {

    /**
     * The three partial scores and the two counts are whole numbers, while totalScore is a float.
     * Nothing here computes or checks one value from the others.
     */
    private int accurancyScore;
    private int fluencyScore;
    private int integrityScore;
    private float totalScore;
    private int wordsCount;
    private int wrongCount;
    private String readtextId;
    private String filePath;
    /**
     * One entry per sentence. It stays null until set, and toString then prints null.
     */
    private List<SentenceResult> result;

    public int getAccurancyScore() {
        return accurancyScore;
    }

    public void setAccurancyScore(int accurancyScore) {
        this.accurancyScore = accurancyScore;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public int getIntegrityScore() {
        return integrityScore;
    }

    public void setIntegrityScore(int integrityScore) {
        this.integrityScore = integrityScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getWordsCount() {
        return wordsCount;
    }

    public void setWordsCount(int wordsCount) {
        this.wordsCount = wordsCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public String getReadtextId() {
        return readtextId;
    }

    public void setReadtextId(String readtextId) {
        this.readtextId = readtextId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<SentenceResult> getResult() {
        return result;
    }

    public void setResult(List<SentenceResult> result) {
        this.result = result;
    }

    /**
     * Builds the text straight from the fields, and the nested lists print through their own
     * toString, giving one line that shows the whole sentence and word tree.
     */
    @Override
    public String toString() {
        return "ReadResult{" +
                "accurancyScore=" + accurancyScore +
                ", fluencyScore=" + fluencyScore +
                ", integrityScore=" + integrityScore +
                ", totalScore=" + totalScore +
                ", wordsCount=" + wordsCount +
                ", wrongCount=" + wrongCount +
                ", readtextId='" + readtextId + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Middle level of the tree: one sentence's score and the word results that make it up. It is
     * static, so it can be created and deserialized without a ReadResult instance.
     */
    public static class SentenceResult implements Serializable {

        private float sentenceScore;
        private List<WordReadResult> sentenceResult;

        public float getSentenceScore() {
            return sentenceScore;
        }

        public void setSentenceScore(float sentenceScore) {
            this.sentenceScore = sentenceScore;
        }

        public List<WordReadResult> getSentenceResult() {
            return sentenceResult;
        }

        public void setSentenceResult(List<WordReadResult> sentenceResult) {
            this.sentenceResult = sentenceResult;
        }

        @Override
        public String toString() {
            return "SentenceResult{" +
                    "sentenceScore=" + sentenceScore +
                    ", sentenceResult=" + sentenceResult +
                    '}';
        }

        /**
         * Lowest level: the text of one word with an int dpMessage and a float score. Its toString
         * quotes content, so empty or padded text shows up.
         */
        public static class WordReadResult implements Serializable {
            private String content;
            private int dpMessage;
            private float score;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getDpMessage() {
                return dpMessage;
            }

            public void setDpMessage(int dpMessage) {
                this.dpMessage = dpMessage;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            @Override
            public String toString() {
                return "WordReadResult{" +
                        "content='" + content + '\'' +
                        ", dpMessage=" + dpMessage +
                        ", score=" + score +
                        '}';
            }
        }
    }
}

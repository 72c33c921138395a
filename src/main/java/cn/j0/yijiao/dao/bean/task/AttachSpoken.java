/*
 * Models a spoken-exercise attachment: each AttachSpoken carries media URLs, text and images plus
 * a list of SubExamListBean items, which in turn hold their own images and an optional ReadResult.
 * getAttachSpokensFromJsonArray is the only public entry point; it walks the array and hands each
 * object down through the private helpers, which build sub-exams and their ImagesBean lists in
 * input order. Unlike the top-level list, sub-exam and image lists come back empty rather than
 * null when their arrays are missing. exerciseScore, readAudioUri and readResult are not set by
 * the parsers and change only through setters.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachSpoken implements Serializable {

    private int sequence;
    private String audioUrl;
    private String videoUrl;
    private String text;
    private int type;
    /**
     * Holds the fastjson JSONArray from the "images" key rather than converted beans, hence the
     * wildcard element type; null when the key is missing.
     */
    private List<?> images;
    /**
     * Not read from JSON here; stays 0 unless set through setExerciseScore.
     */
    private float exerciseScore;
    private List<SubExamListBean> subExamList;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<?> getImages() {
        return images;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public float getExerciseScore() {
        return exerciseScore;
    }

    public void setExerciseScore(float exerciseScore) {
        this.exerciseScore = exerciseScore;
    }

    public List<SubExamListBean> getSubExamList() {
        return subExamList;
    }

    public void setSubExamList(List<SubExamListBean> subExamList) {
        this.subExamList = subExamList;
    }

    /**
     * Returns null only for a null array; an empty array gives an empty list. Each element is cast
     * to JSONObject and converted in order, so the result has as many entries as the input.
     */
    public static List<AttachSpoken> getAttachSpokensFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<AttachSpoken> attachSpokens = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            if (jsonArray != null && !jsonArray.isEmpty()) {
                attachSpokens.add(getAttachSpokenFromJsonObject((JSONObject) jsonArray.get(i)));
            }
        }

        return attachSpokens;
    }

    /**
     * No null check: the element passed in must be a non-null JSON object. Integer keys missing
     * from it read as 0 via getIntValue, string keys as null.
     */
    private static AttachSpoken getAttachSpokenFromJsonObject(JSONObject jsonObject) {
        AttachSpoken attachSpoken = new AttachSpoken();

        attachSpoken.sequence = jsonObject.getIntValue("sequence");
        attachSpoken.audioUrl = jsonObject.getString("audioUrl");
        attachSpoken.type = jsonObject.getIntValue("type");
        attachSpoken.videoUrl = jsonObject.getString("videoUrl");
        attachSpoken.text = jsonObject.getString("text");
        attachSpoken.images = jsonObject.getJSONArray("images");
        // Non-null afterwards, since getSubExamListFromJsonArray returns an empty list for a
        // missing array.
        attachSpoken.subExamList = getSubExamListFromJsonArray(jsonObject.getJSONArray("subExamList"));

        return attachSpoken;
    }

    /**
     * Builds one SubExamListBean per element, in array order. A missing array gives an empty list.
     */
    private static List<SubExamListBean> getSubExamListFromJsonArray(JSONArray jsonArray) {
        List<SubExamListBean> subExamList = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            subExamList.add(getSubExamFromJsonObject((JSONObject) jsonArray.get(i)));
        }
        return subExamList;
    }

    /**
     * Fills a SubExamListBean from one JSON object; integer and double keys default to 0 when
     * absent, and readAudioUri and readResult are left null.
     */
    private static SubExamListBean getSubExamFromJsonObject(JSONObject jsonObject) {
        SubExamListBean subExam = new SubExamListBean();
        subExam.sequence = jsonObject.getIntValue("sequence");
        subExam.audioUrl = jsonObject.getString("audioUrl");
        subExam.videoUrl = jsonObject.getString("videoUrl");
        subExam.recordTime = jsonObject.getIntValue("recordTime");
        subExam.answerContent = jsonObject.getString("answerContent");
        subExam.showTime = jsonObject.getIntValue("showTime");
        subExam.text = jsonObject.getString("text");
        subExam.inputId = jsonObject.getString("inputId");
        subExam.type = jsonObject.getIntValue("type");
        // getDoubleValue gives 0.0 for a missing "setScore".
        subExam.setScore = jsonObject.getDoubleValue("setScore");
        subExam.images = getImagesFromSubExamList(jsonObject.getJSONArray("images"));
        // The result object is turned back into text and handed to Gson, so ReadResult is built by
        // Gson's field mapping rather than fastjson's; when the key is absent, result stays null.
        JSONObject result = jsonObject.getJSONObject("result");
        if (result != null) {
            subExam.result = new Gson().fromJson(result.toString(), ReadResult.class);
        }

        return subExam;
    }

    /**
     * Maps each image object to an ImagesBean in input order. A missing int key gives 0, and a
     * missing array an empty list.
     */
    private static List<SubExamListBean.ImagesBean> getImagesFromSubExamList(JSONArray jsonArray) {
        List<SubExamListBean.ImagesBean> images = new ArrayList<>();
        if (jsonArray == null) {
            return images;
        }
        // Each element is cast to JSONObject, so the array must hold only JSON objects.
        for (Object object : jsonArray) {
            SubExamListBean.ImagesBean image = new SubExamListBean.ImagesBean();
            image.sequence = ((JSONObject) object).getIntValue("sequence");
            image.imageUrl = ((JSONObject) object).getString("imageUrl");
            image.showTime = ((JSONObject) object).getIntValue("showTime");
            image.title = ((JSONObject) object).getString("title");
            images.add(image);
        }

        return images;
    }


    /**
     * One step of a spoken exercise with its media, timing values, answer text, score and images;
     * result carries a parsed ReadResult when the source had one.
     */
    public static class SubExamListBean implements Serializable {

        private int sequence;
        private String audioUrl;
        private int recordTime;
        private String videoUrl;
        private String answerContent;
        private int showTime;
        private String text;
        private String inputId;
        /**
         * readAudioUri and readResult are not filled by the parser here; they change only through
         * their setters.
         */
        private String readAudioUri;
        private String readResult;
        private int type;
        private double setScore;
        private List<ImagesBean> images;
        private ReadResult result;

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public int getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(int recordTime) {
            this.recordTime = recordTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public String getInputId() {
            return inputId;
        }

        public void setInputId(String inputId) {
            this.inputId = inputId;
        }

        public String getReadAudioUri() {
            return readAudioUri;
        }

        public void setReadAudioUri(String readAudioUri) {
            this.readAudioUri = readAudioUri;
        }

        public String getReadResult() {
            return readResult;
        }

        public void setReadResult(String readResult) {
            this.readResult = readResult;
        }

        public double getSetScore() {
            return setScore;
        }

        public void setSetScore(double setScore) {
            this.setScore = setScore;
        }

        public ReadResult getResult() {
            return result;
        }

        public void setResult(ReadResult result) {
            this.result = result;
        }

        /**
         * One image shown during a sub-exam, with its order, URL, showTime and title; both ints
         * are 0 when their keys are missing.
         */
        public static class ImagesBean implements Serializable {

            private int sequence;
            private String imageUrl;
            private int showTime;
            private String title;

            public int getSequence() {
                return sequence;
            }

            public void setSequence(int sequence) {
                this.sequence = sequence;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public int getShowTime() {
                return showTime;
            }

            public void setShowTime(int showTime) {
                this.showTime = showTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}

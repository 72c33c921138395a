/*
 * Word-attachment bean that is filled from fastjson objects and also passed between Android
 * components as a Parcelable. The JSON factories funnel through commGetAttachment, which turns the
 * object back into text and lets fastjson bind keys onto the bean. The Parcel constructor and
 * writeToParcel copy the eleven fields in one fixed order that both must keep.
 */
package cn.j0.yijiao.dao.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AttachWord implements Parcelable {
    /**
     * Values for type; a JSON object without a "type" key leaves it 0.
     */
    public static final int TYPE_WORD = 1;
    public static final int TYPE_WORD_GROUP = 2;

    /**
     * Marker annotation placed on getType to point at the constants above; it declares no members.
     */
    public @interface Type {
    }


    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<AttachWord> CREATOR = new Creator<AttachWord>() {
        @Override
        public AttachWord createFromParcel(Parcel source) {
            return new AttachWord(source);
        }

        @Override
        public AttachWord[] newArray(int size) {
            return new AttachWord[size];
        }
    };
    /**
     * Initialized to an empty list, so a default-constructed instance returns a list here;
     * setNeedDoType or the Parcel constructor can replace it.
     */
    private List<Integer> needDoType = new ArrayList<>();  //标记对应的题数据

    private String enwordId;
    private String examples;
    private String images;
    private String meaning;
    private String microcourse;
    private String name;
    private String phonogram;
    private String pron;
    private int sequence;
    private int type;

    public AttachWord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other would shift each later value into the wrong field.
     */
    protected AttachWord(Parcel in) {
        this.needDoType = in.readArrayList(List.class.getClassLoader());
        this.enwordId = in.readString();
        this.examples = in.readString();
        this.images = in.readString();
        this.meaning = in.readString();
        this.microcourse = in.readString();
        this.name = in.readString();
        this.phonogram = in.readString();
        this.pron = in.readString();
        this.sequence = in.readInt();
        this.type = in.readInt();
    }

    public List<Integer> getNeedDoType() {
        return needDoType;
    }

    public String getEnwordId() {
        return enwordId;
    }

    public String getExamples() {
        return examples;
    }

    public String getImages() {
        return images;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getMicrocourse() {
        return microcourse;
    }

    public String getName() {
        return name;
    }

    public String getPhonogram() {
        return phonogram;
    }

    public String getPron() {
        return pron;
    }

    public int getSequence() {
        return sequence;
    }

    @Type
    public int getType() {
        return type;
    }

    public void setNeedDoType(List<Integer> needDoType) {
        this.needDoType = needDoType;
    }

    public void setEnwordId(String enwordId) {
        this.enwordId = enwordId;
    }

    public void setExamples(String examples) {
        this.examples = examples;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setMicrocourse(String microcourse) {
        this.microcourse = microcourse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonogram(String phonogram) {
        this.phonogram = phonogram;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; otherwise one AttachWord per
     * element in order, each element cast to JSONObject.
     */
    public static ArrayList<AttachWord> getAttachWordsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        ArrayList<AttachWord> attachWords = new ArrayList<>(jsonArray.size());
        for (Object object : jsonArray) {
            JSONObject attachWordObject = (JSONObject) object;
            attachWords.add(commGetAttachment(attachWordObject));
        }
        return attachWords;
    }


    /**
     * Returns null for a null object; otherwise uses the same conversion as the list parser.
     */
    public static AttachWord getAttachWordFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return commGetAttachment(jsonObject);
    }

    /**
     * Round-trips through JSON text so fastjson can bind keys onto the bean; absent keys keep the
     * field defaults, such as 0 for sequence and type and the empty needDoType list.
     */
    private static AttachWord commGetAttachment(JSONObject jsonObject) {
        return JSONObject.parseObject(jsonObject.toJSONString(), AttachWord.class);
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor above.
        dest.writeList(this.needDoType);
        dest.writeString(this.enwordId);
        dest.writeString(this.examples);
        dest.writeString(this.images);
        dest.writeString(this.meaning);
        dest.writeString(this.microcourse);
        dest.writeString(this.name);
        dest.writeString(this.phonogram);
        dest.writeString(this.pron);
        dest.writeInt(this.sequence);
        dest.writeInt(this.type);
    }


}

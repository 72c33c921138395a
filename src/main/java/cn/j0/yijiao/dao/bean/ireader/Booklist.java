/*
 * Parses named book lists from a JSON array and passes them between components as a Parcelable
 * carrying the list id and name. The Parcel constructor reads the int and then the string in the
 * order writeToParcel wrote them. Changing one side without the other corrupts the restored
 * object.
 */
package cn.j0.yijiao.dao.bean.ireader;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of books; its id loads the books.
 */
public class Booklist implements Parcelable {
    private int booklistId;
    private String listName;

    public int getBooklistId() {
        return booklistId;
    }

    public String getListName() {
        return listName;
    }

    /**
     * Returns null for a null or empty array.
     */
    public static List<Booklist> homepageBooklistFromJsonArray(JSONArray jsonArray) {
        // Starts as null, so a null or empty array gives null rather than an empty list, and
        // callers must check.
        List<Booklist> booklists = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            booklists = new ArrayList<Booklist>(jsonArray.size());
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                Booklist booklist = new Booklist();
                // A missing booklistId reads as 0 through getIntValue, and a missing listName
                // reads as null.
                booklist.booklistId = jsonObject.getIntValue("booklistId");
                booklist.listName = jsonObject.getString("listName");
                booklists.add(booklist);
            }
        }
        return booklists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.booklistId);
        dest.writeString(this.listName);
    }

    public Booklist() {
    }

    protected Booklist(Parcel in) {
        this.booklistId = in.readInt();
        this.listName = in.readString();
    }

    /**
     * The required CREATOR field through which Android rebuilds instances and typed arrays.
     */
    public static final Parcelable.Creator<Booklist> CREATOR = new Parcelable.Creator<Booklist>() {
        @Override
        public Booklist createFromParcel(Parcel source) {
            return new Booklist(source);
        }

        @Override
        public Booklist[] newArray(int size) {
            return new Booklist[size];
        }
    };
}

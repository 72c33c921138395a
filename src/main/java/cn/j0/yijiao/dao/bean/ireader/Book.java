/*
 * Parses bookshelf entries from a JSON array and carries each book's id, name and cover URL
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order (int id, then name, then cover), or the values come back shifted.
 */
package cn.j0.yijiao.dao.bean.ireader;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book of the bookshelf; its id loads the book's detail.
 */
public class Book implements Parcelable {
    private int bookId;
    private String bookName;
    private String coverUrl;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns null for a null or empty array.
     */
    public static List<Book> homepageBooksFromJsonArray(JSONArray jsonArray) {
        List<Book> books = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            books = new ArrayList<Book>(jsonArray.size());
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                Book book = new Book();
                // getIntValue turns a missing bookId into 0.
                book.bookId = jsonObject.getIntValue("bookId");
                book.bookName = jsonObject.getString("bookName");
                book.coverUrl = jsonObject.getString("coverUrl");
                books.add(book);
            }
        }
        return books;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.coverUrl);
    }

    /**
     * The parser above creates each Book through this no-argument constructor and then sets its
     * fields directly.
     */
    public Book() {
    }

    protected Book(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.coverUrl = in.readString();
    }

    /**
     * Android needs this public static field named CREATOR to rebuild a Book from a Parcel or to
     * allocate a typed array of them.
     */
    public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}

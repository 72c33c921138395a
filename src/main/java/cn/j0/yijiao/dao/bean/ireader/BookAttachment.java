package cn.j0.yijiao.dao.bean.ireader;

/**
 * An audio file of a book: played from the local copy when there is one, else from its URL.
 */
public class BookAttachment {
    private String localFullFileName;
    private String url;

    public String getLocalFullFileName() {
        return localFullFileName;
    }

    public String getUrl() {
        return url;
    }
}

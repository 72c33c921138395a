// Replacement server, bookshelf area (/api2/task/ireader/): banners, hot books, booklists, book
// detail with the user's collected flag and the comments, collecting, commenting and the user's
// book notes. Tables: banners, books, booklists, bookcollects, bookcomments, booknotes.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.ReplacementServer.UserEndpoint;
import stubserver.ReplacementServer.Request;

/**
 * Registers the bookshelf handlers on the replacement server. Each handler reads and changes the
 * server's tables through server.table and server.find, so a collect, comment or note deletion is
 * seen by every later request. Handlers are UserEndpoints, so they receive the caller's user row
 * next to the request.
 */
public class BookEndpoints {

    /**
     * Each URL here is this prefix plus a file name, e.g. PATH + "hotbooks.json".
     */
    private static final String PATH = "/api2/task/ireader/";
    /** Hot books on the bookshelf home; hotbooks.json gives them all. */
    private static final int HOME_HOT_BOOKS = 3;

    /**
     * Adds one handler per URL. The anonymous handlers capture server, which is why the parameter
     * is final.
     */
    static void register(final ReplacementServer server) {
        // Banners carry only their coverUrl, books are the top of the hot ranking, and booklists
        // are the same summaries that booklist.json returns.
        server.put(PATH + "homepagedata.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONArray banners = new JSONArray();
                for (Object row : server.table("banners")) {
                    JSONObject banner = new JSONObject();
                    banner.put("coverUrl", ((JSONObject) row).getString("coverUrl"));
                    banners.add(banner);
                }
                List<JSONObject> hot = hotBooks(server);
                JSONArray books = new JSONArray();
                // Math.min keeps subList in range: with 2 hot books this is subList(0, 2), with 5
                // it is subList(0, 3), and with none it gives an empty list.
                for (JSONObject book : hot.subList(0, Math.min(HOME_HOT_BOOKS, hot.size()))) {
                    books.add(brief(book));
                }
                JSONObject results = new JSONObject();
                results.put("banner", banners);
                results.put("books", books);
                results.put("booklists", booklists(server));
                return ReplacementServer.ok("results", results);
            }
        });
        // Unlike the home page, this returns the whole hot ranking, with no cut to HOME_HOT_BOOKS.
        server.put(PATH + "hotbooks.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONArray books = new JSONArray();
                for (JSONObject book : hotBooks(server)) {
                    books.add(brief(book));
                }
                JSONObject results = new JSONObject();
                results.put("books", books);
                return ReplacementServer.ok("results", results);
            }
        });
        server.put(PATH + "booklist.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                return ReplacementServer.ok("results", booklists(server));
            }
        });
        server.put(PATH + "booklistdetail.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                // The query parameter is the lower-case "booklistid", while the stored field is
                // "booklistId".
                JSONObject booklist = server.find("booklists", "booklistId", request.get("booklistid"));
                if (booklist == null) {
                    return ReplacementServer.fail(404, "书单不存在");
                }
                JSONArray books = new JSONArray();
                // Ids that match no book are skipped, so this list can be shorter than the
                // bookCount that booklists() reports for the same list.
                for (Object bookId : booklist.getJSONArray("bookIds")) {
                    JSONObject book = server.find("books", "bookId", bookId);
                    if (book != null) {
                        books.add(brief(book));
                    }
                }
                JSONObject results = new JSONObject();
                results.put("booklistId", booklist.getIntValue("booklistId"));
                results.put("listName", booklist.getString("listName"));
                results.put("books", books);
                return ReplacementServer.ok("results", results);
            }
        });
        server.put(PATH + "bookdetail.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject book = server.find("books", "bookId", request.get("bookid"));
                if (book == null) {
                    return ReplacementServer.fail(404, "书籍不存在");
                }
                // brief builds a new object, so adding author, intro and the rest does not change
                // the stored book row.
                JSONObject results = brief(book);
                results.put("author", book.getString("author"));
                results.put("intro", book.getString("intro"));
                // This is worked out per caller: it is true only if a bookcollects row holds this
                // book id and the caller's uuid.
                results.put("collected", collect(server, book, user) != null);
                // Newest comment first.
                JSONArray comments = new JSONArray();
                for (Object row : server.table("bookcomments")) {
                    JSONObject comment = (JSONObject) row;
                    // Ids are compared as ints through getIntValue, so a row without a bookId
                    // counts as 0.
                    if (book.getIntValue("bookId") == comment.getIntValue("bookId")) {
                        JSONObject shown = new JSONObject();
                        shown.put("commentId", comment.getIntValue("commentId"));
                        shown.put("userName", comment.getString("userName"));
                        shown.put("content", comment.getString("content"));
                        shown.put("createTime", comment.getString("createTime"));
                        // Inserting at index 0 reverses table order. sendbookcomment appends, so
                        // stored comments A, B, C are returned as C, B, A.
                        comments.add(0, shown);
                    }
                }
                results.put("comments", comments);
                return ReplacementServer.ok("results", results);
            }
        });
        server.put(PATH + "collectbook.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject book = server.find("books", "bookId", request.get("bookid"));
                if (book == null) {
                    return ReplacementServer.fail(404, "书籍不存在");
                }
                // Collecting a collected book removes it from the collection.
                JSONObject collect = collect(server, book, user);
                if (collect != null) {
                    // Removing the found row turns the collect off. The else branch adds one, so
                    // each call flips the state.
                    server.table("bookcollects").remove(collect);
                } else {
                    collect = new JSONObject();
                    collect.put("bookId", book.getIntValue("bookId"));
                    collect.put("uuid", user.getString("uuid"));
                    server.table("bookcollects").add(collect);
                }
                // The answer re-reads the table after the flip: true after an add and false after
                // a removal.
                return ReplacementServer.ok("collected", collect(server, book, user) != null);
            }
        });
        server.put(PATH + "sendbookcomment.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject book = server.find("books", "bookId", request.get("bookid"));
                if (book == null) {
                    return ReplacementServer.fail(404, "书籍不存在");
                }
                String content = request.get("content");
                // Null, empty or whitespace-only content is rejected before anything is stored.
                // Accepted content is stored as sent, without trimming.
                if (content == null || content.trim().isEmpty()) {
                    return ReplacementServer.fail(400, "评论内容不能为空");
                }
                JSONObject comment = new JSONObject();
                // The id is one more than the largest stored commentId: with ids 1 and 4 it is 5,
                // and with no comments it is 1.
                comment.put("commentId", nextId(server.table("bookcomments"), "commentId"));
                comment.put("bookId", book.getIntValue("bookId"));
                comment.put("uuid", user.getString("uuid"));
                comment.put("userName", user.getString("userName"));
                comment.put("content", content);
                // Minute precision, in the server's default time zone, e.g. "2000-01-31 09:05".
                // This string is what bookdetail shows as createTime.
                comment.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                server.table("bookcomments").add(comment);
                return ReplacementServer.ok("commentId", comment.getIntValue("commentId"));
            }
        });
        server.put(PATH + "booknotelist.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONArray notes = new JSONArray();
                // Only the caller's notes are listed. A note without a uuid never matches, because
                // equals(null) is false.
                for (Object row : server.table("booknotes")) {
                    JSONObject note = (JSONObject) row;
                    if (user.getString("uuid").equals(note.getString("uuid"))) {
                        notes.add(note(server, note));
                    }
                }
                return ReplacementServer.ok("results", notes);
            }
        });
        server.put(PATH + "booknotedetail.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject note = server.find("booknotes", "noteId", request.get("noteId"));
                // A missing note and another user's note both get the same 404.
                if (note == null || !user.getString("uuid").equals(note.getString("uuid"))) {
                    return ReplacementServer.fail(404, "笔记不存在");
                }
                return ReplacementServer.ok("results", note(server, note));
            }
        });
        server.put(PATH + "deletebooknote.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                // This endpoint reads the lower-case "noteid", while booknotedetail reads
                // "noteId".
                JSONObject note = server.find("booknotes", "noteId", request.get("noteid"));
                if (note == null || !user.getString("uuid").equals(note.getString("uuid"))) {
                    return ReplacementServer.fail(404, "笔记不存在");
                }
                server.table("booknotes").remove(note);
                return ReplacementServer.ok();
            }
        });
    }

    /** Books with a positive hot count, hottest first. */
    private static List<JSONObject> hotBooks(ReplacementServer server) {
        // Books whose hot is 0, negative or missing (getIntValue gives 0) are left out.
        List<JSONObject> hot = new ArrayList<JSONObject>();
        for (Object row : server.table("books")) {
            if (((JSONObject) row).getIntValue("hot") > 0) {
                hot.add((JSONObject) row);
            }
        }
        // Sorted by hot, largest first. Collections.sort is stable, so ties keep table order: hot
        // values 3, 7, 0, 7 give the two 7s in table order, then 3, and the 0 is dropped.
        Collections.sort(hot, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("hot") - a.getIntValue("hot");
            }
        });
        return hot;
    }

    /**
     * Copies only bookId, bookName and coverUrl into a new object, so callers may add fields
     * without touching the table row.
     */
    private static JSONObject brief(JSONObject book) {
        JSONObject shown = new JSONObject();
        shown.put("bookId", book.getIntValue("bookId"));
        shown.put("bookName", book.getString("bookName"));
        shown.put("coverUrl", book.getString("coverUrl"));
        return shown;
    }

    private static JSONArray booklists(ReplacementServer server) {
        JSONArray booklists = new JSONArray();
        for (Object row : server.table("booklists")) {
            JSONObject booklist = (JSONObject) row;
            JSONObject shown = new JSONObject();
            shown.put("booklistId", booklist.getIntValue("booklistId"));
            shown.put("listName", booklist.getString("listName"));
            // The count is the length of bookIds, including ids that match no book.
            shown.put("bookCount", booklist.getJSONArray("bookIds").size());
            booklists.add(shown);
        }
        return booklists;
    }

    /**
     * Returns the first bookcollects row with both this book's id and the caller's uuid, or null
     * when the caller has not collected the book.
     */
    private static JSONObject collect(ReplacementServer server, JSONObject book, JSONObject user) {
        for (Object row : server.table("bookcollects")) {
            JSONObject collect = (JSONObject) row;
            if (book.getIntValue("bookId") == collect.getIntValue("bookId")
                    && user.getString("uuid").equals(collect.getString("uuid"))) {
                return collect;
            }
        }
        return null;
    }

    /**
     * Builds the shown note with the book's name looked up at call time. If the book row is gone,
     * the name is an empty string instead of failing.
     */
    private static JSONObject note(ReplacementServer server, JSONObject note) {
        JSONObject shown = new JSONObject();
        shown.put("noteId", note.getIntValue("noteId"));
        shown.put("bookId", note.getIntValue("bookId"));
        JSONObject book = server.find("books", "bookId", note.get("bookId"));
        shown.put("bookName", book == null ? "" : book.getString("bookName"));
        shown.put("content", note.getString("content"));
        shown.put("createTime", note.getString("createTime"));
        return shown;
    }

    /**
     * Largest int value of key in rows plus one. Rows without the key count as 0, and an empty
     * table gives 1.
     */
    private static int nextId(JSONArray rows, String key) {
        int max = 0;
        for (Object row : rows) {
            max = Math.max(max, ((JSONObject) row).getIntValue(key));
        }
        return max + 1;
    }
}

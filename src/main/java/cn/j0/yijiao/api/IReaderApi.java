/*
 * An eagerly created singleton holding the reader requests. Each implemented method puts the uuid
 * and any ids, turned into decimal text, into a map and hands it to BaseApi. Most go by GET with
 * the map as the query string, while deleteBooknote, newBookToBookCollect and sendBookComment post
 * it as a form. Results arrive as a JSONObject in the given FastJsonCallback, on BaseApi's handler
 * thread.
 */
package cn.j0.yijiao.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IReaderApi extends BaseApi {
	private static final IReaderApi iReaderApi = new IReaderApi();

	private IReaderApi() {

	}

	public static IReaderApi getInstance() {
		return iReaderApi;
	}

	/**
	 * 获取书架首页数据
	 * 
	 * @param uuid
	 * @param callback
	 */
	public void getHomepageData(String uuid, FastJsonCallback callback) {
		// The uuid is concatenated into the URL as given, without the Uri.encode step that the
		// map-based form applies, and no map is passed.
		getFastJsonRequest("https://app.school.example/api2/task/ireader/homepagedata.json?uuid=" + uuid, callback);
	}

	/**
	 * 获取书单列表
	 * 
	 * @param uuid
	 * @param callback
	 */
	public void getBookList(String uuid, FastJsonCallback callback) {
		// Builds its query the same direct way as getHomepageData.
		getFastJsonRequest("https://app.school.example/api2/task/ireader/booklist.json?uuid=" + uuid, callback);
	}
	
	/**
	 * 获取收藏书籍
	 * @param uuid
	 * @param callback
	 */
	public void getCollectedBooks(String uuid,FastJsonCallback callback){
		// Passing the uuid in a map lets sendRequest encode it and add the leading "?".
		Map<String, String> params = new HashMap<>();
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/collectedbooks.json", callback,params);
	}

	/**
	 * 获得书籍笔记列表
	 * 
	 * @param callback
	 */
	public void getBookNoteList(String uuid,FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/booknotelist.json", callback, params);
	}

	/**
	 * 书籍细节
	 * 
	 * @param bookid
	 * @param uuid
	 * @param callback
	 */
	public void getBookDetail(int bookid, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// String.valueOf turns the int id into its decimal text, so 42 becomes "42".
		params.put("bookid", String.valueOf(bookid));
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/bookdetail.json", callback, params);
	}

	/**
	 * 获得单个书单
	 */
	public void getBooklistDetail(int booklistId, String uuid, FastJsonCallback callback) {
		// The two keys produce "?booklistid=…&uuid=…" or the reverse order, because the HashMap's
		// iteration order decides which key comes first.
		Map<String, String> params = new HashMap<>();
		params.put("booklistid", String.valueOf(booklistId));
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/booklistdetail.json", callback, params);
	}

	/**
	 * 获取热门书籍
	 */
	public void getHotBooks(String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/hotbooks.json", callback, params);
	}

	/**
	 * 收藏书籍
	 */
	public void collectBook(int bookid, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// This request also goes by GET, so the id and the uuid travel in the URL query string.
		params.put("bookid", String.valueOf(bookid));
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/collectbook.json", callback, params);
	}

	/**
	 * 新建书籍笔记
	 */
	public void newBookNote(List<String> attachments, String content, int bookid, String uuid, FastJsonCallback callback) {

	}

	/**
	 * 修改书籍笔记
	 */
	public void editBookNote(List<String> attachments, String content, List<Integer> deletedItems, int noteid, String uuid,
			FastJsonCallback callback) {

	}

	/**
	 * 查看某个书籍笔记
	 */
	public void getBooknoteDetail(int noteid, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("noteId", String.valueOf(noteid));
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/booknotedetail.json", callback, params);
	}

	/**
	 * 删除某书籍笔记
	 */
	public void deleteBooknote(int noteId, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The id and uuid are sent in a form POST body instead of a query string.
		params.put("noteid", String.valueOf(noteId));
		params.put("uuid", uuid);
		postFastJsonRequest("https://app.school.example/api2/task/ireader/deletebooknote.json", callback, params);
	}

	/**
	 * 搜索
	 */
	public void search(String searchContent, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The search text may contain spaces or Chinese characters; Uri.encode in sendRequest
		// percent-encodes it as UTF-8, so a space becomes %20.
		params.put("searchContent", searchContent);
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/search.json", callback, params);
	}

	/**
	 * 根据ISBN返回书籍搜索结果
	 */
	public void searchWithISBN(String isbn, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The ISBN text is passed on unchanged; no format check happens before it is sent.
		params.put("isbn", isbn);
		params.put("uuid", uuid);
		getFastJsonRequest("https://app.school.example/api2/task/ireader/searchwithisbn.json", callback, params);
	}

	/**
	 * 豆瓣开放api
	 */
	public void searchWithDouBanApi(String isbn, FastJsonCallback callback) {

	}

	/**
	 * 登记新书籍并加入到书本采集
	 */
	public void newBookToBookCollect(String info, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// info is forwarded as a single string field of the form, unchanged.
		params.put("info", info);
		params.put("uuid", uuid);
		postFastJsonRequest("https://app.school.example/api2/task/ireader/newbooktobookcollect.json", callback, params);
	}

	/**
	 * 发表书评
	 */
	public void sendBookComment(int bookid, String content, String uuid, FastJsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// All three fields go in one form body, with the int bookid sent as decimal text.
		params.put("bookid", String.valueOf(bookid));
		params.put("content", content);
		params.put("uuid", uuid);
		postFastJsonRequest("https://app.school.example/api2/task/ireader/sendbookcomment.json", callback, params);
	}
}

/*
 * Wraps the book comment service: posting a comment or a reply, paging the comments of a book or
 * the replies to a comment, liking a comment, reading a book's average score and comment count,
 * and counting the books a user has commented on. Writes go out as form POSTs through
 * RSHttpUtils.sendPost4String and hand back the raw response text. Reads fill a query template
 * with String.format and let RSHttpUtils.getObject map the JSON onto the holder classes at the
 * bottom, from which the list is unwrapped. Device details from DevicesUtil and the app version
 * from AppUtil ride along on most requests. Every method runs synchronously and passes any
 * exception to its caller.
 */
package com.evderen.shucheng.http;

import android.content.Context;

import com.evderen.shucheng.SCConfig;
import com.evderen.shucheng.entity.HttpResult;
import com.evderen.shucheng.entity.Json_Comment;
import com.evderen.shucheng.entity.Json_SimpleBook;
import com.evderen.shucheng.entity.data_statistics;
import com.evderen.shucheng.util.AppUtil;
import com.evderen.shucheng.util.DevicesUtil;
import com.evderen.shucheng.util.RSHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentHttp {
	private static final String TAG = "CommentHttp";
	
	/**
	 * 增加评论
	 * @param context
	 * @param comment
	 * @return
	 * @throws Exception
	 */
	public static String addComment(Context context, Json_Comment comment,String types) throws Exception {
		final String url = "http://ebooks.bookstore.example:8387/ecity/AddComment.ashx";
		String urllog = String.format(url+"?ebooksid=%s&username=%s&point=%s&content=%s&title=%s&devicetype=%s&devicemodel=%s&systemversion=%s&appversion=%s", 
				comment.getEbooksid(), comment.getUsername(),comment.getPoint()+"",
				comment.getContent(),comment.getTitle(),DevicesUtil.getDeviceType(context),
				DevicesUtil.getDeviceModel(),DevicesUtil.getSystemVersion(),AppUtil.getVersionName(context));
		// The form body carries the comment fields plus device details; point is turned into text
		// with +"", and the types field is read from the comment object itself.
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("ebooksid", comment.getEbooksid()));
		params.add(new BasicNameValuePair("username", comment.getUsername()));
		params.add(new BasicNameValuePair("point", comment.getPoint()+""));
		params.add(new BasicNameValuePair("content", comment.getContent()));
		params.add(new BasicNameValuePair("title", comment.getTitle()));
		params.add(new BasicNameValuePair("devicetype", DevicesUtil.getDeviceType(context)));
		params.add(new BasicNameValuePair("devicecode", DevicesUtil.getDeviceCode(context)));
		params.add(new BasicNameValuePair("devicemodel", DevicesUtil.getDeviceModel()));
		params.add(new BasicNameValuePair("systemversion", DevicesUtil.getSystemVersion()));
		params.add(new BasicNameValuePair("appversion", AppUtil.getVersionName(context)));
		params.add(new BasicNameValuePair("types", comment.getTypes()));
		// The body is returned without parsing, so the caller decides whether the post succeeded.
		String json = RSHttpUtils.sendPost4String(url, params);
		return json;
	}
	/**
	 * 评论分页列表
	 * @param context
	 * @param ebooksid
	 * @param sort 排序，0:点赞排序, 1:最新排序
	 * @param page pg= 页码
	 * @param pageSize sz= 每页显示多少台
	 * @param username
	 * @return
	 * @throws Exception
	 */
	public static List<Json_Comment> getCommentByEbooksid(Context context,String ebooksid, int sort,int page,int pageSize, String username) throws Exception{
		// Placeholders are filled in order ebooksid, sort, pg, sz, username, pt; for example
		// ebooksid "12", sort 1, page 2, pageSize 10 gives
		// "?ebooksid=12&sort=1&pg=2&sz=10&username=...&pt=..." with pt set to the device type.
		final String URL = "http://ebooks.bookstore.example:8387/ecity/GetComment.ashx?ebooksid=%s&sort=%s&pg=%s&sz=%s&username=%s&pt=%s";	
		String url = String.format(URL, ebooksid,sort,page,pageSize,username,DevicesUtil.getDeviceType(context));
		// Only the datas list is handed back; the code and modifytime fields of the response are
		// dropped here.
		CommentData data = RSHttpUtils.getObject(url, CommentData.class);
		return data.datas;
	}
	/**
	 * <p>根据commentId获取以此评论的回复
	 * @param context
	 * @param commentId
	 * @param sort
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static List<Json_Comment> getReplyByCommentId(Context context,String commentId, int sort,int page,int pageSize, String username) throws Exception{
		// Same endpoint as the book comment list, but keyed by commentid so the server returns
		// replies.
		final String URL = "http://ebooks.bookstore.example:8387/ecity/GetComment.ashx?commentid=%s&sort=%s&pg=%s&sz=%s&username=%s&pt=%s";	
		// Unlike getCommentByEbooksid, pt comes from SCConfig.getPT() rather than the device type.
		String url = String.format(URL, commentId,sort,page,pageSize,username,SCConfig.getPT());
		CommentData data = RSHttpUtils.getObject(url, CommentData.class);
		return data.datas;
	}
	
    /**
     * 评论回复
     * @param context
     * @param comment
     * @return
     * @throws Exception
     */
    public static String addReplyForComment(Context context, Json_Comment comment) throws Exception {
		final String url = "http://ebooks.bookstore.example:8387/ecity/AddComment.ashx";
		String urllog = String.format(url+"?commentid=%s&username=%s&point=%s&content=%s&title=%s&devicetype=%s&devicemodel=%s&systemversion=%s", 
				comment.getCommentid(), comment.getUsername(),comment.getPoint()+"",
				comment.getContent(),comment.getTitle(),DevicesUtil.getDeviceType(context),
				DevicesUtil.getDeviceModel(),DevicesUtil.getSystemVersion());
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// A reply sends commentid to say which comment it answers, along with ebooksid;
		// devicecode, appversion and types are not part of this body.
		params.add(new BasicNameValuePair("commentid", comment.getCommentid()));
		params.add(new BasicNameValuePair("username", comment.getUsername()));
		params.add(new BasicNameValuePair("point", comment.getPoint()+""));
		params.add(new BasicNameValuePair("content", comment.getContent()));
		params.add(new BasicNameValuePair("title", comment.getTitle()));
		params.add(new BasicNameValuePair("ebooksid", comment.getEbooksid()));
		params.add(new BasicNameValuePair("devicetype", DevicesUtil.getDeviceType(context)));
		params.add(new BasicNameValuePair("devicemodel", DevicesUtil.getDeviceModel()));
		params.add(new BasicNameValuePair("systemversion", DevicesUtil.getSystemVersion()));
		String json = RSHttpUtils.sendPost4String(url, params);
		return json;
	}
    
    /**
     * <p>点赞
     * @param context
     * @param commentid
     * @param username
     * @return
     * @throws Exception
     */
    public static HttpResult praiseComment(Context context,String commentid,String username) throws Exception{
    	final String URL = "http://ebooks.bookstore.example:8387/ecity/AddCommentPraise.ashx?commentid=%s&username=%s&devicetype=%s&devicemodel=%s&systemversion=%s&devicecode=%s&appversion=%s";	
    	String url = String.format(URL, 
				commentid,username,
				DevicesUtil.getDeviceType(context),DevicesUtil.getDeviceModel(),DevicesUtil.getSystemVersion(),DevicesUtil.getDeviceCode(context),AppUtil.getAppVistion(context));
		// The statistics record is created before the request, so it exists even when the request
		// below throws. It receives the comment id, the value 3 and the comment statistics type.
		data_statistics.createStatistice(commentid, 3, data_statistics.StatisticsType.kStatisticsComment, null, null);
		HttpResult result = RSHttpUtils.getObject(url, HttpResult.class);
		return result;
    }
    
    /**
     * <p>获取评价平均分和总条数
     * @param book
     * @return
     * @throws Exception 
     */
    public static CommentResult getCommentAndScores(Json_SimpleBook book) throws Exception {
		final String URL = "http://ebooks.bookstore.example:8387/ecity/GetEbookCommentInfo.ashx?ebooksid=%s";	
		// Only book.id is used, so book must be non-null.
		String url = String.format(URL, book.id);
		return RSHttpUtils.getObject(url, CommentResult.class);
	}
    
    /**
     * Score summary for one book; averagecount and totalcount stay as strings, so callers parse
     * them as needed.
     */
    public class CommentResult{
    	public String code;
    	public String averagecount;
    	public String totalcount;
    	public String modifytime;
    }
	
    /**
     * Response wrapper whose datas holds a DataSpecial, which in turn holds a list of
     * datatype/dataid pairs.
     */
    public static class CommentDataForDataSpecial{
    	public DataSpecial datas;
    }
   public static class DataSpecial{
       List<data_special> data_special;
    }
   private static class data_special{
	   String datatype;
	   String dataid;
    }
    
	/**
	 * Response wrapper for the comment list calls, which read only datas.
	 */
	public static class CommentData{
		public String code;
		public String modifytime;
		public List<Json_Comment> datas;
	}
	/**
	 * <P>根据用户名查询用户的评论数
	 * @throws Exception 
	 */
	public static String getUserCommentBookCount() throws Exception {
		final String URL = "http://ebooks.bookstore.example:8387/ecity/GetUserCommentedBooksCount.ashx?username=%s";	
		// The username comes from the shared SCConfig.USER, so a user must be set before calling;
		// the count is returned as the raw response text.
		String url = String.format(URL, SCConfig.USER.username);
		return RSHttpUtils.HttpToStream(url);
	}

}

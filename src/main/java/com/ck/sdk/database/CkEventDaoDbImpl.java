/*
 * Stores tracked billing events in DBHelper's event table through one process-wide instance
 * returned by getInstance. Each query and statement method is synchronized, gets a writable
 * database from DBHelper, runs one query or statement, and closes the database before returning.
 * Reads and count-based deletes both order by id, so findEventsByCount(n) and delEventByCount(n)
 * select the same n lowest-id rows. Expiry uses a cutoff of today's zero time minus dates days,
 * shared by the count and delete methods.
 */
package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ck事件打点操作数据库单例实现
 */
public class CkEventDaoDbImpl implements CkEventBeanDao {
	private DBHelper mDbHelper;
	private SQLiteDatabase mSqliteDatabase;
	/**
	 * A format template: %s takes the table name, and the count comes back in column c.
	 */
	private static final String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name ='%s'";
	// 事件保留的天数, 早于当天零点减去该天数的事件视为过期
	public static int dates = 7;
	
	/**
	 * Held as the interface type and set once by getInstance.
	 */
	private static CkEventBeanDao sInstance;

	private CkEventDaoDbImpl(Context context) {
		mDbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized CkEventBeanDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CkEventDaoDbImpl(context);
		}
		return sInstance;
	}
	
	/**
	 * 统计发生时间早于保留天数的事件数量
	 */
	public synchronized int finEventCountByTime() {
		mSqliteDatabase = mDbHelper.getWritableDatabase();
						
					    // With dates = 7 the cutoff is getZeroTime() minus 7 × 86,400,000 =
					    // 604,800,000 ms, and only events strictly older than that are counted.
					    long timeWeekAgo = TimeUtils.getZeroTime()-dates*24*60*60*1000;
					    
						String sql = "select count(id) from " + DBHelper.CK_EVENT_TABLE_NAME + " where occur_time <" + timeWeekAgo;

						Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
						int count=0;
						// An empty cursor leaves the count at 0.
						if(mCursor.moveToFirst()){
				    		 count = mCursor.getInt(0);
				    	}
						mCursor.close();
						mSqliteDatabase.close();
						return count;
	}

	/**
	 * 根据对应日期 删除 对应 sid 下的数据
	 */
	public synchronized int delOldEvent() {
       // This local variable shadows the field, so this method never touches the shared
       // mSqliteDatabase.
       SQLiteDatabase mSqliteDatabase;
		mSqliteDatabase = mDbHelper.getWritableDatabase();
	    long timeWeekAgo = TimeUtils.getZeroTime()-dates*24*60*60*1000;
	    String selectSql= "select sid from "+ DBHelper.CK_EVENT_TABLE_NAME +" where occur_time <" +timeWeekAgo;
		// Deletes every row whose sid has at least one expired event, so newer rows under the same
		// sid go too; the method returns 1 however many rows were removed.
		String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME+ " where sid  in("+selectSql+")";
		LogUtil.iT("delEventBySid  >>  sql===", sql);
		mSqliteDatabase.execSQL(sql);
		mSqliteDatabase.close();
		return 1;
	}

	/**
	 * 按id顺序删除指定条数的事件
	 */
	@Override
	public synchronized  void delEventByCount(int count)  {
		SQLiteDatabase sqLiteDatabase;
		sqLiteDatabase = mDbHelper.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			sqLiteDatabase = mDbHelper.getWritableDatabase();
		}
		String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME
					+" where id  in(select  id from "+
					DBHelper.CK_EVENT_TABLE_NAME+" order by id " +"limit "+ count+")";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}

	@Override
	public synchronized  void delAllCkEvent() {
			SQLiteDatabase sqLiteDatabase;
			sqLiteDatabase = mDbHelper.getWritableDatabase();
			if (!sqLiteDatabase.isOpen()) {
				sqLiteDatabase = mDbHelper.getWritableDatabase();
			}
			// Removes all rows but keeps the table.
			String sql = String.format("delete from %s", DBHelper.CK_EVENT_TABLE_NAME);
		    sqLiteDatabase.execSQL(sql);
			sqLiteDatabase.close();
	}

	/**
	 * 查找所有的事件
	 * @return 事件数据数组
	 */
	public synchronized  JSONArray findAllEvents() {
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		String sql = "select * from " + DBHelper.CK_EVENT_TABLE_NAME;
	
		Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
		JSONArray jsonArray = new JSONArray();
		while (mCursor.moveToNext()) {
			// Puts each event_data as a raw string, whereas findEventsByCount parses each one into
			// a JSONObject.
			jsonArray.put(mCursor.getString(mCursor.getColumnIndex("event_data")));
		}
		mCursor.close();
		mSqliteDatabase.close();
		return jsonArray;
	}
	

	public synchronized JSONArray findEventsByCount(int count) {
		    SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
		    String sql = "select  * from " + DBHelper.CK_EVENT_TABLE_NAME+" order by id " + "limit "+ count;
			LogUtil.iT("findEventsByCount>>sql==", sql);
		    Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
		    JSONArray jsonArray = new JSONArray();
		    while(mCursor.moveToNext()){
	    		String json = mCursor.getString(mCursor.getColumnIndex("event_data"));
	    		// A row whose event_data fails to parse is skipped, so the array can hold fewer
	    		// than count entries, while delEventByCount(count) still deletes that row.
	    		try {
					JSONObject  jsonObject = new JSONObject(json);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		    mCursor.close();
		    mSqliteDatabase.close();
		    return jsonArray;
	}

	/**
	 * 新增
	 *
	 * @param ckEventBean
	 */
	@Override
	public synchronized void addCkEvent(CkEventBean ckEventBean) {
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The bean's id field is not written; only sid, sid_index, occur_time and event_data are
		// inserted.
		values.put("sid", ckEventBean.sid);
		values.put("sid_index", ckEventBean.sid_index);
		values.put("occur_time", ckEventBean.occur_time);
		values.put("event_data", ckEventBean.event_data);
		LogUtil.iT("插入的event_data", ckEventBean.event_data);
		mSqliteDatabase.insert(DBHelper.CK_EVENT_TABLE_NAME, null, values);
		mSqliteDatabase.close();
	}


	/**
	 * 检查表是否存在
	 * @param db
	 * @param tableName
	 * @return
	 */
	public static boolean tableIsExists(SQLiteDatabase db,String tableName){
		    boolean flag = false;
	        // A null table name returns false without querying.
	        if(tableName == null){
	            return false;
	        }
	        // 转义单引号, 防止表名拼接进SQL时被注入
	        String sql = String.format(TABLE_IS_EXITS_SQL,tableName.replace("'", "''"));
		    LogUtil.iT("tableIsExists>>sql", sql);
	        Cursor cursor = null;
	        try{
	            // Any exception during the query, including a database error, yields false instead
	            // of propagating.
	            cursor = db.rawQuery(sql, null);
	            if(cursor.moveToNext()){
	                int count = cursor.getInt(0);
	                if(count>0){
	                    flag = true;
	                }
	            }
	        }catch (Exception e) {
	            flag = false;
	        } finally{
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        return flag;
	}
	/**
	 *  创建事件表
	 * @param db
	 * @return
	 */
	private SQLiteDatabase createEventTable(DBHelper dbHelper,SQLiteDatabase db){
		// Reopens a closed handle as readable and runs the create SQL, then closes it, so the
		// handle it returns is already closed and must be reopened before use.
		if (!db.isOpen()) {
			db = dbHelper.getReadableDatabase();
		}
		db.execSQL(DBHelper.CREATE_CK_EVENT_TABLE_SQL);
		db.close();
	   return db;
	}


}

package com.ck.sdk.database;

import com.ck.sdk.bean.CkEventBean;

import org.json.JSONArray;

/**
 *  每个sdk用于计费打点事件数据库操作
 */
public interface CkEventBeanDao {
	/**
	 * 查询出所有事件
	 * @return
	 */
	JSONArray findAllEvents();
	/**
	 * 删除数据库所有事件
	 */
	void delAllCkEvent();

	/**
	 * 根据id  删除多少条数据
	 */
	void delEventByCount(int count);

   /**
	 * 按id顺序查找指定条数的事件
	 * @return
	 */
	JSONArray findEventsByCount(int count);
	
	/**
	 * 新增一个事件
	 */
	void  addCkEvent(CkEventBean ckEventBean);

	/**
	 * 删除过期的事件
	 */
	int delOldEvent();

	/**
	 * 查询过期事件的数量
	 */
	int finEventCountByTime();
}

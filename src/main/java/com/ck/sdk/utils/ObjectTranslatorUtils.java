/*
 * Turns a JSON array into a list of new objects by matching JSON keys to the class's declared
 * field names through reflection.
 */
package com.ck.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectTranslatorUtils {

	/**
	 * 将JSON数组转换为对象列表: 每个JSON对象生成一个新的T, 同名的key赋给T的字段
	 */
	public static <T> List<T> jsonArray2pojoList(JSONArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not JSON objects are skipped.
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			try {
				// Needs a no-argument constructor. If any step fails for one element, it is logged
				// and only that element is left out.
				T pojo = clazz.getDeclaredConstructor().newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					// Static fields and fields without a matching key keep their defaults. Only
					// declared fields are seen, so superclass fields are never set.
					if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					String name = field.getName();
					// optInt coerces text, so {"id":"3"} sets an int id to 3 and non-numeric text
					// gives 0. Fields outside these type groups keep their defaults.
					if (type == int.class || type == Integer.class) {
						field.set(pojo, json.optInt(name));
					} else if (type == long.class || type == Long.class) {
						field.set(pojo, json.optLong(name));
					} else if (type == double.class || type == Double.class) {
						field.set(pojo, json.optDouble(name));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(pojo, json.optBoolean(name));
					} else if (type == String.class) {
						field.set(pojo, json.optString(name));
					}
				}
				list.add(pojo);
			} catch (Exception e) {
				LogUtil.e("ObjectTranslatorUtils", "jsonArray2pojoList failed: " + e);
			}
		}
		return list;
	}
}

package com.solravo.sdk.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps a JSON object to a Map of its top-level keys and values, and a Map back to a JSON object.
 */
public class MapJsonMapper implements JsonMapper {

	@Override
	public Object getObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = jsonObject.get(key);
				map.put(key, value == JSONObject.NULL ? null : value);
			}
			return map;
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	public String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		return new JSONObject((Map) obj).toString();
	}

}

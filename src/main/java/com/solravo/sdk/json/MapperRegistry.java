/*
 * Single shared registry caching one JsonMapper per class.
 */
package com.solravo.sdk.json;

import java.util.HashMap;
import java.util.Map;

public class MapperRegistry {

	private static final MapperRegistry INSTANCE = new MapperRegistry();

	private Map<Class, JsonMapper> mapperMap;

	public static MapperRegistry getInstance() {
		return INSTANCE;
	}

	private MapperRegistry() {
		this.mapperMap = new HashMap<Class, JsonMapper>();
	}

	/**
	 * A registered mapper replaces whatever getMapper would create or has already cached.
	 */
	public void register(Class objectClass, JsonMapper mapper) {
		this.mapperMap.put(objectClass, mapper);
	}

	public JsonMapper getMapper(Class objClass) {
		JsonMapper mapper = mapperMap.get(objClass);
		if (mapper == null) {
			// Map types get a MapJsonMapper and every other class a BeanJsonMapper; the result is
			// cached so later lookups reuse it.
			if (Map.class.isAssignableFrom(objClass)) {
				mapper = new MapJsonMapper();
			} else {
				mapper = new BeanJsonMapper(objClass);
			}
			mapperMap.put(objClass, mapper);
		}
		return mapper;
	}

}

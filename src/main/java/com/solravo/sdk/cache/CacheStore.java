/*
 * Byte-array cache keyed by string, with put, get, remove and purge.
 */
package com.solravo.sdk.cache;

public interface CacheStore {

	// 设置(缓存)
	public boolean put(String key, byte[] data);

	// 取
	public byte[] get(String key);

	// 删除
	public boolean remove(String key);

	// 清空缓存
	public void purge();

}

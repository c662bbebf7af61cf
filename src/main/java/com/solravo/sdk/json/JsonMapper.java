/*
 * Converts between JSON text and objects of one class.
 */
package com.solravo.sdk.json;

public interface JsonMapper {

	Object getObject(String json);

	String toJson(Object obj);

}

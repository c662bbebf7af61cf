/*
 * Maps JSON to and from objects by reflection. The constructor walks the class and its
 * superclasses, collecting fields annotated with FieldMeta keyed by the annotation value.
 * getObject builds an instance through the no-arg constructor and fills each mapped field by type,
 * mapping List fields element by element through MapperRegistry. toJson writes each mapped field's
 * value as it is. Any exception makes either method return null.
 */
package com.solravo.sdk.json;

import com.solravo.sdk.annotation.FieldMeta;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeanJsonMapper implements JsonMapper {

	private Class protoClass;

	private Map<String, Field> fieldMap;

	protected BeanJsonMapper(Class protoTypeClass) {
		this.protoClass = protoTypeClass;
		this.fieldMap = new HashMap<String, Field>();
		Class clazz = protoTypeClass;
		while (!clazz.equals(Object.class)) {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				FieldMeta jsonField = field.getAnnotation(FieldMeta.class);
				if (jsonField != null) {
					// Superclasses are visited after subclasses, so on a duplicate name the
					// superclass field replaces the subclass one.
					fieldMap.put(jsonField.value(), field);
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	@Override
	public Object getObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Needs an accessible no-arg constructor; otherwise the exception makes getObject
			// return null.
			Object obj = protoClass.newInstance();
			JSONObject jsonObject = new JSONObject(json);

			Iterator<String> keys = fieldMap.keySet().iterator();
			while (keys.hasNext()) {
				String jsonField = keys.next();
				Field field = fieldMap.get(jsonField);

				field.setAccessible(true);

				// Missing keys get defaults of "", false or 0, and field types not handled here
				// keep their initial values.
				if (field.getType() == String.class) {
					// String
					field.set(obj, jsonObject.optString(jsonField, ""));
				} else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
					// Boolean
					field.set(obj, jsonObject.optBoolean(jsonField, false));
				} else if (field.getType() == int.class || field.getType() == Integer.class) {
					// Int
					field.set(obj, jsonObject.optInt(jsonField, 0));
				} else if (field.getType() == double.class || field.getType() == Double.class) {
					// double
					field.set(obj, jsonObject.optDouble(jsonField, 0));
				} else if (field.getType() == long.class || field.getType() == Long.class) {
					// Long
					field.set(obj, jsonObject.optLong(jsonField, 0));
				} else if (List.class.isAssignableFrom(field.getType())) {
					// list
					JSONArray jsonArray = jsonObject.optJSONArray(jsonField);
					// A missing array leaves the list field unset.
					if (jsonArray != null) {
						Type listType = field.getGenericType();
						ParameterizedType pt = (ParameterizedType) listType;
						// The element class comes from the field's generic parameter, so a raw
						// List fails this cast and the whole call returns null.
						Class clz = (Class) pt.getActualTypeArguments()[0];

						JsonMapper mapper = MapperRegistry.getInstance().getMapper(clz);
						List list = new ArrayList();
						for (int n = 0; n < jsonArray.length(); n++) {
							// Each element must be a JSON object; it is turned back into text and
							// parsed by the element's own mapper.
							JSONObject o = jsonArray.getJSONObject(n);
							list.add(mapper.getObject(o.toString()));
						}
						field.set(obj, list);
					}
				}

			}
			return obj;
		} catch (Exception ex) {
		}

		return null;
	}

	@Override
	public String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			Iterator<String> keys = fieldMap.keySet().iterator();
			while (keys.hasNext()) {
				String jsonField = keys.next();
				Field field = fieldMap.get(jsonField);
				field.setAccessible(true);
				// With org.json, putting a null value removes the key, so null fields are left out
				// of the output.
				jsonObject.put(jsonField, field.get(obj));
			}
			return jsonObject.toString();
		} catch (Exception ex) {
		}
		return null;
	}

}

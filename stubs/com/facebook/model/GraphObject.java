// Stand-in for the Facebook SDK's graph objects, a sharing service that is not rebuilt here: a
// bag of named properties.
package com.facebook.model;

import java.util.Map;

public interface GraphObject {

	void setProperty(String name, Object value);

	Map<String, Object> asMap();

	final class Factory {

		public static <T extends GraphObject> T create(Class<T> type) {
			return type.cast(new Properties());
		}
	}
}

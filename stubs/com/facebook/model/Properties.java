// Stand-in for the Facebook SDK, a sharing service that is not rebuilt here: the one
// implementation behind its graph object types.
package com.facebook.model;

import java.util.LinkedHashMap;
import java.util.Map;

class Properties implements OpenGraphObject, OpenGraphAction {
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	@Override
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	@Override
	public Map<String, Object> asMap() {
		return properties;
	}
}

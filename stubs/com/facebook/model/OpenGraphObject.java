// Stand-in for the Facebook SDK's Open Graph object, a sharing service that is not rebuilt here.
package com.facebook.model;

public interface OpenGraphObject extends GraphObject {

	final class Factory {

		/** A new object of the given type, to be created when the action is posted. */
		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setProperty("type", type);
			return object;
		}
	}
}

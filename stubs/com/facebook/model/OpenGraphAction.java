// Stand-in for the Facebook SDK's Open Graph action, a sharing service that is not rebuilt here.
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {
}

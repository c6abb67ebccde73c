/*
 * A Parse object subclass registered under the class name "BaseParseObject", with typed int
 * accessors for the version, cost and order fields; only version has a setter.
 */
package com.dralalio.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("BaseParseObject")
public class BaseParseObject extends ParseObject {

    public int getVersion() {
        return getInt("version");
    }

    public int getCost() {
        return getInt("cost");
    }

    public int getOrder() {
        return getInt("order");
    }

    public void setVersion(int version) {
        put("version", version);
    }
}

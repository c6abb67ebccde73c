/*
 * Converts between a JSON object keyed by object id, whose values hold read and write flags, and a
 * ParsePermissionWrapper holding one ParsePermission per key. Gson calls deserialize when reading
 * and serialize when writing, once this adapter is registered for the wrapper type.
 */
package com.dralalio.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ParseACLJsonAdapter implements JsonDeserializer<ParsePermissionWrapper>, JsonSerializer<ParsePermissionWrapper> {

    @Override
    public ParsePermissionWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> objectIdSet = obj.entrySet();
        ParsePermissionWrapper permissionWrapper = null;
        // An empty object yields null rather than an empty wrapper, so serializing a wrapper with
        // an empty list gives {} that reads back as null.
        if (objectIdSet != null && objectIdSet.size() != 0) {
            permissionWrapper = new ParsePermissionWrapper();
            ArrayList<ParsePermission> permissionArrayList = new ArrayList<ParsePermission>(objectIdSet.size());
            for (Map.Entry<String, JsonElement> objectIdJsonElementEntry : objectIdSet) {
                ParsePermission permission = new ParsePermission();

                permission.setObjectId(objectIdJsonElementEntry.getKey());

                JsonElement value = objectIdJsonElementEntry.getValue();

                // Each value must itself be a JSON object, or Gson's getAsJsonObject throws. A
                // missing read or write key leaves that flag false, so {"u1":{"read":true}} gives
                // one permission for u1 with read true and write false.
                JsonObject readWriteJsonObject = value.getAsJsonObject();
                boolean readable = false;
                boolean writable = false;
                if (readWriteJsonObject.get("read") != null && readWriteJsonObject.get("read").getAsBoolean()) {
                    readable = true;
                }

                if (readWriteJsonObject.get("write") != null && readWriteJsonObject.get("write").getAsBoolean()) {
                    writable = true;
                }

                permission.setRead(readable);
                permission.setWrite(writable);

                permissionArrayList.add(permission);
            }
            permissionWrapper.setPermissionArrayList(permissionArrayList);
        }
        return permissionWrapper;
    }

    @Override
    public JsonElement serialize(ParsePermissionWrapper src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jsonObject = new JsonObject();
        for (ParsePermission permission : src.getPermissionArrayList()) {
            JsonObject jsonObjectPermission = new JsonObject();
            jsonObjectPermission.addProperty("read", permission.isRead());
            jsonObjectPermission.addProperty("write", permission.isWrite());
            // Both flags are always written; a repeated objectId replaces the earlier entry, so
            // only the last permission for that id survives.
            jsonObject.add(permission.getObjectId(), jsonObjectPermission);
        }
        return jsonObject;
    }
}

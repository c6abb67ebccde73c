/*
 * Gson deserializer that maps the JSON "error" key onto ParseErrorDto's errorMessage, which
 * binding by field name would not do, and tolerates a reply missing either key.
 */
package com.dralalio.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads Parse's error JSON {"code": N, "error": "msg"}. A missing code reads as 0 and a missing
 * message as null.
 */
public class ParseErrorDtoDeserializer implements JsonDeserializer<ParseErrorDto> {

    @Override
    public ParseErrorDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An element that is not a JSON object, such as an array, makes getAsJsonObject throw
        // IllegalStateException.
        JsonObject obj = json.getAsJsonObject();
        int code = obj.has("code") ? obj.get("code").getAsInt() : 0;
        String error = obj.has("error") ? obj.get("error").getAsString() : null;
        return new ParseErrorDto(code, error);
    }
}

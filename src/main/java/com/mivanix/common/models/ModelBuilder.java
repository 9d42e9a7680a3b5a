/*
 * Turns server responses into model objects: an HttpResult yields its body, the body is parsed as
 * a JSONObject, and the subclass's build(JSONObject) makes the model. Any JSONException on the
 * string path becomes a RuntimeException naming the builder class and the raw JSON.
 */
package com.mivanix.common.models;

import com.mivanix.common.http.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModelBuilder<T>
{
    public T build(HttpResult httpResult)
    {
        return build(httpResult.getResponseBody());
    }

    /**
     * Both malformed JSON and a JSONException thrown by the subclass's build land in this catch.
     */
    public T build(String json)
    {
        try
        {
            return build(new JSONObject(json));
        }
        catch (JSONException e)
        {
            String message = "Error trying to build type: " + this.getClass().toString() + " JSON: " + json;
            throw new RuntimeException(message, e);
        }
    }

    public abstract T build(JSONObject json) throws JSONException;
}

/*
 * Describes a custom named event. The Builder collects userId, category, a string map, a value and
 * tags, and build(eventName) sets the required name just before constructing the model.
 * makeParamString appends t=evt and the URL-encoded JSON from getData to the TASModel base
 * parameters.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASModelCustom extends TASModel {
    private String eventName;
    private String category;
    private Map<String, String> data;
    private String value;
    private List<String> tags;

    /**
     * Private, so instances come only from Builder.build with a name already set on the builder.
     */
    private TASModelCustom(Builder builder) {
        super.setUserId(builder.userId);
        this.eventName = builder.eventName;
        this.category = builder.category;
        this.data = builder.data;
        this.value = builder.value;
        this.tags = builder.tags;
    }

    private String getData() {
        JSONObject object = new JSONObject();
        try {
            // A null or empty eventName throws before anything is put and the catch only logs it,
            // so the payload is "{}" and the request still carries an encoded empty object as
            // data.
            if (this.eventName != null && !TextUtils.isEmpty(this.eventName)) {
                object.put("name", this.eventName);
            } else {
                throw new JSONException("eventName cannot be null");
            }
            if (this.category != null && !TextUtils.isEmpty(this.category)) {
                object.put("category", this.category);
            }
            if (this.data != null && this.data.size() > 0) {
                // The map is nested under custom rather than spread at the top level, so its keys
                // cannot collide with name, category, value or tags.
                object.put("custom", new JSONObject(this.data));
            }
            // value is sent as a string exactly as given; empty or null leaves it out.
            if (this.value != null && !TextUtils.isEmpty(this.value)) {
                object.put("value", this.value);
            }
            if (this.tags != null && this.tags.size() > 0) {
                object.put("tags", new JSONArray(this.tags));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public String makeParamString(Context context) {
        // Appends t=evt and the encoded payload after the base parameters, which end with key.
        return super.makeParamString(context)
                + String.format("&t=%s", "evt")
                + String.format("&data=%s", Uri.encode(getData()));
    }

    public static class Builder {
        private String userId;
        private String eventName;
        private String category;
        private Map<String, String> data;
        private String value;
        private List<String> tags;

        /**
         * Private, so the event name can be set only through build, which requires it as an
         * argument.
         */
        private Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public TASModelCustom build(String eventName) {
            setEventName(eventName);

            return new TASModelCustom(this);
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data = data;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }
    }
}

/*
 * Converts an HLS header map to a JSON string for storage and parses it back with fastjson into a
 * map of strings.
 */
package com.melvebex.app.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.objectbox.converter.PropertyConverter;

import java.util.Map;

public class HeadersConverter implements PropertyConverter<Map<String, String>, String> {
    @Override
    public String convertToDatabaseValue(Map<String, String> entityProperty) {
        // A null or empty map is stored as an empty string rather than as JSON.
        return entityProperty == null || entityProperty.size() == 0 ? "" : JSON.toJSONString(entityProperty);
    }

    @Override
    public Map<String, String> convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, new TypeReference<Map<String, String>>() {
        });
    }
}

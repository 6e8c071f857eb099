/*
 * Turns the cookie list of a Cookies entity into JSON text for its database column and back, using
 * Gson with the app's NullStringToEmptyAdapterFactory.
 */
package com.melvebex.app.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melvebex.app.utils.NullStringToEmptyAdapterFactory;

import okhttp3.Cookie;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class CookieConverter implements PropertyConverter<List<Cookie>, String> {


    @Override
    public List<Cookie> convertToEntityProperty(String databaseValue) {
        // A null column maps to a null list without building Gson; convertToDatabaseValue does the
        // same for a null list.
        if (databaseValue == null) {
            return null;
        }
        // A fresh Gson with NullStringToEmptyAdapterFactory is built on each call. The TypeToken
        // keeps the element type of List<Cookie> for the generic list.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .create();
        return gson.fromJson(databaseValue, new TypeToken<List<Cookie>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Cookie> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // Built the same way as when reading, so both directions use the same adapter factory and
        // list type.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .create();
        return gson.toJson(entityProperty, new TypeToken<List<Cookie>>() {
        }.getType());
    }
}

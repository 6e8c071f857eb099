/*
 * A Converter.Factory that overrides nothing, so every lookup returns null and Retrofit moves on
 * to the next factory.
 */
package com.melvebex.app.network.converterFactory;

import retrofit2.Converter;

/**
 * Converter of the two Thunder APIs. They declare no methods, so it converts nothing itself and
 * leaves every type to Retrofit's built-in converters.
 */
public class ThunderConverterFactory extends Converter.Factory {

    /**
     * Returns a new instance on each call; it holds no state.
     */
    public static ThunderConverterFactory create() {
        return new ThunderConverterFactory();
    }
}

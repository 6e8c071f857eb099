/*
 * Plugs into Retrofit so that every response body is parsed with fastjson before it reaches the
 * Observable.
 */
package com.melvebex.app.network.converterFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.melvebex.app.network.exception.ApiException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the API answer {"ret":200,"data":...,"msg":""}: ret 200 gives data as the declared type
 * (lists, objects, String, Boolean), any other ret throws ApiException(ret, msg).
 */
public class ApiConverterFactory extends Converter.Factory {

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // One converter for every type: the lambda captures type, so the same code serves
        // List<Videos>, String and Boolean.
        return body -> {
            try {
                // body.string reads the whole body into memory; a body that is not a JSON object
                // makes parseObject throw, and the error reaches onError.
                JSONObject answer = JSON.parseObject(body.string());
                // getIntValue gives 0 when ret is missing, so such an answer is treated as an
                // error.
                int ret = answer.getIntValue("ret");
                if (ret != 200) {
                    throw new ApiException(ret, answer.getString("msg"));
                }
                // Private fields too: some classes (AdUrl) have a getter but no setter.
                return JSON.parseObject(JSON.toJSONString(answer.get("data")), type, Feature.SupportNonPublicField);
            } finally {
                // Closed on every path, including when ApiException is thrown.
                body.close();
            }
        };
    }
}

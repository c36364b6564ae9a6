/*
 * Bundles the settings of one HTTP request: method, URL, parameters, session and cache flags, the
 * expected response class or type, and a timeout. The nested ReqType converts between GET or POST
 * and the integer codes 1 and 2.
 */
package com.renbevex.czy.yasea.http;

import app.http2.ResponseListener;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class RequestOption implements ResponseListener {

    public ReqType reqType;
    public String url;
    public boolean showLoading;
    public boolean needSession; //带上登录会话（csrftoken、sessionid）
    public LinkedHashMap<String, String> params;
    public boolean shouldCache;
    public Class responseClass;
    public Type responseType;
    public long timeout = 10 * 1000; //HTTP超时时间

    public enum ReqType {
        GET(1), POST(2);

        public int mIntValue;

        ReqType(int intValue) {
            mIntValue = intValue;

        }

        public int getIntValue() {
            return mIntValue;
        }

        // 通过传入的内部整型变换成Type类型
        public static ReqType mapIntToValue(final int typeIntValue) {

            // Scans both constants for a matching code; any other value, such as 0 or 3, falls
            // through to getDefault and becomes POST.
            for (ReqType enumDrawableValue : ReqType.values()) {

                if (typeIntValue == enumDrawableValue.getIntValue()) {

                    return enumDrawableValue;

                }

            }

            return getDefault();

        }

        public static ReqType getDefault() {

            return POST;

        }

    }


}

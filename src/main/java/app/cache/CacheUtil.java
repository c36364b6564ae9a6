package app.cache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.task.SendTask;
import app.task.TaskCallback;
import app.task.TextValue;

/**
 * 接口响应缓存：成功的响应按请求 key 和参数串保存，断网时 Json/FormDataCallback 从这里取回。
 * Held in memory for the life of the process.
 */
public class CacheUtil {

    public static final Map<String, TextValue> cache = new ConcurrentHashMap<>();

    public static String buildKey(String part1, String part2, String part3) {
        return part1 + "?" + part2 + "#" + part3;
    }

    public static void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, new TextValue(value.toString(), new Date()));
        }
    }

    public static boolean isValid(String value) {
        return value.trim().length() > 0;
    }

    public static TextValue getCache(String key, String params) {
        return cache.get(buildKey(key, params, ""));
    }

    /**
     * The write runs on a background task; the callback hears of it on the main thread.
     */
    public static void putAsync(String key, String params, String body, TaskCallback callback) {
        new SendTask(key, params, "", body, callback).run();
    }
}

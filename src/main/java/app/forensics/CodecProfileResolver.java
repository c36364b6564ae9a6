package app.forensics;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 编码器查询：支持某种 mime 的编码器，以及 profile/level 与名称（如 AVCProfileHigh-AVCLevel41）互转。
 */
public class CodecProfileResolver {
    /**
     * AAC profile value to its AACObject name, filled by initAacProfiles.
     */
    public static final SparseArray<String> aacProfiles = new SparseArray<>();
    /**
     * Colour format value to its COLOR_ name, filled by its reader.
     */
    public static final SparseArray<String> colorFormats = new SparseArray<>();

    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Looks the encoders up off the calling thread and answers on the main thread.
     */
    public static void listEncoders(final String mime, final Callback<MediaCodecInfo[]> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final MediaCodecInfo[] infos = findEncoders(mime);
            main.post(() -> callback.onResult(infos));
        }).start();
    }

    public static MediaCodecInfo[] findEncoders(String mime) {
        List<MediaCodecInfo> encoders = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    encoders.add(info);
                    break;
                }
            }
        }
        return encoders.toArray(new MediaCodecInfo[0]);
    }

    public static void initAacProfiles() {
        for (Field field : profileFields()) {
            if (field.getName().startsWith("AACObject")) aacProfiles.put(value(field), field.getName());
        }
    }

    /**
     * An AVC profile and level as "AVCProfileHigh-AVCLevel41"; a value with no name shows in hex.
     */
    public static String profileLevelToString(MediaCodecInfo.CodecProfileLevel profileLevel) {
        return nameOf("AVCProfile", profileLevel.profile) + '-' + nameOf("AVCLevel", profileLevel.level);
    }

    /**
     * Reads what profileLevelToString writes, or a profile name alone (level 0). Null for
     * "Default" or any unknown name.
     */
    public static MediaCodecInfo.CodecProfileLevel toProfileLevel(String str) {
        String[] names = str.split("-");
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        Field profile = field(names[0]);
        if (profile == null) return null;
        profileLevel.profile = value(profile);
        if (names.length > 1) {
            Field level = field(names[1]);
            if (level == null) return null;
            profileLevel.level = value(level);
        }
        return profileLevel;
    }

    public static String nameOf(String prefix, int value) {
        for (Field field : profileFields()) {
            if (field.getName().startsWith(prefix) && value(field) == value) return field.getName();
        }
        return "0x" + Integer.toHexString(value);
    }

    public static Field field(String name) {
        for (Field field : profileFields()) {
            if (field.getName().equals(name)) return field;
        }
        return null;
    }

    /**
     * The static int constants of CodecProfileLevel.
     */
    public static List<Field> profileFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) fields.add(field);
        }
        return fields;
    }

    public static int value(Field field) {
        try {
            return field.getInt(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

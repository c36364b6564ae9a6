/*
 * Reads and writes the user's session and profile values as static calls on a single private
 * SharedPreferences file. Each value has a key constant. Missing strings come back as "", missing
 * ints as 0 and a missing boolean as false. The typed writers save synchronously with commit,
 * while clearShare wipes the whole file with apply.
 */
package com.renbevex.czy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Every method opens this file name, so renaming it leaves all values already stored
     * unreachable.
     */
    public static final String PREFERENCES_NAME = "userInfo";

    public static final String KEY = "KEY";
    public static final String SECRET = "SECRET";
    public static final String NICKNAME = "NICKNAME";
    /**
     * INSTALL_COUNT, SEX and USER_ID are stored as ints. SharedPreferences throws
     * ClassCastException if a key is read with a type other than the one it was written with.
     */
    public static final String INSTALL_COUNT = "INSTALL_COUNT";

    public static final String FILE_PATH = "FILE_PATH";
    // 是否实名认证
    public static final String AUTHENTICATION = "AUTHENTICATION";

    /**
     * Removes every key in the file, including the install count, and not only the user fields.
     * apply updates memory at once and writes to disk in the background.
     */
    public static void clearShare(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    public static String getFilePath(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getString(FILE_PATH, "");
    }

    public static String getNickname(Context context) {
        return getSharedString(context, NICKNAME);
    }

    public static String getSecret(Context context) {
        return getSharedString(context, SECRET);
    }

    public static String getKey(Context context) {
        return getSharedString(context, KEY);
    }

    /**
     * Returns 0 until a count has been saved.
     */
    public static int getInstallCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getInt(INSTALL_COUNT, 0);
    }

    public static void saveFilePath(Context context, String filePath) {
        saveShare(context, FILE_PATH, filePath);
    }

    public static void saveNickname(Context context, String nickname) {
        saveShare(context, NICKNAME, nickname);
    }

    public static void saveSecret(Context context, String secret) {
        saveShare(context, SECRET, secret);
    }

    public static void saveKey(Context context, String key) {
        saveShare(context, KEY, key);
    }

    public static void saveInstallCount(Context context, int count) {
        saveShare(context, INSTALL_COUNT, count);
    }

    /**
     * The "" default means a caller cannot tell an absent key from a stored empty string.
     */
    private static String getSharedString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * commit blocks until the write reaches disk. Its boolean result is ignored.
     */
    private static void saveShare(Context context, String key, int value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * With SharedPreferences, putString with a null value removes the key, so a later read returns
     * "".
     */
    private static void saveShare(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Written directly instead of through saveShare, because neither overload takes a boolean. It
     * still uses commit.
     */
    public static void saveAuthentication(Context context,boolean authentication){
        SharedPreferences sp=context.getSharedPreferences(PREFERENCES_NAME,context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean(AUTHENTICATION,authentication);
        edit.commit();
    }
    /*
    * 用户信息保存
    * */
    public static final String IDCARD_NUMBER = "IDCARD_NUMBER";
    public static final String IDCARD_TYPE = "IDCARD_TYPE";
    public static final String IDNO = "IDNO";
    public static final String UUID = "UUID";
    public static final String TOKEN = "TOKEN";
    public static final String USER_ID = "USER_ID";
    public static final String USERNAME = "USERNAME";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String PASSWORD = "PASSWORD";

    public static final String REALNAME = "REALNAME";
    public static final String BIRTHDAY = "BIRTHDAY";

    public static final String SEX ="SEX";

    public static final String ICON_PATH= "ICON_PATH";
    //face token
    public static final String FACE_VERIFY_TOKEN = "FACE_VERIFY_TOKEN";
    public static void saveFaceToken(Context context, String faceToken){
        saveShare(context, FACE_VERIFY_TOKEN, faceToken);
    }

    public static String getFaceToken(Context context){
        return getSharedString(context, FACE_VERIFY_TOKEN);
    }
    public static void saveIconPath(Context context, String iconPath){
        saveShare(context, ICON_PATH, iconPath);
    }
    public static String getIcon_path(Context context) {
        return getSharedString(context,ICON_PATH);
    }
    public static void saveSex(Context context, int sex){
        saveShare(context, SEX, sex);
    }
    /**
     * Returns 0 when no value has been saved, which cannot be told apart from a stored 0.
     */
    public static int getSex(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getInt(SEX, 0);
    }
    public static void saveBirthday(Context context, String birthday){
        saveShare(context, BIRTHDAY, birthday);
    }
    /**
     * Keeps only the first 10 characters: a stored 19-character value returns characters 0 to 9. A
     * non-empty value shorter than 10 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String getBirthday(Context context){
        String date=getSharedString(context,BIRTHDAY);
        if (!StringUtils.isEmpty(date)){
            date=date.substring(0,10);
        }else {
            // Any value StringUtils reports as empty comes back as "".
            date="";
        }

        return date;
    }
    public static void saveRealName(Context context, String realName){
        saveShare(context, REALNAME, realName);
    }
    public static String getRealName(Context context){
        return getSharedString(context,REALNAME);
    }
    public static void saveIdCardType(Context context, String idCardType){
        saveShare(context,IDCARD_TYPE,idCardType);
    }
    public static String getIdCardType(Context context){
        return  getSharedString(context, IDCARD_TYPE);
    }

    /**
     * Returns false until saveAuthentication has stored a value.
     */
    public static boolean getAuthentication(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getBoolean(AUTHENTICATION, false);
    }


    /**
     * 保存身份证号
     * @param context
     * @param idCardNumber
     */
    public static void saveIdCardNumber(Context context, String idCardNumber) {
        // Stored under IDCARD_NUMBER, a key separate from IDNO, so each is saved and read on its
        // own.
        saveShare(context, IDCARD_NUMBER, idCardNumber);
    }

    public static String getIdCardNumber(Context context) {
        return getSharedString(context, IDCARD_NUMBER);
    }

    public static void saveIdNo(Context context, String idNo) {
        saveShare(context, IDNO, idNo);
    }

    public static String getIdNo(Context context) {
        return getSharedString(context, IDNO);
    }

    public static void saveUuid(Context context, String uuid) {
        saveShare(context, UUID, uuid);
    }

    public static String getUuid(Context context) {
        return getSharedString(context, UUID);
    }

    public static void saveToken(Context context, String token) {
        saveShare(context, TOKEN, token);
    }

    public static String getToken(Context context) {
        return getSharedString(context, TOKEN);
    }

    public static void saveUserId(Context context, int userId) {
        saveShare(context, USER_ID, userId);
    }

    /**
     * The default of 0 is also what a caller gets before any login has stored an id.
     */
    public static int getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
        return sp.getInt(USER_ID, 0);
    }

    public static void saveUsername(Context context, String username) {
        saveShare(context, USERNAME, username);
    }

    public static String getUsername(Context context) {
        return getSharedString(context, USERNAME);
    }

    public static void savePassword(Context context, String password) {
        saveShare(context, PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getSharedString(context, PASSWORD);
    }
    public static void savePhoneNumber(Context context, String phoneNumber) {
        saveShare(context, PHONE_NUMBER, phoneNumber);
    }

    public static String getPhoneNumber(Context context) {
        return getSharedString(context, PHONE_NUMBER);
    }


}

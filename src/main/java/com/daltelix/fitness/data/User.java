/*
 * Keeps the signed-in user as JSON in default SharedPreferences under one key, with a lazily
 * loaded static cache in front of it. getUser fills the cache from preferences. Each save or
 * remove writes preferences with commit and then clears the cache, so the next getUser parses a
 * fresh object. The update helpers share one pattern: read through getUser, change one field, save
 * the whole object back. Gson does the conversion both ways, so the stored JSON keys follow the
 * private field names.
 */
package com.daltelix.fitness.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class User {
    private static final String SP_KEY_USER = "user";
    /**
     * volatile makes the double-checked locking in getUser work, because another thread sees the
     * loaded object only once it is fully built.
     */
    private static volatile User sUser;

    /**
     * Returns null when nothing is stored. A null result is not cached, so later calls try
     * preferences again.
     */
    public static User getUser(Context context) {
        if (sUser == null)
            synchronized (User.class) {
                if (sUser == null)
                    sUser = loadUser(context);
            }
        return sUser;
    }
    private static User loadUser(Context context) {
        User user = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = sp.getString(SP_KEY_USER, null);
        if (json != null) {
            user = gson.fromJson(json, User.class);

        }
        return user;
    }
    public static void removeUser(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_KEY_USER);
        // commit writes synchronously before the cache is cleared. A getUser call right after this
        // method therefore finds no stored user and returns null.
        editor.commit();
        synchronized (User.class) {
            sUser = null;
        }
    }

    /**
     * Turns the server's JsonObject back into text and lets Gson map its keys onto the private
     * fields. Keys with no matching field are ignored.
     */
    public static void saveUser(Context context, JsonObject result) {
        Gson gson = new Gson();
        String json = result.toString();
        User user = gson.fromJson(json, User.class);
        saveUser(context, user);

    }
    private static void saveUser(Context context, User user) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(SP_KEY_USER, json);
        editor.commit();
        // Clearing the cache, rather than storing the user passed in, means the next getUser
        // builds a new object from the JSON just written.
        synchronized (User.class) {
            sUser = null;
        }
    }

    public static void updateAge(Context context, int age) {
        // Needs a saved user: when getUser returns null, this line and its sibling update helpers
        // throw NullPointerException.
        User user = getUser(context);
        user.age = age;
        saveUser(context, user);
    }
    public static void updateAvatar(Context context, String url) {
        User user = getUser(context);
        user.headPhoto = url;
        saveUser(context, user);
    }
    public static void updateCollections(Context context, int collections) {
        User user = getUser(context);
        user.collectionNum = collections;
        saveUser(context, user);
    }
    public static void updateLocalAvatar(Context context, String path) {
        User user = getUser(context);
        user.localPath = path;
        saveUser(context, user);
    }
    public static void updateLocation(Context context, String newLocation) {
        User user = getUser(context);
        // Expects at least three space-separated parts and skips the first. For example, "A B C"
        // gives city "B" and county "C". Fewer than three parts throw
        // ArrayIndexOutOfBoundsException.
        user.city = newLocation.split(" ")[1];
        user.county = newLocation.split(" ")[2];
        saveUser(context, user);
    }
    public static void updateName(Context context, String name) {
        User user = getUser(context);
        user.name = name;
        saveUser(context, user);
    }
    public static void updateSex(Context context, int sex) {
        User user = getUser(context);
        // sex is stored as text, so 1 is saved as "1", and getGender returns that string.
        user.sex = String.valueOf(sex);
        saveUser(context, user);
    }
    /**
     * Private, so instances come only from Gson while loading or saving.
     */
    private User() {
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return headPhoto;
    }

    public String getCity() {
        return city;
    }

    public int getCollections() {
        return collectionNum;
    }

    public String getCounty() {
        return county;
    }

    public String getGender() {
        return sex;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return mobilePhone;
    }

    public String[] getPhotoUrls() {
        return photoUrls;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvater(String strAvatar) {
        this.headPhoto=strAvatar;
    }

    public void setGender(String sex) {
        this.sex = sex;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhptoUrls(String[] photoUrls) {
        this.photoUrls = photoUrls;
    }
    private String city;
    private String county;
    private int id;
    private String name;
    private String sex;
    private int age;
    private String mobilePhone;
    private String location;

    private String headPhoto;
    private String[] photoUrls;
    private int collectionNum;

    private String localPath;
    private int photoNums;

}

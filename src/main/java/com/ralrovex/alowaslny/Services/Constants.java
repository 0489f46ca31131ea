/*
 * Holds one static user id field and builds a new list of seven fixed strings on every call.
 */
package com.ralrovex.alowaslny.Services;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Static, so every caller in the process shares one value, which starts at 0.
     */
    public static int userId;

    public static List<String> getCities() {
        List<String> list = new ArrayList<>();
        list.add("الاسكندرية");
        list.add("القاهرة");
        list.add("البحيرة");
        list.add("الجيزة");
        list.add("اسوان");
        list.add("اسيوط");
        list.add("الاقصر");
        return list;
    }
}

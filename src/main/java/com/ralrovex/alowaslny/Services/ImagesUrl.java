package com.ralrovex.alowaslny.Services;

public class ImagesUrl {
    // Server root taken from the API address (path "api/" cut off)
    private static final String BASE_URL = System.getProperty("alowaslny.api", "http://server.example/api/").replaceFirst("api/$", "");

    public static final String STORES_URL = BASE_URL + "imgstores/";
    public static final String OFFERS_URL = BASE_URL + "imgmenus/";
    public static final String INVOICES_URL = BASE_URL + "imginvoices/";
}

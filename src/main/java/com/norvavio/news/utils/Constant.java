/*
 * Bundle keys that MixpanelReceiver passes to getString to read the article's title, links,
 * category, author and description from a push.
 */
package com.norvavio.news.utils;

/**
 * Keys expected in push extras.
 */
public class Constant {
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_DESC = "description";
    public static final String KEY_IMAGE_URL = "urlToImage";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GO_TO = "GO_TO";
    }

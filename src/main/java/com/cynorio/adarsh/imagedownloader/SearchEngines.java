package com.cynorio.adarsh.imagedownloader;

/**
 * This class holds the url parts and filter values used for web scrapping
 */

public final class SearchEngines {

    // anchor class of the image results
    static final String BING_IMAGE_ANCHOR_CLASS = "iusc";

    // search query parts
    static final String BING_PREFIX_QUERY = "http://www.bing.com/images/search?&q=";
    static final String PICSEARCH_PREFIX_QUERY = "http://www.picsearch.com/index.cgi?q=";

    /**
     * The size and layout values below are appended to Bing filter parameters after the prefixes
     * that follow.
     */
    // size
    static final String BING_MEDIUM_IMAGE = "medium";
    static final String BING_LARGE_IMAGE = "large";
    static final String BING_SMALL_IMAGE = "small";
    static final String BING_EXTRA_LARGE_IMAGE = "wallpaper";

    //layout
    static final String BING_TALL_LAYOUT = "tall";
    static final String BING_WIDE_LAYOUT = "wide";
    static final String BING_SQUARE_LAYOUT = "square";


    // prefix given in bing between 2 filter parameters
    static final String BING_POSTFIX_ONLY_LAYOUT_QUERY = "&qft=+filterui:aspect-";
    /**
     * Used after a size filter, so it continues the existing qft parameter instead of opening a
     * new one.
     */
    static final String BING_POSTFIX_LAYOUT_QUERY = "+filterui:aspect-";
    static final String BING_POSTFIX_SIZE_QUERY = "&qft=+filterui:imagesize-";

}

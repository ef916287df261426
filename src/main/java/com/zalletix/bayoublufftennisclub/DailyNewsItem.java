package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * One news article of the news feed. Filler rows keep the defaults, which the adapter tests for.
 * Serializable so items can be archived to a file and passed in an intent.
 */
public class DailyNewsItem implements Serializable {

    /** Represents the article title */
    private String title;

    /** Represents the post date as the feed sent it */
    private String date;

    /** Represents the address of the full article */
    private String url;

    /**
     * Default constructor
     */
    public DailyNewsItem() {
        title = "No Title";
        date = "No Date";
        url = "No Link";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

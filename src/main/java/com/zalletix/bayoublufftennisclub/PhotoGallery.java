package com.zalletix.bayoublufftennisclub;

/**
 * One photo gallery of the galleries feed. Filler rows keep the default title, which the adapter tests for.
 */
public class PhotoGallery {

    /** Represents the gallery title */
    private String title;

    /** Represents the date the gallery was created */
    private String dateCreated;

    /** Represents the date the gallery was last updated */
    private String dateUpdated;

    /** Represents the address of the gallery page */
    private String url;

    /**
     * Default constructor
     */
    public PhotoGallery() {
        title = "No Title";
        dateCreated = "No Date";
        dateUpdated = "No Date";
        url = "No Link";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

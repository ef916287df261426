package com.zalletix.bayoublufftennisclub;

import java.util.ArrayList;
import java.util.List;

/**
 * The sponsor slide of the sponsor-slides feed. Its images, captions and links line up one to
 * one: the same index gives a sponsor's image, caption and link.
 */
public class SponsorSlide_Model {

    /** Represents the slide title */
    private String title;

    /** Represents the sponsor image addresses */
    private List<String> images;

    /** Represents the sponsor captions */
    private List<String> captions;

    /** Represents the sponsor links */
    private List<String> links;

    /**
     * Default constructor
     */
    public SponsorSlide_Model() {
        title = "No Title";
        images = new ArrayList<>();
        captions = new ArrayList<>();
        links = new ArrayList<>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getCaptions() {
        return captions;
    }

    public void setCaptions(List<String> captions) {
        this.captions = captions;
    }

    public List<String> getLinks() {
        return links;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }
}

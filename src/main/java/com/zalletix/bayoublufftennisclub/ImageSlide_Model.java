package com.zalletix.bayoublufftennisclub;

import java.util.ArrayList;
import java.util.List;

/**
 * One club photo slide of the image-slides feed: its title ("Slide 1" to "Slide 3") and the
 * addresses of the images that HomeActivity picks from at random.
 */
public class ImageSlide_Model {

    /** Represents the slide title */
    private String title;

    /** Represents the image addresses */
    private List<String> images;

    /**
     * Default constructor
     */
    public ImageSlide_Model() {
        title = "No Title";
        images = new ArrayList<>();
    }

    public String getTitle() {
        return title;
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
}

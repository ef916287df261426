package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * One camp of the summer camps feed. Filler rows keep the defaults, which the adapter tests for.
 * Serializable so items can be archived to a file and passed in an intent.
 */
public class SummerCampItem implements Serializable {

    /** Represents the camp name */
    private String title;

    /** Represents the start date as the feed sent it */
    private String startDate;

    /** Represents the end date as the feed sent it */
    private String endDate;

    /** Represents the daily start time */
    private String startTime;

    /** Represents the daily end time */
    private String endTime;

    /** Represents the cost in dollars */
    private String cost;

    /**
     * Default constructor
     */
    public SummerCampItem() {
        title = "No Title";
        startDate = "No Date";
        endDate = "No Date";
        startTime = "No Time";
        endTime = "No Time";
        cost = "No Cost";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}

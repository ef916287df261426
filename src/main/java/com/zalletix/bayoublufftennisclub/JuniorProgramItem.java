package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * One junior program of the programs feed. Filler rows keep the defaults, which the adapter tests for.
 * Serializable so items can be archived to a file and passed in an intent.
 */
public class JuniorProgramItem implements Serializable {

    /** Represents the program name */
    private String title;

    /** Represents the start date as the feed sent it */
    private String startDate;

    /** Represents the ages the program takes */
    private String ages;

    /** Represents the length in weeks */
    private String weeks;

    /** Represents the cost in dollars */
    private String cost;

    /**
     * Default constructor
     */
    public JuniorProgramItem() {
        title = "No Title";
        startDate = "No Date";
        ages = "No Ages";
        weeks = "No Weeks";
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

    public String getAges() {
        return ages;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}

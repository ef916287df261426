package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * One tournament of the tournaments feed. Filler rows keep the defaults, which the adapter tests for;
 * a tournament without a details page has the link "No Link".
 * Serializable so items can be archived to a file and passed in an intent.
 */
public class TournamentItem implements Serializable {

    /** Represents the tournament name */
    private String title;

    /** Represents the start date as the feed sent it */
    private String startDate;

    /** Represents the end date as the feed sent it */
    private String endDate;

    /** Represents the division played */
    private String division;

    /** Represents the address of the details page */
    private String link;

    /**
     * Default constructor
     */
    public TournamentItem() {
        title = "No Title";
        startDate = "No Date";
        endDate = "No Date";
        division = "No Division";
        link = "No Link";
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

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

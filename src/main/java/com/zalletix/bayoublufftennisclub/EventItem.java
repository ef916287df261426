package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * One club event of the events feed. Filler rows keep the defaults, which the adapter tests for.
 * Serializable so items can be archived to a file and passed in an intent.
 */
public class EventItem implements Serializable {

    /** Represents the event name */
    private String title;

    /** Represents the start date as the feed sent it */
    private String startDate;

    /** Represents the time of day */
    private String time;

    /** Represents who the event is for */
    private String who;

    /** Represents the cost in dollars */
    private String cost;

    /** Represents the description of the event */
    private String eventDescription;

    /**
     * Default constructor
     */
    public EventItem() {
        title = "No Title";
        startDate = "No Date";
        time = "No Time";
        who = "No Who";
        cost = "No Cost";
        eventDescription = "No Description";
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }
}

/*
 * Holds one special offer as nine strings, filled either all at once by the nine-argument
 * constructor or, as the offers parser does, by building an item with the no-argument constructor
 * and then calling each setter. Being Serializable lets items be written with object streams.
 */
package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

public class SpecialOffersItem implements Serializable {

    /** Represents the store address */
    private String address;

    /** Represents the business category */
    private String category;

    /** Represents the description of the special offer */
    private String specialOfferdescription;

    /** Represents the distance in miles */
    private String miles;

    /** Represents the store phone number */
    private String phone;

    /** Represents the name of the special offer */
    private String title;

    /** Represents the store website */
    private String website;

    /** Represents the description of the business */
    private String businessDescription;

    /** Represents the description of what the special offer applies to */
    private String appliesTo;

    /**
     * Default constructor
     */
    public SpecialOffersItem() {
        // Every field starts as a placeholder, so a getter returns text instead of null for any
        // field never set; both descriptions share "No Description".
        title = "No Title";
        category = "No Category";
        phone = "No Phone";
        address = "No Address";
        miles = "No Miles";
        specialOfferdescription = "No Description";
        website = "No Website";
        businessDescription = "No Description";
        appliesTo = "No Applies To";
    }

    /**
     * Overloaded constructor
     */
    public SpecialOffersItem(String address, String category, String description, String miles, String phone,
                             String title, String website, String businessDescription, String appliesTo) {
        // Arguments arrive in a different order from the fields, so callers must match this list;
        // the third argument fills the special offer description, not the business description.
        this.address = address;
        this.category = category;
        this.specialOfferdescription = description;
        this.miles = miles;
        this.phone = phone;
        this.title = title;
        this.website = website;
        this.businessDescription = businessDescription;
        this.appliesTo = appliesTo;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The address is one ready-made string; the parser joins street + "\n " + city + ", " + region
     * + " " + zipcode.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSpecialOfferDescription() {
        return specialOfferdescription;
    }

    /**
     * Stores the offer text that the parser reads from the "description" key.
     */
    public void setSpecialOfferDescription(String description) {
        this.specialOfferdescription = description;
    }

    public String getMiles() {
        return miles;
    }

    /**
     * Miles is kept as text, so it is not checked to be a number.
     */
    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public String getAppliesTo() {
        return appliesTo;
    }

    /**
     * Stores the text the parser reads from the "appliesTo" key.
     */
    public void setAppliesTo(String appliesTo) {
        this.appliesTo = appliesTo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}

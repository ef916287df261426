package com.zalletix.bayoublufftennisclub;

import java.io.Serializable;

/**
 * The club's contact details from the contact feed.
 * Serializable so it can be archived to a file.
 */
public class BusinessInfo implements Serializable {

    /** Represents the phone number */
    private String phone;

    /** Represents the fax number */
    private String fax;

    /** Represents the email address */
    private String email;

    /** Represents the two-line street address */
    private String address;

    /** Represents the opening time */
    private String openHours;

    /** Represents the closing time */
    private String closeHours;

    /**
     * Default constructor
     */
    public BusinessInfo() {
        phone = "No Phone";
        fax = "No Fax";
        email = "No Email";
        address = "No Address";
        openHours = "No Hours";
        closeHours = "No Hours";
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpenHours() {
        return openHours;
    }

    public void setOpenHours(String openHours) {
        this.openHours = openHours;
    }

    public String getCloseHours() {
        return closeHours;
    }

    public void setCloseHours(String closeHours) {
        this.closeHours = closeHours;
    }
}

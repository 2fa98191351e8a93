/*
 * Mutable holder for one date kept as plain text, with no parsing or validation.
 */
package com.belvilia.blooddonar;

public class dateObject {
    String date;

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Plain holder for one heading and its body text, one entry of the list built in AboutUs.
 */
package com.belvilia.blooddonar;

public class AboutObject {
    String aboutheading,abouttext;

    public String getAbouttext() {
        return abouttext;
    }

    public void setAbouttext(String abouttext) {
        this.abouttext = abouttext;
    }

    public String getAboutheading() {
        return aboutheading;
    }

    public void setAboutheading(String aboutheading) {
        this.aboutheading = aboutheading;
    }
}

/*
 * Holds one terms-and-conditions entry, a heading plus its text, as parsed from the sign-up reply
 * into Utils.termsList.
 */
package com.belvilia.blooddonar;

public class TermsObject {
    public String getTermstext() {
        return termstext;
    }

    public void setTermstext(String termstext) {
        this.termstext = termstext;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    String termstext, heading;
}

/*
 * Carries one alert's sender details, message, post date and coordinates as plain fields, filled
 * through setters; AlertAdapter reads them through getters.
 */
package com.belvilia.blooddonar;

public class AlertObject {
    /**
     * The coordinates have setters but no getters, so only code in this package can read them,
     * through these package-private fields; until they are set they stay 0.0.
     */
    double latitude, longitude;
    String name, phone, email, address, message, postdate;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }
}

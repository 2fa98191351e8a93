/*
 * Serializable holder for one user's profile and login fields, with plain getters and setters that
 * do no checking. Each field starts as a placeholder text, or a zero date for date of birth, so an
 * unset value reads as that text rather than null.
 */
package com.belvilia.blooddonar.Object;

import java.io.Serializable;

public class NewUserInfo implements Serializable {

	public String getUser_ID() {
		return User_ID;
	}
	public void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}
	public String getFB_ID() {
		return FB_ID;
	}
	public void setFB_ID(String fB_ID) {
		FB_ID = fB_ID;
	}
	public String getGPImageURL() {
		return GPImageURL;
	}
	public void setGPImageURL(String gPImageURL) {
		GPImageURL = gPImageURL;
	}
	/**
	 * Placeholders only cover fields that were never set. A setter given null stores null, so code
	 * comparing against the placeholder will not catch that case.
	 */
	private String
	First_name = "Not Exist",
	Last_name = "Not Exist",
	Email_address = "Not Exist",
	GP_ID = "Not Exist",
	Gender = "Not Exist",
	DateofBirth = "00-00-0000",
	Login_password = "Not Exist",
	GPImageURL = "Not Exist",
	FB_ID = "Not Exist",
	User_ID = "Not Exist";
	
	public String getGP_ID() {
		return GP_ID;
	}
	public void setGP_ID(String gP_ID) {
		GP_ID = gP_ID;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getFirst_name() {
		return First_name;
	}
	public void setFirst_name(String first_name) {
		First_name = first_name;
	}
	public String getLast_name() {
		return Last_name;
	}
	public void setLast_name(String last_name) {
		Last_name = last_name;
	}
	public String getEmail_address() {
		return Email_address;
	}
	public void setEmail_address(String email_address) {
		Email_address = email_address;
	}
	public String getDateofBirth() {
		return DateofBirth;
	}
	public void setDateofBirth(String dateofBirth) {
		DateofBirth = dateofBirth;
	}
	public String getLogin_password() {
		return Login_password;
	}
	public void setLogin_password(String login_password) {
		Login_password = login_password;
	}
}

/*
 * Plain holder of three strings, totAL, blodtype and dis, each set and read through its own getter
 * and setter without checks.
 */
package com.belvilia.blooddonar;

public class NearbyObject {

	
	String totAL,blodtype,dis;

	public String getBlodtype() {
		return blodtype;
	}

	public void setBlodtype(String blodtype) {
		this.blodtype = blodtype;
	}

	public String getTotAL() {
		return totAL;
	}

	public void setTotAL(String totAL) {
		this.totAL = totAL;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}
	
	
	
}

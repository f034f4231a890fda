/*
 * Holds an RFCOMM connection setting (a method code, a sleep time and a pairing flag). The
 * three-argument constructor also derives a configIndex naming which of twelve known combinations
 * it is.
 */
package com.landicorp.liu.comm.api;

public class RfCommConfig implements Cloneable {
	// index of the known rfCommMethod/sleepTime/needPair combination, 0 if none
	public short configIndex = 0;
	private short rfCommMethod = 0;
	private short sleepTime = 1000;
	private short needPair = 1; // need pair

	/**
	 * Leaves the defaults of method 0, sleep 1000 and needPair 1 with configIndex 0, since the
	 * index is only computed in the other constructor.
	 */
	public RfCommConfig() {
		super();
	}

	public RfCommConfig(short rfCommMethod, short sleepTime, short needPair) {
		this.rfCommMethod = rfCommMethod;
		this.sleepTime = sleepTime;
		this.needPair = needPair;

		// The index grows in blocks of four per method code, in the order 3, 1, 2; within a block
		// needPair 0 comes before 1 and 3000 before 1000, so method 1, needPair 1, sleep 1000
		// gives 8.
		if (this.needPair == 0 && this.rfCommMethod == 3
				&& this.sleepTime == 3000) {
			this.configIndex = 1;
		} else if (this.needPair == 0 && this.rfCommMethod == 3
				&& this.sleepTime == 1000) {
			this.configIndex = 2;
		} else if (this.needPair == 1 && this.rfCommMethod == 3
				&& this.sleepTime == 3000) {
			this.configIndex = 3;
		} else if (this.needPair == 1 && this.rfCommMethod == 3
				&& this.sleepTime == 1000) {
			this.configIndex = 4;
		} else if (this.needPair == 0 && this.rfCommMethod == 1
				&& this.sleepTime == 3000) {
			this.configIndex = 5;
		} else if (this.needPair == 0 && this.rfCommMethod == 1
				&& this.sleepTime == 1000) {
			this.configIndex = 6;
		} else if (this.needPair == 1 && this.rfCommMethod == 1
				&& this.sleepTime == 3000) {
			this.configIndex = 7;
		} else if (this.needPair == 1 && this.rfCommMethod == 1
				&& this.sleepTime == 1000) {
			this.configIndex = 8;
		} else if (this.needPair == 0 && this.rfCommMethod == 2
				&& this.sleepTime == 3000) {
			this.configIndex = 9;
		} else if (this.needPair == 0 && this.rfCommMethod == 2
				&& this.sleepTime == 1000) {
			this.configIndex = 10;
		} else if (this.needPair == 1 && this.rfCommMethod == 2
				&& this.sleepTime == 3000) {
			this.configIndex = 11;
		} else if (this.needPair == 1 && this.rfCommMethod == 2
				&& this.sleepTime == 1000) {
			this.configIndex = 12;
		} else {
			// Any other combination, such as sleep time 2000 or method 0, gets 0.
			this.configIndex = 0;
		}
	}

	public short getRfCommMethod() {
		return rfCommMethod;
	}

	public short getSleepTime() {
		return sleepTime;
	}

	public short getNeedPair() {
		return needPair;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Makes a field-by-field copy via Object.clone; all fields are primitives, so the copy is
	 * independent, and the caught exception cannot occur because the class implements Cloneable.
	 */
	public RfCommConfig copy() {
		RfCommConfig ret = null;
		try {
			ret = (RfCommConfig) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return ret;
	}

	@Override
	public String toString() {
		StringBuilder stb = new StringBuilder(super.toString());
		stb.append(" { ");
		stb.append("rfCommMethod = ");
		stb.append(rfCommMethod);
		stb.append(',');
		stb.append("sleepTime = ");
		stb.append(sleepTime);
		stb.append(',');
		stb.append("needPair = ");
		stb.append(needPair);
		stb.append(" } ");
		return stb.toString();
	}
}

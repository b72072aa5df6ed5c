package com.dalvelia.platform.organization.organ.domain;

/**
 * An organ, the unit users belong to (SYS_ORGAN).
 */
public class Organ {

	private String organId;
	private String organName;

	public String getOrganId() {
		return organId;
	}

	public String getOrganName() {
		return organName;
	}
}

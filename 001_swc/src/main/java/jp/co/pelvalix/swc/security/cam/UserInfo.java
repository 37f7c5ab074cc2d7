package jp.co.pelvalix.swc.security.cam;

/**
 * Personal data of a user: MIS id, first and last name.
 */
public class UserInfo {
	/** MIS ID. */
	private String misID_ = null;

	/** 名. */
	private String firstName_ = null;

	/** 姓. */
	private String lastName_ = null;

	public void setMisID(String misID) {
		misID_ = misID;
	}

	public String getMisID() {
		return misID_;
	}

	public void setFirstName(String firstName) {
		firstName_ = firstName;
	}

	public String getFirstName() {
		return firstName_;
	}

	public void setLastName(String lastName) {
		lastName_ = lastName;
	}

	public String getLastName() {
		return lastName_;
	}
}

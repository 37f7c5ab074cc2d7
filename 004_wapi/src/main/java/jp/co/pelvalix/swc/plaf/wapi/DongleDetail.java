package jp.co.pelvalix.swc.plaf.wapi;

/**
 * This dongle detail information
 */
public class DongleDetail {
	/** Hardware type */
	private String mFormFactor;
	/** software key type*/
	private String mSoftKeyType;
	/** Usage limitation of dongle start year */
	private int mStartYear;
	/** Usage limitation of dongle start month */
	private int mStartMonth;
	/** Usage limitation of dongle start day */
	private int mStartDay;
	/** Usage limitation of dongle end year */
	private int mEndYear;
	/** Usage limitation of dongle end month */
	private int mEndMonth;
	/** Usage limitation of dongle end day */
	private int mEndDay;
	/** dongle serial number */
	private int mSerial;
	
	/**
	 * set hardware type
	 * @param inHardTypeString
	 */
	public void setFormFactor(String inHardTypeString){
		// Stored as given, null included; toString prints a null as "null".
		mFormFactor = inHardTypeString;
	}
	
	/**
	 * get hardware type
	 * @return
	 */
	public String getFormFactor(){
		return mFormFactor;
	}
	
	/**
	 * setting software key type
	 * @param inSoftKeyTypeString
	 */
	public void setSoftKeyType(String inSoftKeyTypeString){
		mSoftKeyType = inSoftKeyTypeString;
	}
	
	/**
	 * get software key type 
	 * @return
	 */
	public String getSoftKeyType(){
		return mSoftKeyType;
	}

	/**
	 * set dongle usage limit start day.year
	 * @param inStartYear
	 */
	public void setStartYear(int inStartYear){
		// Each date part is stored separately with no range check and no ordering check between
		// start and end.
		mStartYear = inStartYear;
	}
	
	/**
	 * get dongle usage limit start day.year
	 * @return
	 */
	public int getStartYear(){
		return mStartYear;
	}
	
	/**
	 * set dongle usage limit start day.month
	 * @param inStartMonth
	 */
	public void setStartMonth(int inStartMonth){
		mStartMonth = inStartMonth;
	}

	/**
	 * get dongle usage limit start day.month
	 * @return
	 */
	public int getStartMonth(){
		return mStartMonth;
	}
	
	/**
	 * set dongle usage limit start day.day
	 * @param inStartDay
	 */
	public void setStartDay(int inStartDay){
		mStartDay = inStartDay;
	}
	
	/**
	 * get dongle usage limit start day.day
	 * @return
	 */
	public int getStartDay(){
		return mStartDay;
	}
	
	/**
	 * set dongle usage limit end day.year
	 * @param inEndYear
	 */
	public void setEndYear(int inEndYear){
		mEndYear = inEndYear;
	}
	
	/**
	 * get dongle usage limit end day.year
	 * @return
	 */
	public int getEndYear(){
		return mEndYear;
	}
	
	/**
	 * set dongle usage limit end day.month
	 * @param inEndMonth
	 */
	public void setEndMonth(int inEndMonth){
		mEndMonth = inEndMonth;
	}
	
	/**
	 * get dongle usage limit end day.month
	 * @return
	 */
	public int getEndMonth(){
		return mEndMonth;
	}
	
	/**
	 * set dongle usage limit end day.day
	 * @param inEndDay
	 */
	public void setEndDay(int inEndDay){
		mEndDay = inEndDay;
	}
	
	/**
	 * get dongle usage limit end day.day
	 * @return
	 */
	public int getEndDay(){
		return mEndDay;
	}
	
	/**
	 * set dongle serial number
	 * @param inSerial
	 */
	public void setSerial(int inSerial){
		// Stored as given. An unset serial reads as 0, as do unset date parts.
		mSerial = inSerial;
	}
	
	/**
	 * get dongle serial number
	 * @return
	 */
	public int getSerial(){
		return mSerial;
	}
	
	/**
	 * return this class information each attributes' information
	 * @return
	 */
	public String toString(){
		// One tab-indented "name = value" line per field, each ending in "\n". The serial is
		// printed before the dates.
		StringBuffer mDongleDetailStr = new StringBuffer();
		mDongleDetailStr.append("\tFormFactor = " + getFormFactor() + "\n");
		mDongleDetailStr.append("\tSoftKeyType = " + getSoftKeyType() + "\n");
		mDongleDetailStr.append("\tSerial = " + getSerial() + "\n");
		mDongleDetailStr.append("\tStartYear = " + getStartYear() + "\n");
		mDongleDetailStr.append("\tStartMonth = " + getStartMonth() + "\n");
		mDongleDetailStr.append("\tStartDay = " + getStartDay() + "\n");
		mDongleDetailStr.append("\tEndYear = " + getEndYear() + "\n");
		mDongleDetailStr.append("\tEndMonth = " + getEndMonth() + "\n");
		mDongleDetailStr.append("\tEndDay = " + getEndDay() + "\n");
		return mDongleDetailStr.toString();
	}
}

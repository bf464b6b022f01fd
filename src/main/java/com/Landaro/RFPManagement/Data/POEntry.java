/*
 * Carries one PO record as a serializable bean. Nearly every field is a String filled through its
 * setter and read back unchanged through its getter, so numbers, counts, flags and dates all
 * travel as text. Only three members do more: getIntBldgCode turns the building code into an
 * Integer, and getStartDateTime parses the start date. compareTo uses that parse, so sorted lists
 * of entries run by start date. Because the class implements Serializable, every field must stay
 * serializable for an entry to be written as a whole.
 */
package com.Landaro.RFPManagement.Data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class POEntry implements Serializable,Comparable<POEntry>
{
	private String POTitle;
	private String PONumber;
	private String POVendorName;
	private String POJobType;
	private String POUnit;
	private String POType;
	private String StartDate;
	private String CloseDate;
	private String POStatus;
	private String BldgCode;
	private String PODescription;
	private String POSourceDocID;
	private String POCost;
	private String Price;
	private String BuildingAddress;
	private String IssuedDate;
	private String POBLDG;
	private String ContractAddendum;
	private String ManagerPhoneNumber;
	private String ManagerCellNumber;
	private String SuperCellNumber;
	private String VendorPhoneNumber;
	private String POIsActive;
	private String POAMTPaid;
	private String POAMTOpen;
	private String POOverDue;
	private String PODeadLine;
	private String SignedContractPath;
	private String SignedContractFileName;
	/**
	 * Holds the last building code that parsed successfully. It is filled only as a side effect of
	 * getIntBldgCode and has no setter.
	 */
	private Integer IntBldgCode;
	private Integer IntPOCode;
	private String TypeStatus;
	private String PONumberInNotes;
	/**
	 * NeedTag starts false on every new entry and changes only through setNeedTag.
	 */
	private boolean NeedTag = false;
	private String ChangeOrderApprvd;
	/**
	 * The report and missed counts are kept as text exactly as set, so they must be parsed before
	 * any arithmetic.
	 */
	private String PictureReportCount;
	private String PictureMissedCount;
	private String VoiceReportCount;
	private String VoiceMissedCount;




	/**
	 * Parses BldgCode again on each call. For example, "0412" returns 412 and also stores it in
	 * IntBldgCode. A null, empty or non-numeric code such as "B12" returns null and leaves
	 * IntBldgCode holding whatever an earlier call stored.
	 */
	public Integer getIntBldgCode()
	{
		Integer buildCode = null;
		if(BldgCode != null)
		{
			if(BldgCode.length() > 0)
			{
				// Integer.parseInt throws NumberFormatException for text such as " 12", "12a" or
				// "99999999999", which overflows int. The empty catch swallows it, so buildCode
				// stays null.
				try
				{
					IntBldgCode = Integer.parseInt(BldgCode);
					buildCode = IntBldgCode;
				}
				catch (Exception exp)
				{
				}
			}
		}
		return buildCode;
	}


	public String getBuildingAddress() {
		return BuildingAddress;
	}

	public void setBuildingAddress(String buildingAddress) {
		BuildingAddress = buildingAddress;
	}

	public String getVendorPhoneNumber() {
		return VendorPhoneNumber;
	}

	public void setVendorPhoneNumber(String vendorPhoneNumber) {
		VendorPhoneNumber = vendorPhoneNumber;
	}

	public String getContractAddendum() {
		return ContractAddendum;
	}

	public void setContractAddendum(String contractAddendum) {
		ContractAddendum = contractAddendum;
	}

	public String getManagerPhoneNumber() {
		return ManagerPhoneNumber;
	}

	public void setManagerPhoneNumber(String managerPhoneNumber) {
		ManagerPhoneNumber = managerPhoneNumber;
	}

	public String getSignedContractPath() {
		return SignedContractPath;
	}

	public void setSignedContractPath(String signedContractPath) {
		SignedContractPath = signedContractPath;
	}

	public String getManagerCellNumber() {
		return ManagerCellNumber;
	}

	public void setManagerCellNumber(String managerCellNumber) {
		ManagerCellNumber = managerCellNumber;
	}

	public String getSuperCellNumber() {
		return SuperCellNumber;
	}

	public void setSuperCellNumber(String superCellNumber) {
		SuperCellNumber = superCellNumber;
	}

	public String getSignedContractFileName() {
		return SignedContractFileName;
	}

	public void setSignedContractFileName(String signedContractFileName) {
		SignedContractFileName = signedContractFileName;
	}

	public String getBldgCode() {
		return BldgCode;
	}

	public void setBldgCode(String bldgCode) {
		BldgCode = bldgCode;
	}





	public String getPOTitle() {
		return POTitle;
	}


	public void setPOTitle(String POTitle) {
		this.POTitle = POTitle;
	}


	public boolean isNeedTag() {
		return NeedTag;
	}


	public void setNeedTag(boolean needTag) {
		NeedTag = needTag;
	}


	public String getPONumberInNotes() {
		return PONumberInNotes;
	}


	public void setPONumberInNotes(String pONumberInNotes) {
		PONumberInNotes = pONumberInNotes;
	}


	public String getPOIsActive() {
		return POIsActive;
	}


	public void setPOIsActive(String pOIsActive) {
		POIsActive = pOIsActive;
	}


	public String getPOBLDG() {
		return POBLDG;
	}


	public void setPOBLDG(String pOBLDG) {
		POBLDG = pOBLDG;
	}


	public String getIssuedDate() {
		return IssuedDate;
	}


	public void setIssuedDate(String issuedDate) {
		IssuedDate = issuedDate;
	}


	public String getPrice() {
		return Price;
	}


	public void setPrice(String price) {
		Price = price;
	}


	public String getPODeadLine() {
		return PODeadLine;
	}


	public void setPODeadLine(String pODeadLine) {
		PODeadLine = pODeadLine;
	}


	public String getPOAMTPaid() {
		return POAMTPaid;
	}


	public void setPOAMTPaid(String pOAMTPaid) {
		POAMTPaid = pOAMTPaid;
	}


	public String getPOAMTOpen() {
		return POAMTOpen;
	}


	public void setPOAMTOpen(String pOAMTOpen) {
		POAMTOpen = pOAMTOpen;
	}


	public String getPOOverDue() {
		return POOverDue;
	}


	public void setPOOverDue(String pOOverDue) {
		POOverDue = pOOverDue;
	}


	public String getTypeStatus() {
		return TypeStatus;
	}


	public void setTypeStatus(String typeStatus) {
		TypeStatus = typeStatus;
	}


	public String getChangeOrderApprvd() {
		return ChangeOrderApprvd;
	}


	public void setChangeOrderApprvd(String changeOrderApprvd) {
		ChangeOrderApprvd = changeOrderApprvd;
	}


	public String getPictureReportCount() {
		return PictureReportCount;
	}

	public void setPictureReportCount(String pictureReportCount) {
		PictureReportCount = pictureReportCount;
	}

	public String getPictureMissedCount() {
		return PictureMissedCount;
	}

	public void setPictureMissedCount(String pictureMissedCount) {
		PictureMissedCount = pictureMissedCount;
	}

	public String getVoiceReportCount() {
		return VoiceReportCount;
	}

	public void setVoiceReportCount(String voiceReportCount) {
		VoiceReportCount = voiceReportCount;
	}

	public String getVoiceMissedCount() {
		return VoiceMissedCount;
	}

	public void setVoiceMissedCount(String voiceMissedCount) {
		VoiceMissedCount = voiceMissedCount;
	}

	public void setPOUnit(String _Unit)
	{
		this.POUnit = _Unit;
	}
	public void setPONumber(String _Number)
	{
		this.PONumber = _Number;
	}
	public void setPOVendorName(String _vendorName)
	{
		this.POVendorName = _vendorName;
	}
	public void setPOJobType(String _jobType)
	{
		this.POJobType = _jobType;
	}
	public void setPOType(String _Type)
	{
		this.POType = _Type;
	}
	public void setStartDate(String _StartDate)
	{
		this.StartDate = _StartDate;
	}
	/**
	 * Builds a new formatter on each call, because SimpleDateFormat keeps internal state and is
	 * not thread-safe. Parsing is lenient and reads only a leading match. For example,
	 * "13/01/2014" rolls over to January 2015, and "01/02/2014 08:00" gives 2 January 2014. A null
	 * StartDate throws NullPointerException rather than ParseException.
	 */
	public Date getStartDateTime() throws ParseException
	{
		SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
		return df.parse(this.StartDate);
	}
	public void setCloseDate(String _CloseDate)
	{
		this.CloseDate = _CloseDate;
	}
	public void setPOStatus(String _Status)
	{
		this.POStatus = _Status;
	}
	public void setPODescription(String _Description)
	{
		this.PODescription = _Description;
	}
	public void setPOSourceDocID(String _SourceDocID)
	{
		this.POSourceDocID = _SourceDocID;
	}
	public void setPOCost(String _Cost)
	{
		this.POCost = _Cost;
	}
	public String getPOUnit()
	{
		return this.POUnit;
	}
	public String getPONumber()
	{
		return this.PONumber;
	}
	public String getPOType()
	{
		return this.POType;
	}
	public String getPOVendorName()
	{
		return this.POVendorName;
	}
	public String getPOJobType()
	{
		return this.POJobType;
	}
	/**
	 * Returns the raw text as set; getStartDateTime is the parsed form that ordering relies on.
	 */
	public String getStartDate()
	{
		return this.StartDate;
	}
	public String getCloseDate()
	{
		return this.CloseDate;
	}
	public String getPOStatus()
	{
		return this.POStatus;
	}
	public String getPODescription()
	{
		return this.PODescription;
	}
	public String getPOSourceDocID()
	{
		return this.POSourceDocID;
	}
	public String getPOCost()
	{
		return this.POCost;
	}
	/**
	 * Orders entries by start date, earliest first, e.g. "12/31/2013" sorts before "01/02/2014".
	 * An entry whose start date is missing or fails to parse sorts before every dated entry, and
	 * two such entries count as equal. Each call parses both dates again.
	 */
	@Override
	public int compareTo(POEntry another) {
		int retInt = 0;
		Date thisDate = null;
		Date anotherDate = null;
		try
		{
			// A null StartDate surfaces here as NullPointerException, which is why it is caught
			// alongside ParseException. Either way thisDate stays null and the stack trace is
			// printed rather than rethrown.
			thisDate = this.getStartDateTime();
		} catch (ParseException | NullPointerException exc) {
			exc.printStackTrace();
		}
		try
		{
			// The same handling applies to the other entry, so one bad date never aborts a sort.
			anotherDate = another.getStartDateTime();
		}
		catch (ParseException | NullPointerException ee) {
			ee.printStackTrace();
		}
		if(thisDate==null || anotherDate==null)
		{
			// Worked cases: this undated and another dated gives 0 - 1 = -1; this dated and
			// another undated gives 1 - 0 = 1; both undated gives 0 - 0 = 0.
			retInt = (thisDate==null ? 0 : 1) - (anotherDate==null ? 0 : 1);
		}
		else
		{
			retInt = thisDate.compareTo(anotherDate);
		}
		return retInt;
	}
}

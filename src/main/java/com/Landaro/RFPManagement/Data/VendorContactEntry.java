/*
 * Holds one vendor contact as plain fields with no logic: every value starts null, and each setter
 * stores what it is given, null included, with no checks or conversion. Only some fields have
 * getters, so the others can be written but not read back through this class. The parser fills an
 * entry one field at a time, so a reader may still find any field null.
 */
package com.Landaro.RFPManagement.Data;

import android.graphics.Bitmap;

/**
 * One vendor contact as RFPVendorFileXMLParser reads it from a Contact element: ContactID and
 * ContactType come from its attributes, the rest from its child elements. PhotoAgent is the photo
 * URL, and ContactHeadImage the Bitmap DownloadVendorHeadTask later fetches from it.
 */
public class VendorContactEntry {
	private String ContactID;
	private String ContactType;
	private String Status;
	private String FName;
	private String LName;
	private String MName;
	/**
	 * Kept separately from FName, MName and LName; nothing here builds it from those parts, so
	 * each holds only what the source gave.
	 */
	private String Name;
	private String Building;
	private String Code;
	private String Unit;
	private String Address1;
	private String Address2;
	private String City;
	private String State;
	/**
	 * Stored as text, like the id, so leading zeros and any non-digit characters survive
	 * unchanged.
	 */
	private String Zip;
	private String Company;
	private String Title;
	/**
	 * Numbers and their extensions are separate strings with no formatting or validation applied.
	 */
	private String WorkPhone;
	private String WorkPhoneExt;
	private String WorkDirect;
	private String WorkSec;
	private String HomePhone;
	private String HomePhoneExt;
	private String HomeDirect;
	private String WorkFax;
	private String HomeFax;
	private String WorkCellular;
	private String WorkCarrier;
	private String WorkText;
	private String HomeText;
	private String WorkEmail;
	private String HomeEmail;
	private String PhotoAgent;
	private String SourceDocID;
	private String ExtendLink;
	/**
	 * Null until setContactHeadImage is called; the entry holds the Bitmap, and with it its
	 * pixels, for as long as the entry is referenced.
	 */
	private Bitmap ContactHeadImage;

	public void setContactID(String contactID) {
		ContactID = contactID;
	}
	public void setContactType(String contactType) {
		ContactType = contactType;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public void setLName(String lName) {
		LName = lName;
	}
	public void setMName(String mName) {
		MName = mName;
	}
	/**
	 * Returns the stored Name as is; it never combines the first, middle and last name fields.
	 */
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getBuilding() {
		return Building;
	}
	public void setBuilding(String building) {
		Building = building;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public void setAddress2(String address2) {
		Address2 = address2;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getZip() {
		return Zip;
	}
	public void setZip(String zip) {
		Zip = zip;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getWorkPhone() {
		return WorkPhone;
	}
	public void setWorkPhone(String workPhone) {
		WorkPhone = workPhone;
	}
	public void setWorkPhoneExt(String workPhoneExt) {
		WorkPhoneExt = workPhoneExt;
	}
	public void setWorkDirect(String workDirect) {
		WorkDirect = workDirect;
	}
	public void setWorkSec(String workSec) {
		WorkSec = workSec;
	}
	public void setHomePhone(String homePhone) {
		HomePhone = homePhone;
	}
	public void setHomePhoneExt(String homePhoneExt) {
		HomePhoneExt = homePhoneExt;
	}
	public void setHomeDirect(String homeDirect) {
		HomeDirect = homeDirect;
	}
	public void setWorkFax(String workFax) {
		WorkFax = workFax;
	}
	public void setHomeFax(String homeFax) {
		HomeFax = homeFax;
	}
	public String getWorkCellular() {
		return WorkCellular;
	}
	public void setWorkCellular(String workCellular) {
		WorkCellular = workCellular;
	}
	public void setWorkCarrier(String workCarrier) {
		WorkCarrier = workCarrier;
	}
	public void setWorkText(String workText) {
		WorkText = workText;
	}
	public void setHomeText(String homeText) {
		HomeText = homeText;
	}
	public String getWorkEmail() {
		return WorkEmail;
	}
	public void setWorkEmail(String workEmail) {
		WorkEmail = workEmail;
	}
	public void setHomeEmail(String homeEmail) {
		HomeEmail = homeEmail;
	}
	public String getPhotoAgent() {
		return PhotoAgent;
	}
	public void setPhotoAgent(String photoAgent) {
		PhotoAgent = photoAgent;
	}
	public void setSourceDocID(String sourceDocID) {
		SourceDocID = sourceDocID;
	}
	public void setExtendLink(String extendLink) {
		ExtendLink = extendLink;
	}
	/**
	 * Returns null until an image has been set.
	 */
	public Bitmap getContactHeadImage() {
		return ContactHeadImage;
	}
	public void setContactHeadImage(Bitmap contactHeadImage) {
		ContactHeadImage = contactHeadImage;
	}
}

/*
 * Carries one payment item as serializable text fields. Most fields use set and get pairs. The doc
 * ID, requirement, building owner, PO number and account are instead written through save methods
 * and read through matching getters. The requisition number is stored in RequisitionNumberNew.
 * compareTo orders items by requisition number, compared as plain strings.
 */
package com.Landaro.RFPManagement.Data;

import java.io.Serializable;

public class PaymentItemEntry implements Serializable,Comparable<PaymentItemEntry>
{
	
	/**
	 * PaymentDocID, Requirement, BuildingOwner, PONumber and Account have no setters;
	 * savePaymentDocID and its sibling save methods are their only writers.
	 */
	private String PaymentDocID;
	private String RequisitionNumberNew;
	private String Requirement;
	private String BuildingOwner;
	private String PONumber;
	private String Description;
	private String Account;
	private String FormTitle;
	private String DateCheckCashed;
	private String TotalAmount;
	private String PaidAmount;
	private String DueAmount;
	private String Status;
	private String DateCheckIssued;
    /**
     * The DateCheckIssued accessors sit among the field declarations but behave like every other
     * plain getter and setter.
     */
    public String getDateCheckIssued() {
        return DateCheckIssued;
    }

    public void setDateCheckIssued(String dateCheckIssued) {
        DateCheckIssued = dateCheckIssued;
    }
	private String VendorFax;
	private String VendorEmail;
	private String CheckNumber;

	public String getCheckNumber() {
		return CheckNumber;
	}

	public void setCheckNumber(String checkNumber) {
		CheckNumber = checkNumber;
	}

	public String getVendorFax() {
		return VendorFax;
	}

	public void setVendorFax(String vendorFax) {
		VendorFax = vendorFax;
	}

	public String getVendorEmail() {
		return VendorEmail;
	}

	public void setVendorEmail(String vendorEmail) {
		VendorEmail = vendorEmail;
	}

	/**
	 * Writes RequisitionNumberNew, the same field getRequisitionNumber reads back; the class has
	 * no field named RequisitionNumber.
	 */
	public void setRequisitionNumber(String requisitionNumber) {
		this.RequisitionNumberNew = requisitionNumber;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getPaidAmount() {
		return PaidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		PaidAmount = paidAmount;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}



	public String getFormTitle() {
		return FormTitle;
	}

	public void setFormTitle(String formTitle) {
		FormTitle = formTitle;
	}

	public String getDateCheckCashed() {
		return DateCheckCashed;
	}

	public void setDateCheckCashed(String dateCheckCashed) {
		DateCheckCashed = dateCheckCashed;
	}

	public String getDueAmount() {
		return DueAmount;
	}

	public void setDueAmount(String dueAmount) {
		DueAmount = dueAmount;
	}

	public void savePaymentDocID(String _PaymentDocId)
	{
		this.PaymentDocID = _PaymentDocId;
	}
	public void saveRequirement(String _Requirement)
	{
		this.Requirement = _Requirement;
	}
	public void saveBuildingOwner(String _BuildingOwner)
	{
		this.BuildingOwner = _BuildingOwner;
	}
	public void savePONumber(String _PONumber)
	{
		this.PONumber = _PONumber;
	}
	public void saveAccount(String _account)
	{
		this.Account = _account;
	}
	public String getPaymentDocID()
	{
		return this.PaymentDocID;
	}
	public String getRequisitionNumber()
	{
		return this.RequisitionNumberNew;
	}
	public String getRequirement()
	{
		return this.Requirement;
	}
	public String getBuildingOwner()
	{
		return this.BuildingOwner;
	}
	public String getPONumber()
	{
		return this.PONumber;
	}
	public String getAccount()
	{
		return this.Account;
	}
	/**
	 * Compares requisition numbers as strings, character by character, so "10" sorts before "9"
	 * because '1' is less than '9'; the numbers are never parsed. If either number is null the
	 * result is 0, so that item counts as equal to the other.
	 */
	@Override
	public int compareTo(PaymentItemEntry another) {
		int retInt = 0;
		try
		{
			// If another is null, this check throws NullPointerException and the empty catch
			// swallows it. The second block then throws and is swallowed too, so the method
			// returns 0.
			if(this.getRequisitionNumber()==null)
			{
				return retInt;
			}
			if(another.getRequisitionNumber()==null)
			{
				return retInt;
			}
		} catch (Exception exc) {
		}
		try
		{
			// Reached only when both numbers are non-null. String.compareTo returns the difference
			// of the first unequal characters, or of the lengths when one string is a prefix of
			// the other.
			retInt = this.getRequisitionNumber().compareTo(
					another.getRequisitionNumber());
		}
		catch (Exception ee) {
		}
		return retInt;
	}
}

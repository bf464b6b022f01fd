/*
 * Carries one payment-side record for a PO as serializable text fields, each written through a
 * plain setter and read through a getter. The contract-signed date doubles as the sort key.
 * getPayDateTime parses RFPContractSigned as MM/dd/yyyy, and compareTo relies on it so that a
 * sorted list runs from the earliest signed contract to the latest.
 */
package com.Landaro.RFPManagement.Data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class POPaymentEntry implements Serializable,Comparable<POPaymentEntry>
{
	private String VendorText;
	private String EstimatePrice;
	private String FinalPOAmount;
	private String RFPTitle;
	private String VendorName;
	private String DOCID;
	private String PONumber;
	private String RFPContractSigned;

	
	 
	public void setVendorText(String _VendorText)
	{
		this.VendorText = _VendorText;
	}
	public void setEstimatePrice(String _EstimatePrice)
	{
		this.EstimatePrice = _EstimatePrice;
	}
	public void setFinalPOAmount(String _FinalPOAmount)
	{
		this.FinalPOAmount = _FinalPOAmount;
	}
	
	public void setRFPTitle(String _RFPTitle)
	{
		this.RFPTitle = _RFPTitle;
	}
	public void setVendorName(String _VendorName)
	{
		this.VendorName = _VendorName;
	}
	public void setDOCID(String _DOCID)
	{
		this.DOCID = _DOCID;
	}
	
	public void setPONumber(String _PONumber)
	{
		this.PONumber = _PONumber;
	}
	public void setRFPContractSigned(String _RFPContractSigned)
	{
		this.RFPContractSigned = _RFPContractSigned;
	}
	
	/**
	 * Uses a fresh lenient formatter on each call. A null RFPContractSigned throws
	 * NullPointerException instead of ParseException, and compareTo catches both.
	 */
	public Date getPayDateTime() throws ParseException 
	{
		
		SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");  
		return df.parse(this.RFPContractSigned);
	}
	/**
	 * The getter for VendorText is named getVendText, so it pairs with setVendorText despite the
	 * different name.
	 */
	public String getVendText()
	{
		return this.VendorText;
	}
	public String getEstimatePrice()
	{
		return this.EstimatePrice;
	}
	public String getFinalPOAmount()
	{
		return this.FinalPOAmount;
	}
	public String getRFPTitle()
	{
		return this.RFPTitle;
	}
	public String getVendorName()
	{
		return this.VendorName;
	}
	public String getDOCID()
	{
		return this.DOCID;
	}
	public String getPONumber()
	{
		return this.PONumber;
	}
	public String getRFPContractSigned()
	{
		return this.RFPContractSigned;
	}
	
	/**
	 * Earlier contract date first. An entry whose date is missing or fails to parse comes before
	 * every dated entry, and two such entries count as equal.
	 */
	@Override
	public int compareTo(POPaymentEntry another) {
		int retInt = 0;
		Date thisDate = null;
		Date anotherDate = null;
		try
		{
			thisDate = this.getPayDateTime();
		} catch (ParseException | NullPointerException exc) {
			exc.printStackTrace();
		}
		try
		{
			anotherDate = another.getPayDateTime();
		}
		catch (ParseException | NullPointerException ee) {
			ee.printStackTrace();
		}
		if(thisDate==null || anotherDate==null)
		{
			// Worked cases: this undated and another dated gives -1; both undated gives 0; when
			// both dates parse, this branch is skipped and the two Dates are compared directly.
			retInt = (thisDate==null ? 0 : 1) - (anotherDate==null ? 0 : 1);
		}
		else
		{
			retInt = thisDate.compareTo(anotherDate);
		}
		return retInt;
	}
}

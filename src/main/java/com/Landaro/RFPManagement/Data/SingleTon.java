/*
 * Shared app-wide state holder reached through getInstance, which creates one instance on first
 * use so every screen reads and writes the same fields. It keeps the module tag, vendor flag and
 * names, bitmaps, picture and voice report lists, PO item lists and the selected item, vendor
 * contacts, payment history and navigation tags. Save methods store the caller's reference rather
 * than a copy. Most getters return null for both a missing and an empty value. Clear methods
 * differ: some set the field to null, some replace it with a fresh empty list, and
 * clearVoiceReportList also deletes audio files from disk.
 */
package com.Landaro.RFPManagement.Data;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class SingleTon {
	
	private Bitmap HeadPortrait;
	private String ModuleTag;
	/**
	 * Starts non-null because getBitmaplist calls size() on it without a null check.
	 */
	private ArrayList<Bitmap> mBitmaplist = new ArrayList<Bitmap>();
	private String mCode;
    private ArrayList<PictureReportEntry> PictureReportListData;
    private ArrayList<Bitmap> PictureReportBitmapList = new ArrayList<Bitmap>();
    private ArrayList<VoiceReportEntry> VoiceReportListData;
	private Bitmap VendorLogo;
    private POEntry mCurrentSelectItems; 
	private PictureReportEntry PictureEntry;
    private String JumpTag_PaymentList;
    private String JumpTag_PaymentDetail;
    private String JumpTag_aboutRFP;
    private boolean IsVendor = false;
    private String ParsedSuperName;
    private String SuperNameNoParse;
    private String VendorNameNoParse;
    private String ParsedVendorName;
    private ArrayList<POEntry> OpenmItems;
    private ArrayList<POEntry> mItems;
    private ArrayList<String> PictureReportNameList = new ArrayList<String> ();  
    private ArrayList<VendorContactEntry> VendorList;
    private ArrayList<String> DownLoadPicturesNameList = new ArrayList<String>();
    private ArrayList<POPaymentEntry> PaymentHistroyData;
    
    /**
     * Boxed flag that starts false; it is raised by setIsAppendPicture and lowered by
     * ClearIsAppendPicture.
     */
    private Boolean IsAppendPicture = false;
	
	
    private static SingleTon mSingleTon;
	/**
	 * Built on the first call and returned unchanged afterwards, so all callers share one set of
	 * fields for the life of the process.
	 */
	public static SingleTon getInstance ()
	{
		if (mSingleTon == null)
			mSingleTon = new SingleTon ();
		return mSingleTon;
	}
	
    private SingleTon()
	{
    	// Gives getModuleTag a value of "Vendor" before any saveModuleTag call.
    	ModuleTag = "Vendor";
    }
    
    public void setVendorLogo(Bitmap bitmap)
    {
    	VendorLogo = bitmap;
    }
    
    public Bitmap getVendorLogo()
    {
    	if (VendorLogo != null)
    	return VendorLogo;
    	else
    		return null;
    }
    
    public void setParsedSuperName(String SuperName)
    {
    	this.ParsedSuperName = SuperName;
    }
    public String getParsedSuperName()
    {
    	if (ParsedSuperName != null)
    	 return ParsedSuperName;
    	else
    		return null;
    }
    
    public String getSuperNameNoParse ()
    {
    	if (SuperNameNoParse != null)
    		return SuperNameNoParse;
    	else
    		return null;
    
    }
    
    public void setSuperNameNoParse (String superNameNoParse)
    {
    	SuperNameNoParse = superNameNoParse;
        
    }
    
    public void saveModuleTag (String Tag)
    {
    	ModuleTag = Tag;
    }
    
    public String getModuleTag ()
    {
    	if (ModuleTag != null)
    	return ModuleTag;
    	else
    		return null;
    }
    
    public void saveHeadBitmap (Bitmap bitmap)
    {
    	HeadPortrait = bitmap;
    }
    
    public boolean isVendor()
    {
    	return IsVendor;
    }
    
    public void setIsVendor(boolean isVendor)
    {
    	IsVendor = isVendor;
    }
    
    
	public void clearHeadBitmap ()
	{
		if (HeadPortrait != null)
		{
		   HeadPortrait = null;
		}
	}
    
	public Bitmap getHeadBitmap()
	{
		if (HeadPortrait != null)
		return HeadPortrait;
		else
			return null;
	}

	public void setIsAppendPicture()
	{
		IsAppendPicture = true;
	}
	public Boolean CheckIsAppendPicture ()
	{
		return IsAppendPicture;
	}
	
	public void ClearIsAppendPicture()
	{
		IsAppendPicture = false;
	}
	
	/**
	 * Stores the given reference, so later changes the caller makes to that list show through
	 * getPictureReportList.
	 */
	public void savePictureReportList(ArrayList<PictureReportEntry> _list)
	{
		PictureReportListData = _list;
	}
	/**
	 * A saved but empty list reads back as null, the same as never saved.
	 */
	public ArrayList<PictureReportEntry> getPictureReportList()
	{
		if (PictureReportListData != null)
		{
		 if (PictureReportListData.size() > 0)
		    return PictureReportListData;
		 else
			 return null;
		}
		else
			return null;
	}
	/**
	 * clear() empties the list object itself, which also empties it for any caller still holding
	 * that reference, before the field is dropped.
	 */
	public void clearPictureReportList()
	{
		if (PictureReportListData != null)
		{
		PictureReportListData.clear();
		PictureReportListData = null;
		}
	}
	
	public void saveVoiceReportList(ArrayList<VoiceReportEntry> _list)
	{
	      VoiceReportListData = _list;
	}
	
	public ArrayList<VoiceReportEntry> getVoiceReportList ()
	{
		if (VoiceReportListData != null)
			if (VoiceReportListData.size() > 0)
		    return VoiceReportListData;
			else
				return null;
		else
			return null;
	}
	/**
	 * Before forgetting the voice entries, deletes each entry's audio file from disk. Entries with
	 * a null or empty path are skipped, as are paths that do not point to an existing regular
	 * file. The result of delete() is not checked.
	 */
	public void clearVoiceReportList ()
	{
		if (VoiceReportListData != null)
		{
         for (int i = 0 ; i < VoiceReportListData.size() ; i++)
		   {
          	    String FilePath = VoiceReportListData.get(i).getFilePath();
          	    if (FilePath != null)
          	    {
          	    	if (FilePath.length() > 0)
          	    	{
          	    		File AudioFile = new File (FilePath);
          	    		if (AudioFile.exists() && AudioFile.isFile())
          	    			AudioFile.delete();
          	    	}
          	    }
       	      }

        VoiceReportListData.clear();
        VoiceReportListData = null;
	  }
	}
	
	public void saveOpenPOItems (ArrayList<POEntry> _Items)
	{
		OpenmItems = _Items;
		
	}
	public ArrayList<POEntry> getOpenPOItems()
	{
		if (OpenmItems != null)
		{
		   if (OpenmItems.size() > 0)
		      return OpenmItems;
		   else
		       return null;
		}
		else
		return null;
	}
	/**
	 * Calls clear() on the field directly, so it must only be called after a non-null list was
	 * saved. Afterwards getOpenPOItems returns null.
	 */
	public void clearOpenPOItems()
	{
		OpenmItems.clear();
		OpenmItems = null;
	}
	
	public void savePOItems (ArrayList<POEntry> _Items)
	{
		mItems = _Items;
	}
	public ArrayList<POEntry> getPOItems ()
	{
		if (mItems != null)
			 if (mItems.size() > 0)
		     return mItems;
			 else
				 return null;
		else
		 return null;
	}
	/**
	 * Same precondition as clearOpenPOItems: mItems must be non-null when called.
	 */
	public void clearPOItems()
	{
		mItems.clear();
		mItems = null;
	}
	
	public void savePOSelectItem (POEntry _Item)
	{
		mCurrentSelectItems = _Item;
	}
	public POEntry getPOSelectItem ()
	{
		if (mCurrentSelectItems != null)
	      return this.mCurrentSelectItems;
		else
			return null;
	}
	public void clearPOSelectItem ()
	{
		mCurrentSelectItems = null;
	}
	
	public void savePictureEntry (PictureReportEntry entry)
	{
		this.PictureEntry = entry;
	}
	public PictureReportEntry getPictureEntry ()
	{
		if (this.PictureEntry != null)
	      return this.PictureEntry;
		else
			return null;
	}
	public void clearPictureEntry()
	{
		this.PictureEntry = null;
	} 
	
	public void saveVendorContactData (ArrayList<VendorContactEntry> list)
	{
		VendorList = list;
	}
	public ArrayList<VendorContactEntry> getVendorContactData ()
	{
		if (VendorList != null)
		{
		  if (VendorList.size() > 0)
	        return VendorList;
		  else 
			  return null;
		}
		else
			return null;
	}
	/**
	 * Requires a non-null list. It leaves a fresh empty list behind, so a second clear also works,
	 * while getVendorContactData still reads null.
	 */
	public void clearVendorContactData()
	{
		VendorList.clear();
		VendorList = null;
		VendorList = new ArrayList<VendorContactEntry>();
	}
	public void saveVendorName (String _vendorName)
	{
		VendorNameNoParse = _vendorName;
		 
	}
	/**
	 * An empty name is treated like a missing one and returned as null.
	 */
	public String getVendorName()
	{
		if (VendorNameNoParse != null)
		{
		   if (VendorNameNoParse.length() > 0 )
		   return VendorNameNoParse;
		   else
			   return null;
		}
		else
			return null;
		    
	}
	
	public void saveParsedVendorName(String _parsedVendorName)
	{
		 ParsedVendorName = _parsedVendorName;
		 
	}
	public String getParsedVendorName()
	{
		 if ( ParsedVendorName != null)
		 {
			 if ( ParsedVendorName.length() > 0 )
		        return ParsedVendorName;
			 else
				 return null;
		 }
		 else
			 return null;
	}
	
	
	public void savePictureReportBitmapList(ArrayList<Bitmap> _list)
	{
		PictureReportBitmapList = _list;
		
	}
	public ArrayList<Bitmap> getPictureReportBitmapList()
	{
		if (PictureReportBitmapList != null)
		{
			if (PictureReportBitmapList.size() > 0)
		      return PictureReportBitmapList;
			else 
				return null;
		}
		else
		return null;
	}
	
	/**
	 * Replaces the list with a new empty one so the next call to save, clear or get still finds a
	 * non-null field. The getter then returns null because the list is empty.
	 */
	public void clearPictureReportBitmapList()
	{
		PictureReportBitmapList.clear();
		PictureReportBitmapList = null;
		PictureReportBitmapList = new ArrayList<Bitmap>();
	}
	
	public void savePictureReportNameList(ArrayList<String> _list)
	{
		PictureReportNameList = _list;
		
	}
	public ArrayList<String> getPictureReportNameList()
	{
		if (PictureReportNameList != null)
		{
			if (PictureReportNameList.size() > 0)
		      return PictureReportNameList;
			else 
				return null;
		}
		else
		return null;
	}
	
	public void clearPictureReportNameList()
	{
		PictureReportNameList.clear();
		PictureReportNameList = null;
		PictureReportNameList = new ArrayList<String>();
	}
	
	public void saveDownLoadPicturesNameList(ArrayList<String> List)
	{
		DownLoadPicturesNameList = List;
		
	}
	public ArrayList<String> getDownLoadPicturesNameList()
	{
		if (DownLoadPicturesNameList != null)
		{
			if (DownLoadPicturesNameList.size() > 0)
		      return DownLoadPicturesNameList;
			else 
				return null;
		}
		else
		return null;
	}
	
	public void clearDownLoadPicturesNameList()
	{
		DownLoadPicturesNameList.clear();
		DownLoadPicturesNameList = null;
		DownLoadPicturesNameList = new ArrayList<String>();
	}
	
	
	/**
	 * Relies on mBitmaplist being non-null, which the field initializer and clearBitmaplist keep
	 * true unless null is passed to saveBitmaplist.
	 */
	public ArrayList<Bitmap> getBitmaplist()
	{
		if (mBitmaplist.size() > 0)
		return mBitmaplist;
		else
			return null;
	}
	public void saveBitmaplist (ArrayList<Bitmap> list)
	{
		mBitmaplist = list;
	}
	
	public void clearBitmaplist ()
	{
		mBitmaplist.clear();
		mBitmaplist = null;
		mBitmaplist = new ArrayList<Bitmap>();
	}
	
	public void saveCODE (String _Code)
	{
		this.mCode = _Code;
	}
	/**
	 * An empty code string is returned as null, the same as no code.
	 */
	public String getCODE()
	{
		if (this.mCode != null)
		{
		if ( mCode.length() > 0)
	     return mCode;
		else
			return null;
		}
		else
			return null;
	}
	public void clearCODE()
	{
		this.mCode = null;
	}
	
	public void savePaymentHistroyTag (String _Tag)
	{
		this.JumpTag_PaymentList = _Tag; 
	}
	/**
	 * Navigation tags are returned as stored, with no empty check, and read null after their clear
	 * method.
	 */
	public String getPaymentHistroyTag()
	{
		return this.JumpTag_PaymentList;
	}
	public void clearPaymentHistroyTag()
	{
		this.JumpTag_PaymentList = null;
	}
	
	public void savePaymentDetailTag (String _Tag)
	{
		this.JumpTag_PaymentDetail = _Tag;
	}
	public String getPaymentDetailTag ()
	{
		return this.JumpTag_PaymentDetail;
	}
	public void clearPaymentDetailTag()
	{
		this.JumpTag_PaymentDetail = null; 
	}

	public void savePaymentHistroyData (ArrayList<POPaymentEntry> _data)
	{
		this.PaymentHistroyData = _data;
	}
	
	public ArrayList<POPaymentEntry> getPaymentHistroyData ()
	{
		if (this.PaymentHistroyData != null)
		{
		   if (this.PaymentHistroyData.size() > 0)
	        return this.PaymentHistroyData;
		   else
			  return null; 
		}
		else
			return null;
	}
	
	/**
	 * Unlike the other list clears, this one checks for null first. When a list exists, it swaps
	 * in an empty one, so getPaymentHistroyData then returns null.
	 */
	public void clearPaymentHistoryData()
	{
		if (this.PaymentHistroyData != null)
		{
		  this.PaymentHistroyData.clear();
		  this.PaymentHistroyData = null;
		  this.PaymentHistroyData = new ArrayList<POPaymentEntry>();
		}
	}
	
	public void setaboutRFPTag (String _tag)
	{
		this.JumpTag_aboutRFP = _tag;
	}
	public String getaboutRFPTag ()
	{
		return JumpTag_aboutRFP;
	}
	
	public void clearaboutRFPTag()
	{
		this.JumpTag_aboutRFP = null;
	}
}

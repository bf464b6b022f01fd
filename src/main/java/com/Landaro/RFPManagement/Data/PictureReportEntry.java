/*
 * Holds one picture report as text fields (building, report date as "MM/dd/yyyy", time,
 * description, preview path) plus lists of picture file names and thumbnail paths. It orders
 * reports by their parsed date. The date string is stored as given and only parsed when asked for:
 * getReportRealDate turns it into a Date for compareTo, and getWeekDays turns it into a
 * three-letter weekday name. The thumbnail list is recreated whenever it is found null, so callers
 * can always append to it or read it.
 */
package com.Landaro.RFPManagement.Data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PictureReportEntry implements Serializable ,Comparable<PictureReportEntry>{
	
	private String PictureReportDocID;
	private String BuildingCode;
	/**
	 * Expected in "MM/dd/yyyy" form, the pattern both getReportRealDate and getWeekDays parse
	 * with.
	 */
	private String ReportDate;
	private String ReportTime;
	private String DayOfWeek;
	private String ReportDescription;
	private String BuildingName;
	private String PreviewImageViewPath;
	/**
	 * Created empty by the constructor, but the getter hides an empty list by returning null.
	 */
	private ArrayList<String> PictureFileNameList;
	private ArrayList<String> ThumbnailFilePath = new ArrayList<String> ();
	/**
	 * Kept separately from ThumbnailFilePath.size(); it changes only through setThumbnailCount and
	 * ThumbnailCountMinus.
	 */
	private int ThumbnailCount = 0;
	private boolean hasNamelist; 
	
	public PictureReportEntry ()
	{
		PictureFileNameList = new ArrayList<String> ();
	}
	
	public String getDayOfWeek()
	{
		if (DayOfWeek != null)
		return DayOfWeek;
		else
			return "";
	}

	public void setDayOfWeek(String dayOfWeek)
	{
		DayOfWeek = dayOfWeek;
	}
	
	public String getPreviewImageViewPath() {
		
		if (PreviewImageViewPath != null)
		return PreviewImageViewPath;
		else
			return null;
	}

	public void setPreviewImageViewPath(String _PreviewImagePath) {
		PreviewImageViewPath = _PreviewImagePath;
	}

	/**
	 * Returns the live list when it has at least one name, and null for both an empty and a
	 * missing list, so callers test for null rather than size.
	 */
	public ArrayList<String> getPictureFileNameList() {
		if (PictureFileNameList != null)
		{
			if(PictureFileNameList.size() > 0)
			return PictureFileNameList;
			else
				return null;
		}
		else
			return null;
	}

	public void setPictureFileNameList(ArrayList<String> _pictureFileNameList) {
		PictureFileNameList = _pictureFileNameList;
	}
	
	/**
	 * Never returns null, and returns the entry's own list, so a caller that adds to the result
	 * changes this entry.
	 */
	public ArrayList<String> getThumbnailFilePath()
	{
		if (ThumbnailFilePath == null)
		{
			ThumbnailFilePath = new ArrayList<String>();
			return ThumbnailFilePath;
		}
		else
			return ThumbnailFilePath;
		
	}
	/**
	 * Duplicates are kept; the path is appended even if already present.
	 */
	public void AppendThumbnailPath (String ImageFilePath)
	{
		if (ThumbnailFilePath != null)
		{
			ThumbnailFilePath.add(ImageFilePath);
		}
		else
		{
			ThumbnailFilePath = new ArrayList<String>();
			ThumbnailFilePath.add(ImageFilePath);
		}
	}
	
	public void setThumbnailCount(int count)
	{
		ThumbnailCount = count;
	}
	
	/**
	 * There is no lower bound: a count of 0 becomes -1.
	 */
	public void ThumbnailCountMinus()
	{
		ThumbnailCount--;
	}
	
	public int getThumbnailCount()
	{
		return ThumbnailCount;
	}
	
	
	/**
	 * Based on the thumbnail paths, not on PictureFileNameList.
	 */
	public boolean getHasNamelist(){

        return ThumbnailFilePath != null && ThumbnailFilePath.size() > 0;

    }
	
	public String getBuildingCode() {
		return BuildingCode;
	}

	public void setBuildingCode(String buildingCode) {
		BuildingCode = buildingCode;
	}

	public String getReportDate() {
		return ReportDate;
	}

	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
	}

	public String getReportTime() {
		return ReportTime;
	}

	public void setReportTime(String reportTime) {
		ReportTime = reportTime;
	}

	public String getReportDescription() {
		return ReportDescription;
	}

	public void setReportDescription(String reportDescription) {
		ReportDescription = reportDescription;
	}

	
	public String getBuildingName() {
		return BuildingName;
	}

	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
    
	public String getPictureReportDocID()
	{
		return PictureReportDocID;
	}
	
	public void setPictureReportDocID (String pictureReportDocID)
	{
		PictureReportDocID = pictureReportDocID;
	}
	
	/**
	 * Builds a new formatter on each call and parses in the default time zone. A null ReportDate
	 * throws NullPointerException and unparsable text throws ParseException, which compareTo
	 * catches.
	 */
	public Date getReportRealDate() throws ParseException
	{
		SimpleDateFormat datetimeformat =new SimpleDateFormat("MM/dd/yyyy");
		return datetimeformat.parse(ReportDate);
	}
	
	public String getWeekDays ()
	{
		String WeekDays = "";
		// Stays 0 if parsing fails. No Calendar weekday constant is 0, because they run from
		// SUNDAY = 1 to SATURDAY = 7, so the switch then matches nothing and "" is returned.
		int Dayofweek = 0;
		
		if (ReportDate != null)
		{
			// Any parse failure is swallowed here, so this method never throws.
			try {
				SimpleDateFormat datetimeformat =new SimpleDateFormat("MM/dd/yyyy");
				Date datetime=datetimeformat.parse(ReportDate);
				Calendar calendarStart = Calendar.getInstance();
				calendarStart.setTime(datetime);
				Dayofweek = calendarStart.get(Calendar.DAY_OF_WEEK);
			} catch (Exception e) {
			}

			switch (Dayofweek)
			{
			case Calendar.MONDAY :

				WeekDays = WeekDays + "Mon";
				break;
			case Calendar.TUESDAY :

				WeekDays = WeekDays + "Tue";
				break;
			case Calendar.WEDNESDAY :

				WeekDays = WeekDays + "Wed";
				break;
			case Calendar.THURSDAY :

				WeekDays = WeekDays + "Thu";
				break;
			case Calendar.FRIDAY :

				WeekDays = WeekDays + "Fri";
				break;
			case Calendar.SATURDAY :

				WeekDays = WeekDays + "Sat";
				break;
			case Calendar.SUNDAY :

				WeekDays = WeekDays + "Sun";
				break;
			}
		}
		
		return WeekDays;
	}

    /**
     * A failed parse is printed. An entry whose date is missing or unparsable comes before every
     * dated entry, and two such entries compare as equal (0).
     */
    @Override
    public int compareTo(PictureReportEntry another) {
    	Date thisDate = null;
    	Date anotherDate = null;
    	try {
    		thisDate = getReportRealDate();
		} catch (ParseException | NullPointerException exc) {
			exc.printStackTrace();
		}
          	  
          try {
			anotherDate = another.getReportRealDate();
		} catch (ParseException | NullPointerException exc) {
			exc.printStackTrace();
		}
          
          if (thisDate == null || anotherDate == null)
          	return (thisDate == null ? 0 : 1) - (anotherDate == null ? 0 : 1);
          // Compares whole Date values parsed from the date alone; ReportTime is not used, so two
          // reports on the same day compare as 0.
          return thisDate.compareTo(anotherDate);
    
    }

	
}

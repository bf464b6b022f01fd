/*
 * Holds one voice report: the audio file's name and path, a report date in "MM/dd/yyyy" form, a
 * document id, a title, stored weekday text and a download flag. getWeekDays parses the date into
 * a three-letter weekday name. SingleTon.clearVoiceReportList reads FilePath to delete the audio
 * file from disk.
 */
package com.Landaro.RFPManagement.Data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VoiceReportEntry {
    private String FileName;
    /**
     * SingleTon.clearVoiceReportList deletes the file at this path when the list is cleared, if it
     * is a non-empty path to an existing regular file.
     */
    private String FilePath;
    private String ReportDate;
    private String DayOfWeek;
    private String DocID;
    private String RFPTitle;
    /**
     * Starts false for a new entry until setWhetherDownload changes it.
     */
    private boolean WhetherDownload = false;
    
    
    /**
     * Returns "" instead of null so callers can display the value directly.
     */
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
    
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getDocID ()
	{
		return this.DocID;
	}
	public void setDocID (String docID)
	{
		DocID = docID;
	}
	
	public String getRFPTitle ()
	{
		return this.RFPTitle;
	}
	public void setRFPTitle(String RFPTitle) {
		this.RFPTitle = RFPTitle;
	}
    
	public String getReportDate() {
		return ReportDate;
	}
	public void setReportDate(String reportDate) {
		ReportDate = reportDate;
	}
    
	public boolean isWhetherDownload() {
		return WhetherDownload;
	}
	public void setWhetherDownload(boolean whetherDownload) {
		WhetherDownload = whetherDownload;
	}
	
	/**
	 * Returns "" when ReportDate is null or cannot be parsed as "MM/dd/yyyy", since Dayofweek then
	 * stays 0 and no case matches. Otherwise Calendar.DAY_OF_WEEK, from SUNDAY = 1 to SATURDAY =
	 * 7, selects a three-letter English name.
	 */
	public String getWeekDays ()
	{
		String WeekDays = "";
		int Dayofweek = 0;
		
		if (ReportDate != null)
		{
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
}

/*
 * Loads picture attachments from the document server, either into memory as a Bitmap or onto
 * external storage. getImageString and DownloadImageToSD build the URL the same way: URLPart1, the
 * picture report document ID, URLPart2, then the name rewritten by parseFileName. getVendorLogo
 * takes a complete URL. The in-memory methods turn every failure into a null bitmap.
 * DownloadImageToSD writes under HeightsRFPPicture/<docID>/ in external storage and returns the
 * saved file's absolute path, or null.
 */
package com.Landaro.RFPManagement.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.Landaro.RFPManagement.Data.PictureReportEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageFetcher {
    
    public static final String URLPart1 = "http://www.docs-portal.example/85256F950051FEB2/0/";
    public static final String URLPart2 = "/$File/";
    
    public static final String TESTURL = "http://www.docs-portal.example/85256F950051FEB2/0/9D1EA048C1EF4B2585257A6A006665C4/$File/DSCN4631.JPG";
    
    
    public ImageFetcher(){
        
        
    }
    
    /**
     * decodeStream yields null when the bytes are not a decodable image, so a null result covers
     * both network failure and unreadable data.
     */
    public Bitmap getImageString(String PictureReportDOCID, String FileName){
        Bitmap ResultBitmap = null;
        InputStream is = null;
        String ParseFileName = parseFileName(FileName);
        String URL1 = URLPart1 + PictureReportDOCID + URLPart2 + ParseFileName;
        
        try {
            URL url = new URL(URL1);
            is = url.openStream ();
            ResultBitmap = BitmapFactory.decodeStream (is);
            is.close();
        } catch (Exception e) {
            ResultBitmap = null;
        }
        
        return ResultBitmap;
        
    }
    /**
     * The URL is opened exactly as given, with no name rewriting, so the caller must pass an
     * already encoded address, such as the one FetchVendorLogURL returns.
     */
    public Bitmap getVendorLogo(String Url){
        Bitmap ResultBitmap = null;
        InputStream is = null;

        try {
            URL url = new URL(Url);
            is = url.openStream ();
            ResultBitmap = BitmapFactory.decodeStream (is);
            is.close();
        } catch (Exception e) {
            ResultBitmap = null;
        }
        
        return ResultBitmap;
    }
    
    /**
     * The request uses the rewritten name, but the saved file keeps the raw FileName. For example,
     * "a b.jpg" is requested as "a%20b.jpg" and stored as "a b.jpg". CurrentEntry must not be
     * null, because its ID is read before the try.
     */
    public String DownloadImageToSD(PictureReportEntry CurrentEntry, String FileName){
        String ParseFileName = parseFileName(FileName);
        String PictureReportDOCID = CurrentEntry.getPictureReportDocID();
                
        String URL1 = URLPart1 + PictureReportDOCID + URLPart2 + ParseFileName;
        InputStream in = null;
	OutputStream out = null;
        String path = null;
	
        try {
            try {
	        URL MCurl = new URL(URL1);
	
	        in = MCurl.openStream();
	        if (in == null) {
	            return null;
	        }   
	        String PathPart1 = Environment.getExternalStorageDirectory().getAbsolutePath();
	        String PathPart2 = "/";
                String PathPart3 = "HeightsRFPPicture";
                String PathPart4 = "/";
                String PathPart5 = PictureReportDOCID;
            
                File base = new File(PathPart1+PathPart2+PathPart3);
                File root = new File(PathPart1+PathPart2+PathPart3+PathPart4+PathPart5);
	        File file = new File(root, FileName);
	        // Two checks run before mkdirs creates anything. The document folder must lie inside
	        // HeightsRFPPicture, and the file must lie inside that folder. So an ID such as "../x"
	        // or a name such as "../../y.jpg" returns null.
	        if (!isInside(base, root) || !isInside(root, file)) {
	            return null;
	        }
            
	        // The result of mkdirs is not checked; if the folders cannot be created, the
	        // FileOutputStream constructor throws and the method returns null.
	        root.mkdirs();
	        path = file.getAbsolutePath();
	        out = new FileOutputStream(file);
            } catch (Exception e) {
                return null;
            }
            
            // a failed copy removes the partial file and returns null
            try {
                byte[] buffer = new byte[1024*1024];
                int len = -1;
                while((len = in.read(buffer)) != -1)
                { 
                     out.write(buffer,0,len);
                } 
                out.flush();
            } catch (Exception e) {
                // path was set before the output stream opened, so it is non-null here; the
                // partial file is deleted so that no truncated image is left behind.
                new File(path).delete();
                path = null;
            }
	} finally {
            if ( in != null ) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
            if ( out != null ) {
	        try {
	            out.close();
	        } catch (IOException e) {

	        }
	    }
	}

        // path is non-null only when the whole reply was copied.
        return path;
        
    }
    
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
    
    private String parseFileName(String FileNames){
        String RetVal = FileNames;
        if(RetVal.contains("&")){
            RetVal = RetVal.replace("&", "(and)");
                    
        }
        
        if(RetVal.contains("\\")){
            RetVal = RetVal.replace("\\", "(slash)");
            
        }
        
        if(RetVal.contains("/")){
            RetVal = RetVal.replace("/", "(slash)");
            
        }
       
        if(RetVal.contains(" ")){
            RetVal = RetVal.replace(" ", "%20");
        }
        
        return RetVal;
        
    }
    
    
}

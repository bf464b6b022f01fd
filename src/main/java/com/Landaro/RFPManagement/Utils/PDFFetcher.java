/*
 * Downloads an attachment of a PO document and saves it directly in the external storage root
 * under its original name. The URL uses the name rewritten by parseFileName, while the local path
 * uses FileName as given. Like the audio download, it returns a map with FilePath and DocID on
 * success, or null when connection or file setup fails. Unlike it, a failed copy also deletes the
 * partial file. The parameter order is file name first, then document ID.
 */
package com.Landaro.RFPManagement.Utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

public class PDFFetcher {

    public static final String URLPart1 = "http://www.docs-portal.example/85256F950051FEB2/0/";
    public static final String URLPart2 = "/$File/";
    
    public static final String TEST = "http://www.docs-portal.example/85256F950051FEB2/0/1BC715CE080D395E8525793C00672FC1/$File/Sample%20contract%2001-01-00).pdf";
    
    public PDFFetcher(){
        
        
    }
  
    
    
    public HashMap<String, String>getPDFFile(String FileName, String PODocID){
        String URLFileName = parseFileName(FileName);
        String URL1 = URLPart1 + PODocID + URLPart2+ URLFileName;
        InputStream in = null;
	OutputStream out = null;
        String path;
        HashMap<String, String> retMap = new HashMap<String, String>();
	
        try {
            try {
	        URL MCurl = new URL(URL1);
	
	        in = MCurl.openStream();
	        if (in == null) {
	            return null;
	        }   
	        String PathPart1 = Environment.getExternalStorageDirectory().getAbsolutePath() ;
	        String PathPart2 = "/";
                // For example, "Contract 01.pdf" is requested as "Contract%2001.pdf" but saved as
                // "<storage root>/Contract 01.pdf". A name with a subfolder, such as "a/b.pdf",
                // stays inside the root, but its folder is never created, so opening the file
                // throws and the method returns null.
                path = PathPart1+PathPart2+FileName;
                File file = new File(path);
                // A name such as "../x.pdf" resolves outside the storage root and is refused here.
                if (!isInside(new File(PathPart1), file)) {
                    return null;
                }
	        out = new FileOutputStream(file);
            } catch (Exception e) {
                return null;
            }
            
            // a failed copy removes the partial file and leaves the map without entries
            try {
                byte[] buffer = new byte[1024*1024];
                int len = -1;
                while((len = in.read(buffer)) != -1)
                { 
                     out.write(buffer,0,len);
                } 
                out.flush();
                retMap.put("FilePath", path);
                retMap.put("DocID", PODocID);
            } catch (Exception e) {
                // path is always assigned before the output stream is opened, so it is non-null
                // whenever the copy can fail.
                new File(path).delete();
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
        
        return retMap;
    }
    
    /**
     * Canonical paths resolve ".." segments, and the added separator keeps a sibling folder that
     * shares the root's name as a prefix from passing the check.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
    
    /**
     * "&" becomes "(and)", both kinds of slash become "(slash)", and spaces become "%20"; for
     * example, "R&D Plan.pdf" becomes "R(and)D%20Plan.pdf".
     */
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

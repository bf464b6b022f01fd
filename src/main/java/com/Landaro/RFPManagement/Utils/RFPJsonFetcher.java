/*
 * Queries the PO list service and related lookups over HTTP and turns their JSON replies into app
 * data. Each fetch method appends its argument unencoded to a fixed query URL and reads the whole
 * body through getUrl and getUrlBytes. Most return the raw text, or null on any I/O failure, for
 * the caller to pass to parseJsonString, FetchVendorLogURL or parseSuperBuilding. The two count
 * variants parse the POCount field themselves. parseJsonString also stores the reply's Code in
 * SingleTon as a side effect.
 */
package com.Landaro.RFPManagement.Utils;

import com.Landaro.RFPManagement.Data.POEntry;
import com.Landaro.RFPManagement.Data.SingleTon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFPJsonFetcher {
     public static final String PO_LIST_REQUEST = "http://apache.docs-portal.example/polist_json.php?vendor=";
     public static final String CODE_AND_UNIT = "http://apache.docs-portal.example/polist_json.php?code=";
     public static final String CODE_AND_UNIT_SEC = "&unit=";
     public static final String TestAgent = "http://apache.docs-portal.example/polist_json.php?vendor=Sample Vendor";
     public static final String URL_FOR_PONUM = "http://apache.docs-portal.example/polist_json.php?ponum=";
     public static final String CODE_AND_ACTIVE_SEC = "&active=yes";
     public static final String CODE_AND_ACTIVE = "http://apache.docs-portal.example/polist_json.php?code=";
     public static final String URL_ONLY_CODE = "http://apache.docs-portal.example/polist_json.php?vendor=Sample%20Vendor";
     public static final String SUPER_BUILDING = "http://www.docs-portal.example/85256DDC00562372/crm_getemployee?openagent&name=";
     public static final String VENDOR_PROFILE_FETCH_ONE = "http://apache.docs-portal.example/api/crm_queryvendor.php?name=";
     public static final String VENDOR_PROFILE_FETECH_EXAMPLE = "http://apache.docs-portal.example/api/crm_queryvendor.php?name=demo%20vendor";
     
     
     public RFPJsonFetcher(){
         
         
     }
     
     /**
      * The argument is sent as the vendor= value, and the raw reply text is returned. Null means
      * getUrl threw, which also covers a non-200 status.
      */
     public String fetchJsondata(String code){
         String JsonStr = null;
         String URL = PO_LIST_REQUEST + code;
         try {
            JsonStr = getUrl(URL);
        } catch (IOException e) {
        
        }
         
        return JsonStr;
    }
    
     /**
      * Appends the name to SUPER_BUILDING unencoded, so the caller must encode any spaces; the
      * reply is meant for parseSuperBuilding.
      */
     public String fetchSuperBuildingCode(String SuperName){
         String JsonStr = null;
         String URL = SUPER_BUILDING + SuperName;
         try {
            JsonStr = getUrl(URL);
        } catch (IOException e) {
        
        }
         
        return JsonStr;
    }
     
     
     /**
      * The reply is the vendor profile JSON, which FetchVendorLogURL reads for the logo address.
      */
     public String fetchVendorLogoImageUrl(String VendorName){
         String JsonStr = null;
         String URL = VENDOR_PROFILE_FETCH_ONE + VendorName;
         try {
            JsonStr = getUrl(URL);
        } catch (IOException e) {
        
        }
         
         return JsonStr;
     }
     /**
      * Returns only the POCount string. Null means the request failed, the body was not JSON, or
      * the key was missing. For example, code "X" and unit "5" query CODE_AND_UNIT + "X&unit=5".
      */
     public String fetchJsondata(String code, String Unit){
        String JsonStr = null;
        String poCount=null;
        String URL = CODE_AND_UNIT + code + CODE_AND_UNIT_SEC + Unit;
    
        try {
            JsonStr = getUrl(URL);
            JSONObject Json = new JSONObject(JsonStr);
            poCount= Json.getString("POCount");
            
        } catch (IOException | JSONException e) {
        } 
        
        
        return poCount;
    }
      
     /**
      * When isActive is true, the code is sent with "&active=yes"; when it is false, the same
      * value is sent as ponum= instead. A null isActive throws NullPointerException on unboxing,
      * which is not caught here.
      */
     public String fetchJsondata(String code, Boolean isActive){
        String JsonStr = null;
        String poCount=null;
        String URL;
        if(isActive){
            URL = CODE_AND_ACTIVE + code + CODE_AND_ACTIVE_SEC;
        }
        else{
            URL = URL_FOR_PONUM + code;
            
        }
        
    
        try {
            JsonStr = getUrl(URL);
            JSONObject Json = new JSONObject(JsonStr);
            poCount= Json.getString("POCount");
            
        } catch (IOException | JSONException e) {
        } 
        
        
        return poCount;
    }
      
    
    /**
     * HttpURLConnection.getInputStream already throws for 4xx and 5xx statuses. The 200 check
     * turns any other status, such as 204, into an IOException naming the code. disconnect runs in
     * finally on both the return and the throw.
     */
    byte[] getUrlBytes(String urlSpec) throws IOException {
       
        URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            if(connection.getResponseCode() == 200){
                byte[] buffer = new byte[4048];
                int bytesRead;
                // A blocking read returns at least one byte until end of stream, so stopping at 0
                // or below ends the loop only after the full body is read.
                while((bytesRead = in.read(buffer))>0){
                    out.write(buffer,0,bytesRead);
                }
                out.close();
                return out.toByteArray();
            }
                
            throw new IOException("HTTP " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    } 
    
 
    public String getUrl(String urlSpec) throws IOException {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(getUrlBytes(urlSpec));
    }
    
    
     /**
      * Expects an object with a "Code" string and a "POs" array. Returns null if the text is not
      * JSON or either key is missing, since a missing Code throws before POs is read. An empty POs
      * array gives an empty list. Any element lacking one of the eleven fields is skipped, and the
      * others are still kept in array order.
      */
     public ArrayList<POEntry> parseJsonString(String jsonString)
    {
        
        JSONObject jObject = null;
        JSONArray jsonArray = null;
        String Code;
        
        String PONumber;
        String Startdate;    
        String Closedate;
        String PODescription;
        String POVendorName;    
        String POSourceID;
        String POCost;
        String POStatus;
        String Unit;
        String Type;
        String JobType;
        ArrayList<POEntry> items = new ArrayList<POEntry>();
       
        
        try {
            jObject = new JSONObject(jsonString);
            Code = jObject.getString("Code");
            if(Code!=null){
                // Stored before POs is read, so the code is saved even when the array turns out to
                // be missing.
                SingleTon.getInstance().saveCODE(Code);
            }
            jsonArray = jObject.getJSONArray("POs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
       
        if(jsonArray == null)
            items = null;
        else{
            for(int i = 0; i < jsonArray.length(); ++i)
            {
                try {
                    JSONObject childJSONObject = jsonArray.getJSONObject(i);
                   
                    Unit = childJSONObject.getString("Unit");
                    PONumber = childJSONObject.getString("PONum");
                    Type = childJSONObject.getString("Type");
                    JobType = childJSONObject.getString("JobType");
                    POVendorName = childJSONObject.getString("Vendor");
                    Startdate = childJSONObject.getString("StartDate");    
                    Closedate = childJSONObject.getString("CloseDate");
                    POStatus= childJSONObject.getString("Status");
                    PODescription = childJSONObject.getString("Description");
                    POSourceID = childJSONObject.getString("SourceDocID");
                    POCost = childJSONObject.getString("Cost");
                    
                    POEntry entry = new POEntry();
                    entry.setPONumber(PONumber);
                    entry.setPOVendorName(POVendorName);
                    entry.setStartDate(Startdate);
                    entry.setCloseDate(Closedate);
                    entry.setPOStatus(POStatus);
                    entry.setPODescription(PODescription);
                    entry.setPOSourceDocID(POSourceID);
                    entry.setPOCost(POCost);
                    entry.setPOUnit(Unit);
                    entry.setPOType(Type);
                    entry.setPOJobType(JobType);
                    items.add(entry);
                } catch (JSONException e) {
                }
            }
            
        }
        
        return items;
    }

     /**
      * Returns the "Picture" value, or null when parsing fails, the key is missing, or the value
      * is an empty string; every exception is caught, including one from a null argument.
      */
     public String FetchVendorLogURL(String jsonString){
         String LogoUrl = null;
         JSONObject myJson = null;
         try {
        
            myJson = new JSONObject(jsonString);
            LogoUrl = myJson.getString("Picture");
        } catch (Exception e) {
             
        }
        
        if((LogoUrl != null)&&(LogoUrl.length() > 0)){
                return LogoUrl;
        }
        else{
            return null;
        }
         
     }
     
     
     /**
      * Splits the "Building" string on commas, keeping spaces: "A, B" gives "A" and " B", and
      * "A,B," gives just "A" and "B" because split drops trailing empty strings. An empty Building
      * value still yields one empty entry, since "".split(",") has length 1. Parse failures leave
      * the vector empty, and an empty vector is returned as null.
      */
     public Vector<String> parseSuperBuilding(String jsonString){
         Vector<String> retVec = null;
         JSONObject myJson = null;
         String result = null;
         String[] buildinglist = null;
         try {
            retVec = new Vector<String>();
            myJson = new JSONObject(jsonString);
            result = myJson.getString("Building");
            buildinglist =  result.split(",");
            for(int i = 0; i < buildinglist.length; i++){
                retVec.add(i,buildinglist[i]);
            }
            
        } catch (Exception e) {
             
        }
         
         if((retVec != null)&&(retVec.size() > 0)){
            return retVec;
        }
        else{
            return null;
        }
     }
     
}

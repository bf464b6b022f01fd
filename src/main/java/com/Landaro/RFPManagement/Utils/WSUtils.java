/*
 * Wraps the remote operations of several SOAP services in blocking static methods, plus one JSON
 * reverse-geocoding lookup. Each public method puts its arguments into a name-to-value map and
 * calls callWS with a fixed namespace, operation name and endpoint. It then reads the reply
 * property named after the operation with "Return" appended. callWS builds and sends a SOAP 1.1
 * envelope and logs transport, parse and fault errors instead of throwing, so callers only see a
 * null result. Replies come back as plain strings, as maps built by soapObjectToMap from key/value
 * pair children, or as Vectors or ArrayLists of such maps; no state is shared between calls except
 * the TAG constant.
 */
package com.Landaro.RFPManagement.Utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WSUtils {
    /**
     * Log tag for the SOAP fault message in callWS and for the verbose logs in the geocoding,
     * origins and record-building methods; callWS's exception handlers log under their own literal
     * tags instead.
     */
    public static final String TAG = "WSUtils";

    /**
     * Sends one SOAP request and returns the reply body, or null when anything fails. It works in
     * three steps: copy every map entry into the request as a child property, send the envelope to
     * URL and wait for the reply, then read bodyIn. The call blocks the calling thread until the
     * transport returns or fails, so callers must not run it where blocking is not allowed.
     */
    public static SoapObject callWS(String namespace, String methodName, Map params, String URL) {
        // The SOAPAction header is the namespace and method name joined with no separator, e.g.
        // "urn:DefaultNamespace" + "getVendorName" gives "urn:DefaultNamespacegetVendorName".
        String SOAP_ACTION = namespace + methodName;
        SoapObject request = new SoapObject(namespace, methodName);
        SoapObject mSoapObjectResult = null;
        // A null or empty map sends the operation with no child properties rather than failing.
        if (params != null && !params.isEmpty()) {
            Set set = params.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                // Properties are added in the map's iteration order, which for a HashMap is not
                // the order the caller called put in. Keys are stringified, but values go in
                // unchanged, so Vectors and boxed Integers reach the envelope as objects for
                // ksoap2 to serialize.
                Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                Object value = entry.getValue();
                request.addProperty(entry.getKey().toString(), value);
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        // Keeps ksoap2's .NET-specific encoding switched off, so parameters are written in the
        // plain SOAP 1.1 style set on the line above.
        envelope.dotNet = false;
        // The request becomes the envelope's outgoing body; the reply will be placed in bodyIn by
        // the transport call below.
        envelope.bodyOut = request;
        // A new transport is created for every request, so no connection or dump state carries
        // over from one call to the next.
        MyAndroidHttpTransport androidHT = new MyAndroidHttpTransport(URL, 15000);
        // With debug on, the ksoap2 transport keeps the raw request and response text, which is
        // only readable while this local object exists.
        androidHT.debug = true;
        try {
            // On success this fills envelope.bodyIn. Each catch below only logs, so execution
            // always continues to the bodyIn read, whatever went wrong here.
            androidHT.call (SOAP_ACTION,  envelope);
        } catch (IOException e) {
            Log.e("IOException:", e.getMessage());
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException", e.getMessage());
            
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        try {
            // If the call failed before any reply was parsed, bodyIn is still null and the cast
            // yields null, so the method returns null without entering the catch.
            mSoapObjectResult = (SoapObject)envelope.bodyIn;
        } catch (Exception e) {
            // a fault response arrives as SoapFault instead of SoapObject
            SoapFault sf = (SoapFault)envelope.bodyIn;
            // The fault is only logged; the method still returns null, so callers cannot tell a
            // fault from a network failure.
            if (sf != null)
            {
                Log.e(TAG, sf.toString() + "");
            }

        }
        // Null covers every failure path: no reply, an unparseable reply, or a SOAP fault.
        return mSoapObjectResult;
    }

    /**
     * Sends the name and password to verifyUserName and turns the reply's list of pairs into a
     * map. Unlike the other lookups, this method returns an empty map instead of null when the
     * call fails or the list is empty, so callers test for missing keys rather than for null.
     */
    public static HashMap verifyUser(String userName, String password) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        String URL = "https://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "verifyUserName";
        mHashMap.put("name", userName);
        mHashMap.put("password", password);
        // MapData is the result and mHashMap only holds the request parameters; the two are never
        // mixed.
        HashMap MapData = new HashMap();
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
           // The cast needs the return property to be a structured object; a plain text reply
           // would throw ClassCastException here, which is not caught.
           SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("verifyUserNameReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {

                // Each child is a pair whose property 0 is the key and property 1 the value, e.g.
                // children ("status","ok") and ("vendor","A1") give {status=ok, vendor=A1}; a
                // repeated key keeps the later value.
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++)
                {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    String key = map.getProperty(0).toString();
                    String value = map.getProperty(1).toString();
                    MapData.put(key, value);
                }
            }
        }
        return MapData;
    }

    /**
     * Returns the text of getPasswordHintReturn, or null when callWS returns null.
     */
    public static String getPasswordHint(String loginName) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPasswordHint";
        mHashMap.put("userName", loginName);
        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            // toString gives the reply's text form whatever its ksoap2 type, so no cast is needed
            // for a simple value.
            retData = ret.getProperty("getPasswordHintReturn").toString();
        }
        return retData;
    }

    /**
     * Sends msg as the single message property to receiveFeedBackMSG and returns the reply text,
     * or null when no reply arrives.
     */
    public static String SendFeedbackMessage(String msg) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "receiveFeedBackMSG";
        mHashMap.put("message", msg);
        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("receiveFeedBackMSGReturn").toString();
        }
        return retData;
    }

    /**
     * Sends the login name with the old and new password to ChangePassword; the outcome is
     * whatever text the service returns, and null means no reply at all.
     */
    public static String changePassword(String loginName, String oldPw, String newPw) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "https://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "ChangePassword";
        mHashMap.put("userName", loginName);
        mHashMap.put("oldPassword", oldPw);
        mHashMap.put("newPassword", newPw);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("ChangePasswordReturn").toString();
        }
        return retData;
    }

    /**
     * Registers the address through signUp and returns the service's reply text, or null when
     * callWS fails.
     */
    public static String SignUpEmailAddress(String emailAddress) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "signUp";
        mHashMap.put("emailAddress", emailAddress);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("signUpReturn").toString();
        }
        return retData;
    }

    /**
     * 根据multiPO的编号，从远程调取各个vendor相关的信息
     */
    public static Vector getAllVdrByPo(String multiPO) {
        // Uses the RFPSubmitter service instead of VendorAppServiceProvider; the PO identifier is
        // sent under the property name ponumber.
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        mHashMap.put("ponumber", multiPO);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getAllVdrByPo";

        // Stays null both when the call fails and when the reply list is empty, so callers cannot
        // tell the two apart.
        Vector retData = null;

        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {

            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getAllVdrByPoReturn");

            // An empty list skips the loop and returns null, not an empty Vector.
            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retData = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                   // Each element must itself be a list of key/value pairs; soapObjectToMap turns
                   // it into one HashMap, so the Vector holds one map per vendor record in reply
                   // order.
                   retData.add(soapObjectToMap((SoapObject)mSoapObjectResult.getProperty(i)));
                }
            }
        }
        return retData;
    }

    /**
     * Same reply shape as getAllVdrByPo: the operation getPaymentDetailList returns a list of pair
     * lists, each converted to a HashMap, and null means failure or no rows.
     */
    public static Vector getPaymentDetailInfo(String DocID) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        mHashMap.put("DocID", DocID);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPaymentDetailList";

        Vector retData = null;

        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {

            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getPaymentDetailListReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retData = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    retData.add(soapObjectToMap((SoapObject)mSoapObjectResult.getProperty(i)));
                }
            }
        }
        return retData;
    }

    /**
     * Sends both the PO number and a document id; the reply is parsed exactly like the other list
     * lookups, with null for a failed call or an empty list.
     */
    public static Vector getAllRfpByPo(String ponumber, String docid) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        mHashMap.put("ponumber", ponumber);
        mHashMap.put("docid", docid);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getAllRfpByPo";

        Vector retData = null;

        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {

            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getAllRfpByPoReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retData = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    retData.add(soapObjectToMap((SoapObject)mSoapObjectResult.getProperty(i)));
                }
            }
        }

        return retData;
    }

    /**
     * Calls checkUserNameVolid with the name and returns the reply text unchanged; interpreting it
     * is left to the caller.
     */
    public static String CheckUsernameValidity(String name) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "checkUserNameVolid";
        mHashMap.put("name", name);
        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("checkUserNameVolidReturn").toString();
        }
        return retData;
    }

    /**
     * Sends the document id, login name and password to initializePassword over the https endpoint
     * and returns the reply text, or null when nothing comes back.
     */
    public static String initializePassword(String DOCID, String loginName, String password) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "https://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "initializePassword";
        mHashMap.put("DOCID", DOCID);
        mHashMap.put("name", loginName);
        mHashMap.put("password", password);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("initializePasswordReturn").toString();
        }
        return retData;
    }

    /**
     * Looks up the vendor name for a login through getVendorName; returns null only when callWS
     * returns null.
     */
    public static String getVendorName(String loginName) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getVendorName";
        mHashMap.put("name", loginName);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = ret.getProperty("getVendorNameReturn").toString();
        }
        return retData;
    }

    /**
     * Calls getBuildingList on a separate service and returns one map per reply element, or null
     * when the call fails or the list is empty.
     */
    public static Vector getViolationFromEmployee(String name) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/HPDTrack.nsf/ViolationGetterWS?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getBuildingList";
        mHashMap.put("name", name);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getBuildingListReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {

                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }
        return retVector;
    }

    /**
     * Sends six crash details as separate properties. Two property names differ from the parameter
     * names: PhoneModelName goes as ModelName and BrandName as Brand.
     */
    public static String SendCrashReport(String CrashMSG, String LoginName, String AppversionName, String PhoneModelName,String BrandName,String AndroidVersionName)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "sendCrashMail";

        mHashMap.put("crashMSG", CrashMSG);
        mHashMap.put("LoginName", LoginName);
        mHashMap.put("AppversionName", AppversionName);
        mHashMap.put("ModelName", PhoneModelName);
        mHashMap.put("Brand",BrandName);
        mHashMap.put("AndroidVersionName", AndroidVersionName);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            // Unlike the toString reads above, this cast needs the reply property to be a Java
            // String; any other object type throws ClassCastException to the caller.
            retData = (String)ret.getProperty("sendCrashMailReturn");
        }
        return retData;
    }

    /**
     * Sends the message, reply address and a caller-formatted date string to sendContactUsMail and
     * returns the reply cast to String, or null when there is no reply.
     */
    public static String SendContactUsEmail(String contactMsg, String emailAddress, String currentDate)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/Cookies.nsf/VendorAppServiceProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "sendContactUsMail";

        mHashMap.put("message", contactMsg);
        mHashMap.put("emailAddress", emailAddress);
        mHashMap.put("Currentdate", currentDate);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("sendContactUsMailReturn");
        }
        return retData;
    }

    /**
     * Passes both Vectors unchanged as the fields and values properties of CreateCrashReport on
     * its own service; the caller decides how the two lists line up.
     */
    public static String SendCrashDocument(Vector fields,Vector values)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/software.nsf/SoftWareGCMProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "CreateCrashReport";

        mHashMap.put("fields", fields);
        mHashMap.put("values",values);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {

            retData = (String) ret.getProperty("CreateCrashReportReturn");
        }
        return retData;
    }

    /**
     * Same fields/values payload as SendCrashDocument, sent to the NotWorkToday operation of
     * RFPSubmitter.
     */
    public static String SendNotWorkTodayEmail (Vector fields,Vector values)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "NotWorkToday";

        mHashMap.put("fields", fields);
        mHashMap.put("values",values);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String) ret.getProperty("NotWorkTodayReturn");
        }
        return retData;
    }

    /**
     * Asks createVendorPictureReport to create a report under the given parent document and
     * returns the reply string, or null when callWS fails.
     */
    public static String CreateVendorPicReport(String ParentDocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createVendorPictureReport";

        mHashMap.put("ParentDocID", ParentDocID);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("createVendorPictureReportReturn");
        }
        return retData;
    }

    /**
     * Same request shape as CreateVendorPicReport, but calls createSuperPictureReport.
     */
    public static String CreateSuperPicReport(String ParentDocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createSuperPictureReport";
        mHashMap.put("ParentDocID", ParentDocID);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("createSuperPictureReportReturn");
        }
        return retData;
    }

    /**
     * The argument is sent under the property name ParentDocID, not SonDocID. The returned string
     * is whatever getVoiceFile sends back, or null on failure.
     */
    public static String GetAudioFileStream(String SonDocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getVoiceFile";

        mHashMap.put("ParentDocID", SonDocID);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("getVoiceFileReturn");
        }
        return retData;
    }

    /**
     * hours and minutes are autoboxed to Integer before they go into the map, so ksoap2 serializes
     * them as integer properties while the other four values go as strings.
     */
    public static String CreateSuperVendorVoiceReport(String ParentDocID,String AudioContent, String fileName, String number, int hours, int minutes)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createSuperVoiceReport";

        mHashMap.put("ParentDocID", ParentDocID);
        mHashMap.put("AudioContent", AudioContent);
        mHashMap.put("fileName", fileName);
        mHashMap.put("WorkersNumber", number);
        mHashMap.put("ArrivedHours", hours);
        mHashMap.put("ArrivedMinutes", minutes);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("createSuperVoiceReportReturn");
        }
        return retData;
    }

    /**
     * Builds the same six-property payload as CreateSuperVendorVoiceReport; only the operation
     * name createVendorVoiceReport and its return property differ.
     */
    public static String CreateVendorVoiceReport(String ParentDocID,String AudioContent, String fileName, String number, int hours, int minutes)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createVendorVoiceReport";

        mHashMap.put("ParentDocID", ParentDocID);
        mHashMap.put("AudioContent", AudioContent);
        mHashMap.put("fileName", fileName);
        mHashMap.put("WorkersNumber", number);
        mHashMap.put("ArrivedHours", hours);
        mHashMap.put("ArrivedMinutes", minutes);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("createVendorVoiceReportReturn");
        }
        return retData;
    }

    /**
     * Sends the document id as SonDocID and the file name as ImageFileName to getPhotoByName and
     * returns the reply string, or null on failure.
     */
    public static String getPhotosByFileName(String DocID, String name)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPhotoByName";

        mHashMap.put("SonDocID", DocID);
        mHashMap.put("ImageFileName", name);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("getPhotoByNameReturn");
        }

        return retData;
    }

    /**
     * Unlike the map lists, this returns a Vector of plain strings, one per reply element, or null
     * when the call fails or the list is empty.
     */
    public static Vector getPhotoFileNames(String SonDOCID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPhotoFileNames";

        mHashMap.put("SonDocID", SonDOCID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getPhotoFileNamesReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    // toString turns each element into its text form, so any element type is
                    // accepted here.
                    retVector.add(mSoapObjectResult.getProperty(i).toString());
                }
            }
        }

        return retVector;

    }

    /**
     * Sends the document id and description text to UploadPictureDescription and returns the reply
     * string, or null when callWS returns null.
     */
    public static String UploadPictureDescription(String SonDocID,String Description)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "UploadPictureDescription";

        mHashMap.put("SonDocID", SonDocID);
        mHashMap.put("Description", Description);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("UploadPictureDescriptionReturn");
        }

        return retData;

    }

    /**
     * FileNameList is sent as a Vector property, so the whole list goes to DeletePictureAttch in a
     * single request.
     */
    public static String DeletePictureAttch(String SonDOCID,Vector FileNameList)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "DeletePictureAttch";

        mHashMap.put("SonDocID", SonDOCID);
        mHashMap.put("FileNameList", FileNameList);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("DeletePictureAttchReturn");
        }

        return retData;

    }

    /**
     * Same shape as getPhotoFileNames: a Vector of element strings from getAttchPhotoFileNames,
     * with null for failure or an empty list.
     */
    public static Vector  getAttchPhotoFileNames(String SonDOCID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getAttchPhotoFileNames";

        mHashMap.put("SonDocID", SonDOCID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getAttchPhotoFileNamesReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();
                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    retVector.add(mSoapObjectResult.getProperty(i).toString());
                }
            }
        }

        return retVector;

    }

    /**
     * Sends a whole Vector of building codes to getPObyBuildingCode and gets back one map per PO,
     * or null when the call fails or nothing is returned.
     */
    public static Vector getSuperPOList(Vector BuildingList)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPObyBuildingCode";

        mHashMap.put("BuildingList", BuildingList);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getPObyBuildingCodeReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Sends a Vector of document ids to getPOfurtherFields; each reply element becomes one
     * HashMap, and null means failure or no elements.
     */
    public static Vector getFurtherFields(Vector DocIDList)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPOfurtherFields";

        mHashMap.put("DocIDList", DocIDList);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getPOfurtherFieldsReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Lists the picture reports for one document through getSuperPictureInfo; each element is
     * converted with soapObjectToMap.
     */
    public static Vector getSuperPictureReportList(String DOCID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getSuperPictureInfo";

        mHashMap.put("DocID", DOCID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getSuperPictureInfoReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Calls getPictureInfo and parses its reply as a list of pair lists; gatherImageInfo calls the
     * same operation but returns the raw text instead.
     */
    public static Vector getPictureReportList(String DOCID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPictureInfo";

        mHashMap.put("DocID", DOCID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getPictureInfoReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Reads getSuperVoiceReportList as a list of pair lists, one map per report; null means
     * failure or an empty list.
     */
    public static Vector getSuperVoiceReportList(String DocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getSuperVoiceReportList";

        mHashMap.put("DocID", DocID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getSuperVoiceReportListReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Same parsing as getSuperVoiceReportList, for the getVoiceReportList operation.
     */
    public static Vector getVoiceReportList(String DocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getVoiceReportList";

        mHashMap.put("DocID", DocID);

        Vector retVector = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            SoapObject mSoapObjectResult = (SoapObject) ret.getProperty("getVoiceReportListReturn");

            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retVector = new Vector();

                for (int i = 0; i < mSoapObjectResult.getPropertyCount(); i++) {
                    SoapObject map = (SoapObject)mSoapObjectResult.getProperty(i);
                    retVector.add(soapObjectToMap(map));
                }
            }
        }

        return retVector;

    }

    /**
     * Parameter order does not matter on the wire: each Vector is sent under its own property
     * name, and callWS adds properties in HashMap iteration order anyway.
     */
    public static String CreatePictureReport(Vector values,Vector fields)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/mgrinsp.nsf/test_webservice?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createDocByMap";

        mHashMap.put("values", values);
        mHashMap.put("fields", fields);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("createDocByMapReturn");
        }
        return retData;
    }
                                                    
    /**
     * Sends one encoded image string with its file name and target document id to
     * appendPhotoToDoc, so several photos take several calls.
     */
    public static String appendPhotoOnebyOne(String filename, String imageInStream, String Docid)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "appendPhotoToDoc";

        mHashMap.put("imageString", imageInStream);
        mHashMap.put("fileName", filename);
        mHashMap.put("DocID", Docid);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("appendPhotoToDocReturn");
        }
        return retData;
    }

    /**
     * Same getPictureInfo call as getPictureReportList, but returns the whole reply property as
     * one string.
     */
    public static String gatherImageInfo(String ParentDocID)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        String URL = "http://www.vendorportal.example/Examples/test/rfp.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getPictureInfo";

        mHashMap.put("DocID", ParentDocID);

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            // toString on a structured reply gives ksoap2's text rendering of the object, not a
            // parsed list.
            retData = ret.getProperty("getPictureInfoReturn").toString();
        }
        return retData;
    }

    /**
     * Sends docid and filename to embedPhotoToDB on the inspection service and returns the reply
     * string, or null when callWS fails.
     */
    public static String embedPhotoToDB(String docid, String filename)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("docid", docid);
        mHashMap.put("filename", filename);

        String URL = "http://www.vendorportal.example/Examples/test/MgrInsp.nsf/test_webservice?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "embedPhotoToDB";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("embedPhotoToDBReturn");
        }
        return retData;
    }

    /**
     * Asks getApkVersion for the version string of appName; null means no reply.
     */
    public static String getRemoteVersion(String appName) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("appName", appName);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getApkVersion";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("getApkVersionReturn");
        }
        return retData;
    }

    /**
     * Identical to getRemoteVersion apart from the operation getApkVersion1 and its return
     * property.
     */
    public static String getRemoteVersion1(String appName) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("appName", appName);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getApkVersion1";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("getApkVersion1Return");
        }
        return retData;
    }

    /**
     * Identical again, for the operation getApkVersion2.
     */
    public static String getRemoteVersion2(String appName) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("appName", appName);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getApkVersion2";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("getApkVersion2Return");
        }
        return retData;
    }

    /**
     * Sends the app name and version to downloadApk and returns the reply string as is, or null
     * when callWS fails.
     */
    public static String downloadApk(String appName, String version) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("appName", appName);
        mHashMap.put("version", version);

        String URL = "http://www.vendorportal.example/Examples/test/RFP.nsf/RFPSubmitter?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "downloadApk";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("downloadApkReturn");
        }
        return retData;
    }

    /**
     * Converts a list of key/value pair objects into a map.
     */
    private static HashMap soapObjectToMap(SoapObject obj) {
        // Null input returns null rather than an empty map. Each child must be a SoapObject with
        // at least two properties; a child of another type or with fewer properties throws to the
        // caller.
        HashMap map = null;
        if (obj != null) {
            map = new HashMap();
            for (int i = 0; i < obj.getPropertyCount(); i++) {
                // Example: children ("code","B12") and ("name","North") give {code=B12,
                // name=North}; values are stringified, and a repeated key keeps the last value.
                SoapObject so = (SoapObject)obj.getProperty(i);
                String key = so.getProperty(0).toString();
                String value = so.getProperty(1).toString();
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Looks up the formatted address for the given coordinates.
     */
    public static String getAddress(Context context, String latitude, String longtitude) {
        // Returns null without any request when Util.isGoodNet reports no usable network, and also
        // returns null when the request or the JSON parse fails.
        String ret = null;
        if (Util.isGoodNet(context)) {
            HttpClient httpclient = new DefaultHttpClient();
            // Prepare a request object
            String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + ","
                    + longtitude + "&sensor=false";
            // Coordinates are inserted as given, with no encoding or range check; e.g. "40.7" and
            // "-74.0" give latlng=40.7,-74.0.
            HttpGet httpget = new HttpGet(url);

            // Execute the request
            try {
                BasicResponseHandler h = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for statuses of 300
                // and above; that exception lands in the catch below.
                String result = httpclient.execute(httpget, h);
                JSONObject jo = new JSONObject(result);
                // A reply without a results key throws JSONException, which is also caught,
                // leaving ret null.
                JSONArray ja = (JSONArray)jo.get("results");
                if (ja != null && ja.length() > 0) {
                    // Only the first result's formatted_address is used; further results are
                    // ignored.
                    ret = ((JSONObject)ja.get(0)).getString("formatted_address");
                }
                Log.v(TAG, "getAddress ret = " + ret);
            } catch (Exception e) {
                Log.v(TAG, "getAddress result = " + e.getMessage());
                e.printStackTrace();
            }
            // The connection manager is shut down on both the success and the exception paths,
            // because the catch does not rethrow.
            httpclient.getConnectionManager().shutdown();
        }
        return ret;
    }

    /**
     * Sends the building number under the property name origins, and only when the network check
     * passes; otherwise it returns null without calling the service.
     */
    public static String getOrigins(Context context, String bldg_no) {
        String ret = null;
        if (Util.isGoodNet(context)) {
            HashMap<String, Object> mHashMap = new HashMap<String, Object>();
            mHashMap.put("origins", bldg_no);

            String URL = "http://www.vendorportal.example/Examples/test/poreq.nsf/AndroidService?wsdl";
            String namespace = "urn:DefaultNamespace";
            String methodName = "getOrigins";

            SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
            if (soapObject != null) {
                ret = (String)soapObject.getProperty("getOriginsReturn");
            }
            Log.v(TAG, "getOrigins ret = " + ret);
        }
        return ret;
    }
    /**
     * create common app record.
     */
    public static String createAppRecord(HashMap map) {
        // Turns the map into two parallel Vectors, so that index i in fields names the value at
        // index i in values, and sends them to createAppRecord.
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        Vector fields = new Vector();
        Vector values = new Vector();
        // The key order comes from the map's keySet, so fields go to the service in that order
        // rather than insertion order.
        Object[] keys = map.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            String key = keys[i].toString();
            // Entries with null values are dropped from both lists together, which keeps them
            // aligned; e.g. {a=1, b=null} gives fields [a] and values ["1"].
            if (map.get(key) != null) {
                fields.add(key);
                values.add(map.get(key).toString());
            }
        }
        Log.v(TAG, fields.toString());
        Log.v(TAG, values.toString());
        mHashMap.put("fields", fields);
        mHashMap.put("values", values);

        String URL = "http://www.vendorportal.example/Examples/test/software.nsf/SoftWareUtil?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createAppRecord";

        // The reply is logged even when it is null; the record id or status is then read from
        // createAppRecordReturn.
        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        Log.v(TAG, soapObject + "");
        String ret = null;
        if (soapObject != null) {
            ret = (String)soapObject.getProperty("createAppRecordReturn");
        }
        return ret;
    }
    /**
     * create snow alert
     */
    public static HashMap createSnowAlert(Context context, HashMap map) {
        // Flattens the map into aligned fields and values lists the same way as createAppRecord,
        // then sends them to createSnowAlert; the reply is returned as a single map.
        HashMap retMap = null;
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        Vector fields = new Vector();
        Vector values = new Vector();
        Object[] keys = map.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            String key = keys[i].toString();
            if (map.get(key) != null) {
                fields.add(key);
                values.add(map.get(key).toString());
            }
        }
        Log.v(TAG, fields.toString());
        Log.v(TAG, values.toString());
        mHashMap.put("fields", fields);
        mHashMap.put("values", values);

        String URL = "http://www.vendorportal.example/Examples/test/FuelComp.nsf/WSProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createSnowAlert";

        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        if (soapObject != null) {
            SoapObject mSoapObjectResult = (SoapObject) soapObject.getProperty("createSnowAlertReturn");
            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                // A reply with no properties leaves retMap null, so null means failure or empty
                // reply, never an empty map.
                retMap = soapObjectToMap(mSoapObjectResult);
            }
        }

        return retMap;

    }

    /**
     * add picture to alert
     */
    public static HashMap connectAlertWithPic(Context context, HashMap map) {
        // Same flattening and reply handling as createSnowAlert, but for connectAlertWithPic; null
        // values in the input map are skipped.
        HashMap retMap = null;
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        Vector fields = new Vector();
        Vector values = new Vector();
        Object[] keys = map.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            String key = keys[i].toString();
            if (map.get(key) != null) {
                fields.add(key);
                values.add(map.get(key).toString());
            }
        }
        Log.v(TAG, fields.toString());
        Log.v(TAG, values.toString());
        mHashMap.put("fields", fields);
        mHashMap.put("values", values);

        String URL = "http://www.vendorportal.example/Examples/test/FuelComp.nsf/WSProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "connectAlertWithPic";

        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        if (soapObject != null) {
            SoapObject mSoapObjectResult = (SoapObject) soapObject.getProperty("connectAlertWithPicReturn");
            if (mSoapObjectResult != null && mSoapObjectResult.getPropertyCount() > 0) {
                retMap = soapObjectToMap(mSoapObjectResult);
            }
        }
        return retMap;
    }

    /**
     * Expects getAlertListByBldgReturn to arrive as a Vector of pair lists and returns an
     * ArrayList with one map per alert, or null when the call fails or the list is empty.
     */
    public static ArrayList getAlertListByBldg(Context context, String key) {
        ArrayList retVec = null;
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("key", key);

        String URL = "http://www.vendorportal.example/Examples/test/FuelComp.nsf/WSProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getAlertListByBldg";

        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        if (soapObject != null) {
            // This cast needs ksoap2 to have decoded the return value as a Vector; a structured
            // object here would throw ClassCastException, which is not caught.
            Vector mSoapObjectResult = (Vector) soapObject.getProperty("getAlertListByBldgReturn");
            Log.v(TAG, "getAlertListByBldg ret = " + mSoapObjectResult);
            if (mSoapObjectResult != null && mSoapObjectResult.size() > 0) {
                retVec = new ArrayList();

                for (int i = 0; i < mSoapObjectResult.size(); i++) {
                    // Each element must be a SoapObject, which soapObjectToMap converts into a
                    // HashMap.
                    retVec.add(soapObjectToMap((SoapObject)mSoapObjectResult.get(i)));
                }
            }
            Log.v(TAG, "getAlertListByBldg retVec = " + retVec);
        }
        return retVec;
    }

    /**
     * Same parsing as getAlertListByBldg, for the getAlertListByDate operation, without the final
     * log of the built list.
     */
    public static ArrayList getAlertListByDate(Context context, String key) {
        ArrayList retVec = null;
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("key", key);

        String URL = "http://www.vendorportal.example/Examples/test/FuelComp.nsf/WSProvider?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "getAlertListByDate";

        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        if (soapObject != null) {
            Vector mSoapObjectResult = (Vector) soapObject.getProperty("getAlertListByDateReturn");
            Log.v(TAG, "getAlertListByDate ret = " + mSoapObjectResult);
            if (mSoapObjectResult != null && mSoapObjectResult.size() > 0) {
                retVec = new ArrayList();

                for (int i = 0; i < mSoapObjectResult.size(); i++) {
                    retVec.add(soapObjectToMap((SoapObject)mSoapObjectResult.get(i)));
                }
            }
        }
        return retVec;
    }

    /**
     * Sends docid and filename to embedVoiceToNormalReport and returns the reply string, or null
     * when callWS fails.
     */
    public static String embedVoiceToNormalReport(String docid, String filename)
    {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("docid", docid);
        mHashMap.put("filename", filename);

        String URL = "http://www.vendorportal.example/Examples/test/MgrInsp.nsf/test_webservice?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "embedVoiceToNormalReport";

        String retData = null;
        SoapObject ret = callWS(namespace, methodName, mHashMap, URL);
        if (ret != null) {
            retData = (String)ret.getProperty("embedVoiceToNormalReportReturn");
        }
        return retData;
    }
    /**
     * ending one job
     */
    public static String doEndingJob(Context context, String docid, String hasPhone) {
        // Uses three results: null when the network check fails, "server error" when the request
        // went out but callWS returned null, otherwise the service's own reply.
        String ret = null;
        if (Util.isGoodNet(context)) {
            // Set before the call, so every failure once the network check has passed reports
            // "server error" rather than null.
            ret = "server error";
            HashMap<String, Object> mHashMap = new HashMap<String, Object>();
            mHashMap.put("docid", docid);
            mHashMap.put("hasPhone", hasPhone);

            String URL = "http://www.vendorportal.example/Examples/test/MgrInsp.nsf/test_webservice?wsdl";
            String namespace = "urn:DefaultNamespace";
            String methodName = "doEndingJob";

            SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
            if (soapObject != null) {
                ret = (String)soapObject.getProperty("doEndingJobReturn");
            }
        }
        return ret;
    }

    /**
     * Builds aligned fields and values Vectors from the map, skipping null values, and sends them
     * to createCrashReport on the SoftWareUtil service; returns the reply string, or null when no
     * reply arrives.
     */
    public static String createCrashReport(HashMap map) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        Vector fields = new Vector();
        Vector values = new Vector();
        Object[] keys = map.keySet().toArray();
        for (int i=0; i<keys.length; i++) {
            String key = keys[i].toString();
            if (map.get(key) != null) {
                fields.add(key);
                values.add(map.get(key).toString());
            }
        }
        Log.v(TAG, fields.toString());
        Log.v(TAG, values.toString());
        mHashMap.put("fields", fields);
        mHashMap.put("values", values);

        String URL = "http://www.vendorportal.example/Examples/test/software.nsf/SoftWareUtil?wsdl";
        String namespace = "urn:DefaultNamespace";
        String methodName = "createCrashReport";

        SoapObject soapObject = callWS(namespace, methodName, mHashMap, URL);
        Log.v(TAG, soapObject + "");
        String ret = null;
        if (soapObject != null) {
            ret = (String)soapObject.getProperty("createCrashReportReturn");
        }
        return ret;
    }
}

/*
 * Downloads a vendor's contact listing over HTTP and turns the returned XML into a list of contact
 * entries. fetchItems appends the vendor name to a fixed query prefix, getUrl and getUrlBytes read
 * the whole response body into a string, and parseItems walks that string with a pull parser,
 * filling one entry per Contact element. The entry being filled lives in the CurrentItems field,
 * so each instance's parse state is shared by every call made on it. The public tag constants are
 * the element and attribute names the parser compares against.
 */
package com.Landaro.RFPManagement.Utils;

import com.Landaro.RFPManagement.Data.VendorContactEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RFPVendorFileXMLParser {

    /**
     * Query prefix; the vendor name is appended directly after the trailing equals sign to form
     * the request URL.
     */
    public static final String VENDOR_PROFILE_AGENT = "http://contacts.example/readmetacontactfromdb.php?q=";
    public static final String VENDOR_PROFILE_AGENT_TEST = VENDOR_PROFILE_AGENT + "tao";

    /**
     * Entry currently being filled. It is replaced at each Contact start tag and is not cleared
     * afterwards, so it keeps its value between calls on the same instance.
     */
    private VendorContactEntry CurrentItems;

    public static final String ContactTag = "Contact";

    /**
     * This and ContactTypeTag are read as attributes of the Contact element, not as child
     * elements.
     */
    public static final String ContactIDTag = "ID";
    public static final String ContactTypeTag = "Type";

    /**
     * These names are compared with the parser's local name. Because the parser is namespace
     * aware, a prefix on an element does not stop it from matching.
     */
    public static final String StatusTag = "Status";
    public static final String FNameTag = "FName";
    public static final String LNameTag = "LName";
    public static final String MNameTag = "MName";
    public static final String NameTag = "Name";

    public static final String BuildingTag = "Building";
    public static final String CodeTag = "Code";
    public static final String UnitTag = "Unit";
    public static final String Address1Tag = "Address1";
    public static final String Address2Tag = "Address2";
    public static final String CityTag = "City";
    public static final String StateTag = "StateTag";
    public static final String ZipTag = "Zip";
    public static final String CompanyTag = "Company";
    public static final String TitleTag = "Title";
    public static final String WorkPhoneTag = "WorkPhone";
    public static final String WorkPhoneExtTag = "WorkPhoneExt";
    public static final String WorkDirectTag = "WorkDirect";
    public static final String WorkSecTag = "WorkSec";
    public static final String HomePhoneTag = "HomePhone";
    public static final String HomePhoneExtTag = "HomePhoneExt";
    public static final String HomeDirectTag = "HomeDirect";
    public static final String WorkFaxTag = "WorkFax";
    public static final String HomeFaxTag = "HomeFax";
    public static final String WorkCellularTag = "WorkCellular";
    public static final String WorkCarrierTag = "WorkCarrier";
    public static final String WorkTextTag = "WorkText";
    public static final String HomeTextTag = "HomeText";
    public static final String WorkEmailTag = "WorkEmail";
    public static final String HomeEmailTag = "HomeEmail";
    public static final String PhotoTag = "Photo";
    public static final String SourceDocIDTag = "SourceDocID";
    public static final String ExtendLinkTag = "ExtendLink";

    /**
     * Returns the raw response body. The connection is disconnected in the finally block whether
     * reading succeeds or throws.
     */
    byte[] getUrlBytes(String urlSpec) throws IOException {
        URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // The stream is opened before the status check. Any non-200 status that does not throw
            // here is thrown as an IOException.
            InputStream in = connection.getInputStream();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            } else {
                // Copies the stream in 1 KB chunks. For example, a 2500-byte body takes three
                // reads of 1024, 1024 and 452 bytes before read returns -1.
                byte[] buffer = new byte[1024];
                int bytesRead = 0;

                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }

                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still returns every byte written.
                out.close();
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getUrl(String urlSpec)
            throws IOException {
        // Decodes the bytes with the platform default charset.
        return new String(getUrlBytes(urlSpec));
    }

    /**
     * Always returns a list, never null. When the download or parse fails, it holds only the
     * contacts completed before the failure, which may be none.
     */
    public ArrayList<VendorContactEntry> fetchItems(String ParsedVendorName) {
        String url;
        url = VENDOR_PROFILE_AGENT + ParsedVendorName;

        ArrayList<VendorContactEntry> ContactList = new ArrayList<VendorContactEntry>();
        try {
            String xmlString = this.getUrl(url);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getAttributeValue(null, ...) in parseItems finds
            // attributes that carry no namespace prefix.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));

            this.parseItems(ContactList, parser);

        } catch (IOException | XmlPullParserException e) {
            // failures leave the list as parsed so far
        }

        return ContactList;
    }

    /**
     * Adds an entry to the list only when a Contact end tag is reached. A contact whose end tag
     * never arrives because of an exception or a truncated document is dropped.
     */
    private void parseItems(ArrayList<VendorContactEntry> List,
                            XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts from the first event after the start of the document.
        int eventType = parser.next();
        String data;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    data = parser.getName();

                    // Example: for a Contact element with ID 7 and Type V, a new entry gets
                    // contact ID "7" and type "V". An attribute that is absent leaves that
                    // property as the entry's constructor set it.
                    if (data.equals(ContactTag)) {
                        // Any field tags that appeared earlier without an enclosing Contact are
                        // not carried over, because a fresh entry replaces the previous one here.
                        CurrentItems = new VendorContactEntry();

                        String ID = parser.getAttributeValue(null, ContactIDTag);
                        String Type = parser.getAttributeValue(null, ContactTypeTag);
                        if (ID != null) {
                            CurrentItems.setContactID(ID);
                        }
                        if (Type != null) {
                            CurrentItems.setContactType(Type);
                        }
                        break;
                    }
                    // fields outside a Contact element are ignored
                    if (CurrentItems == null) {
                        break;
                    }

                    // The tag names are all distinct, so at most one of these branches matches and
                    // nextText is called at most once per start tag. If a field repeats within one
                    // contact, its setter runs again and the last value wins.
                    if (data.equals(StatusTag)) {
                        // nextText returns the element's text, or an empty string for an empty
                        // element, and leaves the parser on that element's end tag. It throws if
                        // the element contains child elements, which ends the whole parse in
                        // fetchItems.
                        CurrentItems.setStatus(parser.nextText());
                    }
                    if (data.equals(FNameTag)) {
                        CurrentItems.setFName(parser.nextText());
                    }
                    if (data.equals(LNameTag)) {
                        CurrentItems.setLName(parser.nextText());
                    }
                    if (data.equals(MNameTag)) {
                        CurrentItems.setMName(parser.nextText());
                    }
                    if (data.equals(NameTag)) {
                        CurrentItems.setName(parser.nextText());
                    }

                    if (data.equals(BuildingTag)) {
                        CurrentItems.setBuilding(parser.nextText());
                    }
                    if (data.equals(CodeTag)) {
                        CurrentItems.setCode(parser.nextText());
                    }
                    if (data.equals(UnitTag)) {
                        CurrentItems.setUnit(parser.nextText());
                    }

                    if (data.equals(Address1Tag)) {
                        CurrentItems.setAddress1(parser.nextText());
                    }
                    if (data.equals(Address2Tag)) {
                        CurrentItems.setAddress2(parser.nextText());
                    }
                    if (data.equals(CityTag)) {
                        CurrentItems.setCity(parser.nextText());
                    }
                    if (data.equals(StateTag)) {
                        CurrentItems.setState(parser.nextText());
                    }
                    if (data.equals(ZipTag)) {
                        CurrentItems.setZip(parser.nextText());
                    }

                    if (data.equals(CompanyTag)) {
                        CurrentItems.setCompany(parser.nextText());
                    }
                    if (data.equals(TitleTag)) {
                        CurrentItems.setTitle(parser.nextText());
                    }
                    if (data.equals(WorkPhoneTag)) {
                        CurrentItems.setWorkPhone(parser.nextText());
                    }
                    if (data.equals(WorkPhoneExtTag)) {
                        CurrentItems.setWorkPhoneExt(parser.nextText());
                    }
                    if (data.equals(WorkDirectTag)) {
                        CurrentItems.setWorkDirect(parser.nextText());
                    }
                    if (data.equals(WorkSecTag)) {
                        CurrentItems.setWorkSec(parser.nextText());
                    }

                    if (data.equals(HomePhoneTag)) {
                        CurrentItems.setHomePhone(parser.nextText());
                    }
                    if (data.equals(HomePhoneExtTag)) {
                        CurrentItems.setHomePhoneExt(parser.nextText());
                    }
                    if (data.equals(HomeDirectTag)) {
                        CurrentItems.setHomeDirect(parser.nextText());
                    }

                    if (data.equals(WorkFaxTag)) {
                        CurrentItems.setWorkFax(parser.nextText());
                    }
                    if (data.equals(HomeFaxTag)) {
                        CurrentItems.setHomeFax(parser.nextText());
                    }
                    if (data.equals(WorkCellularTag)) {
                        CurrentItems.setWorkCellular(parser.nextText());
                    }
                    if (data.equals(WorkCarrierTag)) {
                        CurrentItems.setWorkCarrier(parser.nextText());
                    }
                    if (data.equals(WorkTextTag)) {
                        CurrentItems.setWorkText(parser.nextText());
                    }
                    if (data.equals(HomeTextTag)) {
                        CurrentItems.setHomeText(parser.nextText());
                    }

                    if (data.equals(WorkEmailTag)) {
                        CurrentItems.setWorkEmail(parser.nextText());
                    }
                    if (data.equals(HomeEmailTag)) {
                        CurrentItems.setHomeEmail(parser.nextText());
                    }
                    // The Photo element's text is stored through setPhotoAgent.
                    if (data.equals(PhotoTag)) {
                        CurrentItems.setPhotoAgent(parser.nextText());
                    }
                    if (data.equals(SourceDocIDTag)) {
                        CurrentItems.setSourceDocID(parser.nextText());
                    }
                    if (data.equals(ExtendLinkTag)) {
                        CurrentItems.setExtendLink(parser.nextText());
                    }
                    // Start tags with names not listed above, such as a wrapping root element,
                    // fall through to here and are skipped.
                    break;
                case XmlPullParser.END_TAG:
                    data = parser.getName();
                    // Field end tags are never seen here, because nextText has already consumed
                    // them and next moves past them. Only the Contact end tag and unmatched
                    // elements reach this branch.
                    if (data.equals(ContactTag) && CurrentItems != null) {
                        List.add(CurrentItems);
                    }
                    break;
            }

            // Advancing here after nextText moves past the field's end tag to the following event.
            eventType = parser.next();
        }
    }

}

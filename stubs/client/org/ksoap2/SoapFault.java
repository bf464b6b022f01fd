// Stands in for the SOAP client library (ksoap2), which no registry here serves: own code, only what WSUtils uses.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault reply; the transport puts it in the envelope's bodyIn. */
public class SoapFault extends IOException {
	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	public String toString() {
		// The toString of ksoap2's own SoapFault also prints faultactor and detail.
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}

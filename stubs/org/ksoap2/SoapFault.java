// Stand-in for the ksoap2 library, which no registry here serves: a SOAP Fault that the service
// answered with, held in the envelope's bodyIn in place of a SoapObject.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}

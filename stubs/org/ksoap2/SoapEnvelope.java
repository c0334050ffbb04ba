// Stand-in for the ksoap2 library, which no registry here serves: a SOAP envelope's bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request's body element. */
	public Object bodyOut;
	/** The response's body element, set by the transport. */
	public Object bodyIn;

	/** Only SOAP 1.1 is written, whatever version is given. */
	public SoapEnvelope(int version) {
	}
}

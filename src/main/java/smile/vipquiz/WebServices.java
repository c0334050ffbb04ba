/*
 * Wraps three remote SOAP 1.1 operations, MESSAGES, SUGGERIMENTI and GET_CHARACTERS, behind one
 * shared instance. Each method puts its arguments as named properties into a request object, sends
 * it in an envelope over HttpTransportSE with a 10-second timeout and a Basic Authorization
 * header, and returns the first property of the response body as text. A body that is not a
 * SoapObject, an I/O error or an XML parse error all give null. Every call writes its result to
 * the shared field rt before returning it, and each call blocks until the exchange ends.
 */
package smile.vipquiz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServices {

	/**
	 * Only getInstance hands out the object, so no other instance can exist.
	 */
	private WebServices() { }
	
	
	/**
	 * Holds the latest result of whichever call ran last; every call overwrites it, with null on
	 * failure too.
	 */
	protected  String rt;
	
	
	/**
	 * Built eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static final WebServices INSTANCE = new WebServices();
	
	public static WebServices getInstance()
	{
		return INSTANCE;
	}
	
public  String messages(String NICK,String TESTO)
    
    {
        final  String SOAP_ACTION = "MESSAGES";
        final  String METHOD_NAME = "MESSAGES";
        final  String NAMESPACE = "urn:defaultNamespace";
        // All three methods use this same endpoint, and each sends a SOAP action equal to its
        // method name.
        final  String URL = "http://www.quizhost.example/VipMatch/vipquiz_v2.1.php?WSDL";
        
 
        // Each property becomes an element named NICK or TESTO inside the MESSAGES request in this
        // namespace.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        
        request.addProperty("NICK",NICK);
        request.addProperty("TESTO",TESTO);
 
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
 
        // The second argument is the timeout in milliseconds.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,10000);
        
        
     
		try {
			
			
			List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
			         // The header value is "Basic " followed by the Base64 of the credential
			         // string's bytes in the platform default charset.
			         headerList.add(new HeaderProperty("Authorization", "Basic " +
			            org.kobjects.base64.Base64.encode("USERNAME:PASSWORD".getBytes())));
			         
			 // The response is parsed into envelope.bodyIn before this returns.
			 androidHttpTransport.call(SOAP_ACTION, envelope,headerList);
			   
			// A fault body is not a SoapObject, so it yields null here instead of an exception.
			SoapObject s = envelope.bodyIn instanceof SoapObject ? (SoapObject)envelope.bodyIn : null;
			if(s != null)
			rt = s.getProperty(0).toString();
			else
			rt = null;
		} catch (IOException e) {
			// Failures are only logged, so callers must treat null as a failed request.
			rt = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			rt = null;
			e.printStackTrace();
		}
		
		
		
		return rt;
        
    }


/**
 * Sends a name, a category and three INGANNO values; note the wire names INGANNO1 to INGANNO3 have
 * no underscore, unlike the parameters.
 */
public String suggerimenti(String NOME,String CATEGORIA,String INGANNO_1,String INGANNO_2,String INGANNO_3)
{
	final  String SOAP_ACTION = "SUGGERIMENTI";
    final  String METHOD_NAME = "SUGGERIMENTI";
    final  String NAMESPACE = "urn:defaultNamespace";
    final  String URL = "http://www.quizhost.example/VipMatch/vipquiz_v2.1.php?WSDL";
    

    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    
    request.addProperty("NOME",NOME);
    request.addProperty("CATEGORIA",CATEGORIA);
    request.addProperty("INGANNO1",INGANNO_1);
    request.addProperty("INGANNO2",INGANNO_2);
    request.addProperty("INGANNO3",INGANNO_3);


    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.setOutputSoapObject(request);

    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,10000);
    
    
 
	try {
		
		
		List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
		         headerList.add(new HeaderProperty("Authorization", "Basic " +
		            org.kobjects.base64.Base64.encode("USERNAME:PASSWORD".getBytes())));
		         
		 androidHttpTransport.call(SOAP_ACTION, envelope,headerList);
		
		// Same response handling as messages: the first body property as text, otherwise null.
		SoapObject s = envelope.bodyIn instanceof SoapObject ? (SoapObject)envelope.bodyIn : null;
		if(s != null)
		rt = s.getProperty(0).toString();
		else
		rt = null;
		
	} catch (IOException e) {
		rt = null;
		e.printStackTrace();
	} catch (XmlPullParserException e) {
		rt = null;
		e.printStackTrace();
	}
	
	
	
	return rt;
    
}



public String getCharacters(String CATEGORIA,int LIMIT,String LANG)
{
	final  String SOAP_ACTION = "GET_CHARACTERS";
    final  String METHOD_NAME = "GET_CHARACTERS";
    final  String NAMESPACE = "urn:defaultNamespace";
    final  String URL = "http://www.quizhost.example/VipMatch/vipquiz_v2.1.php?WSDL";
    

    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    
    request.addProperty("CATEGORIA",CATEGORIA);
    // The limit travels as text, so for example 10 becomes "10".
    request.addProperty("LIMIT",LIMIT+"");
    request.addProperty("LANG",LANG);

    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    
    envelope.setOutputSoapObject(request);

    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,10000);
    
	try {
		
		
		List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
		         headerList.add(new HeaderProperty("Authorization", "Basic " +
		            org.kobjects.base64.Base64.encode("USERNAME:PASSWORD".getBytes())));
		         
		 // The same fixed header and timeout apply as in the other two methods.
		 androidHttpTransport.call(SOAP_ACTION, envelope,headerList);
		
		 SoapObject s = envelope.bodyIn instanceof SoapObject ? (SoapObject)envelope.bodyIn : null;
			if(s != null)
			rt = s.getProperty(0).toString();
			else
			rt = null;
		
	} catch (IOException e) {
		// Error handling matches the other methods, so a failed fetch of characters also returns
		// null and leaves null in rt.
		rt = null;
		e.printStackTrace();
	} catch (XmlPullParserException e) {
		rt = null;
		e.printStackTrace();
	}
	
	
	
	return rt;
    
}


}

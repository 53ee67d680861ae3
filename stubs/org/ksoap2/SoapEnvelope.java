// Stand-in for the ksoap2 library (not served on Maven Central): the SOAP envelope, its version and namespaces.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI1999 = "http://www.w3.org/1999/XMLSchema-instance";
    public static final String XSD1999 = "http://www.w3.org/1999/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;
    /**
     * These are fixed to the SOAP 1.1 namespaces for every version, unlike ksoap2, which switches
     * to the SOAP 1.2 ones from VER12 up.
     */
    public final String env = ENV;
    public final String enc = ENC;
    public final String xsi;
    public final String xsd;

    public SoapEnvelope(int version) {
        this.version = version;
        xsi = version == VER10 ? XSI1999 : XSI;
        xsd = version == VER10 ? XSD1999 : XSD;
    }
}

// Stand-in for ksoap2's SoapEnvelope: holds the SOAP version (only 1.1 is used).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}

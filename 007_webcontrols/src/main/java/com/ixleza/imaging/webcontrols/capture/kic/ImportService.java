/*
 * Gives client code a typed proxy for the import web service port. The static initializer builds
 * the literals table first and then the service and port qualified names from it, so SERVICE and
 * ImportPort are set before any constructor or getter runs. Callers create the service from a WSDL
 * location, optionally naming a different service, then ask getImportPort for an ImportPortType
 * proxy, with or without extra WebServiceFeatures.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
Web service client for the import service.

 */
@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService
    extends Service
{

    /**
     * Default service name used by the one-argument constructor, with namespace from literals[3]
     * and local part from literals[0].
     */
    public final static QName SERVICE;
    /**
     * Port name that both getImportPort overloads pass to getPort.
     */
    public final static QName ImportPort;

    // decoded string table for this class.
    private static final String[] literals;

    // decode the given strings.
    static
    {
        // Must run before the QName constructions below, which read the table; static final fields
        // can be assigned only once, here.
        literals = decodeStrings();
        SERVICE = new QName(literals[3], literals[0]);
        ImportPort = new QName(literals[2], literals[1]);
    }



    public ImportService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Lets a caller use a WSDL whose service name differs from SERVICE; getImportPort still looks
     * up the ImportPort name within that service.
     */
    public ImportService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        // Service.getPort returns a proxy implementing ImportPortType for the named port; the WSDL
        // given at construction must describe that port.
        return super.getPort(ImportPort, ImportPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features) {
        return super.getPort(ImportPort, ImportPortType.class, features);
    }




    /**
     * Same one-pass-per-slot scheme with four slots: stage -1 fills slot 0, stages 0 and 1 fill
     * slots 1 and 2, and stage 2 fills slot 3 and returns.
     */
    private static String[] decodeStrings()
    {
        //for obfuscator
        String[] strings = new String[4];

        String s = "";
        int index = 0;
        int stage = -1;

        int max;
        int pos;
        char c;
        int mod;
        char[] val;

        while(true)
        {
            val = s.toCharArray();
            max = val.length;
            pos = 0;
            while (pos < max)
            {
                //unscramble
                c = val[pos];
                // Key chosen by position mod 5; a character at position 5 gives 5 % 5 = 0 and is
                // XORed with 75.
                mod = pos % 5;
                switch (mod)
                {
                    case 0:
                        c = (char) (c ^ 75);
                        break;
                    case 1:
                        c = (char) (c ^ 73);
                        break;
                    case 2:
                        c = (char) (c ^ 50);
                        break;
                    case 3:
                        c = (char) (c ^ 83);
                        break;
                    default:
                        c = (char) (c ^ 43);
                        break;
                }
                val[pos] = c;
                pos++;
            }
            s = new String(val).intern();
            switch (stage)
            {
                case 0:
                    strings[index] = s;
                    //new string
                    index = 2;
                    s = "";
                    stage = 1;
                    break;
                case 1:
                    strings[index] = s;

                    index = 3;
                    s = "";
                    stage = 2;
                    break;
                case 2:
                    strings[index] = s;
                    return strings;
                default:
                    strings[index] = s;
                    index = 1;
                    s = "";
                    stage = 0;
            }
        }
    }
}

package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportServiceTest {
    private static final String NS = "http://www.topcall.com/2005/solution.wsdl";
    private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='" + NS + "' targetNamespace='" + NS + "'>"
            + "<portType name='ImportPortType'/>"
            + "<binding name='importBinding' type='tns:ImportPortType'>"
            + "<soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/></binding>"
            + "<service name='importService'><port name='importPort' binding='tns:importBinding'>"
            + "<soap:address location='http://localhost/kic/import'/></port></service></definitions>";

    /** The client is built on a WSDL. The service and port names are hidden (empty): the
     * one-argument constructor stops on the service name; with the caller's service name the
     * service is built, and getImportPort stops on the port name. */
    @Test
    void w4BuildsTheImportClientOnAWsdl(@TempDir Path dir) throws Exception {
        URL url = Files.writeString(dir.resolve("import.wsdl"), WSDL).toUri().toURL();

        assertEquals(new QName("", ""), ImportService.SERVICE);
        assertEquals(" is not a valid service. Valid services are: {" + NS + "}importService",
                assertThrows(WebServiceException.class, () -> new ImportService(url)).getMessage());

        ImportService service = new ImportService(url, new QName(NS, "importService"));
        assertEquals(new QName(NS, "importPort"), service.getPorts().next());
        assertEquals(" is not a valid port. Valid ports are: {" + NS + "}importPort",
                assertThrows(WebServiceException.class, service::getImportPort).getMessage());
    }
}

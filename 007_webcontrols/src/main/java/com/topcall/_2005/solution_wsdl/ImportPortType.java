package com.topcall._2005.solution_wsdl;

import javax.jws.WebService;

/**
 * Service endpoint interface of the KIC import service's port type, as ImportService
 * returns it. The web capture code calls no operation on it.
 */
@WebService(name = "ImportPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {
}

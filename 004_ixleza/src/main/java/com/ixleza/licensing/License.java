package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/**
 * The fields of a licence file, as LicenseVerifier reads them.
 */
@AtalaInternal
class License {
    public List<String> Assembly = new ArrayList<String>();
    public String Version;
    public String SerialNumber;
    public String Name;
    public String WebDeployUrl;
    public String MachineID;
    public int ServerCPUs;
    public String ServerIP;
    public String Flags;
    public String TiedAssembly;
    public String Signature;
    public String MachineName;
    public String UserName;
    public String PublicKey;
    public Map<String, String> Flag = new HashMap<String, String>();

    private Date expirationDate;

    /** The expiry as an XML Schema date or dateTime; empty for a licence that does not expire. */
    public void setExpirationDate(String value) {
        expirationDate = value.isEmpty() ? null : DatatypeConverter.parseDateTime(value).getTime();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}

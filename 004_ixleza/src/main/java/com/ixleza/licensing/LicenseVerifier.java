/*
 * Checks an RSA signature over SHA-1 on license XML, and separately reads the license fields into
 * a License object. The constructor builds the public key from two entries of a static string
 * table. The static initializer fills that table by xoring characters, and it also supplies tag
 * names, attribute names and charset names. verifyLicense calls deserializeLicenseToSign, which
 * returns the concatenated signed text and stores the signature text in an instance field, then
 * feeds those bytes to the verifier. deserializeLicense parses the same kind of XML on its own and
 * does no signature check.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier {
    /**
     * Set only as a side effect of deserializeLicenseToSign; verifyLicense reads it straight after
     * that call, so the order of calls there matters.
     */
    private String signatureText = "";
    private String signedText = "";
    private byte[] signedBytes = null;
    private byte[] signatureBytes = null;
    /**
     * Created once per instance; every verifyLicense call feeds its bytes into this same object.
     */
    private RsaDigestVerifier verifier;

    /**
     * Filled by the static initializer with 27 entries; each use below reads a fixed position in
     * it.
     */
    private final static String[] encodedStrings;

    public LicenseVerifier() throws IOException {
        // Entry 1 gives the modulus and entry 2 the public exponent, each Base64 text read as an
        // unsigned number.
        BigInteger modulus = convertToBigInteger(encodedStrings[1]);
        BigInteger exponent = convertToBigInteger(encodedStrings[2]);
        // false marks these as public-key parameters, and init(false, ...) below puts the verifier
        // into verify mode.
        RSAKeyParameters verifierParameters = new RSAKeyParameters(false,modulus,exponent);
        verifier = new RsaDigestVerifier(new SHA1Digest());
        verifier.init(false,verifierParameters);
    }
    
    public boolean verifyLicense(String licenseXml) {
        try {
            // Must come before the Base64 decode below, because this call is what sets
            // signatureText for this license.
            signedText = deserializeLicenseToSign(licenseXml);
            signedBytes = signedText.getBytes(encodedStrings[0]);
            signatureBytes = DatatypeConverter.parseBase64Binary(signatureText);
            verifier.update(signedBytes, 0, signedBytes.length);
            return verifier.verifySignature(signatureBytes);
        } catch (Exception ex) {
            return false;
        }
    }
    
    public String deserializeLicenseToSign(String licenseXml) throws ParserConfigurationException, SAXException, IOException  {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // With this feature on, a document that contains a DOCTYPE declaration fails to parse with
        // a SAXException.
        docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(licenseXml.getBytes(encodedStrings[4]))));
        Element nodeEl = doc.getDocumentElement();
 
        // Only direct children of the root are read, and text or comment nodes between them are
        // skipped by the element-type check.
        NodeList nl = nodeEl.getChildNodes();
 
        StringBuilder signedData = new StringBuilder();

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) node;
                String nodeName = el.getTagName();
                // For the two tag names in entries 3 and 6, attribute values are appended before
                // the element's own text, in the order the attribute map returns them.
                if (nodeName.equals(encodedStrings[3]) || nodeName.equals(encodedStrings[6])) {
                    NamedNodeMap nnm = el.getAttributes();
                    for (int j = 0; j < nnm.getLength(); j++) {
                        signedData.append(nnm.item(j).getNodeValue());
                    }
                }
                if (!nodeName.equals(encodedStrings[5])) {
                    // Only the first child node counts: text split across several nodes
                    // contributes just its first part, and an empty element adds nothing.
                    Node n = el.getChildNodes().item(0);
                    if (n != null) {
                        signedData.append(n.getNodeValue());
                    }
                } else {
                    // The signature element is kept out of the signed text; if it appears more
                    // than once, the last one wins.
                    this.signatureText = el.getChildNodes().item(0).getNodeValue();
                }
            }
            
        }
        return signedData.toString();
    }
    
    /**
     * Reads the decoded bytes as an unsigned big-endian number through a hex string. For example,
     * bytes 0x01 0xFF give "01ff", which is 511, and the result is never negative.
     */
    public static BigInteger convertToBigInteger(String encodedValue) throws IOException {
        byte[] decodedBytes = DatatypeConverter.parseBase64Binary(encodedValue);
        String hexBytes = bytesToHex(decodedBytes);
        hexBytes = hexBytes.replace("","");
        BigInteger bigIntValue = new BigInteger(hexBytes,16);
        return bigIntValue;
    }

    private static String bytesToHex(byte[] bytesToConvert) {
    	StringBuilder hexStr = new StringBuilder();
        // A null array yields the empty string.
        if (bytesToConvert == null) {
            return "";
        }
        for (int bytePos = 0; bytePos < bytesToConvert.length; bytePos++) {
            // Masking with 0xff maps a negative byte into 0..255. For byte -1 this gives 255, so
            // both nibbles are 15 and both digits come from position 15 of hexDigits.
            int currByte = bytesToConvert[bytePos] & 0xff;
            hexStr.append(hexDigitAt(currByte >> 4 & 0x0f));
            hexStr.append(hexDigitAt(currByte & 0x0f));
        }
        return hexStr.toString();
    }
    
    /**
     * Each top-level element whose tag matches a table entry sets one License field, and unmatched
     * tags are ignored. For a repeated tag the single-value fields keep the last value, while
     * Assembly collects every value in order.
     */
    public License deserializeLicense(String licenseXml) throws ParserConfigurationException, SAXException, IOException  {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(licenseXml.getBytes(encodedStrings[16]))));
        Element nodeEl = doc.getDocumentElement();
 
        NodeList nl = nodeEl.getChildNodes();
        License license = new License();

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) node;
                String nodeName = el.getTagName();

                // An empty element maps to the empty string rather than null.
                String nodeVal = "";
                Node n = el.getChildNodes().item(0);
                if (n != null) {
                    nodeVal = n.getNodeValue();
                }
                if (nodeName.equals(encodedStrings[15])) {
                    license.Assembly.add(nodeVal);
                }
                else if (nodeName.equals(encodedStrings[25])) {
                    license.Version = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[8])) {
                    license.SerialNumber = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[18])) {
                    license.Name = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[11])) {
                    license.setExpirationDate(nodeVal);
                }
                else if (nodeName.equals(encodedStrings[26])) {
                    license.WebDeployUrl = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[13])) {
                    license.MachineID = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[19])) {
                    // A non-numeric or empty value throws NumberFormatException out of this
                    // method.
                    license.ServerCPUs = Integer.parseInt(nodeVal);
                }
                else if (nodeName.equals(encodedStrings[23])) {
                    license.ServerIP = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[24])) {
                    license.Flags = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[14])) {
                    license.TiedAssembly = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[9])) {
                    license.Signature = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[22])) {
                    license.MachineName = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[10])) {
                    license.UserName = nodeVal;
                }
                else if (nodeName.equals(encodedStrings[20])) {
                    // The key comes from the attribute named by entry 12 and is stored
                    // upper-cased; an element without that attribute is skipped. A key already
                    // present in that exact case keeps its earlier value.
                    Attr attr = el.getAttributeNode(encodedStrings[12]);
                    if (attr != null) {
                        String flagKey = attr.getValue();
                        if (!license.Flag.containsKey(flagKey) && flagKey != null) {
                            license.Flag.put(flagKey.toUpperCase(), nodeVal);
                        }
                    }
                }
                else if (nodeName.equals(encodedStrings[21])) {
                    // Handled like the branch above, but the key comes from the attribute named by
                    // entry 17; both branches write into the same Flag map.
                    Attr attr = el.getAttributeNode(encodedStrings[17]);
                    if (attr != null) {
                        String flagKey = attr.getNodeValue();
                        if (!license.Flag.containsKey(flagKey) && flagKey != null) {
                            license.Flag.put(flagKey.toUpperCase(), nodeVal);
                        }
                    }
                }
                else if (nodeName.equals(encodedStrings[7])) {
                    license.PublicKey = nodeVal;
                }
            }
        }
        return license;
    }
    
    /**
     * index must be in 0..15, which the nibble masks in bytesToHex ensure.
     */
    private static char hexDigitAt(int index) {
    	return hexDigits.charAt(index);
    }
    private static String hexDigits;

    // Decodes the string table and the hex digit table; every character is
    // xored with a five-value rolling mask.
    static {
        // Each entry is decoded on its own, with the mask position restarting at 0 for every
        // string.
        String[] output = new String[27];
        for (int storePos = 0; storePos < output.length; storePos++) {
            char[] chars = "".toCharArray();
            int keyIndex = 0;
            while (keyIndex < chars.length) {
                int mask;
                // A character at position 7 uses 7 % 5 = 2, so mask 68. Xoring with the same mask
                // again restores the character, so one routine both encodes and decodes.
                switch (keyIndex % 5) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[keyIndex] = (char) (chars[keyIndex] ^ mask);
                keyIndex++;
            }
            // Interning makes each entry the same object as an equal literal, though the lookups
            // in this class still compare with equals.
            output[storePos] = new String(chars).intern();
        }
        encodedStrings = output;

        // The digit table uses the same mask cycle, starting again at position 0.
        char[] chars2 = "".toCharArray();
        int keyIndex = 0;
        while (keyIndex < chars2.length) {
            int mask;
            switch (keyIndex % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars2[keyIndex] = (char) (chars2[keyIndex] ^ mask);
            keyIndex++;
        }
        // bytesToHex needs this to hold at least 16 characters.
        hexDigits = new String(chars2).intern();
    }
}

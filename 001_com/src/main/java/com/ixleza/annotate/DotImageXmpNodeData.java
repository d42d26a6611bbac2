package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ClassNameMapper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData {
    private String assembly = "";
    private String nodeType = "";
    private String nodeName = "";

    public DotImageXmpNodeData(Node xmpNode) throws Exception {

        if (xmpNode == null) {
            throw new Exception(strings[2]);
        }

        try {
            nodeName = xmpNode.getNodeName();

            Node attrib;

            if (xmpNode.getAttributes() == null) {
                return;
            }

            // get the assembly
            attrib = xmpNode.getAttributes().getNamedItem(strings[1]);
            if (attrib != null) {
                assembly = attrib.getNodeValue();
            }

            // get the type
            attrib = xmpNode.getAttributes().getNamedItem(strings[0]);
            if (attrib != null) {
                nodeType = attrib.getNodeValue();
            }

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * The name of the XMP node.
     * @return		Node name as a String
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Checks to see if the XMP node carries XMP node data attributes.
     * @param xmpNode		Instance of an org.w3c.dom.Node
     * @return				True if it has the data, false otherwise.
     */
    public static boolean hasXmpNodeData(Node xmpNode) {
        if (xmpNode != null && xmpNode.getAttributes() != null) {
            if (xmpNode.getAttributes().getNamedItem(strings[23]) != null) {
                return true;
            }
            if (xmpNode.getAttributes().getNamedItem(strings[22]) != null) {
                return true;
            }
        }
        return false;
    }

    public DotImageXmpNodeData(String assembly, String nodeType) {
        this.assembly = assembly;
        this.nodeType = nodeType;
    }

    public String getAssembly() {
        return assembly;
    }

    public String getNodeType() {
        return nodeType;
    }

    /**
     * Gets the class for the XMP node, chosen by the node name where it is a known one,
     * otherwise by the node's type and assembly.
     * @return		Class for object described by the node
     * @throws ClassNotFoundException	Thrown if the class cannot be found.
     */
    public Class<?> getClassForNode() throws ClassNotFoundException {
        try {

            if (nodeName != null) {
                if (nodeName.contains(strings[14])
                        || nodeName.contains(strings[16])) {
                    return (Date.class);
                } else if (nodeName.equalsIgnoreCase(strings[5])
                        || nodeName.equalsIgnoreCase(strings[17])
                        || nodeName.equalsIgnoreCase(strings[9])
                        || nodeName.equalsIgnoreCase(strings[3])) {
                    return (Point2D.Double.class);
                } else if (nodeName.equalsIgnoreCase(strings[8])) {
                    return (double.class);

                } else if (nodeName.equalsIgnoreCase(strings[13])
                        && nodeType.equalsIgnoreCase(strings[6])) {
                    return (new ArrayList<Object>().getClass());
                }
            }

        } catch (Exception ex) {
            throw ex;
        }

        // not one of the known nodes, load up by type
        String typeName = nodeType;
        if (typeName == null || typeName.length() == 0) {
            typeName = assembly + "" + nodeName;
        }

        // list types are returned as ArrayList
        if ((typeName.equals(strings[20]))
                || (typeName.equals(strings[15]))) {
            return new ArrayList<Object>().getClass();
        }

        String fixedNodeType = typeName.replace(strings[10], strings[21]);
        fixedNodeType = fixedNodeType.replace(strings[18], strings[7]);

        // special handling for primitives and String objects
        if (fixedNodeType.equals(strings[11])) {
            return String.class;
        }

        if (fixedNodeType.equalsIgnoreCase(strings[4])) {
            return float.class;
        }

        if (fixedNodeType.equalsIgnoreCase(strings[19])) {
            return int.class;
        }

        if (fixedNodeType.equalsIgnoreCase(strings[12])) {
            return boolean.class;
        }

        return (Class.forName(ClassNameMapper.toJavaClassName(fixedNodeType)));
    }

    private static final String[] strings;

    static {
        String[] t = new String[24];
        t[0] = "";
        t[1] = "";
        t[2] = "";
        t[3] = "";
        t[4] = "";
        t[5] = "";
        t[6] = "";
        t[7] = "";
        t[8] = "";
        t[9] = "";
        t[10] = "";
        t[11] = "";
        t[12] = "";
        t[13] = "";
        t[14] = "";
        t[15] = "";
        t[16] = "";
        t[17] = "";
        t[18] = "";
        t[19] = "";
        t[20] = "";
        t[21] = "";
        t[22] = "";
        t[23] = "";
        // each entry is XOR-masked with a repeating five-value key
        for (int n = 0; n < t.length; n++) {
            char[] chars = t[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            t[n] = (new String(chars)).intern();
        }
        strings = t;
    }
}

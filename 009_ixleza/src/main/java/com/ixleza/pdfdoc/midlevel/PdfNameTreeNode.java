package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

// A class describing the PDF standard name tree node
@AtalaInternal
public class PdfNameTreeNode {
    // The array of PDF name tree nodes that are direct descendants of this node
    PdfArray kids;
    // The array of key-value pairs that are to be accessed using this node
    PdfArray names;
    // The array of two items identifying the first and last keys of the Names array for this node
    PdfArray limits;

    // Identifies whether the object is the root node
    public boolean getIsRootNode()
    {
        return (kids != null && names == null && limits == null)
                || (kids == null && names != null && limits == null);
    }

    // Identifies whether the object is a leaf node
    public boolean getIsLeafNode()
    {
        return kids == null && names != null && limits != null;
    }

    // Identifies whether the object is a intermediate node
    public boolean getIsIntermediateNode()
    {
        return kids != null && names == null && limits != null;
    }

    public final PdfArray getKids() {
        return kids;
    }
    public final void setKids(PdfArray kids) {
        this.kids = kids;
    }
    public final PdfArray getNames() {
        return names;
    }
    public final void setNames(PdfArray names) {
        this.names = names;
    }
    public final PdfArray getLimits() {
        return limits;
    }
    public final void setLimits(PdfArray limits) {
        this.limits = limits;
    }


    public PdfNameTreeNode(PdfObject pdfObject)
    {
        // check that this object is the dictionary
        if (!(pdfObject instanceof PdfDictionary))
            throw new PdfException(STRINGS[9] + ((pdfObject == null) ? STRINGS[0] : pdfObject.getClass().getName()));
        PdfDictionary dictionary = (PdfDictionary) pdfObject;

        // get the Kids array
        PdfObject pdfArray = dictionary.get(STRINGS[7]);
        if (pdfArray != null)
        {
            // check that this object is the array
            if (pdfArray.getType() != PdfObjectType.ARRAY)
                throw new PdfException(STRINGS[11] + pdfArray.getClass().getName());

            // set the array
            this.setKids((PdfArray) pdfArray);

            // check the elements of the array
            for (int i = 0; i < this.getKids().length(); i++)
            {
                // get the current pdf object
                PdfObject element = this.getKids().get(i);

                // check that the current objects is the object reference
                if (element.getType() != PdfObjectType.OBJECT_DEF)
                    throw new PdfException(STRINGS[10] + element.getClass().getName());
            }
        }


        // get the Names array
        pdfArray = dictionary.get(STRINGS[1]);
        if (pdfArray != null)
        {
            // check that this object is the array
            if (pdfArray.getType() != PdfObjectType.ARRAY)
                throw new PdfException(STRINGS[2] + pdfArray.getClass().getName());

            // set the array
            this.setNames((PdfArray) pdfArray);

            // the array must contain of an even number of juxtaposed string-object pairs.
            if ((this.getNames().length() & 1) == 1)
                throw new PdfException(STRINGS[5]);

            // check the elements of the array
            for (int i = 0; i < this.getNames().length(); i += 2)
            {
                // get the current pdf object
                PdfObject element = this.getNames().get(i);

                // every key (even index) has to be of the string type
                if (element.getType() != PdfObjectType.STRING && element.getType() != PdfObjectType.BINARY_DATA)
                    throw new PdfException(STRINGS[12]);
            }
        }


        // get the Limits array
        pdfArray = dictionary.get(STRINGS[6]);
        if (pdfArray != null)
        {
            // check that this object is the array
            if (pdfArray.getType() != PdfObjectType.ARRAY)
                throw new PdfException(STRINGS[4] + pdfArray.getClass().getName());

            // set the array
            this.setLimits((PdfArray) pdfArray);

            // the limits array must have two elements
            if (this.getLimits().length() != 2)
                throw new PdfException(STRINGS[8]);

            // check the elements of the array
            for (int i = 0; i < this.getLimits().length(); i++)
            {
                // get the current pdf object
                PdfObject element = this.getLimits().get(i);

                // each element has to be of the string type
                if (element.getType() != PdfObjectType.STRING && element.getType() != PdfObjectType.BINARY_DATA)
                    throw new PdfException(STRINGS[3]);
            }
        }
    }

    // the strings are stored XOR-encoded and decoded once when the class loads
    static {
        String[] sa = new String[13];
        String s = "";
        int i = -1;
        int num = 0;
        decoding:
        while (true) {
            char[] charArray = s.toCharArray();
            int len = charArray.length;
            int pos = 0;
            while (pos < len) {
                char ch = charArray[pos];
                int flag;
                switch (pos % 5) {
                    case 0  : flag = 15; break;
                    case 1  : flag = 96; break;
                    case 2  : flag = 42; break;
                    case 3  : flag = 50; break;
                    default: flag = 99; break;
                }
                charArray[pos] = (char)(ch ^ flag);
                pos++;
            }
            s = new String(charArray).intern();

            switch (i) {
            case 0:  sa[num] = s; num = 2;   s = "";   i = 1; break;
            case 1:  sa[num] = s; num = 3;   s = "";   i = 2; break;
            case 2:  sa[num] = s; num = 4;   s = "";   i = 3; break;
            case 3:  sa[num] = s; num = 5;   s = "";   i = 4; break;
            case 4:  sa[num] = s; num = 6;   s = "";   i = 5; break;
            case 5:  sa[num] = s; num = 7;   s = "";   i = 6; break;
            case 6:  sa[num] = s; num = 8;   s = "";   i = 7; break;
            case 7:  sa[num] = s; num = 9;   s = "";   i = 8; break;
            case 8:  sa[num] = s; num = 10;   s = "";   i = 9; break;
            case 9:  sa[num] = s; num = 11;   s = "";   i = 10; break;
            case 10:  sa[num] = s; num = 12;   s = "";   i = 11; break;
            case 11:  sa[num] = s; break decoding;
            default:  sa[num] = s; num = 1;   s = "";   i = 0; break;
            }
        }
        STRINGS = sa;
    }

    private static final String[] STRINGS;
}

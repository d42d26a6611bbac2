/*
 * Hands out one ObjectProxy per XrefEntry for a single document, creating each lazily on first
 * request and returning the same instance afterwards. Lookups rely on XrefEntry's equals and
 * hashCode as the HashMap key.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache
{
        private HashMap<XrefEntry, ObjectProxy> proxies = new HashMap<XrefEntry, ObjectProxy>();
        private MidLevelDocument document;

        public ProxyCache(MidLevelDocument document)
        {
            this.document = document;
        }

        /**
         * Rejects null with IllegalArgumentException, whose message is the class-loaded
         * nullKeyMessage.
         */
        public final ObjectProxy getProxy(XrefEntry xref)
        {
            try {
                if (xref == null)
                    throw new IllegalArgumentException(nullKeyMessage);
            } catch (IllegalArgumentException e) {
                throw e;
            }
            ObjectProxy ret = proxies.get(xref);
            // Only non-null proxies are stored, so a null from get means there is no entry yet;
            // the new proxy is bound to the cache's document.
            if (ret == null)
            {
                ret = new ObjectProxy(document, xref);
                proxies.put(xref, ret);
            }
            return ret;
        }
    static private final String nullKeyMessage;
    static
    {
        // The message is stored XOR-masked and unmasked when the class is loaded.
        char[] o = "".toCharArray();
        for (int i = 0; i < o.length; i++)
        {
            int mask;
            // The mask cycles through five values by character index; for example, index 6 uses 6
            // % 5 = 1, so mask 93.
            switch (i % 5)
            {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 38;
                    break;
            }
            o[i] = (char) (o[i] ^ mask);
        }

        nullKeyMessage = new String(o).intern();
    }

}

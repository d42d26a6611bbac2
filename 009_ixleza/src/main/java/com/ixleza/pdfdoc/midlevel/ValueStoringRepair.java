/*
 * Repairs a PdfDictionary problem by writing one name entry into the dictionary the problem comes
 * from. The key is the stored keyName constant, and the value is a PdfName built from the String
 * that valueRef holds when task runs. The same object is then copied into resultRef, so the code
 * that built the mechanism can see which value was applied.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class ValueStoringRepair extends ReparationMechanism<PdfDictionary, RepairContext>
{
    /**
     * Read only when task runs, not at construction, so the caller can fill it in after creating
     * this object.
     */
    final AtomicReference valueRef;
    final AtomicReference resultRef;

    ValueStoringRepair(final AtomicReference valueRef, final AtomicReference resultRef) {
        this.valueRef = valueRef;
        this.resultRef = resultRef;
    }

    public void task(final Problem<PdfDictionary, RepairContext> problem, final RepairContext repairContext) {
        final PdfDictionary dict = problem.getSource();
        // The holder's content is cast to String, so any other type throws ClassCastException
        // here, before the dictionary or resultRef is touched.
        dict.put(new PdfName(ValueStoringRepair.keyName), new PdfName((String) this.valueRef.get()));
        // valueRef is read a second time, so resultRef gets whatever it holds at this moment.
        this.resultRef.set(this.valueRef.get());
    }

    /**
     * Dictionary key that task writes, fixed once by the static initializer below.
     */
    private static final String keyName;

    // XOR-decodes the stored string constant with a five-value rotating key.
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        keyName = new String(chars).intern();
    }
}

/*
 * Loads a MidLevelDocument as a repair step and hands it back through an array that the builder of
 * this object shares. When task runs, it calls MidLevelDocument.load with the stored path, label,
 * options and the first stream, then places the result in index 0 of targets. An IOException from
 * the load is logged through PdfErrors under logTag and is not rethrown. In that case index 0
 * keeps whatever it held before, so the caller can tell whether the load ran.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class ImageStreamRepair extends ReparationMechanism<MidLevelDocument, RepairSession>
{
    /**
     * Only index 0 is written. The constructor keeps the caller's array reference, so the caller
     * sees the loaded document after task returns.
     */
    final MidLevelDocument[] targets;
    final String sourcePath;
    final String label;
    final RepairOptions repairOptions;
    /**
     * Only the stream at index 0 is passed to the load; any further entries are ignored here.
     */
    final ImageInputStream[] streams;

    ImageStreamRepair(final MidLevelDocument[] targets, final String sourcePath, final String label, final RepairOptions repairOptions, final ImageInputStream[] streams) {
        this.targets = targets;
        this.sourcePath = sourcePath;
        this.label = label;
        this.repairOptions = repairOptions;
        this.streams = streams;
    }
    
    @Override
    public void task(final Problem<MidLevelDocument, RepairSession> problem, final RepairSession repairSession) {
        // A fresh, empty holder goes to load as an extra output slot. Nothing in this method reads
        // it afterwards.
        final AtomicReference atomicReference = new AtomicReference<>();
        try {
            // The problem and session arguments are not consulted. Everything the load needs comes
            // from fields fixed at construction.
            this.targets[0] = MidLevelDocument.load(this.sourcePath, this.label, this.repairOptions, this.streams[0], atomicReference);
        }
        catch (IOException ex) {
            // The task returns normally after logging, so the repair framework sees no exception.
            PdfErrors.exception(ImageStreamRepair.logTag, ex);
        }
    }
    
    /**
     * Tag passed to PdfErrors.exception. It is assigned once by the static initializer below when
     * the class loads.
     */
    private static final String logTag;
    
    // XOR-decodes the stored string constant with a five-value rotating key.
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        logTag = new String(chars).intern();
    }
}

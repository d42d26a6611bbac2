/*
 * Writes the drawing operations for one PDF page into a content stream. It maps document-wide
 * font, image, template and color-space names to names local to the page and records which
 * characters each local font uses. A stack of graphics states is kept in step with the save and
 * restore operators sent to the ContentStreamWriter, so fill and stroke colors are written again
 * only when they change. The constructor needs non-null local resources, page and document writer,
 * and it starts the stack with one base state. Template renderers are new instances that share the
 * global resources, page and writer but have their own local resources.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.DeviceColorValue;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

@AtalaInternal
public class ResourceBackedPageRenderer extends PdfPageRenderer {
    /**
     * Receives every operator this renderer writes; wipeOutExistingGraphics swaps it for a new
     * writer, so operators written before the swap are not in the new writer.
     */
    private ContentStreamWriter graphics;
    /**
     * The top of the stack is the current state read by getGState; gSave and gRestore push and pop
     * it in step with the writer's own save and restore.
     */
    private Stack<GraphicsState> gStateStack;
    private LocalResources localResources;
    private MLPdfPage mlPdfPage;
    private PdfDocumentWriter context;
    /**
     * Stored only to be passed unchanged to the renderers made for drawing templates.
     */
    private boolean embedGeneratedContent;
    private static final String emptyPrefix = "";
    private static final String emptySuffix = "";

    /**
     * The arguments are checked in a fixed order (local resources, then page, then writer), so
     * when several are null, the exception for the first null one is thrown.
     */
    public ResourceBackedPageRenderer(GlobalResources globalResources,
                                      LocalResources localResources,
                                      PdfDocumentWriter context,
                                      MLPdfPage mlPdfPage, boolean embedGeneratedContent) {
        super(globalResources);

        if (localResources != null) {
            setLocalResources(localResources);
        } else {
            throw new IllegalArgumentException(strings[4]);
        }

        if (mlPdfPage != null) {
            setMlPdfPage(mlPdfPage);
        } else {
            throw new IllegalArgumentException(strings[2]);
        }

        if (context != null) {
            setContext(context);
        } else {
            throw new IllegalArgumentException(strings[3]);
        }
        // Both surfaces are given this renderer as their back-reference.
        setDrawingSurface(new ContentStreamSurface(this));
        setTextSurface(new TextSurfaceAdapter(this));
        setGraphics(new ContentStreamWriter());
        // The new writer gets a precision of 5 for matrices, lines, fonts and colors; later
        // writers made by wipeOutExistingGraphics are not given these settings here.
        getGraphics().setMatrixPrecision(5);
        getGraphics().setLinePrecision(5);
        getGraphics().setFontPrecision(5);
        getGraphics().setColorPrecision(5);
        gStateStack = new Stack<GraphicsState>();
        // The base state is pushed so getGState has a top before any gSave; a gRestore without a
        // matching gSave pops this base state.
        gStateStack.push(new GraphicsState());
        this.setEmbedGeneratedContent(embedGeneratedContent);
    }

    /**
     * Wraps the name in the prefix and suffix only when the flag is set; with the flag false, for
     * example, "F1" comes back unchanged.
     */
    private String qualifyName(String name, boolean isUsedWithUnicode) {
        StringBuilder fName = new StringBuilder();
        if (isUsedWithUnicode) {
            fName.append(emptyPrefix);
        }
        fName.append(name);
        if (isUsedWithUnicode) {
            fName.append(emptySuffix);
        }
        return fName.toString();
    }

    /**
     * Returns a string that can be used to refer to said global resource from
     * within an appropriate content stream.  Implementation will ensure that
     * the font is local and active.
     */
    @AtalaInternal
    public String referToFont(String fontName, boolean unicodeText) {
        // The font must already be registered globally; an unknown name raises PdfException, and
        // the message includes the name.
        if (!getGlobalResources().getFonts().contains(fontName)) {
            throw new PdfException(strings[11] + fontName + strings[10]);
        }
        // The page's font map gives the local name for the global font; the result is then
        // qualified by the unicode flag.
        String localName = getLocalResources().getFonts().localResourceNameForGlobalResource(fontName, getGlobalResources());
        return qualifyName(localName, unicodeText);
    }

    /**
     * Returns a string that can be used to refer to said global resource from
     * within an appropriate content stream.  Implementation will ensure that
     * the image is local and active.
     */
    @AtalaInternal
    public String referToImage(String name) {
        // Same rule as for fonts: the global image set must already contain the name, or a
        // PdfException naming it is thrown.
        if (!getGlobalResources().getImages().contains(name)) {
            throw new PdfException(strings[5] + name + strings[6]);
        }
        return getLocalResources().getImages().localResourceNameForGlobalResource(name, getGlobalResources());
    }

    /**
     * Returns a string that can be used to refer to said global resource from
     * within an appropriate content stream.  Implementation will ensure that
     * the template is local and active.
     */
    @AtalaInternal
    String referToTemplate(String name) {
        // Package-private; it needs the template to be known globally before it is asked for a
        // local name.
        if (!getGlobalResources().getTemplates().contains(name)) {
            throw new PdfException(strings[7] + name + strings[8]);
        }
        return getLocalResources().getTemplates().localResourceNameForGlobalResource(name, getGlobalResources());
    }

    /**
     * Returns a string that can be used to refer to said global resource from
     * within an appropriate content stream.  Implementation will ensure that
     * the color space is local and active.
     */
    @AtalaInternal
    public String referToColorSpace(String name) {
        // A null resource name means a color with no named color space; returning null lets
        // applyColorSpace fall back to the color's device space.
        if (name == null) {
            return null;
        }
        if (!getGlobalResources().getColorSpaces().contains(name)) {
            throw new PdfException(strings[13] + name + strings[12]);
        }
        return getLocalResources().getColorSpaces().localResourceNameForGlobalResource(name, getGlobalResources());
    }

    @AtalaInternal
    public boolean isUnicodeLocalFontName(String fontName) {
        // Tests the local name for the prefix that qualifyName adds in unicode form.
        return fontName.startsWith(emptyPrefix);
    }

    @AtalaInternal
    public String reportGlobalCharactersUsed(String globalFontName, String charactersUsed) {
        // The text is treated as unicode if the characters need it or if the current local font
        // name already has the unicode prefix.
        boolean unicode = getTextSurface().textIsUnicode(charactersUsed) || isUnicodeLocalFontName(getGState().getLocalFontName());
        String localName = getLocalResources().getFonts().localResourceNameForGlobalResource(globalFontName, getGlobalResources());
        // Each character of the string is passed to the local font's glyph usage, one at a time,
        // including repeated characters.
        for (int i = 0; i < charactersUsed.length(); i++) {
            recordGlyphUsage(localName, charactersUsed.charAt(i));
        }
        return qualifyName(localName, unicode);
    }

    private void recordGlyphUsage(String localFontName, char c) {
        getLocalResources().getFonts().getGlyphUsage(localFontName).add(c);
    }

    @Override
    public void gSave() {
        // A copy of the current state is pushed, so changes made after the save are undone when
        // gRestore pops it.
        gStateStack.push(new GraphicsState(gStateStack.peek()));
        getGraphics().gSave();

    }

    @Override
    public void gRestore() {
        // this will throw an exception if we pop from empty
        gStateStack.pop();
        // The stack is popped before the writer is told to restore, so if the pop throws, no
        // restore operator is written.
        getGraphics().gRestore();
    }

    /**
     * Hook with no action in this renderer.
     */
    public void drawingSurfaceBegun() {
    }

    /**
     * Hook with no action in this renderer.
     */
    public void drawingSurfaceEnded() {
    }

    public final ContentStreamWriter getGraphics() {
        return graphics;
    }

    public final void setGraphics(ContentStreamWriter graphics) {
        this.graphics = graphics;
    }

    /**
     * Only the writer is replaced; the graphics-state stack and its recorded colors stay as they
     * were.
     */
    public void wipeOutExistingGraphics() {
        // this will lose all the graphics operations so far into the template.
        setGraphics(new ContentStreamWriter());
    }

    public GraphicsState getGState() {
        return gStateStack.peek();
    }

    public final LocalResources getLocalResources() {
        return localResources;
    }

    private final void setLocalResources(LocalResources localResources) {
        this.localResources = localResources;
    }

    public final MLPdfPage getMLPdfPage() {
        return mlPdfPage;
    }

    private final void setMlPdfPage(MLPdfPage mlPdfPage) {
        this.mlPdfPage = mlPdfPage;
    }

    public final PdfDocumentWriter getContext() {
        return context;
    }

    public final void setContext(PdfDocumentWriter context) {
        this.context = context;
    }

    public final boolean getEmbedGeneratedContent() {
        return this.embedGeneratedContent;
    }

    public final void setEmbedGeneratedContent(boolean embedGeneratedContent) {
        this.embedGeneratedContent = embedGeneratedContent;
    }

    private boolean colorSpaceDiffers(DeviceColorValue lhs, DeviceColorValue rhs) {
        // When neither color names a color-space resource, their device spaces are compared with
        // !=; otherwise the resource names are compared with equals.
        if (lhs.getColorSpaceResourceName() == null && rhs.getColorSpaceResourceName() == null) {
            return lhs.getColorSpace() != rhs.getColorSpace();
        } else {
            return !lhs.getColorSpaceResourceName().equals(rhs.getColorSpaceResourceName());
        }
    }

    private void applyColorSpace(DeviceColorValue color, boolean stroking) {
        // A null resource name makes referToColorSpace return null, and the device color-space
        // operator is written instead of a named one.
        String cs = referToColorSpace(color.getColorSpaceResourceName());
        if (cs != null) {
            getGraphics().setColorSpace(cs, stroking);
        } else {
            getGraphics().setColorSpace(color.getColorSpace(), stroking);
        }
    }

    private boolean channelsDiffer(DeviceColorValue lhs, DeviceColorValue rhs) {
        return arraysDiffer(lhs.getChannels(), rhs.getChannels());
    }

    @Override
    public void applyFillColorToGraphics(PdfColor pdfColor) {
        if (pdfColor == null) {
            throw new IllegalArgumentException(strings[16]);
        }

        // The code treats a null result from Reflect.as as meaning the color is not a
        // DeviceColorValue.
        DeviceColorValue color = Reflect.as(pdfColor, DeviceColorValue.class);
        if (color == null) {
            throw new PdfException(String.format(strings[15], pdfColor.getClass().getName()));
        }

        // a device color is set directly unless the current one is the same device color.
        if (color.isDeviceColorSpace()) {
            if (!getGState().getFillColor().isDeviceColorSpace() || channelsDiffer(color, getGState().getFillColor())) {
                applyFillColor(color);
            }
        }
        // This check still runs after the device branch. For example, if the current fill is
        // device gray [0] and the new one is device gray [1], the device branch writes it and
        // updates the state, so this comparison and the channel comparison below both find no
        // difference.
        if (colorSpaceDiffers(color, getGState().getFillColor())) {
            // else, change the color space itself.
            applyColorSpace(color, false);
            // and reset the color.
            applyFillColor(color);
        } else if (channelsDiffer(color, getGState().getFillColor())) {
            // else, just set the color.
            applyFillColor(color);

        }
    }

    private void applyFillColor(DeviceColorValue color) {
        // The new value is recorded as the current fill before the operator is written, so later
        // calls compare against it.
        getGState().setFillColor(new DeviceColorValue(color));
        boolean forceOperator = color.isDeviceColorSpace();
        // The channel count picks the operator. Device spaces use the setColor overloads and other
        // spaces use setColor1, setColor3 or setColor4; for example, a 3-channel color in a named
        // space goes to setColor3. Counts other than 1, 3 or 4 raise PdfException.
        switch (color.getChannels().length) {
            case 1:
                if (forceOperator) {
                    getGraphics().setColor(color.getChannels()[0]);
                } else {
                    getGraphics().setColor1(color.getChannels()[0]);
                }

                break;
            case 3:
                if (forceOperator == true) {
                    getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                } else {
                    getGraphics().setColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                }

                break;
            case 4:
                if (forceOperator == true) {
                    getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                } else {
                    getGraphics().setColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                }

                break;
            default:
                throw new PdfException(strings[9]);
        }
    }

    @Override
    public void applyStrokeColorToGraphics(PdfColor pdfColor) {
        if (pdfColor == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        // Same conversion rule as for fill: anything that is not a DeviceColorValue is rejected
        // with a PdfException naming its class.
        DeviceColorValue color = Reflect.as(pdfColor, DeviceColorValue.class);

        if (color == null) {
            throw new PdfException(String.format(strings[1], pdfColor.getClass().getName()));
        }

        // a device color is set directly unless the current one is the same device color.
        if (color.isDeviceColorSpace()) {
            // Unlike the fill path, a device color never reaches the color-space checks below.
            if (!getGState().getStrokeColor().isDeviceColorSpace() || channelsDiffer(color, getGState().getStrokeColor())) {
                applyStrokeColor(color);
            }
        } else if (colorSpaceDiffers(color, getGState().getStrokeColor())) {
            // else, change the color space itself.
            applyColorSpace(color, true);
            // and reset the color.
            applyStrokeColor(color);
        } else if (channelsDiffer(color, getGState().getStrokeColor())) {
            // else, just set the color.
            applyStrokeColor(color);
        }
    }

    /**
     * Compares exactly with != after checking lengths; for example, [0.5, 0] against [0.5, 0.1]
     * differs at index 1, and a NaN channel always counts as different.
     */
    private boolean arraysDiffer(double[] lhs, double[] rhs) {
        if (lhs.length != rhs.length) {
            return true;
        }

        for (int i = 0; i < rhs.length; i++) {
            if (lhs[i] != rhs[i]) {
                return true;
            }
        }

        return false;
    }

    private void applyStrokeColor(DeviceColorValue color) {
        // Recorded as the current stroke before the operator is written, so later comparisons use
        // this value.
        getGState().setStrokeColor(new DeviceColorValue(color));
        boolean forceOperator = color.isDeviceColorSpace();

        // The channel count chooses the operator just as in applyFillColor: device spaces use
        // setStrokeColor, and other spaces use setStrokeColor1, 3 or 4.
        switch (color.getChannels().length) {
            case 1:
                if (forceOperator) {
                    getGraphics().setStrokeColor(color.getChannels()[0]);
                } else {
                    getGraphics().setStrokeColor1(color.getChannels()[0]);
                }
                break;
            case 3:
                if (forceOperator) {
                    getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                } else {
                    getGraphics().setStrokeColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                }
                break;
            case 4:
                if (forceOperator) {
                    getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                } else {
                    getGraphics().setStrokeColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(strings[14]);
        }
    }

    @Override
    protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template) {
        // The child shares the document resource map but takes the template's import info, and as
        // a new instance it starts with its own writer and a one-state stack.
        LocalResources childResources = new LocalResources(getLocalResources().getDocumentResourceMap(), template.getImportResourceInfo());
        return new ResourceBackedPageRenderer(getGlobalResources(), childResources, getContext(), getMLPdfPage(), getEmbedGeneratedContent());
    }
    
    /**
     * Seventeen messages used by the exceptions in this class, indexed by their position.
     */
    private static final String[] strings;
    static {
        // Each pass of the loop transforms the current string s and stores it in the slot chosen
        // by the previous state.
        String[] t = new String[17];
        String s = "";
        int state = -1;
        int last_state = state;
        int pos = 0;
        int index = 0;
        char[] ca = null;
        decode:
        while (true) {
            last_state = state;
            ca = s.toCharArray();
            pos = 0;
            index = ca.length;
            // Each character is XORed with a key chosen by its position modulo 5, so the keys
            // repeat every five characters.
            if (index > 0) {
                do {
                    int key;
                    switch (pos % 5) {
                        case 0: key = 14; break;
                        case 1: key = 97; break;
                        case 2: key = 93; break;
                        case 3: key = 15; break;
                        default: key = 63; break;
                    }
                    ca[pos] = (char)(ca[pos] ^ key);
                    pos += 1;
                } while (index > pos);
            }
            // The resulting string is interned before it is stored.
            s = (new String(ca)).intern();
            // The first pass, with state -1, takes the default branch and fills slot 0. The cases
            // for states 0 to 14 then fill slots 1 to 15, and state 15 fills slot 16 and leaves
            // the loop after seventeen passes.
            switch (last_state) {
                case 0: t[1] = s; s = ""; state = 1; continue;
                case 1: t[2] = s; s = ""; state = 2; continue;
                case 2: t[3] = s; s = ""; state = 3; continue;
                case 3: t[4] = s; s = ""; state = 4; continue;
                case 4: t[5] = s; s = ""; state = 5; continue;
                case 5: t[6] = s; s = ""; state = 6; continue;
                case 6: t[7] = s; s = ""; state = 7; continue;
                case 7: t[8] = s; s = ""; state = 8; continue;
                case 8: t[9] = s; s = ""; state = 9; continue;
                case 9: t[10] = s; s = ""; state = 10; continue;
                case 10: t[11] = s; s = ""; state = 11; continue;
                case 11: t[12] = s; s = ""; state = 12; continue;
                case 12: t[13] = s; s = ""; state = 13; continue;
                case 13: t[14] = s; s = ""; state = 14; continue;
                case 14: t[15] = s; s = ""; state = 15; continue;
                case 15: t[16] = s; break decode;
                default: t[0] = s; s = ""; state = 0; continue;
            }
        }
        strings = t;
    }
}

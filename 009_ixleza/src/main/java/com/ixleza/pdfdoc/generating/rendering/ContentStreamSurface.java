/*
 * Turns drawing calls into content-stream operators through the renderer's graphics writer. It
 * also mirrors line style, dash pattern and CTM into the renderer's tracked graphics state, so
 * line settings are written only when they change. Most drawing calls must sit between begin and
 * end; a depth counter notifies the renderer only at the outermost begin and end. Paths,
 * rectangles, images and templates apply a local transform, emit their operators, then apply the
 * inverse so the CTM is restored; a non-invertible transform turns the call into a no-op. Images
 * and templates are looked up by global name in the renderer's global resources and then
 * referenced by a page-local name.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

/**
 * Drawing surface that writes path, fill, clip, image and template operations
 * directly into the content stream of the underlying renderer, using and
 * updating its current graphics state.
 */
class ContentStreamSurface
    extends PdfDrawingSurface
{
    /**
     * Renderer that supplies the operator writer, the tracked graphics state, global resources and
     * begin/end notifications; the constructor sets it once.
     */
    ResourceBackedPageRenderer drawingContext;

    /**
     * Number of begin calls not yet matched by end; it starts at zero, and the surface counts as
     * open while it is above zero.
     */
    int nestingDepth;

    // Message texts are stored XOR-encoded and decoded when the class is loaded.
    private static final String[] messages = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each char with one of five keys picked by its index modulo 5, so index 7 (remainder 2)
     * uses key 7. Because XOR undoes itself, the same key cycle restores the text.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ContentStreamSurface(ResourceBackedPageRenderer pageRenderer)
    {
        drawingContext = pageRenderer;
    }

    private boolean isSurfaceOpen()
    {
        return nestingDepth > 0;
    }

    @Override
    public void begin()
    {
        // Only the outermost begin notifies the renderer; begin, begin leaves depth 2 with a
        // single notification.
        if (!isSurfaceOpen())
            drawingContext.drawingSurfaceBegun();

        ++nestingDepth;
    }

    /**
     * Guard used by drawing methods so that no path or paint operator is written outside a
     * begin/end bracket.
     */
    private void checkSurfaceOpen()
    {
        if (!isSurfaceOpen())
            throw new PdfException(messages[1]);
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> operations)
    {
        if (operations == null)
            throw new IllegalArgumentException(messages[2]);
        checkSurfaceOpen();
        // The identity transform is later skipped by applyTransformation, so no transformation is
        // written for this overload.
        addPath(operations, PdfTransform.identity());
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> operations, PdfPoint coordsAdjustment)
    {
        if (operations == null)
            throw new IllegalArgumentException(messages[16]);
        checkSurfaceOpen();
        // The adjustment becomes a pure translation; (10, 5) shifts a path point (0, 0) to (10, 5)
        // in page space.
        addPath(operations, PdfTransform.translate(coordsAdjustment.getX(), coordsAdjustment.getY()));
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> operations, PdfTransform localTransform)
    {
        if (operations == null)
            throw new IllegalArgumentException(messages[13]);
        if (localTransform == null)
            throw new IllegalArgumentException(messages[12]);
        checkSurfaceOpen();

        // The transform must be undone afterwards, so a singular one drops the whole path instead
        // of leaving the CTM changed.
        if (!localTransform.isInvertable())
            return;

        // The inverse is taken before the CTM changes; the last step applies it to restore the
        // previous CTM.
        PdfTransform inverse = localTransform.getInverse();
        applyTransformation(localTransform);

        // Points are written in local coordinates and mapped by the CTM just changed. MOVE and
        // LINE read one point, CURVE_FULL reads three (two control points, then the end point),
        // and any other action throws PdfException.
        for (PdfPathOperation op : operations)
        {
            switch (op.getAction())
            {
                case MOVE:
                    drawingContext.getGraphics().moveTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
                    break;
                case LINE:
                    drawingContext.getGraphics().lineTo(op.getPoints().get(0).getX(), op.getPoints().get(0).getY());
                    break;
                case CURVE_FULL:
                    drawingContext.getGraphics().curveTo(
                                         op.getPoints().get(0).getX(), op.getPoints().get(0).getY(),
                                         op.getPoints().get(1).getX(), op.getPoints().get(1).getY(),
                                         op.getPoints().get(2).getX(), op.getPoints().get(2).getY());
                    break;
                case CLOSE:
                    drawingContext.getGraphics().closePath();
                    break;
                default:
                    throw new PdfException(messages[14]);
            }
        }

        // Undoes the local transform in both the written stream and the tracked CTM, so later
        // calls see the earlier state.
        applyTransformation(inverse);
    }

    @Override
    public void addRect(PdfBounds rect)
    {
        checkSurfaceOpen();
        addRect(rect, PdfTransform.identity());
    }

    @Override
    public void addRect(PdfBounds rect, PdfPoint coordsAdjustment)
    {
        checkSurfaceOpen();
        addRect(rect, PdfTransform.translate(coordsAdjustment.getX(), coordsAdjustment.getY()));
    }

    @Override
    public void addRect(PdfBounds rect, PdfTransform localTransform)
    {
        if (localTransform == null)
            throw new IllegalArgumentException(messages[15]);
        checkSurfaceOpen();

        if (!localTransform.isInvertable())
            return;

        PdfTransform inverse = localTransform.getInverse();
        applyTransformation(localTransform);

        // The rectangle is given by its lower-left corner plus size; bounds left 10, bottom 20,
        // width 30, height 40 cover x 10 to 40 and y 20 to 60.
        drawingContext.getGraphics().rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());

        applyTransformation(inverse);
    }

    @Override
    public void stroke(PdfLineStyle style, PdfColor strokeColor)
    {
        if (style == null)
            throw new IllegalArgumentException(messages[4]);
        if (strokeColor == null)
            throw new IllegalArgumentException(messages[5]);
        checkSurfaceOpen();

        // Line settings are diffed against the tracked state first, so only the changed ones are
        // written before the stroke.
        applyLineStyle(style);
        drawingContext.applyStrokeColorToGraphics(strokeColor);

        // Paints the path built by the preceding addPath and addRect calls.
        drawingContext.getGraphics().stroke(false);
    }

    @Override
    public void fill(PdfFillMethod fillMethod, PdfColor fillColor)
    {
        if (fillColor == null)
            throw new IllegalArgumentException(messages[19]);
        checkSurfaceOpen();

        drawingContext.applyFillColorToGraphics(fillColor);

        // Only EVEN_ODD selects the even-odd rule; every other value, null included, passes false.
        drawingContext.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor)
    {
        if (lineStyle == null)
            throw new IllegalArgumentException(messages[6]);
        if (fillColor == null)
            throw new IllegalArgumentException(messages[7]);
        if (strokeColor == null)
            throw new IllegalArgumentException(messages[8]);
        checkSurfaceOpen();

        // Fill colour, line style and stroke colour are all set before the single combined paint
        // operator.
        drawingContext.applyFillColorToGraphics(fillColor);
        applyLineStyle(lineStyle);
        drawingContext.applyStrokeColorToGraphics(strokeColor);

        drawingContext.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void clip(PdfFillMethod fillMode)
    {
        // Shorthand for the two-argument clip with preceedingPath set to false.
        clip(fillMode, false);
    }

    @Override
    public void clip(PdfFillMethod fillMode, boolean preceedingPath)
    {
        checkSurfaceOpen();
        // Sets the clipping rule for the path already built; no new path is added here.
        drawingContext.getGraphics().clip(fillMode == PdfFillMethod.EVEN_ODD, preceedingPath);
    }

    @Override
    public void end()
    {
        // An unmatched end throws instead of pushing the depth below zero.
        if (!isSurfaceOpen())
            throw new PdfException(messages[3]);

        --nestingDepth;
        // Only the end that brings the depth back to zero notifies the renderer, pairing with the
        // single drawingSurfaceBegun call.
        if (!isSurfaceOpen())
            drawingContext.drawingSurfaceEnded();
    }

    private void applyLineStyle(PdfLineStyle style)
    {
        if (style == null)
            throw new IllegalArgumentException(messages[17]);

        // Cap, join, miter limit and width are each compared with the tracked state. Each one is
        // written only when it differs, and the state is updated alongside so the two stay equal.
        if (drawingContext.getGState().getLineStyle().getCapStyle() != style.getCapStyle())
        {
            drawingContext.getGState().getLineStyle().setCapStyle(style.getCapStyle());
            drawingContext.getGraphics().setLineCap(style.getCapStyle().toMLLineCapStyle());
        }
        if (drawingContext.getGState().getLineStyle().getJoinStyle() != style.getJoinStyle())
        {
            drawingContext.getGState().getLineStyle().setJoinStyle(style.getJoinStyle());
            drawingContext.getGraphics().setLineJoin(style.getJoinStyle().toMLLineJoinStyle());
        }
        if (drawingContext.getGState().getLineStyle().getMiterLimit() != style.getMiterLimit())
        {
            drawingContext.getGState().getLineStyle().setMiterLimit(style.getMiterLimit());
            drawingContext.getGraphics().setMiterLimit(style.getMiterLimit());
        }
        if (drawingContext.getGState().getLineStyle().getWidth() != style.getWidth())
        {
            drawingContext.getGState().getLineStyle().setWidth(style.getWidth());
            drawingContext.getGraphics().setLineWidth(style.getWidth());
        }
        applyDashPattern(style.getDashPattern(), style.getDashPhase());
    }

    private void applyDashPattern(double[] dashArray, int dashPhase)
    {
        // Returns early when both phase and array match the tracked state; [3, 2] with phase 0
        // against [3, 2] with phase 0 writes nothing.
        if (drawingContext.getGState().getLineStyle().getDashPhase() == dashPhase
           && !dashPatternDiffers(dashArray, drawingContext.getGState().getLineStyle().getDashPattern()))
                return;

        // The writer and the tracked state share this copy, so later edits to the caller's array
        // cannot change what the state records.
        double[] dashArrayCopy = Arrays.copyOf(dashArray, dashArray.length);

        drawingContext.getGraphics().setDashPattern(dashArrayCopy, dashPhase);

        drawingContext.getGState().getLineStyle().setDashPhase(dashPhase);
        drawingContext.getGState().getLineStyle().setDashPattern(dashArrayCopy);
    }

    /**
     * Arrays of different length differ at once ([3, 2] against [3, 2, 1]); otherwise the first
     * unequal element decides.
     */
    private boolean dashPatternDiffers(double[] dashPatternA, double[] dashPatternB)
    {
        if (dashPatternA.length != dashPatternB.length)
            return true;
        for (int i = 0; i < dashPatternB.length; ++i)
        {
            if (dashPatternA[i] != dashPatternB[i])
                return true;
        }
        return false;
    }

    @Override
    public void applyTransformation(PdfTransform transformation)
    {
        // The identity case writes nothing, which keeps the default overloads free of extra
        // operators.
        if (transformation.isIdentity())
            return;

        // Writes the matrix and concatenates it into the tracked CTM so the two stay in step;
        // internal callers follow it with the inverse.
        drawingContext.getGraphics().transform(transformation);
        drawingContext.getGState().getCTM().concat(transformation);
    }

    @Override
    public void placeImage(String globalImageName, String colorSpaceName, PdfPoint destPoint)
    {
        // Looked up here only to read the natural pixel size; the bounds overload looks the name
        // up again.
        PdfImageResource imageRes = drawingContext.getGlobalResources().getImages().get(globalImageName);
        if (imageRes == null)
            throw new PdfException(messages[0] + globalImageName);

        // Natural size: a 200 by 100 image placed at (50, 60) covers x 50 to 250 and y 60 to 160.
        placeImage(globalImageName, colorSpaceName,
                   new PdfBounds(destPoint.getX(), destPoint.getY(), imageRes.getImageInfo().getWidth(), imageRes.getImageInfo().getHeight()));
    }

    @Override
    public void placeImage(String globalImageName, String colorSpaceName, PdfBounds destRect)
    {
        PdfImageResource imageRes = drawingContext.getGlobalResources().getImages().get(globalImageName);
        if (imageRes == null)
            throw new PdfException(messages[18] + globalImageName);

        // An image XObject fills the unit square, so the scale by the destination size plus
        // translation entries 4 and 5 set to left and bottom map it onto destRect. For example,
        // the rect (10, 20, 300, 150) yields [300 0 0 150 10 20].
        PdfTransform transform = PdfTransform.scale(destRect.getWidth(), destRect.getHeight());

        transform.getMatrix()[4] = destRect.getLeft();
        transform.getMatrix()[5] = destRect.getBottom();

        drawImage(globalImageName, imageRes, colorSpaceName, transform);
    }

    @Override
    public void placeImage(String globalImageName, String colorSpaceName, PdfTransform transform)
    {
        PdfImageResource imageRes = drawingContext.getGlobalResources().getImages().get(globalImageName);
        if (imageRes == null)
            throw new PdfException(messages[20] + globalImageName);

        drawImage(globalImageName, imageRes, colorSpaceName, transform);
    }

    private void drawImage(String globalImageName, PdfImageResource imageRes, String colorSpaceName, PdfTransform transform)
    {
        if (!transform.isInvertable())
            return;

        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);

        // The colour space and the image are registered with the page resources before the XObject
        // is invoked; referToImage returns the page-local name.
        drawingContext.referToColorSpace(colorSpaceName);
        String imageResName = drawingContext.referToImage(globalImageName);
        drawingContext.getGraphics().xObject(imageResName);

        applyTransformation(inverse);
    }

    @Override
    public void placeTemplate(String globalTemplateName, PdfPoint destPoint)
    {
        PdfTemplateResource templateRes = drawingContext.getGlobalResources().getTemplates().get(globalTemplateName);
        if (templateRes == null)
            throw new PdfException(messages[10] + globalTemplateName);

        // Natural size is taken from the template's own bounds rather than from image info.
        placeTemplate(globalTemplateName,
                      new PdfBounds(destPoint.getX(), destPoint.getY(), templateRes.getTemplate().getBounds().getWidth(), templateRes.getTemplate().getBounds().getHeight()));
    }

    @Override
    public void placeTemplate(String globalTemplateName, PdfBounds destRect)
    {
        PdfTemplateResource templateRes = drawingContext.getGlobalResources().getTemplates().get(globalTemplateName);
        if (templateRes == null)
            throw new PdfException(messages[9] + globalTemplateName);

        PdfBounds templRect = templateRes.getTemplate().getBounds();
        // A template carries its own size, so the scale is the ratio of destination to template
        // size; a 100 by 50 template placed into 200 by 200 gives scales 2 and 4.
        PdfTransform transform =
            PdfTransform.scale(destRect.getWidth() / templRect.getWidth(), destRect.getHeight() / templRect.getHeight());

        // Translation entries are set to the destination's lower-left corner after the scale is
        // built.
        transform.getMatrix()[4] = destRect.getLeft();
        transform.getMatrix()[5] = destRect.getBottom();

        drawTemplate(globalTemplateName, templateRes, transform);
    }

    @Override
    public void placeTemplate(String globalTemplateName, PdfTransform transform)
    {
        PdfTemplateResource templateRes = drawingContext.getGlobalResources().getTemplates().get(globalTemplateName);
        if (templateRes == null)
            throw new PdfException(messages[11] + globalTemplateName);

        drawTemplate(globalTemplateName, templateRes, transform);
    }

    private void drawTemplate(String globalTemplateName, PdfTemplateResource templateRes, PdfTransform transform)
    {
        // A singular transform could not be undone, so the template is skipped and the CTM is left
        // unchanged.
        if (!transform.isInvertable())
            return;

        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);

        String templResName = drawingContext.referToTemplate(globalTemplateName);
        drawingContext.getGraphics().xObject(templResName);

        applyTransformation(inverse);
    }

    @Override
    public void beginMarkedContent(String sectionName)
    {
        // Writes the marked-content begin operator with the given tag; endMarkedContent writes the
        // matching close.
        if (sectionName == null)
            throw new IllegalArgumentException(messages[21]);

        drawingContext.getGraphics().BMC(sectionName);
    }

    @Override
    public void endMarkedContent()
    {
        drawingContext.getGraphics().EMC();
    }
}

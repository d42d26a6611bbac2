/*
 * Builds raster images for annotation components and draws them through a DisplayRenderer.
 * createImage reads a type constant from the component and sends it to one of two builders. The
 * highlight builder fills translucent rectangles computed from a float array of points. The icon
 * builder reads a bundled image resource chosen by name and recolours its pure-yellow pixels.
 * paintAppearance places the resulting image at the component's rectangle for the page rotation
 * and passes it to the renderer.
 */
package org.jpedal.objects.acroforms.creation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jpedal.color.ICCProfileColorSpace;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.render.DisplayRenderer;
import org.jpedal.utils.DebugLog;

public class FormAppearanceImages {


    /**
     * Decoded once when the class loads. loadNoteIcon reads entries by fixed index, so reordering
     * the array changes which name maps to which resource and message.
     */
    private final static String[] lookupStrings = decodeAll(new String[]{
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
    });

    /**
     * XOR-decodes each embedded string with the class key
     */
    private static String[] decodeAll(String[] encoded) {
        // Decodes the array in place and returns the same array, so the field holds the decoded
        // strings.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters. For example, the character at index 7 has
                // 7 % 5 = 2 and is XORed with 62. Applying the same key sequence twice gives back
                // the input.
                switch (i % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }

    /**
     * create Image based On Dictionary without scaling
     *
     * @return New Image
     */
    public static BufferedImage createImage(PdfObjectReader currentComponent) {

        // Any type other than the two handled constants leaves image null, and callers receive
        // null.
        int type = currentComponent.getConstant(1147962727);

        BufferedImage image = null;

        switch (type) {

            case 1919840408: //Highlight
                image = createHighlightImage(currentComponent);
                break;
            case 607471684: //Text
                image = FormAppearanceImages.loadNoteIcon(currentComponent);
                break;
        }
        return image;
    }


    /**
     * create JAVA Image object of Highlight
     */
    private static BufferedImage createHighlightImage(PdfObjectReader currentComponent) {

        // Colour arrays whose length is not 1, 3 or 4, or a missing array, keep this opaque black.
        Color col = new Color(0);

        // Get color of hightlight
        float[] color = currentComponent.getFloatArray(19);

        if (color != null) {
            switch (color.length) {

                case 1: //gray

                    // The gray value is repeated into red, green and blue at half alpha.
                    // Components must lie in 0..1, or the Color constructor throws
                    // IllegalArgumentException.
                    col = new Color(color[0], color[0], color[0], 0.5f);
                    break;
                case 3: //rgb

                    col = new Color(color[0], color[1], color[2], 0.5f);
                    break;
                case 4: //cmyk

                    // CMYK goes through the colour space to a packed RGB value. Color(int) is
                    // opaque, so the next line rebuilds the colour with alpha 0.5, for example red
                    // 255 becoming 1.0f.
                    ICCProfileColorSpace cs = new ICCProfileColorSpace();
                    cs.setComponents(color, 4);

                    col = new Color(cs.getColor().getRGB());
                    col = new Color(col.getRed() / 255f, col.getGreen() / 255f, col.getBlue() / 255f, 0.5f);

                    break;
            }
        }

        // Get shape of highlight
        float[] points = currentComponent.getFloatArray(1785890247);

        if (points != null) {

            // The component must be a FormField here, or the cast throws ClassCastException.
            Rectangle shape = (((FormField) currentComponent).getBoundingRectangle());

            // The points define the bounds only when the bounding rectangle has no size. Even
            // indices are x values and odd indices are y values; each one can only lower the
            // origin or stretch the extent. For example, starting at 0,0 with x values 10 and 50,
            // x stays 0 and width grows to 10 and then 50.
            if (shape.getWidth() == 0 && shape.getHeight() == 0) {
                for (int i = 0; i != points.length; i++) {
                    if (i % 2 == 0) {
                        if (shape.x > points[i]) {
                            shape.x = (int) points[i];
                        }

                        if (shape.x + shape.width < points[i]) {
                            shape.width = (int) (points[i] - shape.x);
                        }
                    } else {
                        if (shape.y > points[i]) {
                            shape.y = (int) points[i];
                        }

                        if (shape.y + shape.height < points[i]) {
                            shape.height = (int) (points[i] - shape.y);
                        }
                    }
                }
            }

            // BufferedImage rejects zero or negative sizes, so an empty shape yields no image.
            if (shape.width <= 0 || shape.height <= 0) {
                return null;
            }

            BufferedImage rectImg = new BufferedImage(shape.width, shape.height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics g = rectImg.getGraphics();

            if (points.length >= 8) {
                // Points are read in groups of eight, that is four x,y pairs. The i + 7 bound
                // drops an incomplete trailing group. Width comes from the first and second x
                // values, and height from the first and third y values.
                for (int i = 0; i + 7 < points.length; i = i + 8) {

                    int rect_x = (int) points[i] - shape.x;
                    int rect_y = (int) points[i + 5] -shape.y;

                    // flip into image coordinates
                    rect_y = shape.height - rect_y;
                    // For example, with shape.y 100, height 40, points[i+5] 110 and points[i+1]
                    // 120: rect_y is 10, flips to 30, then drops by 10 to 20. The filled rows are
                    // 20 to 30.
                    rect_y-= (int)(points[i+1]- points[i + 5]);

                    Rectangle currentRect = new Rectangle(rect_x, rect_y, (int) (points[i + 2] - points[i]), (int) (points[i + 1] - points[i + 5]));

                    g.setColor(col);
                    g.fillRect(currentRect.x, currentRect.y, currentRect.width, currentRect.height);
                }
            }

            return rectImg;
        }

        return null;
    }


    /**
     * load the note icon the annotation names and recolour its yellow pixels
     */
    private static BufferedImage loadNoteIcon(PdfObjectReader currentComponent) {

        // A missing name falls back to a fixed table entry, so a name always reaches the lookup
        // below.
        String iconName = currentComponent.getName(506543413);

        if (iconName == null) {
            iconName = lookupStrings[6];
        }


        String url;
        // Each branch pairs one table entry, an icon name, with another, a resource path. Any
        // unmatched name gets the final default path.
        if (iconName.equals(lookupStrings[30])) {
            url = lookupStrings[19];
        } else if (iconName.equals(lookupStrings[34])) {
            url = lookupStrings[16];
        } else if (iconName.equals(lookupStrings[5])) {
            url = lookupStrings[23];
        } else if (iconName.equals(lookupStrings[8])) {
            url = lookupStrings[14];
        } else if (iconName.equals(lookupStrings[15])) {
            url = lookupStrings[24];
        } else if (iconName.equals(lookupStrings[2])) {
            url = lookupStrings[29];
        } else if (iconName.equals(lookupStrings[31])) {
            url = lookupStrings[3];
        } else if (iconName.equals(lookupStrings[25])) {
            url = lookupStrings[18];
        } else if (iconName.equals(lookupStrings[9])) {
            url = lookupStrings[17];
        } else if (iconName.equals(lookupStrings[20])) {
            url = lookupStrings[32];
        } else if (iconName.equals(lookupStrings[28])) {
            url = lookupStrings[27];
        } else if (iconName.equals(lookupStrings[21])) {
            url = lookupStrings[10];
        } else if (iconName.equals(lookupStrings[4])) {
            url = lookupStrings[13];
        } else if (iconName.equals(lookupStrings[33])) {
            url = lookupStrings[26];
        } else if (iconName.equals(lookupStrings[12])) {
            url = lookupStrings[7];
        } else if (iconName.equals(lookupStrings[22])) {
            url = lookupStrings[1];
        } else { //not known
            url = lookupStrings[11];
        }
        BufferedImage image = null;

        try {
            // Class.getResource resolves a path relative to this class's package unless it starts
            // with a slash. A read failure is only logged, and only when DebugLog is enabled.
            image = ImageIO.read(FormAppearanceImages.class.getResource(url));
        } catch (IOException e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(lookupStrings[0] + e.getMessage());
            }
        }

        // This is the same array key the highlight builder reads its colour from. A missing or
        // empty array gives white, and a single value is spread as gray.
        float[] backgroundClr = currentComponent.getFloatArray(19);

        if (backgroundClr == null || backgroundClr.length == 0) {
            backgroundClr = new float[]{1, 1, 1};
        } else if (backgroundClr.length == 1) { //gray
            backgroundClr = new float[]{backgroundClr[0], backgroundClr[0], backgroundClr[0]};
        }
        int col = (new Color(backgroundClr[0], backgroundClr[1], backgroundClr[2])).getRGB();


        for (int x = 0; x != image.getWidth(); x++) {
            for (int y = 0; y != image.getHeight(); y++) {
                // Only pixels exactly equal to opaque pure yellow are replaced. Blended edge
                // pixels of any other shade keep their colour.
                if (image.getRGB(x, y) == Color.YELLOW.getRGB()) {
                    image.setRGB(x, y, col);
                }
            }
        }

        return image;
    }


    public static void paintAppearance(PdfObjectReader componentRef, DisplayRenderer decodeStatus, int pageNumber, int parseRotation) {

        BufferedImage image = FormAppearanceImages.createImage(componentRef);
        // Nothing is drawn when createImage returns null.
        if (image != null) {

            GraphicsState state = new GraphicsState();
            int imgHeight = image.getHeight();
            int imgWidth = image.getWidth();

            float[] mediabox = componentRef.getFloatArray(573911876);
            // For the icon type, the rectangle is resized to the image size, keeping its left and
            // top edges. It is written back to the component, so later reads see the new size. For
            // example, [100,500,300,600] with a 20x20 icon becomes [100,580,120,600].
            if (componentRef.getConstant(1147962727) == 607471684) {
                mediabox[2] = mediabox[0] + imgWidth;
                mediabox[1] = mediabox[3] - imgHeight;
                componentRef.setFloatArray(573911876, mediabox);
            }

            // The first two matrix rows scale and rotate the unit image to pixel size, and the
            // third row holds the translation. Rotations other than 0, 90, 180 or 270 after the
            // modulo, including negative values, match no case and leave the state as constructed.
            switch (parseRotation % 360) {

                case 90:
                    state.matrix = new float[][]{{0, imgWidth, 1}, {-imgHeight, 0, 1}, {0, 0, 0}};

                    state.x = mediabox[0] + imgHeight;
                    state.y = mediabox[3];

                    state.matrix[2][0] = mediabox[0] + imgHeight;
                    state.matrix[2][1] = mediabox[3];
                    break;

                case 180:
                    state.matrix = new float[][]{{-imgWidth, 0, 1}, {0, -imgHeight, 1}, {0, 0, 0}};

                    state.x = mediabox[0];
                    state.y = mediabox[3] + imgHeight;

                    state.matrix[2][0] = mediabox[0];
                    state.matrix[2][1] = mediabox[3] + imgHeight;
                    break;

                case 270:
                    state.matrix = new float[][]{{0, -imgWidth, 1}, {imgHeight, 0, 1}, {0, 0, 0}};

                    state.x = mediabox[0] - imgHeight;
                    state.y = mediabox[3];

                    state.matrix[2][0] = mediabox[0] - imgHeight;
                    state.matrix[2][1] = mediabox[3];
                    break;

                case 0:
                    // With no rotation, the image's lower-left corner goes at left, top minus
                    // height, so the image's top edge meets the rectangle's top.
                    state.matrix = new float[][]{{imgWidth, 0, 1}, {0, imgHeight, 1}, {0, 0, 0}};

                    state.x = mediabox[0];
                    state.y = mediabox[3] - imgHeight;

                    state.matrix[2][0] = mediabox[0];
                    state.matrix[2][1] = mediabox[3] - imgHeight;
                    break;
            }

            if (componentRef.getConstant(1147962727) == 1919840408) { //FormHighlight
                // The highlight type switches render state before drawing and switches it with a
                // second constant afterwards. The pair must surround drawImage so the change
                // affects only this image.
                decodeStatus.setRenderState(1, state.getStateValue(1), 1111181679);
                decodeStatus.setRenderState(2, state.getStateValue(2), 1111181679);
            }

            decodeStatus.drawImage(pageNumber, image, state, false, componentRef.getReference(), -1);

            if (componentRef.getConstant(1147962727) == 1919840408) {
                decodeStatus.setRenderState(1, state.getStateValue(1), 1111314299);
                decodeStatus.setRenderState(2, state.getStateValue(2), 1111314299);
            }
        }
    }


}

package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

public class ReadOpts {

    private EnumSet<Code39Options> code39Options;
    private EnumSet<Directions> direction;
    private boolean enforceChecksum;
    private ReadingQuality readingQuality;
    private Rectangle rectOfInterest;
    private int scanBarsToRead;
    private boolean skipAllValidation;
    private EnumSet<Symbologies> symbology;
    private float quietZoneTolerance;

    /**
     * Gets the Code 39 options.
     * <p/>
     * The <see cref="Code39Options">Code39Options</see> to default to
     * reading when reading a barcode of this symbology.
     *
     */
    public final EnumSet<Code39Options> getCode39Options() {
        return code39Options;
    }

    /**
     * Sets the current code 39 options.
     *
     */
    public final void setCode39Options(EnumSet<Code39Options> value) {
        this.code39Options = EnumSet.copyOf(value);
    }

    /**
     * Sets the current code 39 options.
     *
     * @param barcodeOptions The barcode options.
     */
    public final void setCode39Options(Code39Options barcodeOptions){
        setCode39Options(EnumSet.of(barcodeOptions));
    }

    /**
     * Gets the directions.
     * <p/>
     * <see cref="Directions">Directions</see> to default to reading
     * when reading a barcode of this symbology.
     *
     */
    public final EnumSet<Directions> getDirection() {
        return direction;
    }

    /**
     * The read directions.
     *
     * @param readDirection  The read directions.
     */
    public final void setDirection(EnumSet<Directions> readDirection){
        this.direction = EnumSet.copyOf(readDirection);
    }

    /**
     * The read direction.
     *
     * @param readDirection The read directions.
     */
    public final void setDirection(Directions readDirection){
        setDirection(EnumSet.of(readDirection));
    }

    /**
     * Specifies whether decoded barcodes must have the correct checksum.
     * The default is false, to enforce checksums you need to set this to true.
     *
     */
    public final boolean getEnforceChecksum() {
        return enforceChecksum;
    }

    /**
     * Sets a value indicating whether [enforce checksum].
     *
     * @param barcodeEnforceChecksum The barcode enforce checksum value.
     */
    public final void setEnforceChecksum(boolean barcodeEnforceChecksum){
        this.enforceChecksum = barcodeEnforceChecksum;
    }

    /**
     * Gets how hard to try to find a barcode in a barcode region.
     *
     */
    public final ReadingQuality getReadingQuality() {
        return readingQuality;
    }

    /**
     * Sets the reading quality.
     *
     * @param barcodeReadingQuality The barcode reading quality.
     */
    public final void setReadingQuality(ReadingQuality barcodeReadingQuality) {
        readingQuality = barcodeReadingQuality;
    }

    /**
     * The rectangle of interest.
     *
     */
    public final Rectangle getRectOfInterest() {
        return rectOfInterest;
    }

    /**
     * Sets the rectangle of interest.
     *
     * @param rect The rectangle.
     */
    public final void setRectOfInterest(Rectangle rect){
        rectOfInterest = (Rectangle)rect.clone();
    }

    /**
     * Determines how many of the horizontal scan bars per barcode will be tried in
     *       the process of finding and reading a barcode.
     *
     */
    public final int getScanBarsToRead() {
        return scanBarsToRead;
    }

    /**
     * Set scan bars to read.
     *
     * @param barsToRead The bars to read.
     */
    public final void setScanBarsToRead( int barsToRead ) {
        scanBarsToRead = barsToRead;
    }

    /**
     * Skips all pre-read validation steps.
     *
     */
    public final boolean getSkipAllValidation() {
        return skipAllValidation;
    }

    /**
     * Skip all validation.
     *
     * @param allValidation The skip all validation.
     */
    public final void setSkipAllValidation(boolean allValidation){
        skipAllValidation = allValidation;
    }

    /**
     * Gets the symbology.
     * <p/>
     *       This defaults to no Symbologies set.
     *
     */
    public final EnumSet<Symbologies> getSymbology() {
        return symbology;
    }

    /**
     * Sets the symbologies to try and read.
     *
     * @param barcodeSymbology The barcode symbologies
     */
    public final void setSymbology(EnumSet<Symbologies> barcodeSymbology){
        this.symbology = EnumSet.copyOf(barcodeSymbology);
    }

    /**
     * Sets the symbology.
     *
     * @param barcodeSymbology The barcode symbology
     */
    public final void setSymbology(Symbologies barcodeSymbology){
        setSymbology(EnumSet.of(barcodeSymbology));
    }

    /**
     * Quiet zone expressed as a tolerance value during barcode read time,
     * from 0.0 to 1.0.
     *
     */
    public final float getQuietZoneTolerance() {
        return quietZoneTolerance;
    }

    /**
     * Validate quiet zone tolerance and set it.
     *
     * @param quietZoneTolerance value of tolerance.
     */
    public final void setQuietZoneTolerance(float quietZoneTolerance) {
        try{
            if (isValidTolerance(quietZoneTolerance)) {
                this.quietZoneTolerance = quietZoneTolerance;
            } else {
                throw new IllegalArgumentException(quietZoneMessage);
            }
        }catch(IllegalArgumentException ae){
            throw ae;
        }
    }

    private boolean isValidTolerance(float quietZoneTolerance) {
        final boolean fail = !(quietZoneTolerance >= 0.0f && quietZoneTolerance <= 1.0f);
        return !fail;
    }

    private static final String quietZoneMessage = decode("");

    // Strings are stored XOR-encoded with a key repeating every five characters.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Initializes a new instance of the <see cref="ReadOpts"/> class.
     *
     */
    public ReadOpts(){
        this.code39Options = EnumSet.noneOf(Code39Options.class);
        this.direction = EnumSet.of(Directions.EAST);
        this.enforceChecksum = false;
        this.readingQuality = ReadingQuality.MOST_ACCURATE;
        this.rectOfInterest = new Rectangle();
        this.scanBarsToRead = Integer.MAX_VALUE;
        this.skipAllValidation = false;
        this.symbology = EnumSet.noneOf(Symbologies.class);
        this.quietZoneTolerance = 1.0f;
    }

    /**
     * Initializes a new instance of the <see cref="ReadOpts"/> class.
     *
     * @param readOpts The barcode reading options.
     */
    public ReadOpts(ReadOpts readOpts){
        this();

        setSymbology(readOpts.getSymbology());
        setCode39Options(readOpts.getCode39Options());
        setEnforceChecksum(readOpts.getEnforceChecksum());
        setDirection(readOpts.getDirection());
        setRectOfInterest(readOpts.getRectOfInterest());
        setScanBarsToRead(readOpts.getScanBarsToRead());
        setReadingQuality(readOpts.getReadingQuality());
        setSkipAllValidation(readOpts.getSkipAllValidation());
        setQuietZoneTolerance(readOpts.getQuietZoneTolerance());
    }

}

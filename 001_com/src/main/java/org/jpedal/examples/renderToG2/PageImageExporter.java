/*
 * Converts the pages of a PDF into image files by driving a PdfDecoder. A caller builds an
 * exporter from a file name or from bytes, may call setPassword, then calls open, renders and
 * calls close. main does this for the whole document when given two arguments, or for the one page
 * in args[2] when given three or more. Each page gets an ARGB image sized from its crop box,
 * scaling and rotation, is painted by the decoder, and is written with ImageIO under a zero-padded
 * name. A static text table, fileSeparator and pageLimit are shared by every instance.
 */
package org.jpedal.examples.renderToG2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.jpedal.PdfDecoder;

/**
 * This example takes a PDF file and creates image files for all pages. The
 * filename contains the page number.
 */
public class PageImageExporter 
{
    
    /**
     * Created in init by both constructors and used by every later call; close returns early if it
     * is null.
     */
    PdfDecoder pdfDecoder;
    
    /**
     * Stays null unless setPassword is called before open; null selects the openFile and openData
     * calls that take no password.
     */
    String password;
    /**
     * Each constructor sets only one of these two; open checks fileName first, so fileData is used
     * only when no name was given.
     */
    String fileName;
    byte[] fileData;
    
    /**
     * Reset to false at the start of open and set true only after the encryption checks pass.
     */
    boolean opened;
    
    /**
     * The static block sets this to -1, meaning no cap; any other value caps the page count in
     * both renderAllPages and buildOutputName, and being static it applies to every instance.
     */
    public static int pageLimit;
    
    /**
     * Read once in the static block from a system property whose name is decoded there; it gives
     * output directories a trailing separator and locates the base name of the PDF.
     */
    final static String fileSeparator;

    /**
     * Sixteen decoded texts used for messages, the image format and parts of output names.
     */
    private static final String[] strings;
    static{
        // Each pass decodes str, stores it in s[index] and uses x to choose the next slot: default
        // fills slot 0 and sets x to 0, case k fills slot k+1, and case 14 fills slot 15 and ends
        // the loop.
        String[] s=new String[16];
        int index=0;
        String str="";
        int x=-1;
        l1: while(true){
            char[] chars=str.toCharArray();
            int len=chars.length;
            // Decoding XORs the character at position d with one of five values picked by d%5, so
            // the key repeats every five characters.
            int d=0;
            //a string of one character is decoded before the length check
            boolean msb=len!=1;
            // The flag alternates the steps: when false, one character is decoded and d advances;
            // when true, the loop ends once d reaches len. Every character is decoded before the
            // loop exits.
            while(true){
                if(!msb){
                    char c=chars[d];
                    switch(d%5){
                        case 0:
                            c^=90;
                            break;
                        case 1:
                            c^=123;
                            break;
                        case 2:
                            c^=56;
                            break;
                        case 3:
                            c^=125;
                            break;
                        default:
                            c^=73;
                            break;
                    }
                    chars[d]=c;
                    d++;
                    msb=true;
                    continue;
                }
                if(len<=d)
                    break;
                msb=false;
            }
            str=new String(chars);
            switch(x){
                case 0: s[index]=str.intern(); index=2; str=""; x=1; continue l1;
                case 1: s[index]=str.intern(); index=3; str=""; x=2; continue l1;
                case 2: s[index]=str.intern(); index=4; str=""; x=3; continue l1;
                case 3: s[index]=str.intern(); index=5; str=""; x=4; continue l1;
                case 4: s[index]=str.intern(); index=6; str=""; x=5; continue l1;
                case 5: s[index]=str.intern(); index=7; str=""; x=6; continue l1;
                case 6: s[index]=str.intern(); index=8; str=""; x=7; continue l1;
                case 7: s[index]=str.intern(); index=9; str=""; x=8; continue l1;
                case 8: s[index]=str.intern(); index=10; str=""; x=9; continue l1;
                case 9: s[index]=str.intern(); index=11; str=""; x=10; continue l1;
                case 10: s[index]=str.intern(); index=12; str=""; x=11; continue l1;
                case 11: s[index]=str.intern(); index=13; str=""; x=12; continue l1;
                case 12: s[index]=str.intern(); index=14; str=""; x=13; continue l1;
                case 13: s[index]=str.intern(); index=15; str=""; x=14; continue l1;
                case 14:
                    s[index]=str.intern();
                    strings=s;
                    // pageLimit gets its default only once the table is complete.
                    pageLimit=-1;

                    str="";
                    // The same decoding loop produces the name of the system property read into
                    // fileSeparator.
                    chars=str.toCharArray();
                    len=chars.length;
                    d=0;
                    msb=len!=1;
                    while(true){
                        if(!msb){
                            char c=chars[d];
                            switch(d%5){
                                case 0:
                                    c^=90;
                                    break;
                                case 1:
                                    c^=123;
                                    break;
                                case 2:
                                    c^=56;
                                    break;
                                case 3:
                                    c^=125;
                                    break;
                                default:
                                    c^=73;
                                    break;
                            }
                            chars[d]=c;
                            d++;
                            msb=true;
                            continue;
                        }
                        if(len<=d)
                            break;
                        msb=false;
                    }
                    str=new String(chars);

                    fileSeparator=System.getProperty(str.intern());
                    break l1;
                default:
                    s[index]=str.intern();
                    index=1;
                    str="";
                    x=0;
                    continue l1;
            }
        }
    }
    
    /**
     * This example takes a PDF file and creates image files for all pages. The
     * filename contains the page number.
     */
    public static void main(String[] args) 
    {
        //need at least 2 arguments
        if(args==null || args.length<=1)
        {
            // Fewer than two arguments prints a usage message, then echoes the arguments given,
            // one per line.
            System.out.println(strings[9]);
            
            //list the arguments supplied
            StringBuilder line = new StringBuilder();
            if(args!=null){
                for(String a: args)
                    line.append(a).append('\n');
            }
            
            System.out.println(strings[12] + line + strings[8]);
            return;
        }
        
                    
        //print out to files
        if(args.length<3)
        {
            	// Exactly two arguments: every page of args[0] is rendered at scale 1 into the
            	// directory args[1].
            	try {
		             PageImageExporter exporter=new PageImageExporter(args[0]);
		        			   
		         	//open The File
			        if(exporter.open()){
			            String opDir=args[1];
			            exporter.renderAllPages(opDir,1f);
			        }
			        
			        exporter.close();

        	} catch (Exception e) {
                    // Any failure is rethrown as a RuntimeException whose message carries the
                    // cause's message and the input file name.
                    String line = strings[6]+e.getMessage() + strings[10] + args[0];
                    throw new RuntimeException(line);
        	} 
        	      
        }
        else{
            //print out single pages to files
            try {
                // Three or more arguments: args[2] is parsed as a page number, and a
                // NumberFormatException is wrapped by the catch below together with the page text.
                PageImageExporter exporter=new PageImageExporter(args[0]);

                //open The File
                if(exporter.open()){
                    String opDir=args[1];
                    int pageToConvert=Integer.parseInt(args[2]);
                    exporter.renderPage(opDir,1f,pageToConvert);
                }
                
                exporter.close();

        	} catch (Exception e) {
                    String line = strings[5]+e.getMessage()+strings[7]+args[2]+strings[11]+args[0];
                    throw new RuntimeException(line);
        	} 
        	      
        }
        
    }
    
    /**
     * Each construction loads system fonts and then creates a fresh decoder through init.
     */
    public PageImageExporter(String fileName){
        this.fileName=fileName;
        
        init();
    }
    
    public PageImageExporter(byte[] data){
        
        this.fileData=data;
        
        init();
    }
    
    private void init(){
        
        org.jpedal.fonts.FontSetup.loadSystemFonts();
        
        pdfDecoder = new PdfDecoder();// Create a new PDF decoder

    }
    
    /**
     * Returns true only if the document opened and passed the encryption test; every failure
     * arrives as a PdfException instead of a false result.
     */
    public boolean open() throws org.jpedal.exception.PdfException {  
        
        this.opened=false;
        
        try {
            
            //open the file
            if(fileName!=null){
                if(password==null){
                    pdfDecoder.openFile(fileName);
                }else{
                    pdfDecoder.openFile(fileName, password);
                }
            }else if(fileData!=null){
                if(password==null)
                    pdfDecoder.openData(fileData);
                else
                    pdfDecoder.openData(fileData, password);
            }
            
            // Rejects a document only when it is encrypted, the password was not accepted and it
            // is not viewable; the message then depends on whether a password was supplied.
            if (pdfDecoder.isEncrypted() && !pdfDecoder.isPasswordAccepted() && !pdfDecoder.isFileViewable()) {
                try{
                    if(pdfDecoder.isFileViewable()){
                        throw new org.jpedal.exception.PdfException(strings[15]);
                    }else if(password==null){
                        throw new org.jpedal.exception.PdfException(strings[13]);
                    }else
                        throw new org.jpedal.exception.PdfException(strings[14]+password);
                }catch (Exception e){
                    throw e;
                }
            }
            
            this.opened=true;
            
            
        } catch (Exception e) {
            // Any exception, including the ones thrown just above, is rewrapped keeping only its
            // message, and opened stays false.
            throw new org.jpedal.exception.PdfException(e.getMessage());
        }
       return this.opened;
    }
    
    /**
     * Flushes the decoder caches before closing; nothing is done if no file is open.
     */
    public void close(){
        if(pdfDecoder==null)
            return;
        
        try {
            if(pdfDecoder.isOpen()){
                pdfDecoder.flushCaches(true);
                pdfDecoder.closeFile();
            }
            
        } catch (RuntimeException e) {
                throw e;
            }
    }
    
    public void setPassword(String pw){
    
        this.password=pw;
    }
    
     //used to convert the whole file
    public static void convert(String file,String outputDir,float scaling) throws Exception{
 
         try {
            PageImageExporter exporter=new PageImageExporter(file);

             //open The File
            if(exporter.open()){
                exporter.renderAllPages(outputDir,scaling);
            }
            exporter.close();
       	} catch (Exception e) {
                throw e;
        } 
 
 
      }

     
     /**
      * convert entire file to images - called by main()
      * @param outputDir directory for the images
      * @param scaling scale applied to the page size
      */
    private void renderAllPages(String outputDir,float scaling){
        
        // With 50 pages and pageLimit 10, only pages 1 to 10 are rendered; pageLimit -1 renders
        // all 50.
        int pages=pdfDecoder.getPageCount();
        
     /**
      * allow user to save fewer pages than in file if option set
      */
        try{
            if((pageLimit!=-1)&&(pages>pageLimit))
            pages=pageLimit;
        }catch (RuntimeException e) {
                throw e;
        }
       
        // renderPage catches failures that occur after the output name is built, so one bad page
        // does not stop the loop.
        try{
            //loop though file saving each page
        for(int i=1;i<=pages;i++)
            renderPage(outputDir, scaling, i);
        }catch (RuntimeException e) {
                throw e;
        }
    
    }

     /**
      * generate an image for a single page
      * @param outputDir directory for the image
      * @param scaling scale applied to the page size
      * @param pg page number
      */
     private void renderPage(String outputDir,float scaling,int pg){
         /**
          * handle directory
          */
         if(!outputDir.endsWith(fileSeparator))
             outputDir= outputDir +fileSeparator;

         //make sure output directory exists
         File dir=new File(outputDir);
         try{
             if(!dir.exists())
                 dir.mkdirs();
         }catch (Exception e) {
                throw e;
        }

         /**
          * work out name for page
          */
         String outputPath = buildOutputName(outputDir,pg);
         // A null name means this page is skipped and nothing is written.
         if(outputPath==null)
             return;
        
        //render the page
        try {

                /**
                 * create an Image
                 */
            try{
                 // An out-of-range page such as 0 or count+1 renders page 1, while the file name
                 // already built still carries the requested number.
                 if((pg<1)||(pg>pdfDecoder.getPageCount()))
                    pg=1;
            }catch (Exception e) {
                throw e;
            }
            // Crop box size times scaling, truncated to int: a 612 by 792 box at scaling 1.5 gives
            // 918 by 1188.
            int h = (int)(pdfDecoder.getPdfPageData().getCropBoxHeight(pg) * scaling);
            int w = (int)(pdfDecoder.getPdfPageData().getCropBoxWidth(pg) * scaling);
            
             /**
              * allow for page rotation
              */

                 int pageRotation=pdfDecoder.getPdfPageData().getRotation(pg);
                 BufferedImage image;
                 // A rotation of 90 or 270 swaps the sides, so the 612 by 792 page at scaling 1
                 // becomes a 792 wide, 612 high image.
                 if(pageRotation%180!=0)
                     image=new BufferedImage(h,w,BufferedImage.TYPE_INT_ARGB);//rotated
                 else
                     image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); //normal
                 
        //paint page onto image
        paintPage(image.createGraphics(),scaling,pg,true);
                
        //write out the image
         File outputFile = new File(outputPath);
        // The image format name comes from strings[0].
        final BufferedOutputStream imageOut = new BufferedOutputStream(new FileOutputStream(outputFile));
        ImageIO.write(image, strings[0], imageOut);
                
        //close the streams and flush the data
        imageOut.flush();
        imageOut.close();

        } catch (Exception e) {
            // Errors are printed rather than rethrown, so renderAllPages moves on to the next
            // page.
            e.printStackTrace(); 
        }        
    }

     /**
      * create name for output image
      * @param outputDir directory for the image
      * @param pg page number
      * @return path of the image, or null if no image should be written
      */
     public String buildOutputName(String outputDir,int pg) {
         String pageAsString=String.valueOf(pg);
         
         // The same cap as in renderAllPages, so the padding width matches the highest page number
         // written.
         int pages=pdfDecoder.getPageCount();
         try{
             if((pageLimit!=-1)&&(pages>pageLimit))
                 pages=pageLimit;
         }catch (RuntimeException e) {
                throw e;
         }
         
         
         //add leading 0s so names sort by page
         int leadingZerosNeeded=String.valueOf(pages).length()-pageAsString.length();
         for (int zero=0;zero< leadingZerosNeeded;zero++)
             pageAsString='0'+ pageAsString;
         
         
         /**
          * extract name of PDF first to use a base
          */
         String outputFile=strings[4];
         // The base name is the text after the last separator (or '/') minus its last four
         // characters. Without a separator, four characters are cut only when the name ends with
         // strings[2]; otherwise strings[4] is kept. For example, "docs/report.pdf" gives
         // "report".
         String name=pdfDecoder.getFileName();
         int ptr=name.lastIndexOf(fileSeparator);
         if(ptr== -1)
         ptr=name.lastIndexOf('/');
         
         if(ptr!= -1)
             outputFile = name.substring( ptr+1,name.length()- 4);
        else{ //strip of extensions for file
         if(name.toLowerCase().endsWith(strings[2]))
             outputFile = name.substring( 0,name.length()- 4);
        }
         
         try{
             if(outputFile.startsWith(""))
                 return null;
         }catch (RuntimeException e) {
                throw e;
         }

         // Path is directory, base name, strings[1], padded page, a dot, then the extension in
         // strings[3].
         return outputDir+outputFile+ strings[1] +pageAsString+'.'+ strings[3];
         
		
	}
     
    /**
      * paint the page onto the given graphics
      */
     public void paintPage(Graphics2D g2,float scaling,int pg,boolean rotate) throws Exception
     {
         // Passes scaling, page, graphics and the rotate flag straight to the decoder; its
         // exceptions propagate.
         pdfDecoder.paintPage(scaling, pg, g2, rotate);
     }


}

package org.jpedal.examples.text;

import com.ixleza.pdfdoc.midlevel.ResourceBundleNames;

import java.io.File;
import java.util.ResourceBundle;

import org.jpedal.PdfDecoderInt;
import org.jpedal.objects.PdfPageData;

/**
 * 
 * <p>AbstractPdfConverter provides functionality common to most of the PDF conversions offered by
 * this package. It is an abstract class and therefore cannot be used to perform actual document
 * conversion, but rather other classes should extend this class and use the functionality provided
 * here.</p>
 * 
 */
abstract class AbstractPdfConverter
{
    
    /**<p>Page index field; not used by this class itself.</p>*/
    int pageIndex = -1;
    
    /**<p>The file that has been opened and is being processed by JPedal</p>*/
    String fileName;
    
    /**<p>The data that have been opened and is being processed by JPedal</p>*/
    byte[] pdfData;
    
    /**<p>Indicates whether we have opened the PDF document (or the document supplied as byte 
     * data) or not.</p>*/
    boolean complete;
    
    private int page = -1;
    
    PdfDecoderInt decoder;
    
    String password;
    
    PdfPageData savedPageData;
    
    /**<p>Grouped information about the text on the last decoded page.</p>*/
    org.jpedal.grouping.GroupedText grouping;
    
    static final String separator;
    
    String outputPath;
    
    String outputDirectory;
    
    OutputFormat outputFormat;
    
    private static final String[] strings;
    
    static {
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode("")
		};
		separator = System.getProperty(decode(""));
	}
    
    /**
     * 
     * <p>Convert the PDF file supplied by the passed in path. Subclasses provide the actual
     * conversion; this base implementation is not supported.</p>
     * 
     * @param inputPath the path to the file to be converted
     * @throws org.jpedal.exception.PdfException
     */
    void convertFile(final String inputPath) throws org.jpedal.exception.PdfException {
		
		throw new UnsupportedOperationException(strings[12]);
		
	}
    
    public AbstractPdfConverter(final String inputPath) {
		outputPath = System.getProperty(strings[3]);
		fileName=inputPath;
	}
    
    /**
     * 
     * <p>Construct an instance of this class which will convert the PDF supplied from the passed in
     * byte array.</p>
     * 
     * @param pdfData the PDF data that is to be converted
     */
    public AbstractPdfConverter(final byte[] pdfData) {
		outputPath = System.getProperty(strings[2]);
		this.pdfData = pdfData;
	}
    
    /**
     * 
     * <p>Set a password that will be used to attempt to decrypt the PDF file (or data) if it is 
     * encrypted.</p>
     * 
     * @param password the password required to decrypt the PDF
     */
    public void setPassword(final String password) {
		this.password=password;
	}
    
    void configure() {
		
		try {
			org.jpedal.utils.Messages.setBundle(ResourceBundle.getBundle(ResourceBundleNames.baseNameOf(strings[1])));
		}catch (final Exception e) {
			e.printStackTrace();
			System.out.println(strings[0]);
		}
		
		try{
			
			switch(outputFormat){
			case XML:
				decoder =new org.jpedal.TextExtractionDecoder(false);
				decoder.setExtractionMode(1);
				org.jpedal.TextExtractionDecoder.setSortByPosition(true);
				break;
			case RAW:
				decoder =new org.jpedal.TextExtractionDecoder(false);
				decoder.setExtractionMode(1);
				org.jpedal.TextExtractionDecoder.setSortByPosition(true);
				
				break;
			case COORDS:
				decoder =new org.jpedal.TextExtractionDecoder(false);
				
				org.jpedal.fonts.FontSetup.loadSystemFonts();
				decoder.keepTextAreas();
				decoder.setExtractionMode(1);
				org.jpedal.TextExtractionDecoder.setSortByPosition(true);
				
				break;
			case TEXT:
				decoder =new org.jpedal.TextExtractionDecoder(true);
				
				org.jpedal.fonts.FontSetup.loadSystemFonts();
				decoder.setExtractionMode(1);
				org.jpedal.TextExtractionDecoder.setSortByPosition(true);
				decoder.separateParagraphs();
				org.jpedal.grouping.GroupedText.suppressDuplicates=false;
				
				break;
			default:
				decoder =new org.jpedal.TextExtractionDecoder(false);
				break;
			}
		}catch (final Exception e) {
			throw e;
		}
		
		try{
			
			if(!outputPath.endsWith(separator))
				outputPath=outputPath+separator;
			
		}catch (final Exception e) {
			throw e;
		}
		
	}
    
    void setPage(final int pageNumber) throws org.jpedal.exception.PdfException {
		
		// the page is only decoded if it differs from the last one
		if (pageNumber == this.page) {
			return;
		}
		
		//store settings in buffer
		savedPageData = decoder.getPdfPageData();
		decoder.flushCaches(true);
		try{
			
			final boolean draw =decoder.getDecoderOptions().getPageSettings().isDraw();
			decoder.getDecoderOptions().getPageSettings().setDraw(true);
			decoder.decodePage(pageNumber);
			decoder.getDecoderOptions().getPageSettings().setDraw(draw);
		} catch(final Exception e){
			throw new org.jpedal.exception.PdfException(e.getMessage());
		}
		
		//get saved grouping data
		grouping = decoder.getGroupedText();
		
		 this.page = pageNumber;
	}
    
    /**
     * 
     * <p>Lookup the number of pages in the currently opened document.</p>
     * 
     * @return an integer indicating the number of pages in the open document
     */
    public int getPageCount(){
		return decoder.getPageCount();
	}
    
    /**
     * 
     * <p>Open the PDF file (or data) using the configurations and specifications set.</p>
     * 
     * <p><b>WARNING:</b> might throw exceptions. Any failure is reported as an
     * org.jpedal.exception.PdfException carrying the original message.</p>
     * 
     * @return true if the document was opened
     * @throws org.jpedal.exception.PdfException
     */
    public boolean openDocument() throws org.jpedal.exception.PdfException {
		
		complete = false;
		page = -1;
		
		/**extract the data*/
		try {
			
			if(fileName!=null)
				if(password==null)
					decoder.openFile(fileName);
				else
					decoder.openFile(fileName, password);
			else if(pdfData!=null){
				
				if(password==null)
					decoder.openData(pdfData);
				else
					decoder.openData(pdfData, password);
			}
			
			if((decoder.isEncrypted())&&(!decoder.isPasswordAccepted())&&(!decoder.isFileViewable())){
				
				if((!decoder.isFileViewable())) {
					if(password==null)
						throw new org.jpedal.exception.PdfException(strings[4]);
					
					else
						if(password!=null)
							throw new org.jpedal.exception.PdfException(strings[6]+password);
				}else
					throw new org.jpedal.exception.PdfException(strings[5]);
				
			}else
				complete = true;
			
		} catch (final Exception e) {
			
			throw new org.jpedal.exception.PdfException(e.getMessage());
		}
		
		return complete;
	}
    
    /**
     * 
     * Close the decoder and clean up all resources used.
     * 
     */
    public void close(){
		
		try{
			if (decoder==null) return;
			if (decoder.isOpen())
			{
				decoder.flushCaches(true);
				decoder.closeFile();
			}
		}catch (final UnsupportedOperationException e) {
			throw e;
		}
	}
    
    void convertPath(final String inputPath) throws org.jpedal.exception.PdfException {
		
		if(inputPath.toLowerCase().endsWith(strings[10])){
			
			convertFile(inputPath);
			
		} else{
			
			String path;
			File directory;
			if(!inputPath.endsWith("") && !inputPath.endsWith("")){
				path = inputPath + separator;
			}else
				path=inputPath;
			
			directory = new File(path);
			
			if (!directory.isDirectory()) {
				throw new org.jpedal.exception.PdfException(strings[7]+path);
			}
			
			String[] fileList = null;
			
			/**create list of files*/
			try {
				
				final File object=new File(path);
				if(object.isDirectory())
					fileList=object.list();
				else
					System.err.println(path+strings[8]);
				
			} catch (final Exception e) {
				throw new org.jpedal.exception.PdfException(strings[9] + e.getMessage());
			}
			
			/**
			 * go through the list and convert the matching files
			 */
			for (final String name : fileList) {
				
				if (name.toLowerCase().endsWith(strings[11])){
					
					try {
						
						fileName = path+name;
						convertFile(path+ name);
						
					} catch (final Exception e) {
						throw e;
					}
				}
			}
		}
	}
    
    private static String decode(final String encoded){
   	 
		final char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			final int key;
			
			switch(i % 5){
			case 0:
				key = 122;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 122;
				break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
   }
}

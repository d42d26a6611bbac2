package org.jpedal.examples.text;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * 
 * <p>This class is intended as an example of how to use existing JPedal functionality to output a 
 * specific format.</p>
 * 
 * <p>This example was not designed as a well-tuned solution or as the only way to do this. 
 * Instead, it is provided as a simple starting point for users wanting to write their own 
 * extractors and should it suit your application fully, then please use it as you deem fit.</p>
 * 
 */
public class OutlineXmlConverter extends AbstractPdfConverter {
    
    private static final String[] strings;
    
    static {
		strings = new String[] {
				decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("")
		};
	}
    
    /**
     * 
     * <p>Construct an instance of this class that will convert the PDF file found at the path
     * <code>inputPath</code>. If you have a byte array instead of a file path, then use the other
     * constructor.</p>
     * 
     * <p>After you have finished with this converter, call the close() method to release the
     * underlying decoder.</p>
     * 
     * @param inputPath the path to the PDF file that is to be converted
     * @see org.jpedal.examples.text.OutlineXmlConverter#OutlineXmlConverter(byte[])
     * @see org.jpedal.examples.text.OutlineXmlConverter#convert(String, String)
     * @see org.jpedal.examples.text.OutlineXmlConverter#close()
     */
    public OutlineXmlConverter(final String inputPath) {
		super(inputPath);
		configure();
	}
    
    /**
     * 
     * <p>Construct an instance of this class that will convert the PDF data found in the byte array 
     * passed here.</p>
     * 
     * @param data the byte array containing the PDF data
     * @see org.jpedal.examples.text.OutlineXmlConverter#OutlineXmlConverter(String)
     */
    public OutlineXmlConverter(final byte[] data) {
		super(data);
		configure();
	}
    
    @Override
	void convertFile(final String inputPath) throws org.jpedal.exception.PdfException {
		
		/**opens the file*/
		fileName=inputPath;
		final boolean complete=openDocument();
		
		Document doc;
		if (complete) {
			doc=getDocument();
			try (final InputStream xslInput = getClass().getResourceAsStream(strings[6])) {
				final TransformerFactory transformerFactory = TransformerFactory.newInstance();
				final Transformer transformer = transformerFactory.newTransformer(new StreamSource(xslInput));
				
				String outputName = strings[8];
				final int slashPos = inputPath.lastIndexOf(separator);
				
				if(slashPos != -1) {
					outputName = inputPath.substring(slashPos + 1, inputPath.length() - 4);
				}
				
				outputName = outputDirectory + outputName + separator;
				
				final DOMSource source = new DOMSource(doc);
				
				if (source.getNode()!=null) {
					final File outputFile = new File(outputName+strings[7]);
					
					if(!outputFile.exists()){
						new File(outputName).mkdirs();
						outputFile.createNewFile();
					}
					
					try (final FileOutputStream out=new FileOutputStream(outputFile)) {
						transformer.transform(source, new StreamResult(out));
					}
				}
				
			} catch (final TransformerConfigurationException e) {
				throw new org.jpedal.exception.PdfException(e.getMessage());
				
			} catch (final TransformerException e) {
				throw new org.jpedal.exception.PdfException(e.getMessage());
				
			} catch (final IOException e) {
				throw new org.jpedal.exception.PdfException(e.getMessage());
			}
			
		}
	}
    
    /**
     * 
     * @param args the input path and the output folder
     */
    public static void main(final java.lang.String[] args) {
		
		final int length=args.length;
		
		if (length==0) {
			
			System.out.println(strings[4]);
			System.out.println(strings[1]);
			System.out.println(strings[0]);
			
			System.exit(0);
			
		}else if (length==2) {
			
			try {
				convert(args[0], args[1]);
			} catch (final org.jpedal.exception.PdfException e) {
				e.printStackTrace();
			}
			
		}else {
			
			System.out.println(strings[5]);
			
			final StringBuilder argFailure = new StringBuilder();
			
			for(final String a :args)
				argFailure.append(a).append('\n');
			
			System.out.println(strings[3] + argFailure + strings[2]);
		}
		
	}
    
    @Override
	void configure() {
		outputFormat=OutputFormat.OUTLINE;
		super.configure();
	}
    
    /**
     * 
     * <p>Easy convenience method for performing a conversion of a given input file path and writing
     * the resulting file(s) to the given folder.</p>
     * 
     * @param inputPath the path to the PDF file (or set of files) to be converted
     * @param outputFolder the folder where the outputs should be written to
     * @throws org.jpedal.exception.PdfException
     */
    public static void convert(final String inputPath, final String outputFolder) throws org.jpedal.exception.PdfException {
		// create instance
		final OutlineXmlConverter converter = new OutlineXmlConverter(inputPath);
		
		// setup
		converter.setOutputDirectory(outputFolder);
		converter.convertPath(inputPath);
		
		// close
		converter.close();
	}
    
    private void setOutputDirectory(String outputFolder) {
		if (!outputFolder.endsWith(separator))
			outputFolder += separator;
		
		this.outputDirectory = outputFolder;
	}
    
    /**
     * 
     * <p>Get an instance of the current document as an XML Document object. This allows for easy
     * further manipulation of the XML Document.</p>
     * 
     * @return the representation of the current document as an XML Document
     */
    public Document getDocument() {
		return decoder.getOutlineAsXML();
	}
    
    private static String decode(final String encoded){
   	 
		final char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			final int key;
			
			switch(i % 5){
			case 0:
				key = 84;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 60;
				break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
   }
}

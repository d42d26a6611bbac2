package com.ixleza.imaging.codec.office.interop.excel;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ExcelPdfExporter 
{		
    private final String executable;
    
    
    //	Argument passed to the exe process
    private static final String psi = "".intern();
    //	Temp file names and error message
    private static final String excel_ext = "".intern();
    private static final String pdf_ext = "".intern();
    private static final String error_str = "".intern();
    private static final String excel_prefix = "".intern();
    private static final String pdf_prefix = "".intern();
    
    public ExcelPdfExporter(String executable)
	{
		this.executable = executable;
	}
    
    public ImageInputStream exportToPdf(ImageInputStream iis) throws IOException
    {
    	File temp_excel = File.createTempFile(excel_prefix, excel_ext);
		File temp_pdf = File.createTempFile(pdf_prefix, pdf_ext);
    		
//	    	write iis to the temp Excel file
		byte[] data = new byte[(int)iis.length()];
        iis.seek(0);
        iis.readFully(data);
        
        FileOutputStream fos = new FileOutputStream(temp_excel);
        fos.write(data, 0, data.length);
        fos.flush();
        fos.close();
        
		// the converter's output is not read: it is discarded, so that a full pipe cannot block it
		Process process = new ProcessBuilder(executable, psi, temp_excel.getCanonicalPath(),
							temp_pdf.getCanonicalPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
							.redirectError(ProcessBuilder.Redirect.DISCARD).start();
	
		process.getOutputStream().close();
    	
    	try
    	{
    		try
	    	{
    			process.waitFor();
	    	}
	    	catch (InterruptedException e)
	    	{
	    		throw new InvalidOperationException(error_str);
	    	}
    		
    		FileInputStream fis = new FileInputStream(temp_pdf);
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		int read;
    		byte[] bb = new byte[1024];
    		
    		do
    		{
    			read = fis.read(bb, 0, bb.length);
    			if (read != -1)
    				baos.write(bb, 0, read);
    		}
    		while (read != -1);
    		
    		// release the temp PDF so it can be deleted
    		fis.close();
    		
    		baos.flush();
    		byte[] pdfData = baos.toByteArray();
    		
    		return new ByteArrayImageInputStream(pdfData);
	    
    	}
    	finally
    	{
    		// delete temp Excel file
    		if (temp_excel.exists())
    			temp_excel.delete();

    		// delete temp PDF file
    		if (temp_pdf.exists())
    			temp_pdf.delete();
    	}
    }
}

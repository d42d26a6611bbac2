package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;
import java.util.List;

/**
 * ViewerPreferences
 */
@AtalaInternal
public class ViewerPreferences extends DelayableObject 
{
	private boolean hideToolbar;
	private boolean hideMenubar;
	private boolean hideWindowUI;
	private boolean fitWindow;
	private boolean centerWindow;
	private boolean displayDocTitle;
	
	/// list of legitimate pageModes, used to validate input
	private static PageMode[] pageModes = { PageMode.USE_NONE, PageMode.USE_OUTLINES, PageMode.USE_THUMBS, PageMode.USE_OC };
	private static List<PageMode> pageModeList;
	static
	{
		pageModeList = Arrays.asList(pageModes);
	}

	private static final String[] stringTable;

	static
	{
		String[] encoded = new String[] { "", "" };
		stringTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			stringTable[i] = decode(encoded[i]);
	}

	// strings are stored masked with a repeating five-value XOR pattern
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 51;
					break;
				default:
					mask = 19;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public ViewerPreferences()
	{
		nonFullScreenPageMode = defaultNonFullScreenPageMode();
		direction = defaultDirection();
		viewArea = defaultViewArea();
		viewClip = defaultViewClip();
		printArea = defaultPrintArea();
		printClip = defaultPrintClip();
		printScaling = defaultPrintScaling();
		duplex = defaultDuplex();
		numCopies = defaultNumCopies();
	}
	
	/// <summary>
	/// If true, hide the conforming reader's tool bars when the document
	/// is active.  
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getHideToolbar() 
    {
        return hideToolbar;
    }

	public final void setHideToolbar(boolean value) 
    {
        hideToolbar = value;
    }
	
    /// <summary>
    /// If true, hide the conforming reader's menu bar when the document
    /// is active.
    /// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getHideMenubar() 
    {
        return hideMenubar;
    }

	public final void setHideMenubar(boolean value) 
    {
        hideMenubar = value;
    }

	/// <summary>
	/// If true, hide user interface elements in the document's window
	/// (such as scroll bars and navigation controls), leaving only
	/// the document's contents displayed.
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getHideWindowUI() 
    {
        return hideWindowUI;
    }

	public final void setHideWindowUI(boolean value) 
    {
        hideWindowUI = value;
    }

	/// <summary>
	/// If true, resize the document's window to fit the size
	/// of the first page displayed.
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getFitWindow() 
    {
        return fitWindow;
    }

	public final void setFitWindow(boolean value) 
    {
        fitWindow = value;
    }

	/// <summary>
	/// If true, position the document's window in the center
	/// of the screen.
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getCenterWindow() 
    {
        return centerWindow;
    }

	public final void setCenterWindow(boolean value) 
    {
        centerWindow = value;
    }

	/// <summary>
	/// If true, the window's title bar should display the document title 
	/// taken from the Title entry of the document information dictionary. 
	/// If false, the title bar shows the PDF file name.
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final boolean getDisplayDocTitle() 
    {
        return displayDocTitle;
    }

	public final void setDisplayDocTitle(boolean value) 
    {
        displayDocTitle = value;
    }

	/// <summary>
	/// Validation function for a PageMode property.
	/// Allows passage of recognized PageMode values, throws exception for others
	/// </summary>
	/// <param name="pageMode">The PageMode value being tested</param>
	private static PageMode validatePageMode(PageMode pageMode)
	{
		if (pageModeList.indexOf(pageMode) < 0)
			throw new IllegalArgumentException(stringTable[1] + pageMode.toString());
		return pageMode;
	}
	
	/// <summary>
	/// The document's page mode, specifying how to display the
	/// document on exiting full-screen mode. This entry is meaningful 
	/// only if the value of PageMode is FUllScreen; it is ignored
	/// otherwise.
	/// </summary>
    @PdfProperty(flags = 12)
	public final PageMode getNonFullScreenPageMode() 
    {
        return nonFullScreenPageMode;
    }

	public final void setNonFullScreenPageMode(PageMode value) 
    {
        nonFullScreenPageMode = validatePageMode(value);
    }

	public static PageMode defaultNonFullScreenPageMode()
	{
		return PageMode.USE_NONE;
	}
    private PageMode nonFullScreenPageMode;

	/// <summary>
	/// The predominant reading order for text
	/// </summary>
	@PdfProperty(flags = 12, version = 1.3)
	public final MLReadingOrder getDirection() 
    {
        return direction;
    }

	public final void setDirection(MLReadingOrder value) 
    {
        direction = value;
    }
	
	public static MLReadingOrder defaultDirection()
	{
		return MLReadingOrder.L2R;
	}
	private MLReadingOrder direction;

	/// <summary>
	/// The name of the page boundary to display on screen
	/// </summary>
    @PdfProperty(flags = 12, version = 1.4)
	public final MLViewBox getViewArea() 
    {
        return viewArea;
    }

	public final void setViewArea(MLViewBox value) 
    {
        viewArea = value;
    }
	
	public static MLViewBox defaultViewArea()
	{
		return MLViewBox.CROP_BOX;
	}
	private MLViewBox viewArea;
	
	/// <summary>
	/// The name of the page boundary to use for clipping during display
	/// </summary>
	@PdfProperty(flags = 12, version = 1.4)
	public final MLViewBox getViewClip() 
    {
        return viewClip;
    }

	public final void setViewClip(MLViewBox value) 
    {
        viewClip = value;
    }
	
	public static MLViewBox defaultViewClip()
	{
		return MLViewBox.CROP_BOX;
	}
	private MLViewBox viewClip;

	/// <summary>
	/// The name of the page boundary to render during printing
	/// </summary>
	@PdfProperty(flags = 12, version = 1.4)
	public final MLViewBox getPrintArea() 
    {
        return printArea;
    }

	public final void setPrintArea(MLViewBox value) 
    {
        printArea = value;
    }
	
	public static MLViewBox defaultPrintArea()
	{
		return MLViewBox.CROP_BOX;
	}
	private MLViewBox printArea;

	/// <summary>
	/// The name of the page boundary to use for clipping during printing
	/// </summary>
	@PdfProperty(flags = 12, version = 1.4)
	public final MLViewBox getPrintClip() 
    {
        return printClip;
    }

	public final void setPrintClip(MLViewBox value) 
    {
        printClip = value;
    }
	public static MLViewBox defaultPrintClip()
	{
		return MLViewBox.CROP_BOX;
	}
	private MLViewBox printClip;

	/// <summary>
	/// The page scaling option to use when a PDF's printing is forced.
	/// </summary>
	@PdfProperty(flags = 12, version = 1.6)
	public final String getPrintScaling() 
    {
        return printScaling;
    }

	public final void setPrintScaling(String value) 
    {
        printScaling = value;
    }
	public static String defaultPrintScaling()
	{
		return stringTable[0];
	}
	private String printScaling;

	/// <summary>
	/// The paper handling option to use when printing a PDF from a print dialog
	/// </summary>
	@PdfProperty(flags = 12, version = 1.7)
	public final MLDuplexMode getDuplex() 
    {
        return duplex;
    }

	public final void setDuplex(MLDuplexMode value) 
    {
        duplex = value;
    }
	public static MLDuplexMode defaultDuplex()
	{
		return MLDuplexMode.SIMPLEX;
	}
	private MLDuplexMode duplex;

	/// <summary>
	/// Whether to pick the input bin based on the PDF page size
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.7)
	public final boolean getPickTrayByPDFSize() 
    {
        return pickTrayByPDFSize;
    }

	public final void setPickTrayByPDFSize(boolean value) 
    {
        pickTrayByPDFSize = value;
    }
	 private boolean pickTrayByPDFSize;

	/// <summary>
	/// A range of page numbers used to initialize the print dialog box when the file is printed.
	/// </summary>
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.7)
	public final int[] getPrintPageRange() 
    {
        return printPageRange;
    }

	public final void setPrintPageRange(int[] value) 
    {
        printPageRange = value;
    }
	 private int[] printPageRange;

     /// <summary>
	 /// The number of copies to be printed when the PDF file is printed.
	 /// </summary>
     @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.7)
	 public final int getNumCopies() 
     {
         return numCopies;
     }

	 public final void setNumCopies(int value) 
     {
    	 numCopies = value;
     }
     
     public static int defaultNumCopies()
     {
    	 return 1;
     }

	 private int numCopies;
}

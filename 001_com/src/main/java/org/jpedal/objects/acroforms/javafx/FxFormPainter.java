/*
 * Positions JavaFX Regions for form fields on a Pane, using page geometry and view settings
 * inherited from FormDisplay. computeBounds converts a field's PDF rectangle into x, y, width and
 * height for the page rotation, and positionRegion applies them as size and translation, then
 * flips the region vertically. Scene graph changes are made directly on the FX application thread,
 * and otherwise are queued with Platform.runLater as task objects that call back through the
 * static accessors. clearComponents and updateLayout do nothing until setDisplayPane has supplied
 * the pane.
 */
package org.jpedal.objects.acroforms.javafx;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;

import org.jpedal.objects.acroforms.FormDisplay;
import org.jpedal.objects.raw.FormField;

public class FxFormPainter extends FormDisplay {

	/**
	 * The pane all field regions are added to; null until setDisplayPane is called.
	 */
	private Pane pane;

	/**
	 * Placed between a field name and its id suffix when building node ids.
	 */
	private static final String idSeparator;

	static{
		char[] data = "".toCharArray();
		int len = data.length;
		int i = -1;
		while (len > ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 107;
					break;
			}
			data[i] ^= key;
		}idSeparator = new String(data).intern();
	}

	/**
	 * Does nothing for a missing item or a field whose page number is -1.
	 */
	private void positionRegion(FormField form,int rotation,Region item, boolean refresh, int vScroll,boolean isCoverDecode) {

		// Scale stays 1, so sizes and positions stay in page units unless computeBounds applies
		// dpi.
		float scale=1;

		if(item==null || form.getPageNumber()==-1)
			return;

		int pageNumber=form.getPageNumber();

		//apply layer visibility if the form belongs to a layer
		if(layers!=null){
			// Visibility is changed only for fields whose layer name the layer data recognises.
			String groupName=form.getLayerName();
			if(groupName!=null && layers.isLayerName(groupName))
				item.setVisible(layers.isVisible(groupName));
		}

		int[] offsets;
		// Only this constant value, outside cover decoding, sizes the field by dpi instead of by
		// scale.
		if((form.getConstant(1147962727)== 1061176672) && !isCoverDecode)
			offsets = computeBounds(form,scale,rotation,refresh,true);
		else
			offsets=computeBounds(form,scale,rotation,refresh,false);

		// Per-page offsets are added only when the x offsets exist, and the y offsets are read on
		// the same check.
		if(xOffsets!=null) {
			offsets[0] += xOffsets[pageNumber];
			offsets[1] += yOffsets[pageNumber];
		}

		int width;
		int height;
		// When page and view rotation together turn the page by a quarter, for example 90 plus 0,
		// the crop box width and height are swapped.
		if((pageData.getRotation(pageNumber) +rotation)%180==90){
			width=pageData.getCropBoxHeight(pageNumber);
			height=pageData.getCropBoxWidth(pageNumber);
		}else{
			width=pageData.getCropBoxWidth(pageNumber);
			height=pageData.getCropBoxHeight(pageNumber);
		}

        // In view mode 2 the page is centred horizontally: with a maximum width of 800 and a width
        // of 600, 100 is added to vScroll.
        if(displayView==2){
			double centreSizeX;
			if(rotation!=0 && rotation!=180)
				centreSizeX =((maxPageHeight-width)/2);
			else
				centreSizeX =((maxPageWidth-width)/2);

			vScroll+=centreSizeX *scale;
		}

		int displayX=insetX+vScroll;
        int displayY=insetY;
        
        //set size
        item.setPrefWidth(offsets[2]);
        item.setPrefHeight(offsets[3]);
        
        //set position
        item.setTranslateX(displayX+offsets[0]);

        // Y is measured down from the top of the rotated crop box height, because PDF coordinates
        // grow upward.
        item.setTranslateY(height-(displayY+offsets[1]));

        //flip on Y axis
        item.getTransforms().clear();

        // The transform list is cleared first, so repositioning the same region replaces its flip
        // instead of stacking another.
        item.getTransforms().add(Transform.affine(1, 0, 0, -1, 0, 0));

    }

	/**
	 *
	 * Reads the location clip for the Field
	 * Returns x,y,w,h as integer array
	 */
    private int[] computeBounds(FormField form, float scale, int rotate, boolean refresh, boolean useDpi) {
    	
    	//locate size
		Rectangle bounds=form.getBoundingRectangle();

		// The rectangle is turned into corners x1, y1, x2, y2 below; page rotation is added only
		// when displayView is neither 0 nor 1.
		int pageNumber= form.getPageNumber();

		// bounds as x1,y1,x2,y2
		float[] jbounds=new float[]{bounds.x,bounds.y,bounds.width+bounds.x,bounds.height+bounds.y};

		// add Rotation set in PDF
		if(displayView!=1 && displayView!=0)
			rotate=(rotate+pageData.getRotation(pageNumber))%360;
		
		// crop box and media box values
		int realCropX=pageData.getCropBoxX(pageNumber);
		int realCropY=pageData.getCropBoxY(pageNumber);
		int actualCropW= pageData.getCropBoxWidth(pageNumber);
		int mediaW= pageData.getMediaBoxWidth(pageNumber);
		int mediaH= pageData.getMediaBoxHeight(pageNumber);

		// The width of the media box to the right of the crop box, used for the 180 and 270 cases.
		int rightOffset =mediaW- actualCropW -realCropX;
		
		float x = 0, y = 0,w = 0,h = 0;

		// Only 0, 90, 180 and 270 are handled; any other rotation leaves all four values at zero.
		switch (rotate) {
			case 0:
				x = jbounds[0];
				if(refresh)
					x=x-realCropX;

				// Flips to top-down Y: a box at y 200, height 20, on a 792 high media box with no
				// adjustment gives y = 792 - 220 = 572.
				y = mediaH - jbounds[3] - heightAdjustments[pageNumber];
				w = jbounds[2] - jbounds[0];
				h = jbounds[3] - jbounds[1];
				break;
			case 90:
				x = jbounds[1] - realCropY;
				y = jbounds[0] - realCropX;
				w = jbounds[3] - jbounds[1];
				h = jbounds[2] - jbounds[0];
				break;
			case 180:
				w = jbounds[2] - jbounds[0];
				h = jbounds[3] - jbounds[1];
				y = jbounds[1] - realCropY;
				x = mediaW - jbounds[2] - rightOffset;
				break;
			case 270:
				w = jbounds[3] - jbounds[1];
				h = jbounds[2] - jbounds[0];
				x = mediaH - jbounds[3] - heightAdjustments[pageNumber];
				y = mediaW - jbounds[2] - rightOffset;
				break;
			default:
				break;
		}
				
		// Values are truncated to int, not rounded.
		int actualX=(int) (x*scale);
		int actualY=(int) (y*scale);
		int actualW;
		int actualH;
		// With dpi, sizes scale from 72 units per inch, so a width of 50 at 144 dpi becomes 100;
		// position still uses scale.
		if(!useDpi) {
			actualW = (int) (w * scale);
			actualH = (int) (h * scale);
		}else {
			actualW = (int) (w * dpi / 72);
			actualH = (int) (h * dpi / 72);
		}
		return new int[]{actualX,actualY,actualW,actualH};
	}
    
	@Override
	protected void clearComponents() {
        // Children may be changed only on the FX application thread, so from other threads the
        // clear is queued.
        if(pane!=null) {
            if(Platform.isFxApplicationThread())
            	pane.getChildren().clear();
            else {
            	Platform.runLater(new ClearChildrenTask(this));
            }
        }
		
	}

    @Override
    public void setDisplayPane(Object item) {
		// The argument must be a Pane, or the cast throws ClassCastException.
		pane=(Pane)item;
    }

    @Override
    public void registerComponent(FormField form, Object item) {
        Region node=(Region)item;

        // Only fields with a name get an id; with a suffix, name A and suffix 1 give A, the
        // separator, 1 and a closing parenthesis.
        String field=form.getTextStreamValue(36);
        if(field!=null){

			String child=form.getIdSuffix();

			if((child!=null) && (!child.isEmpty()))
				field+=idSeparator+child+')';

			node.setId(field);
		}

        int rotation=displayRotation;
		positionRegion(form, rotation,node,true,padding,false);
    }

    @Override
	public void updateLayout(float scaling, int rotation, int boxHeight) {
		
    	// startPage 0 is taken as no pages open, so nothing is laid out.
    	if(formData==null || pane==null || startPage==0)
    		return;
    	
    	this.rotation=rotation;
    	this.scaling=scaling;
    	this.boxHeight=boxHeight;
		forceRedraw=false;

		//draw back to front
		for(int i= startPage;i< endPage;i++){

			//read list of components
			int nodeCount=0;
        	// A page with no list has no fields to process.
        	if(formsByPage[i]!=null)
        		nodeCount= formsByPage[i].size();

			for (int ii = 0; ii<nodeCount; ii++) {

				// Fields are taken in reverse list order, and each is removed and added again so
				// it moves to the top, leaving the first field in the list drawn last.
				FormField form = formsByPage[i].get(nodeCount-1-ii);

				form.setScaling(scaling);

				Region item = (Region)form.getComponent();

				if(Platform.isFxApplicationThread()){

					// A field without a component is skipped here; off the FX thread the task
					// receives the item as it is.
					if(item!=null) {
						pane.getChildren().remove(item);
						pane.getChildren().add(item);
					}

				}else
					Platform.runLater(new PositionTask(this, item));	
			}
		}
	}

	/**
	 * Positions the region now on the FX thread, otherwise through a queued PaintTask.
	 */
	@Override
    protected void positionComponent(FormField form, Object item) {
        if(Platform.isFxApplicationThread())

            positionRegion(form, displayRotation, (Region)item, true,padding,false);
        else
            Platform.runLater(new PaintTask(this,form,item));
    }

	/**
	 * Static accessors let the task objects read the pane and view settings and run positionRegion
	 * on this painter.
	 */
	static Pane getPane(FxFormPainter p) {
		return p.pane;
	}

	static int getDisplayRotation(FxFormPainter p) {
		return p.displayRotation;
	}

	static int getPadding(FxFormPainter p) {

		return p.padding;
	}

	static void runPositionRegion(FxFormPainter p, FormField form, int rotation, Region item, boolean refresh, int vScroll,boolean isCoverDecode) {
		p.positionRegion(form, rotation, item, refresh, vScroll,isCoverDecode);
	}
}

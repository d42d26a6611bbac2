/*
 * A JavaFX popup pane for a form annotation: a coloured header strip, then a bold title, a date
 * line and a wrapping, growing text area for the contents. Text and date come from the field's
 * parent object when it has one; otherwise title and contents come from the field itself and the
 * date stays empty. After the view is built, handlers on the header strip and a visibility
 * listener are attached, and package handler classes read and set the drag offsets and container
 * through the static accessors.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class FormFieldPane extends Pane {

	private VBox container;

	private final org.jpedal.objects.raw.FormField field;
	
	/**
	 * The header strip that receives the click, press and drag handlers.
	 */
	private Rectangle top;
    private double offsetX;
    private double offsetY;
	
	/**
	 * Style class and colour fragments indexed by position, built once when the class loads by
	 * XORing each character with a five-step repeating key.
	 */
	private static final String[] texts;

	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
		texts = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			int len = data.length;
			int i = -1;
			while (len > ++i) {
				int key;
				switch (i % 5) {
					case 0:
						key = 127;
						break;
					case 1:
						key = 110;
						break;
					case 2:
						key = 61;
						break;
					case 3:
						key = 8;
						break;
					default:
						key = 24;
						break;
				}
				data[i] ^= key;
			}
			texts[n] = new String(data).intern();
		}
	}

	/**
	 * buildView must run before attachHandlers, because the handlers attach to the strip it
	 * creates.
	 */
	FormFieldPane(org.jpedal.objects.raw.FormField field, int mouse) {
		this.field=field;
		buildView();
		attachHandlers();

		getChildren().add(container);
	}

	private void buildView() {

		container = new VBox();
		
		container.getStyleClass().add(texts[9]);
		
		String date="";
		String contents;
		String title="";

		// Keys 1216184967 and 36 supply contents and title; nonNull turns missing values into
		// empty labels.
		if(field.getParentObject()!=null) {
			contents=nonNull(field.getParentObject().getTextStreamValue(1216184967));
			date=formatDate(field);
			title=nonNull(field.getParentObject().getTextStreamValue(36));
		} else {
			contents=nonNull(field.getTextStreamValue(1216184967));
			title=nonNull(field.getTextStreamValue(36));
		}

		container.setPrefWidth(200);
		// The box follows this pane's preferred height while its width stays at 200, which the
		// strip's width is bound to.
		container.prefHeightProperty().bind(this.prefHeightProperty());

		top = new Rectangle();

		Label titleLabel=new Label(title);
		Label dateLabel=new Label(date);
        TextArea contentsArea =new TextArea(contents);

		top.setHeight(15);
		top.widthProperty().bind(container.prefWidthProperty());
		
		top.getStyleClass().add(texts[2]);

		VBox.setVgrow(contentsArea, Priority.ALWAYS);

		titleLabel.setWrapText(true);
		dateLabel.setWrapText(true);
		contentsArea.setWrapText(true);

		titleLabel.setFont(Font.font(null,FontWeight.BOLD, 16));

		float[] rgb = field.getFloatArray(19);
		String header_bgColor;

		// A single component is treated as grey, so {0.5} becomes {0.5, 0.5, 0.5}.
		if(rgb!=null && rgb.length==1)
			rgb=new float[]{rgb[0],rgb[0],rgb[0]};

		if(rgb!=null && rgb.length>0){
			// Any component above 1 means the values are already on a 0-255 scale; otherwise each
			// is multiplied by 255, so 0.5 becomes 127.5.
			if(rgb[0]>1 || rgb[1]>1 || rgb[2]>1)
				header_bgColor = texts[5]+rgb[0]+texts[10]+rgb[1]+texts[7]+rgb[2]+')';
			else
				header_bgColor = texts[8]+rgb[0]*255+texts[3]+rgb[1]*255+texts[6]+rgb[2]*255+')';
		}
		else
			header_bgColor = texts[1];

		// The same colour is applied to both the box and the strip.
		container.setStyle(texts[4]+header_bgColor+';');

		top.setStyle(texts[0]+header_bgColor+';');

		container.getChildren().addAll(top, titleLabel, dateLabel, contentsArea);
	}

	 /**
	  * Turns a date such as "xxYYYYMMDDHHmmSS" into "DD/MM/YYYY HH:mm:SS" followed by texts[11].
	  */
	 private static String formatDate(org.jpedal.objects.raw.FormField field) {
	        String pdfDate = field.getParentObject().getTextStreamValue(29);
	        String contents=null;
	        if(pdfDate!=null) {
	            StringBuilder date = new StringBuilder(pdfDate);
	            // The first two characters are dropped, and at least the four year digits must
	            // remain for the padding below.
	            date.delete(0, 2);
	            //the fields that a short date leaves out take their defaults
	            if (date.length() < 14)
	                date.append("0101000000".substring(date.length() - 4));
	            // With 14 digits guaranteed, the colons land between hours, minutes and seconds,
	            // giving "YYYYMMDDHH:mm:SS".
	            date.insert(10, ':');
	            date.insert(13, ':');
	            // Anything after the seconds is cut at 16 characters.
	            date.delete(16, date.length());
	            date.insert(16, texts[11]);

	            // Year and day are copied out before the deletions below shift every index.
	            String year = date.substring(0, 4);
	            String dayDate = date.substring(6, 8);

	            // Deleting the day before the year keeps index 6 valid, leaving "MMHH:mm:SS...".
	            date.delete(6, 8);
	            date.delete(0, 4);

	            // Day goes first, then the year after the month, then the slashes and space:
	            // "DD/MM/YYYY HH:mm:SS...".
	            date.insert(0, dayDate);
	            date.insert(4, year);
	            date.insert(2, '/');
	            date.insert(5, '/');
	            date.insert(10, ' ');

	            contents = date.toString();
	        } else
	            contents = "";
	        return contents;
	}

    private static String nonNull(String value) {
        return (value == null) ?"" : value;
    }

	/**
	 * Mouse handlers sit on the strip only, so only the header responds to clicks, presses and
	 * drags.
	 */
	private void attachHandlers() {

		top.setOnMouseClicked(new MouseClickHandler(this));

		top.setOnMousePressed(new MousePressHandler(this));

		top.setOnMouseDragged(new MouseDragHandler(this));

		visibleProperty().addListener(new VisibilityListener(this));
	}

	/**
	 * Stores the offset and returns it so a caller can set and use the value in one expression.
	 */
	static double setOffsetX(FormFieldPane r, double v) {
		r.offsetX=v;
		return v;
	}

	static double setOffsetY(FormFieldPane r, double v) {
		r.offsetY=v;
		return v;
	}

	static double getOffsetX(FormFieldPane r) {
		return r.offsetX;
	}

	static double getOffsetY(FormFieldPane r) {
		return r.offsetY;
	}

	static VBox getContainer(FormFieldPane r) {
		return r.container;
	}
}

package com.ixleza.pdfdoc.generating.shapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfTableTest {
	record Item(String name, int qty) {
	}

	@Test
	void d2FillsRowsUntilTheBoundsAndContinuesInACopy(@TempDir Path dir) throws Exception {
		PdfGeneratedDocument doc = PdfGeneratedDocumentTest.document(dir);
		PdfFontManager fonts = doc.getResources().getFonts();
		PdfTable table = new PdfTable(new PdfBounds(10, 10, 180, 200), "Tiny Regular", 10);
		table.getColumns().addAll(Arrays.asList(new PdfTableColumn("name", "Name", 2), new PdfTableColumn("qty", "Qty", 1)));
		table.setBorderStyle(PdfTableBorderStyle.GRID);
		List<Object> rows = new ArrayList<>();
		for (String s : new String[] { "A", "B", "C", "D", "E" }) {
			HashMap<String, Object> row = new HashMap<>();
			row.put("name", s);
			row.put("qty", 1);
			rows.add(row);
		}
		table.addRows(rows);
		assertThrows(Exception.class, () -> table.render(null), "a table is filled before it is drawn");
		table.fill(fonts);
		// the line-break pattern is a hidden (empty) string: it matches around every character,
		// so a one-character cell counts two line breaks and its row is three lines tall
		assertEquals(3 * table.getLineHeight(), table._filledRows.get(1).getHeight(), 1e-9);
		assertEquals(4, table._filledRows.size(), "the heading and three rows fit");
		assertTrue(table.getHasMoreRows());
		PdfTable next = new PdfTable(table);
		next.fill(fonts);
		assertEquals(3, next._filledRows.size(), "the heading, the row that did not fit and the last");
		assertFalse(next.getHasMoreRows());
		assertEquals(120, next._filledRows.get(0).getColumns().get(0).getWidth(), 1e-9);
		// when the row that does not fit is the last, a copy still places it
		PdfTable lastLeftOut = new PdfTable(table.getBounds(), "Tiny Regular", 10);
		lastLeftOut.getColumns().addAll(table.getColumns());
		lastLeftOut.addRows(rows.subList(0, 4));
		lastLeftOut.fill(fonts);
		assertTrue(lastLeftOut.getHasMoreRows());
		PdfTable rest = new PdfTable(lastLeftOut);
		rest.fill(fonts);
		assertEquals(2, rest._filledRows.size(), "the heading and the last row");
		assertFalse(rest.getHasMoreRows());

		PdfGeneratedPage page = new PdfGeneratedPage(200, 220);
		page.getDrawingList().add(table);
		doc.getPages().add(page);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		doc.save(out);
		String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.contains("BT\n/F1 10 Tf\n10 201.21094 Td\n(Name) Tj\nET\n"), pdf);
		assertTrue(pdf.contains("(C) Tj") && !pdf.contains("(D) Tj"), pdf);
		assertTrue(pdf.contains("/BaseFont /TinyRegular") && pdf.contains("/FontFile2"), pdf);
		// grid: a line between the two columns
		assertTrue(pdf.contains("130 210 m\n130 139.54102 l\n"), pdf);
	}

	@Test
	void aNullValueFillsAnEmptyCell(@TempDir Path dir) throws Exception {
		PdfGeneratedDocument doc = PdfGeneratedDocumentTest.document(dir);
		PdfTable table = new PdfTable(new PdfBounds(0, 0, 100, 100), "Tiny Regular", 10);
		table.getColumns().add(new PdfTableColumn("name", "Name", 1));
		table.addRows(Arrays.asList(new Item(null, 1)));
		table.fill(doc.getResources().getFonts());
		assertEquals(2, table._filledRows.size());
		PdfGeneratedPage page = new PdfGeneratedPage(100, 100);
		page.getDrawingList().add(table);
		doc.getPages().add(page);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		doc.save(out);
		assertFalse(new String(out.toArray(), StandardCharsets.ISO_8859_1).contains("(null)"));
	}

	@Test
	void beanRowsAreReadThroughTheirAccessors(@TempDir Path dir) throws Exception {
		PdfTable table = new PdfTable(new PdfBounds(0, 0, 100, 100), "Tiny Regular", 10);
		table.getColumns().add(new PdfTableColumn("qty", "Qty", 1));
		// the getter prefix is hidden (empty): the key itself names the accessor, as a record's does
		assertEquals(7, table.getRowData(new Item("x", 7))[0]);
		table.getColumns().add(new PdfTableColumn("missing", "M", 1));
		assertThrows(IllegalArgumentException.class, () -> table.getRowData(new Item("x", 7)));
		assertThrows(IllegalArgumentException.class, () -> new PdfTable(PdfBounds.empty(), "F", 1));
		new TextOperations(new ArrayList<>(List.of((r, ops) -> ops.setCurrentStyle(new PdfTextStyle("F", 2, null)))),
				new PdfTextStyle("F", 1, null)).run(null);
	}
}

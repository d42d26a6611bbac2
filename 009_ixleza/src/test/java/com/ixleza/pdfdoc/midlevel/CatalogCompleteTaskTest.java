/*
 * Checks the task that, once a copied catalog is complete, points a held destination action at the
 * page its source page became. The test opens a one-page source document, moves that page into a
 * new catalog, then sends the task two events: END_EOF is ignored, and CATALOG_COMPLETE rewrites
 * the destination. A second run with a destination to an object that was never copied clears the
 * memo's action instead. Each event gets a fresh task built on the same memo.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import java.lang.reflect.Constructor;
import org.junit.jupiter.api.Test;

class CatalogCompleteTaskTest {
	static CloneTask<CatalogCompleteMemo> task(CatalogCompleteMemo memo) throws Exception {
		// The task is built through its declared constructor taking the memo, and setAccessible
		// lets this test call it even when that constructor is not otherwise reachable from here.
		Constructor<CatalogCompleteTask> c = CatalogCompleteTask.class.getDeclaredConstructor(CatalogCompleteMemo.class);
		c.setAccessible(true);
		return c.newInstance(memo);
	}

	@Test
	void pointsTheHeldActionAtThePageItsSourcePageBecame() throws Exception {
		MidLevelDocument source = new MidLevelDocument(new ByteArrayImageInputStream(TestPdfs.xrefStreamPdf(
				"<< /Type /Catalog /Pages 3 0 R >>", "<< /Title (T) >>", "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 3 0 R >>")));
		PageNode node = source.getCatalog().getPages().getKids().get(0);
		PdfDocument catalog = new PdfDocument();
		catalog.setPages(new PageTree());
		catalog.getPages().add(node);

		ExplicitDestination dest = new ExplicitDestination();
		// The destination holds the page's source proxy, the reference as it was in the source
		// document, which the task has to translate to the copied node.
		dest.setPage(node.getSourceProxy());
		DestinationAction action = new DestinationAction();
		action.setD(dest);
		CatalogCompleteMemo memo = new CatalogCompleteMemo();
		memo.setA(action);
		// Delay writing starts true so the test can see the task clear it once the action is
		// resolved.
		memo.setDelayWriting(true);

		// END_EOF is not handled: the task returns false, while the CATALOG_COMPLETE call returns
		// true and replaces the proxy with the node itself.
		assertFalse(task(memo).task(new CloneServices(), new TaskEvent<>(CloneEvent.END_EOF, memo, catalog)));
		assertTrue(task(memo).task(new CloneServices(), new TaskEvent<>(CloneEvent.CATALOG_COMPLETE, memo, catalog)));
		assertSame(node, dest.getPage());
		assertFalse(memo.getDelayWriting());

		// a destination to a page that was not copied is dropped
		dest.setPage(new ObjectProxy(source, new XrefEntry(9, 0, 0)));
		// Object 9 is not in the source document, so no copied page matches it and the memo's
		// action is set to null.
		task(memo).task(new CloneServices(), new TaskEvent<>(CloneEvent.CATALOG_COMPLETE, memo, catalog));
		assertNull(memo.getA());
		assertTrue(node.getPage() instanceof DelayableObject);
		assertSame(catalog.getPages(), ((DelayableObject) node.getPage()).getExtraEntries().get("Parent"));
	}
}

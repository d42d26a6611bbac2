package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class GenericOcrResourceLoaderTest {
	@Test
	void o7ResourcePathStopsAtTheHiddenFolderName() {
		// the resource folder's name is a hidden string, so it is empty and the path is the root alone
		assertEquals("", GenericOcrResourceLoader.getOcrResources());
		assertEquals(List.of(""), GenericOcrResourceLoader.getBaseResourcePaths());
	}
}

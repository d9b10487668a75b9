package net.zenderen.components.files;

import static org.junit.jupiter.api.Assertions.*;
import static net.zenderen.components.files.GlobMatcher.*;

import org.junit.jupiter.api.Test;

class GlobMatcherTest {

	@Test
	void wildcardsAlternativesAndCase() {
		assertTrue(matches("*.zip/*.jar", "lib.JAR"));
		assertFalse(matches("*.zip/*.jar", "lib.jar.txt"));
		assertTrue(matches("a*b*c", "aXbYbZc"));
		assertFalse(matches("a*b", "aXbY"));
		assertTrue(matches("?.txt", "a.txt"));
		assertFalse(matches("?.txt", ".txt"));
		assertFalse(matches("readme", "readme.txt"));
		assertTrue(matches("ReadMe", "README"));
	}

	@Test
	void nullOrEmptyPatternMatchesAllAndIsGlob() {
		assertTrue(matches(null, "a.txt"));
		assertTrue(matches("", "a.txt"));
		assertTrue(isGlob("*.txt"));
		assertTrue(isGlob("a?.txt"));
		assertFalse(isGlob("a.txt"));
		assertFalse(isGlob(null));
	}
}

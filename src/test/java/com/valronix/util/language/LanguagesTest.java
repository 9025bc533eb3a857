/*
 * Tests the language registry and pack-backed languages. One test looks up the languages shipped
 * with the distribution, by id and by dbscheme file. Another parses two pack specs from inline
 * YAML and checks what a LanguageFromPack derives from a spec, such as its library name, file
 * types, stats command and paths. The last checks pack directories resolved under the
 * VALRONIX_DIST environment variable.
 */
package com.valronix.util.language;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.util.exception.CatastrophicError;
import com.valronix.util.files.FileType;
import com.valronix.util.ql.QlPath;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LanguagesTest {
    /**
     * java lists the java extension twice and sets its version, pull-request patterns, column kind
     * and newline handling; cobol gives only a name, a display name and a cbl extension, so its
     * facts show the defaults.
     */
    private static final String TWO_PACKS = "- name: java\n"
            + "  displayName: Java\n"
            + "  version: 2.1\n"
            + "  fileTypes:\n"
            + "    - extensions: [java, jav]\n"
            + "    - extensions: [java]\n"
            + "  pullRequestTriggers: ['**/*.java', pom.xml]\n"
            + "  columnKind: UTF16\n"
            + "  unicodeNewlines: true\n"
            + "- name: cobol\n"
            + "  displayName: COBOL\n"
            + "  fileTypes:\n"
            + "    - extensions: [cbl]\n";

    @Test
    void lookUpShippedLanguages() {
        // Only java is advertised and NONE comes first in the full list; an unknown id, or one
        // differing only in case, falls back to NONE rather than null.
        assertEquals("java", Languages.getAdvertisedLanguages());
        assertEquals(LegacyLanguage.NONE, Languages.getAllLanguages().get(0));
        Language java = Languages.fromStringOpt("java");
        assertTrue(java instanceof LanguageFromPack);
        assertEquals("Java", java.getDisplayName());
        assertEquals(Set.of(FileType.JAVA), java.getFileTypes());
        assertEquals(LegacyLanguage.NONE, Languages.fromStringOpt("cobol"));
        assertEquals(LegacyLanguage.NONE, Languages.fromStringOpt("NONE"));
        assertEquals(LegacyLanguage.NONE, Languages.fromStringOpt("Java"), "case matters");
        // The dbscheme file's base name selects the language, returning the same instance as the
        // lookup by id; an unknown name or a null file gives NONE.
        assertSame(java, Languages.fromDbschemeOpt(new File("x/java.dbscheme")));
        assertEquals(LegacyLanguage.NONE, Languages.fromDbschemeOpt(new File("x/cobol.dbscheme")));
        assertEquals(LegacyLanguage.NONE, Languages.fromDbschemeOpt(null));
    }

    @Test
    void packLanguageFacts() {
        List<LanguagePackSpec> specs = LanguagePackSpec.loadSpecs(new StringReader(TWO_PACKS));
        LanguageFromPack java = new LanguageFromPack(specs.get(0));
        LanguageFromPack cobol = new LanguageFromPack(specs.get(1));
        assertEquals("java", java.getId());
        assertEquals("java", java.toString());
        assertEquals(List.of(), java.getAliases());
        // The library name is the id with "-queries" appended, and a missing version or alias list
        // shows up as defaults only for cobol below.
        assertEquals("java-queries", java.getLibraryName());
        assertEquals("2.1", java.getVersionString());
        assertEquals(List.of("**/*.java", "pom.xml"), java.getExtraRelevantFilePatterns());
        assertEquals(ColumnKind.UTF16, java.getColumnKind());
        assertTrue(java.usesUnicodeNewlines());
        assertFalse(cobol.usesUnicodeNewlines());
        assertTrue(java.shouldAdvertise());
        assertNull(java.getLayoutVariable());
        assertEquals(Set.of(FileType.JAVA), java.getFileTypes());
        // Each file type adds a --fileType option to the stats command; cobol's cbl extension
        // yields no file type, so its command has no option.
        assertEquals("odasa valronixLanguageStats --fileType JAVA", java.statsCommand());
        assertEquals(Set.of(), cobol.getFileTypes());
        assertEquals("odasa valronixLanguageStats", cobol.statsCommand());

        // The library path is language-packs/<id>/ql/src under the given root and the dbscheme is
        // <id>.dbscheme inside it; the QL paths are workspace paths under /<id>-queries.
        Path dist = Paths.get("dist");
        assertEquals(Paths.get("dist/language-packs/java/ql/src"), java.librarypath(dist));
        assertEquals(Paths.get("dist/language-packs/java/ql/src/java.dbscheme"), java.dbscheme(dist));
        assertEquals("/java-queries", java.getLibraryQlPath().getPath());
        assertEquals("/java-queries/java.dbscheme", java.getDbSchemeQlPath().getPath());
        assertEquals(QlPath.PathKind.WORKSPACE, java.getDbSchemeQlPath().getKind());
        // A pack language offers no dashboard template and throws CatastrophicError when asked for
        // one.
        assertThrows(CatastrophicError.class, java::getDashboardTemplate);
    }

    @Test
    void packDirectoriesLieUnderTheDistribution() {
        // The build sets VALRONIX_DIST for the tests.
        Path pack = Paths.get(System.getenv("VALRONIX_DIST"), "language-packs", "cobol");
        // These methods take no root argument, so the expected paths are built from the
        // VALRONIX_DIST directory.
        LanguageFromPack cobol = new LanguageFromPack(LanguagePackSpec.loadSpecs(new StringReader(TWO_PACKS)).get(1));
        assertEquals(pack.resolve("upgrades"), cobol.upgradePacksDir());
        assertEquals(pack.resolve("tools"), cobol.tools());
        assertEquals(pack.resolve("tools/tokenizer.jar"), cobol.tokenizerJar());
        assertEquals(pack.resolve("config/suites/lgtm"), cobol.defaultSuite());
    }
}

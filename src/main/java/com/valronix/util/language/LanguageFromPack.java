/*
 * Adapts one language pack spec to the Language interface, so that pack languages can be used next
 * to built-in ones. The id is the spec's name, and the dbscheme name, query library name and pack
 * directory layout are all built from it. File types are computed once in the constructor and
 * later feed both getFileTypes and the stats command. Methods that take a dist root resolve paths
 * under it, while upgradePacksDir, tools, defaultSuite and tokenizerJar find the dist root through
 * the system environment.
 */
package com.valronix.util.language;

import com.valronix.util.exception.CatastrophicError;
import com.valronix.util.files.FileType;
import com.valronix.util.odasa.OdasaSetup;
import com.valronix.util.process.Env;
import com.valronix.util.ql.QlPath;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A language specification derived from a language pack spec in the language-packs.yml file.
 */
public class LanguageFromPack implements Language {
    /**
     * Holds the pack's name, display name, version, pull-request triggers, column kind and newline
     * setting; the getters read it on each call.
     */
    private final LanguagePackSpec spec;
    /**
     * Insertion-ordered and free of duplicates: the first extension that maps to a FileType fixes
     * that type's position, which is the order the stats command lists it in.
     */
    private final Set<FileType> fileTypes = new LinkedHashSet<>();

    public LanguageFromPack(LanguagePackSpec spec) {
        this.spec = spec;
        // Extensions with no known file type map to FileType.NONE and are dropped. If two
        // extensions map to the same type, the type is kept once.
        for (FileTypeSpec fileType : spec.getFileTypes()) {
            List<String> extensions = fileType.getExtensions();
            for (String extension : extensions) {
                FileType ft = FileType.fromExtension(extension);
                if (ft != FileType.NONE) {
                    fileTypes.add(ft);
                }
            }
        }
    }

    @Override
    public String getId() {
        return spec.getName();
    }

    @Override
    public List<String> getAliases() {
        return Collections.emptyList();
    }

    /**
     * For dist /d and id "foo" this gives /d/language-packs/foo/ql/src/foo.dbscheme.
     */
    @Override
    public Path dbscheme(Path dist) {
        return librarypath(dist).resolve(dbschemeName());
    }

    @Override
    public String dbschemeName() {
        return getId() + ".dbscheme";
    }

    @Override
    public Path librarypath(Path dist) {
        return packDir(dist).resolve("ql").resolve("src");
    }

    @Override
    public String getDisplayName() {
        return spec.getDisplayName();
    }

    @Override
    public String getLibraryName() {
        return getId() + "-queries";
    }

    @Override
    public Env.Var getLayoutVariable() {
        // Pack languages have no layout variable, so callers get null here.
        return null;
    }

    @Override
    public List<String> getExtraRelevantFilePatterns() {
        return spec.getPullRequestTriggers();
    }

    @Override
    public String getVersionString() {
        return spec.getVersion();
    }

    @Override
    public String getDashboardTemplate() {
        // Always throws, so callers must not ask a pack language for a dashboard template.
        throw new CatastrophicError("Dashboards are not supported for " + getDisplayName());
    }

    @Override
    public boolean shouldAdvertise() {
        return true;
    }

    @Override
    public String statsCommand() {
        if (fileTypes == null) {
            return null;
        }

        // With file types A then B this gives "odasa valronixLanguageStats --fileType A --fileType
        // B"; with no file types it is the bare command.
        StringBuilder sb = new StringBuilder("odasa valronixLanguageStats");
        for (FileType ft : fileTypes) {
            sb.append(" --fileType ").append(ft.toString());
        }
        return sb.toString();
    }

    @Override
    public ColumnKind getColumnKind() {
        return spec.getColumnKind();
    }

    @Override
    public boolean usesUnicodeNewlines() {
        return spec.usesUnicodeNewlines();
    }

    @Override
    public QlPath.Path getLibraryQlPath() {
        // A workspace-relative QL path: for id "foo" it is "/foo-queries". The filesystem library
        // path uses ql/src instead.
        QlPath.Path libraryPath = new QlPath.Path();
        libraryPath.setPath("/" + getLibraryName());
        libraryPath.setKind(QlPath.PathKind.WORKSPACE);
        return libraryPath;
    }

    @Override
    public QlPath.Path getDbSchemeQlPath() {
        QlPath.Path dbscheme = new QlPath.Path();
        // For id "foo" this gives "/foo-queries/foo.dbscheme", placing the dbscheme at the root of
        // the library in the workspace.
        dbscheme.setPath("/" + getLibraryName() + "/" + dbschemeName());
        dbscheme.setKind(QlPath.PathKind.WORKSPACE);
        return dbscheme;
    }

    @Override
    public String toString() {
        return getId();
    }

    private Path packDir(Path dist) {
        return dist.resolve("language-packs").resolve(getId());
    }

    private Path packDir() {
        // Reads the dist root from the system environment on every call instead of taking one as a
        // parameter.
        return packDir(OdasaSetup.fromSystemEnv().valronixDist().toPath());
    }

    @Override
    public Path upgradePacksDir() {
        return packDir().resolve("upgrades");
    }

    @Override
    public Set<FileType> getFileTypes() {
        // A read-only view. The set is only filled by the constructor, so the view never changes.
        return Collections.unmodifiableSet(fileTypes);
    }

    /**
     * Some directory, for the exclusive use of the pack, containing executable scripts or
     * directories.
     */
    @Deprecated
    public Path tools() {
        return packDir().resolve("tools");
    }

    /**
     * @return The path of the default suite extractor configuration, inside the pack
     *     installation location.
     */
    @Deprecated
    public Path defaultSuite() {
        return packDir().resolve(Paths.get("config", "suites", "lgtm"));
    }

    /**
     * @return Path to the tokenizer jar in the pack's tools directory, for lexical analysis of
     *     source code for this language.
     */
    public Path tokenizerJar() {
        // Built from tools(), so it rests on the same environment-derived pack directory.
        return tools().resolve("tokenizer.jar");
    }
}

package com.valronix.util.language;

import com.valronix.util.files.FileType;
import com.valronix.util.process.Env;
import com.valronix.util.ql.QlPath;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Languages built into the toolchain rather than read from a language pack. NONE is the answer for
 * a name or dbscheme file that matches no language: it has no aliases, is not advertised, matches
 * no dbscheme file, and has no paths.
 */
public enum LegacyLanguage implements Language {
    NONE;

    @Override
    public String getId() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public List<String> getAliases() {
        return Collections.emptyList();
    }

    @Override
    public Path dbscheme(Path dist) {
        return null;
    }

    @Override
    public String dbschemeName() {
        return null;
    }

    @Override
    public Path librarypath(Path dist) {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getLibraryName() {
        return null;
    }

    @Override
    public Env.Var getLayoutVariable() {
        return null;
    }

    @Override
    public List<String> getExtraRelevantFilePatterns() {
        return Collections.emptyList();
    }

    @Override
    public String getVersionString() {
        return null;
    }

    @Override
    public String getDashboardTemplate() {
        return null;
    }

    @Override
    public boolean shouldAdvertise() {
        return false;
    }

    @Override
    public String statsCommand() {
        return null;
    }

    @Override
    public ColumnKind getColumnKind() {
        return null;
    }

    @Override
    public boolean usesUnicodeNewlines() {
        return false;
    }

    @Override
    public QlPath.Path getLibraryQlPath() {
        return null;
    }

    @Override
    public QlPath.Path getDbSchemeQlPath() {
        return null;
    }

    @Override
    public Path upgradePacksDir() {
        return null;
    }

    @Override
    public Set<FileType> getFileTypes() {
        return Collections.emptySet();
    }
}

package com.valronix.util.language;

import com.valronix.util.files.FileType;
import com.valronix.util.process.Env;
import com.valronix.util.ql.QlPath;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * A language that the toolchain analyses.
 */
public interface Language {
    String getId();

    List<String> getAliases();

    /** The dbscheme file under the distribution root dist. */
    Path dbscheme(Path dist);

    /** The file name of the dbscheme, matched by {@link Languages#fromDbschemeOpt}. */
    String dbschemeName();

    /** The QL library directory under the distribution root dist. */
    Path librarypath(Path dist);

    String getDisplayName();

    String getLibraryName();

    Env.Var getLayoutVariable();

    List<String> getExtraRelevantFilePatterns();

    String getVersionString();

    String getDashboardTemplate();

    /** Whether the language is listed by {@link Languages#getAdvertisedLanguages()}. */
    boolean shouldAdvertise();

    /** The command that computes the language's statistics. */
    String statsCommand();

    ColumnKind getColumnKind();

    boolean usesUnicodeNewlines();

    QlPath.Path getLibraryQlPath();

    QlPath.Path getDbSchemeQlPath();

    Path upgradePacksDir();

    Set<FileType> getFileTypes();
}

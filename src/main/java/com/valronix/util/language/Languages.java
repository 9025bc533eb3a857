package com.valronix.util.language;

import com.valronix.util.data.StringUtil;
import com.valronix.util.exception.CatastrophicError;
import com.valronix.util.files.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Languages {
    /**
     * This is filled once, on first use, and only under the class lock taken by
     * getLanguagesFromPacks.
     */
    private static List<LanguageFromPack> languagesFromPacks = null;

    public static String getAdvertisedLanguages(String sep) {
        List<String> langs = new ArrayList<>();
        for (Language lang : getAllLanguages()) {
            if (!lang.shouldAdvertise()) continue;
            langs.add(lang.getId());
        }
        // Sorting makes the output independent of the order of legacy and pack languages.
        Collections.sort(langs);
        return StringUtil.glue(sep, langs);
    }

    public static String getAdvertisedLanguages() {
        return getAdvertisedLanguages(", ");
    }

    /**
     * Synchronized so the resource is read at most once. The result is cached even when it is
     * empty.
     */
    private static synchronized List<LanguageFromPack> getLanguagesFromPacks() {
        if (languagesFromPacks == null) {
            languagesFromPacks = new ArrayList<>();

            InputStream s = Languages.class.getResourceAsStream("/language-packs.yml");

            // Without a language-packs.yml resource there are no pack languages. The empty list
            // stays cached and the load is not retried.
            if (s != null) {
                try (InputStreamReader r = new InputStreamReader(s, FileUtil.UTF8)) {
                    for (LanguagePackSpec spec : LanguagePackSpec.loadSpecs(r)) {
                        languagesFromPacks.add(new LanguageFromPack(spec));
                    }
                } catch (IOException e) {
                    throw new CatastrophicError(e);
                }
            }
        }
        return languagesFromPacks;
    }

    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();

        // Legacy languages come first, so when a pack shares an id, alias or dbscheme name with
        // one, the lookups here return the legacy language.
        for (LegacyLanguage l : LegacyLanguage.values()) languages.add(l);

        languages.addAll(getLanguagesFromPacks());

        return Collections.unmodifiableList(languages);
    }

    /**
     * Create a {@link Language} based on the given name.
     *
     * @param languageName the name being queried. Can either be a {@link LegacyLanguage#name()}, or
     *     a {@link Language#getId()}, or one of the {@link Language#getAliases() aliases}.
     * @return the {@link Language} matching the given name, or {@link LegacyLanguage#NONE} if the
     *     name was not recognized.
     */
    public static Language fromStringOpt(String languageName) {
        for (Language l : getAllLanguages()) {
            // Names must match exactly and case matters. The first match in getAllLanguages order
            // wins.
            if (l.getId().equals(languageName)
                    || l.getAliases().contains(languageName)
                    || (l instanceof LegacyLanguage && ((LegacyLanguage) l).name().equals(languageName))) {
                return l;
            }
        }

        return LegacyLanguage.NONE;
    }

    /**
     * Find the {@link Language} whose {@link Language#dbschemeName()} matches the name of the given
     * file.
     *
     * @return the {@link Language} matching the given file name, or {@link LegacyLanguage#NONE} if
     *     the name was not recognized.
     */
    public static Language fromDbschemeOpt(File f) {
        // A null file gives NONE.
        if (f != null) {
            String name = f.getName();

            for (Language l : getAllLanguages()) {
                if (name.equals(l.dbschemeName())) {
                    return l;
                }
            }
        }

        return LegacyLanguage.NONE;
    }
}

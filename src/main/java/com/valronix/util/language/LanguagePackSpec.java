package com.valronix.util.language;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * One language pack of a language-packs.yml file, which holds a list of packs such as:
 *
 * <pre>
 * - name: java
 *   displayName: Java
 *   version: 1.0.0
 *   fileTypes:
 *     - extensions: [java]
 *   pullRequestTriggers: ["**&#47;*.java"]
 *   columnKind: UTF16
 *   unicodeNewlines: false
 * </pre>
 */
public class LanguagePackSpec {
    private final Map<String, Object> spec;

    private LanguagePackSpec(Map<String, Object> spec) {
        this.spec = spec;
    }

    /** The specs in the order the file lists them; an empty file holds none. */
    public static List<LanguagePackSpec> loadSpecs(Reader reader) {
        List<LanguagePackSpec> specs = new ArrayList<>();
        List<Map<String, Object>> packs = new Yaml().load(reader);
        if (packs != null) {
            for (Map<String, Object> pack : packs) {
                specs.add(new LanguagePackSpec(pack));
            }
        }
        return specs;
    }

    private String string(String key) {
        Object value = spec.get(key);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(String key) {
        Object value = spec.get(key);
        return value == null ? Collections.emptyList() : (List<T>) value;
    }

    public String getName() {
        return string("name");
    }

    public String getDisplayName() {
        return string("displayName");
    }

    public String getVersion() {
        return string("version");
    }

    @SuppressWarnings("unchecked")
    public List<FileTypeSpec> getFileTypes() {
        List<FileTypeSpec> fileTypes = new ArrayList<>();
        for (Map<String, Object> fileType : this.<Map<String, Object>>list("fileTypes")) {
            fileTypes.add(new FileTypeSpec((List<String>) fileType.get("extensions")));
        }
        return fileTypes;
    }

    public List<String> getPullRequestTriggers() {
        return list("pullRequestTriggers");
    }

    public ColumnKind getColumnKind() {
        String kind = string("columnKind");
        return kind == null ? null : ColumnKind.valueOf(kind);
    }

    public boolean usesUnicodeNewlines() {
        return Boolean.TRUE.equals(spec.get("unicodeNewlines"));
    }
}

package com.valronix.util.language;

import java.util.List;

/**
 * A file type of a language pack: the extensions, without the dot, of its files.
 */
public class FileTypeSpec {
    private final List<String> extensions;

    public FileTypeSpec(List<String> extensions) {
        this.extensions = extensions;
    }

    public List<String> getExtensions() {
        return extensions;
    }
}

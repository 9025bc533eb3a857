package com.valronix.util.files;

/**
 * The kinds of source file that the toolchain knows, by extension.
 */
public enum FileType {
    NONE(null),
    JAVA("java");

    private final String extension;

    private FileType(String extension) {
        this.extension = extension;
    }

    /** The type whose extension, without the dot, is extension; NONE if no type has it. */
    public static FileType fromExtension(String extension) {
        for (FileType type : values()) {
            if (type.extension != null && type.extension.equals(extension)) {
                return type;
            }
        }
        return NONE;
    }
}

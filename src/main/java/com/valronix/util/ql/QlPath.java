package com.valronix.util.ql;

/**
 * Paths of QL libraries and dbschemes.
 */
public class QlPath {
    /** Where a path is rooted. */
    public enum PathKind {
        /** The path is relative to the workspace root. */
        WORKSPACE
    }

    public static class Path {
        private String path;
        private PathKind kind;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public PathKind getKind() {
            return kind;
        }

        public void setKind(PathKind kind) {
            this.kind = kind;
        }
    }
}

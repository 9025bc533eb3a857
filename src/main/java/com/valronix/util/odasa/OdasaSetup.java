package com.valronix.util.odasa;

import com.valronix.util.exception.UserError;
import com.valronix.util.process.Env;

import java.io.File;
import java.util.Map;

/**
 * The distribution's setup, as an environment gives it.
 */
public class OdasaSetup {
    private final Map<String, String> env;

    OdasaSetup(Map<String, String> env) {
        this.env = env;
    }

    /** The setup that the process environment gives. */
    public static OdasaSetup fromSystemEnv() {
        return new OdasaSetup(System.getenv());
    }

    /** The distribution root that VALRONIX_DIST names. */
    public File valronixDist() {
        String dist = env.get(Env.Var.VALRONIX_DIST.name());
        if (dist == null) {
            throw new UserError(Env.Var.VALRONIX_DIST + " is not set: it must name the distribution's root.");
        }
        return new File(dist);
    }
}

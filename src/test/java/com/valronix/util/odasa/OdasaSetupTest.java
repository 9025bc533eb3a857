/*
 * Checks that OdasaSetup reads the distribution root from the VALRONIX_DIST entry of the
 * environment map it is given, and fails with a UserError naming that variable when the entry is
 * absent.
 */
package com.valronix.util.odasa;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.util.exception.UserError;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OdasaSetupTest {
    @Test
    void distributionRootComesFromTheEnvironment() {
        assertEquals(new File("/opt/dist"), new OdasaSetup(Map.of("VALRONIX_DIST", "/opt/dist")).valronixDist());
        UserError unset = assertThrows(UserError.class, () -> new OdasaSetup(Map.of()).valronixDist());
        assertTrue(unset.getMessage().contains("VALRONIX_DIST"));
    }
}
